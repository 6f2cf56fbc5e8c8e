/*
 * Pairs a display title with a GPU image filter type, an int degree and an int album image; only
 * the album image can change after construction.
 */
package com.jalsatro.bxtrip.bean;

import com.jalsatro.bxtrip.tools.GPUImageFilterTools;

public class FilterEffect
{

	private GPUImageFilterTools.FilterType type;
	private int degree;
	private String title;
	private int albumImage;

	/**
	 * Takes the title first, though the fields list the type first, so check the argument order at
	 * call sites.
	 */
	public FilterEffect(String title, GPUImageFilterTools.FilterType type, int degree, int albumImage)
	{
		this.type = type;
		this.degree = degree;
		this.title = title;
		this.albumImage = albumImage;
	}

	public GPUImageFilterTools.FilterType getType()
	{
		return type;
	}

	public String getTitle()
	{
		return title;
	}

	public int getDegree()
	{
		return degree;
	}

	public int getAlbumImage()
	{
		return albumImage;
	}

	public void setAlbumImage(int albumImage)
	{
		this.albumImage = albumImage;
	}
}
