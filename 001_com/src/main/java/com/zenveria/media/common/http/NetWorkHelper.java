/*
 * Two small network helpers: one opens an HttpURLConnection for a URL string without connecting
 * it, and the other reports whether the active network is connected. isNetworkAvailable only
 * forwards to isNetConnect.
 */
package com.zenveria.media.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkHelper {

	public static HttpURLConnection httpConnection(String url) throws IOException {
		return (HttpURLConnection) new URL(url).openConnection();
	}

	/**
	 * True when there is an active network that is connected.
	 */
	public static boolean isNetConnect(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context ctx) {
		return isNetConnect(ctx);
	}
}
