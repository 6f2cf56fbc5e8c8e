/*
 * Carries a shoot id and a list flag; the flag starts false, and its setter is named setList.
 */
package com.jalsatro.bxtrip.bean;

public class RefreshSnapshotListBean
{

	boolean isList = false;
	String shootId;

	public boolean isList()
	{
		return isList;
	}

	public void setList(boolean list)
	{
		isList = list;
	}

	public String getShootId()
	{
		return shootId;
	}

	public void setShootId(String shootId)
	{
		this.shootId = shootId;
	}
}
