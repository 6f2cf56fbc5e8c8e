/*
 * Holds one public text field that starts empty rather than null.
 */
package com.jalsatro.bxtrip.bean;

/**
 * 用来通过eventBus回调一些关于图片编辑后的信息
 */
public class EventBusCutterCallBack
{
	public String content = "";
}
