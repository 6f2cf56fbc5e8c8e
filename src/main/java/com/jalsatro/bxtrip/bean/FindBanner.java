/*
 * Holds one banner's image URL, jump link URL, params and target as plain strings, and prints
 * itself as Gson JSON.
 */
package com.jalsatro.bxtrip.bean;

import com.google.gson.Gson;

public class FindBanner
{

	String imgUrl;
	String jumpLinkUrl;
	String params;
	String target;

	public String getImgUrl() { return imgUrl; }

	public String getJumpLinkUrl() { return jumpLinkUrl; }

	public String getParams() { return params; }

	public String getTarget() { return target; }

	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }

	public void setJumpLinkUrl(String jumpLinkUrl) { this.jumpLinkUrl = jumpLinkUrl; }

	public void setParams(String params) { this.params = params; }

	public void setTarget(String target) { this.target = target; }

	/**
	 * Builds a new Gson per call; fields that are still null are omitted from the JSON.
	 */
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
