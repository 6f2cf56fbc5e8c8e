/*
 * Holds one area's id, name and parent id, and adapts it to the picker library's option interface:
 * the name is the shown text and the id is the value.
 */
package com.jalsatro.bxtrip.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

public class AreaBean implements Serializable,OptionDataSet
{

	String areaId;
	String areaName;
	String parentId;

	public String getAreaId()
	{
		return areaId;
	}

	public String getAreaName()
	{
		return areaName;
	}

	public String getParentId()
	{
		return parentId;
	}

	public void setAreaId(String areaId)
	{
		this.areaId = areaId;
	}

	public void setAreaName(String areaName)
	{
		this.areaName = areaName;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	@Override
	public CharSequence getCharSequence()
	{
		return getAreaName();
	}

	@Override
	public String getValue()
	{
		// A null areaId becomes the four-letter text "null" here, not a null result.
		return String.valueOf(getAreaId());
	}

	/**
	 * Named toStr, not toString, so string concatenation and logging still use Object's default
	 * form; this one returns Gson JSON.
	 */
	public String toStr()
	{
		return new Gson().toJson(this);
	}

	@Override
	public List<OptionDataSet> getSubs()
	{
		return null;
	}
}
