/*
 * Carries a chosen snapshot's file path with its raw pixel width and height and a float rate; it
 * holds values only and computes nothing from them.
 */
package com.jalsatro.bxtrip.bean;

import java.io.Serializable;

public class ChoiceSnapshotBean implements Serializable
{

	/**
	 * Reads 0 when never set.
	 */
	float rate;
	int rawWidth;
	int rawHeight;
	String filePath;

	public float getRate()
	{
		return rate;
	}

	public int getRawWidth()
	{
		return rawWidth;
	}

	public int getRawHeight()
	{
		return rawHeight;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public void setRate(float rate)
	{
		this.rate = rate;
	}

	public void setRawWidth(int rawWidth)
	{
		this.rawWidth = rawWidth;
	}

	public void setRawHeight(int rawHeight)
	{
		this.rawHeight = rawHeight;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
}
