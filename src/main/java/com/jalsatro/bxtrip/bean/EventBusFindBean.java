/*
 * Carries a single city name, which is null until setCityName is called.
 */
package com.jalsatro.bxtrip.bean;

public class EventBusFindBean
{

	String cityName;

	public String getCityName()
	{
		return cityName;
	}

	public void setCityName(String cityName)
	{
		this.cityName = cityName;
	}
}
