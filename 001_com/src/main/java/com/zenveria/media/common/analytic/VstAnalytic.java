/*
 * Static facade that loads an Analytic implementation from a dex file on a ThreadManager task,
 * then forwards resume, pause and event calls to it. Until that task has set mAnalytic, or if
 * loading returns null, the forwarding methods do nothing, so early calls are dropped.
 */
package com.zenveria.media.common.analytic;

import android.content.Context;

import com.zenveria.media.common.utils.DexLoader;
import com.zenveria.media.common.utils.ThreadManager;

import dalvik.system.DexFile;

import org.json.JSONObject;

public class VstAnalytic {

	/**
	 * Volatile so the instance written by the worker task is visible to callers on other threads.
	 */
	private static volatile Analytic mAnalytic;
	private static final String TAG = "VstAnalytic";

	public static void init(final Context context) {
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				DexLoader mDexLoader = new DexLoader("bi") {
					@Override
					protected void loadExtraClass(DexFile dexFile, Context context) {
						dexFile.loadClass("com.brivelia.dev.common.analytics.AnalyticInfo", context.getClassLoader());
						dexFile.loadClass("com.brivelia.dev.common.analytics.VstAnalyticDb", context.getClassLoader());
						dexFile.loadClass("com.brivelia.dev.common.analytics.TestAnalytic$TaskHandler", context.getClassLoader());
						dexFile.loadClass("com.brivelia.dev.common.analytics.TestAnalytic$MovieClickEntry", context.getClassLoader());
					}
				};
				// The loader is initialized before the implementation class is requested. Init on
				// the instance runs only after the cast result is non-null.
				mDexLoader.init(context);
				mAnalytic = (Analytic) mDexLoader.loadClass(context, "com.brivelia.dev.common.analytics.TestAnalytic");
				if (null != mAnalytic)
					mAnalytic.init(context);
			}
		});
	}

	@Deprecated
	public static void onResume(Context ctx) {
		if (null != mAnalytic)
			mAnalytic.onResume(ctx);
	}

	@Deprecated
	public static void onPause(Context ctx) {
		if (null != mAnalytic)
			mAnalytic.onPause(ctx);
	}

	@Deprecated
	public static void onEvent(Context ctx, String mType, JSONObject mParam) {
		if (null != mAnalytic) {
			mAnalytic.onEvent(ctx, mType, mParam);
		}

	}

}
