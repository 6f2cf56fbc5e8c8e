/*
 * Carries one login flag, which stays false until setLoginStatus changes it.
 */
package com.jalsatro.bxtrip.bean;

public class EventBusLoginTipsBean {

	boolean loginStatus;

	public void setLoginStatus(boolean loginStatus) {
		this.loginStatus = loginStatus;
	}

	public boolean isLoginStatus() {
		return loginStatus;
	}
}
