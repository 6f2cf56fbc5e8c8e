/*
 * Holds one photo search hit: the poster's nickeName, userName and head image URL, the shoot id
 * and image URL, a description, a liekSum count, and like and voice flags. It stores values only
 * and prints itself as Gson JSON.
 */
package com.jalsatro.bxtrip.bean;

import com.google.gson.Gson;

public class SearchFastPhotoBean {

	/**
	 * Starts at 0; the accessors are setLiekSum and getLiekSum, and the JSON key uses the same
	 * field name.
	 */
	int liekSum;
	String nickeName;
	String description;
	String userName;
	String headUrl;
	String shootId;
	String imgUrl;
	boolean like;
	boolean voice;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLiekSum(int liekSum) {
		this.liekSum = liekSum;
	}

	public String getDescription() {
		return description;
	}

	public int getLiekSum() {
		return liekSum;
	}

	public void setHeadUrl(String headUrl)
	{
		this.headUrl = headUrl;
	}

	public void setNickeName(String nickeName)
	{
		this.nickeName = nickeName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setShootId(String shootId)
	{
		this.shootId = shootId;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	public void setLike(boolean like)
	{
		this.like = like;
	}

	public void setVoice(boolean voice)
	{
		this.voice = voice;
	}

	public String getHeadUrl()
	{
		return headUrl;
	}

	public String getNickeName()
	{
		return nickeName;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getShootId()
	{
		return shootId;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	public boolean isLike()
	{
		return like;
	}

	public boolean isVoice()
	{
		return voice;
	}

	/**
	 * Builds a new Gson on each call; null strings are left out, while ints and booleans always
	 * appear.
	 */
	@Override
	public String toString()
	{
		return new Gson().toJson(this);
	}
}
