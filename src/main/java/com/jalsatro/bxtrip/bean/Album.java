/*
 * Groups photos under a title and URI, and treats two albums as the same album only by their URI,
 * ignoring title and photos.
 */
package com.jalsatro.bxtrip.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class Album<T> implements Serializable
{
	private final static long serialVersionUID = 5702699517846159671L;

	public String title;
	public String albumUri;
	public List<PhotoItem<T>> photos;

	public Album()
	{

	}

	public Album(String title, String albumUri, List<PhotoItem<T>> photos)
	{
		this.title = title;
		this.albumUri = albumUri;
		this.photos = photos;
	}

	@Override
	public int hashCode()
	{
		// With no URI, use a constant hash so it agrees with equals.
		if (albumUri == null)
		{
			return 0;
		}
		return albumUri.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		// The cast is raw, so albums with different photo types still match when their URIs match;
		// two null URIs count as equal, which agrees with hashCode returning 0.
		if (obj == null || !(obj instanceof Album))
		{
			return false;
		}
		return TextUtils.equals(albumUri, ((Album) obj).albumUri);
	}
}
