/*
 * Receives connectivity broadcasts, reads the active network from ConnectivityManager and calls
 * back only on real changes, comparing against the last recorded connected flag and network type.
 * The constructor seeds that state from the current network, so a first broadcast that reports the
 * existing state triggers nothing.
 */
package com.zenveria.media.common.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @Description: 网络状态监听广播
 */

public class NetListnerReceiver extends BroadcastReceiver {
	private boolean mIsConnect = false;
	/**
	 * -1 stands for no active network, both before any network is seen and when
	 * getActiveNetworkInfo returns null.
	 */
	private int mNetType = -1;
	private NetListnerCallback mCallback;
	private ConnectivityManager cm = null;

	// 网络状态变化回调接口
	public interface NetListnerCallback {
		public void changeNetState(boolean isConnect);

		public void changeNetStateAndType(boolean isConnect, int netType);
	}

	public NetListnerReceiver(Context context, NetListnerCallback callback) {
		mCallback = callback;
		cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		initNetStateAndType();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

			boolean isConnect = false;
			int netType = -1;
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				netType = info.getType();
				if (info.isConnectedOrConnecting()) {
					isConnect = true;
				}
			}

			// 接口回调时使用旧状态做判断，因为网络状态没有改变的情况下，系统会重复的通知
			// 也就是屏幕唤醒后网络状态没改变，这个广播还是会过来一次通知一下。所以需要加以判断
			// 所以回调接口一定要在最前面调用
			if (mIsConnect != isConnect) {
				if (mCallback != null)
					mCallback.changeNetState(isConnect);
			}
			// A type change alone, such as moving between two connected networks, reaches only
			// this callback; a connect or disconnect reaches both.
			if (mIsConnect != isConnect || mNetType != netType) {
				if (mCallback != null)
					mCallback.changeNetStateAndType(isConnect, netType);
			}

			mIsConnect = isConnect;
			mNetType = netType;
		}
	}

	// 由于一开广播还没有来，所以需要在此初始化一下当前的状态和网络类型
	private void initNetStateAndType() {
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			mNetType = info.getType();
			if (info.isConnectedOrConnecting()) {
				mIsConnect = true;
			}
		}
	}
}
