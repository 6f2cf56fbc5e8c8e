/*
 * Bridges page script to the hosting WebViewActivity, letting it close that activity or open
 * LoginActivity on top of it.
 */
package com.jalsatro.bxtrip.tools;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.price.WebViewActivity;

public class JavaScriptFade {
	
	WebViewActivity context;
	
	public JavaScriptFade(WebViewActivity ac)
	{
		context = ac;
	}
	
	 
	
	/**
	 * Only methods carrying this annotation are reachable from page script.
	 */
	@JavascriptInterface
	public void closeH5Page()
	{
		context.finish();
	}
	
	
	@JavascriptInterface
	public void toLoginHome()
	{
		Intent mIntent=new Intent(context,LoginActivity.class);
		context.startActivity(mIntent);
	}
	
}
