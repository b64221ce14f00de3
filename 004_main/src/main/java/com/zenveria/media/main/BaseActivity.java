/*
 * Base activity for the app's screens: it reports each resume and pause to ProxyAnalytic and
 * clears Glide's in-memory image cache when the activity is destroyed.
 */
package com.zenveria.media.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.zenveria.media.library.util.ProxyAnalytic;

public class BaseActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause report below, so analytics sees each span in which the activity
		// is in the foreground.
		ProxyAnalytic.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ProxyAnalytic.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		/* 清楚glide内存 */
		Glide.get(this).clearMemory();
	}
	
}
