/*
 * Builds request URLs for a remote API and copies JSON-encoded extras into an Intent. formatUrl
 * splits a template such as "name?key1&key2" into a request name and parameter keys. It pairs
 * those keys with its arguments by position and passes the result to getRequestUrl. getRequestUrl
 * turns the request name and key/value pairs into a path ending in ".dat" under the configured VOD
 * server.
 */
package com.zenveria.media.library.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.library.remote.server.ServerConfigEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class VstRequestHelper {

	/**
	 * 根据URL和参数生成URL
	 */
	public static String getRequestUrl(HashMap mKeyMap,	String requestName) {
		String request = "";
		if (mKeyMap != null) {
			Iterator iter = mKeyMap.entrySet().iterator();
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(File.separator + requestName);
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				urlBuilder.append(File.separator + key + "_" + val);
			}
			urlBuilder.append(".dat");
			request =ServerConfigEntity.getInstance(ComponentContext.getContext()).getServerVod()+ "/xwys-api" + urlBuilder.toString();
		}
		return request;
	}

	/**
	 * Returns a LinkedHashMap typed as HashMap so that callers building URLs keep their parameters
	 * in the order they put them.
	 */
	public static HashMap<Object,Object> getCommonHashMap() {
		HashMap<Object, Object> urlMap = new LinkedHashMap<Object, Object>();
		return urlMap;
	}
	
	/**
	 * 直接根据一个String格式url 去掉 ？之前和“ ？”之后的参数列表
	 * 根据参数values 生成一个完整的url
	 * @param url 样式比如 ?xxx?aa&bb&ccç&ddd
	 */
	public static String  formatUrl(String url,Object... values){
		String urlTam = "";
		String paramTam = "";
		if (!TextUtils.isEmpty(url)) {
			String[] tams = url.split("[?]");
			if (tams.length > 0) {
				urlTam = tams[0];
			}
			if (tams.length > 1) {
				// Only the part between the first and second "?" is read as keys, so any text
				// after a second "?" is ignored.
				paramTam = tams[1];
			}
		}
		String[] keys = null;
		LinkedHashMap<Object, Object> hashMap = new LinkedHashMap<Object, Object>();
		if (!TextUtils.isEmpty(paramTam)) {
		  keys = paramTam.split("&");
		}
		if (keys!=null&&values!=null) {
		    int length = Math.min(keys.length, values.length);	
		    for(int index = 0; index<length;index++){
		    	hashMap.put(keys[index], values[index]);
		    }
		}
		return getRequestUrl(hashMap,urlTam);
	}
	
	/**
	 * 把参数全部设置到Intent.Extras
	 */
	public static void getIntentParams(Intent intent) {
		if (intent != null)
			if (intent.getExtras() != null)
				if (intent.getExtras().containsKey("value") && intent.getExtras().containsKey("from"))
					try {
						Bundle bundle = intent.getExtras();
						bundle.putString("from", intent.getExtras().getString("from"));
						JSONObject jsonObject = null;
						if (!TextUtils.isEmpty(intent.getExtras().getString("value"))) {
							jsonObject = new JSONObject(intent.getExtras().getString("value"));
							Iterator iter = jsonObject.keys();
							while (iter != null && iter.hasNext()) {
								String key = (String) iter.next();
								Object val = jsonObject.opt(key);
								bundle.putString(key + "", val + "");
							}

						}
						// getExtras hands back a copy, so the filled bundle must be written back
						// or the new extras are lost. A JSON parse failure skips this step and
						// leaves the Intent as it was.
						intent.putExtras(bundle);
					} catch (Exception e) {
						e.printStackTrace();
					}
	}
}
