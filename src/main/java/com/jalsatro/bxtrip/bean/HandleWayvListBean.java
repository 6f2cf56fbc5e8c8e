/*
 * Carries one int height, which stays 0 until set.
 */
package com.jalsatro.bxtrip.bean;

public class HandleWayvListBean
{
	int height;

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}
}
