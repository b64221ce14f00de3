/*
 * Opens a route through the Small plugin framework and falls back to a plain Android intent when
 * Small cannot open it. It also reads a plugin's stored version from Small's version preferences.
 */
package com.zenveria.media.library.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import net.wequick.small.Small;

public class SmallUtil {
	
	public static final void openUri(String uri, Context context) {
		if(TextUtils.isEmpty(uri)){
			Log.i("SmallUtil", "uri is empty");
		}else{
			Log.i("SmallUtil", " uri :" + uri);
			if (context == null) {
				context = Small.getContext();
			}
			boolean isOpen = Small.openUri(uri, context);
			Log.i("SmallUtil", "isOpen = " + isOpen);
			if (!isOpen) {
				// The fallback uses the URI string as the intent action, limited to one fixed
				// package. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an
				// activity.
				Intent intent = new Intent(uri);
				intent.setPackage("net.myvst.v2");
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		}
		
	}
	
	public final static int getPluginVersion(Context context, String packageName) {
		SharedPreferences sp = context.getSharedPreferences("small.app-versions", Context.MODE_PRIVATE);
		// Returns 0 when no version is stored for the package.
		return sp.getInt(packageName, 0);
	}

}
