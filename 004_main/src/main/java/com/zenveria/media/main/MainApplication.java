/*
 * Initializes process-wide services at startup: it stores the instance for getInstance, lowers
 * Glide's memory category, updates the server config, starts DexHelper's server, initializes
 * VstAnalytic, and preloads the home tabs and page "2" through HomeBiz.
 */
package com.zenveria.media.main;

import android.app.Activity;
import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.zenveria.media.common.analytic.VstAnalytic;
import com.zenveria.media.common.utils.DexHelper;
import com.zenveria.media.library.decoration.listener.OnLoadListener;
import com.zenveria.media.library.remote.server.ServerDataHelper;
import com.zenveria.media.main.home.feed.HomeBiz;

import java.lang.ref.WeakReference;

public class MainApplication extends Application {
	private static MainApplication instance;
	/**
	 * Held weakly so the application does not keep a finished activity in memory; nothing in this
	 * class sets it.
	 */
	public WeakReference<Activity> currentActivity;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		/* 设置glide */
		Glide.get(this).setMemoryCategory(MemoryCategory.LOW);
		ServerDataHelper.updateServerConfig(this);
		DexHelper.startSoServer(this, null);
		VstAnalytic.init(this);
		HomeBiz.getInstance(this).loadTabs((OnLoadListener) null);
		HomeBiz.getInstance(this).loadPage("2", null, true);
	}
	
	public static MainApplication getInstance() {
		return instance;
	}
}
