package com.jalsatro.bxtrip.bean;

import java.util.Map;

/**
 * Posted when an invoice title was added, changed or deleted; its status says which (the MY_INFO_*
 * codes, shared by the other MyInformation*EventBus events), its map holds the item.
 */
public class MyInformationReplayCertificateEventBus {

	public static final int MY_INFO_ADD_DATA = 1;
	public static final int MY_INFO_DELETE_DATA = 2;
	public static final int MY_INFO_UPDATE_DATA = 3;

	int status;
	Map<String, Object> map;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
