/*
 * Treats a click as too fast within 800 ms of the last accepted one; only accepted clicks restart
 * that shared timer.
 */
package com.zenveria.media.main.live.util;

public class ClickThrottle {

	private static long lastClickTime = 0;

	public static boolean isFastClick() {
		boolean flag = true;
		long currentTime = System.currentTimeMillis();
		long e = currentTime - lastClickTime;
		if (0 < e && e < 800) {
			flag = true;
		} else {
			lastClickTime = currentTime;
			flag = false;
		}
		return flag;
	}
}
