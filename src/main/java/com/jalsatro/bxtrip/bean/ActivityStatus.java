/*
 * Holds one int status flag that reads -1 until set, so an unset flag differs from 0.
 */
package com.jalsatro.bxtrip.bean;

import java.io.Serializable;

/**
 * 当前的活动数据的状态
 */
public class ActivityStatus implements Serializable
{
	int isInProgress = -1;

	public int getIsInProgress()
	{
		return isInProgress;
	}

	public void setIsInProgress(int isInProgress)
	{
		this.isInProgress = isInProgress;
	}

}
