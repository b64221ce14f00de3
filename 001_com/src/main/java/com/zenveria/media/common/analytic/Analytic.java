/*
 * Contract for an analytics backend: a one-time init, resume and pause hooks, and typed events
 * that carry JSON parameters.
 */
package com.zenveria.media.common.analytic;

import android.content.Context;

import org.json.JSONObject;

public interface Analytic {

	public void init(Context mContext);

	public void onResume(Context mContext);

	public void onPause(Context mContext);

	public void onEvent(Context mContext, String strType, JSONObject jsonObject);

}
