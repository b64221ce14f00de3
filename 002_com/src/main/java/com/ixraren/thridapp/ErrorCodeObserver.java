/*
 * Wraps a caller's observer so that the result of a first request is checked for an "errorCode"
 * field before anything reaches the caller. An error code of 0 starts a second request through
 * NetManager.sendRequest with the stored tag, URL and refresh flag, and the caller's observer
 * receives that second result. Any other code is handed straight to the caller.
 */
package com.ixraren.thridapp;

import android.content.Context;

import com.ixraren.accountmanager.requestobserver.SNRequestObserver;
import com.ixraren.accountmanager.tools.JSONTool;

import org.json.JSONObject;

/**
 * 给使用该Api的业务层提供的错误码对比Observer
 * */
final class ErrorCodeObserver implements SNRequestObserver {
	
	private final Context context;
	private final String requestTag;
	private final String requestUrl;
	private final boolean forceRefresh;
	private final String cacheKey;
	private final SNRequestObserver callback;
	
	ErrorCodeObserver(final Context context, final String requestTag, final String requestUrl, 
			final String cacheKey, final boolean forceRefresh, final SNRequestObserver callback)
	{
		this.context = context;
		this.requestTag = requestTag;
		this.requestUrl = requestUrl;
		this.cacheKey = cacheKey;
		this.forceRefresh = forceRefresh;
		this.callback = callback;
	}

	@Override
	public final void dealWithRequestResult(final JSONObject jsonObj, final int actionResult)
	{
		// A null result, or one with no "errorCode", reaches no callback at all. A non-numeric
		// code makes parseInt throw NumberFormatException.
		if(jsonObj != null){
			final String error = JSONTool.getStrFromJson(jsonObj, "errorCode");
			if(error != null){	
				final int errorCode = Integer.parseInt(error);  
				if(0 == errorCode)
					NetManager.sendRequest(context, requestTag, requestUrl, forceRefresh, callback);
				else 
					callback.dealWithRequestResult(jsonObj, actionResult);
			}
		}
	}
}
