/*
 * Holds a country's name with its serial and retrieval strings, and gives a Gson JSON dump through
 * toStr rather than by overriding toString.
 */
package com.jalsatro.bxtrip.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class CountryBean implements Serializable
{

	String serial;
	String retrieval;
	String countryName;

	public String getSerial()
	{
		return serial;
	}

	public String getRetrieval()
	{
		return retrieval;
	}

	public String getCountryName()
	{
		return countryName;
	}

	public void setSerial(String serial)
	{
		this.serial = serial;
	}

	public void setRetrieval(String retrieval)
	{
		this.retrieval = retrieval;
	}

	public void setCountryName(String countryName)
	{
		this.countryName = countryName;
	}

	/**
	 * A fresh Gson is built on each call, and null fields are dropped from the output.
	 */
	public String toStr()
	{
		return new Gson().toJson(this);
	}
}
