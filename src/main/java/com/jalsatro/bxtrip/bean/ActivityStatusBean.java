/*
 * Carries one wish activity's state: the sponsor's name, nickname and image, a helper count, a
 * status, a start time, an operator status and a list of helper entries. Every scalar is kept as a
 * String, so callers parse counts or times themselves. toString renders the whole bean, nested
 * helpers included, as JSON through Gson.
 */
package com.jalsatro.bxtrip.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ActivityStatusBean implements Serializable
{

	String wishSponsorName;
	String wishSponsorNickName;
	String wishSponsorImg;
	/**
	 * Kept as text, not a number, and nothing here ties it to the size of wishHelperList.
	 */
	String wishHelperCount;
	String status;
	String startTime;
	/**
	 * Null until set, so callers that iterate it must check for null first.
	 */
	List<WishHelperList> wishHelperList;
	String operatorStatus;

	public String getWishSponsorName()
	{
		return wishSponsorName;
	}

	public String getWishSponsorNickName()
	{
		return wishSponsorNickName;
	}

	public String getWishSponsorImg()
	{
		return wishSponsorImg;
	}

	public String getWishHelperCount()
	{
		return wishHelperCount;
	}

	public String getStatus()
	{
		return status;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public List<WishHelperList> getWishHelperList()
	{
		return wishHelperList;
	}

	public String getOperatorStatus()
	{
		return operatorStatus;
	}

	public void setWishSponsorName(String wishSponsorName)
	{
		this.wishSponsorName = wishSponsorName;
	}

	public void setWishSponsorNickName(String wishSponsorNickName)
	{
		this.wishSponsorNickName = wishSponsorNickName;
	}

	public void setWishSponsorImg(String wishSponsorImg)
	{
		this.wishSponsorImg = wishSponsorImg;
	}

	public void setWishHelperCount(String wishHelperCount)
	{
		this.wishHelperCount = wishHelperCount;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public void setWishHelperList(List<WishHelperList> wishHelperList)
	{
		this.wishHelperList = wishHelperList;
	}

	public void setOperatorStatus(String operatorStatus)
	{
		this.operatorStatus = operatorStatus;
	}

	/**
	 * Builds a fresh Gson on each call and serializes every field; by Gson's default, a field that
	 * is still null is left out of the output.
	 */
	@Override
	public String toString()
	{
		return new Gson().toJson(this);
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing ActivityStatusBean and
	 * code outside must create it through an outer instance.
	 */
	public class WishHelperList
	{

		String id;
		String wishHelperName;
		String wishHelperNickName;
		String wishHelperImg;
		/**
		 * Repeats the sponsor name per helper entry; nothing here keeps it in step with the outer
		 * bean's wishSponsorName.
		 */
		String wishSponsorName;
		String helpTime;

		public String getId()
		{
			return id;
		}

		public String getWishHelperName()
		{
			return wishHelperName;
		}

		public String getWishHelperNickName()
		{
			return wishHelperNickName;
		}

		public String getWishHelperImg()
		{
			return wishHelperImg;
		}

		public String getWishSponsorName()
		{
			return wishSponsorName;
		}

		public String getHelpTime()
		{
			return helpTime;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public void setWishHelperName(String wishHelperName)
		{
			this.wishHelperName = wishHelperName;
		}

		public void setWishHelperNickName(String wishHelperNickName)
		{
			this.wishHelperNickName = wishHelperNickName;
		}

		public void setWishHelperImg(String wishHelperImg)
		{
			this.wishHelperImg = wishHelperImg;
		}

		public void setWishSponsorName(String wishSponsorName)
		{
			this.wishSponsorName = wishSponsorName;
		}

		public void setHelpTime(String helpTime)
		{
			this.helpTime = helpTime;
		}
	}
}
