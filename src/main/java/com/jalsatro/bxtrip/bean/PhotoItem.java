/*
 * Describes one photo by URI and timestamp, with checked and uploaded flags, a date string and a
 * generic extra payload; items sort newest first.
 */
package com.jalsatro.bxtrip.bean;

import android.os.Parcel;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 照片数据的实体
 */
public class PhotoItem<T> implements Serializable, Comparable<PhotoItem>
{
	public String imageUri;
	public long date;
	public boolean checked;
	public boolean uploaded;
	public String dateStr;
	T other;

	public PhotoItem(String imageUri,long date)
	{
		this.imageUri = imageUri;
		this.date = date;
		uploaded = false;
	}

	/**
	 * Reads the URI and then the date, so the writer must use that order; every other field keeps
	 * its default.
	 */
	public PhotoItem(Parcel p)
	{
		imageUri = p.readString();
		date = p.readLong();
	}

	public T getOther()
	{
		return other;
	}

	public void setOther(T other)
	{
		this.other = other;
	}

	@Override
	public int compareTo(PhotoItem another)
	{
		if (another == null)
			return 1;
		// Newer dates sort first, so 5000 against 3500 gives -1.
		return Long.compare(another.date, date);
	}

	@Override
	public String toString()
	{
		return new Gson().toJson(this);
	}
}
