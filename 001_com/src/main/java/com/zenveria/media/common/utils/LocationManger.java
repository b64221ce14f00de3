/*
 * Serves location fields such as country, region, city and IP from the shared preferences file
 * "setting", keyed by the KEY_ constants. A lookup returns the cached value at once. When that
 * value is empty, a ThreadManager task asks DexHelper.getLocationInfo for a Bundle and stores
 * every entry in it, so one fetch fills all keys. mLoadingList, guarded by the class lock, keeps
 * one fetch per key in flight. Between lockLocation and unLockLocation, fetch tasks wait before
 * storing their results. updateLocationInfo refreshes storage without either check.
 */
package com.zenveria.media.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenveria.media.common.base.ComponentContext;

import java.util.ArrayList;
import java.util.List;

public class LocationManger {

	public static final String KEY_COUNTRY = "country"; // 中国
	public static final String KEY_COUNTRY_ID = "country_id"; // 中国id
	public static final String KEY_REGION = "region"; // 北京
	public static final String KEY_REGION_ID = "region_id"; // 北京的id
	public static final String KEY_CITY = "city";
	public static final String KEY_CITY_ID = "city_id";
	public static final String KEY_AREA = "area"; // 区域
	public static final String KEY_AREA_ID = "area_id"; // 区域ID
	public static final String KEY_ISP = "isp"; // 电信
	public static final String KEY_ISP_ID = "isp_id"; // 电信的id
	public static final String KEY_IP = "ip"; // ip
	/**
	 * Holds the last value read or fetched by any lookup; it is written from both caller and
	 * worker threads with no lock of its own.
	 */
	public static String mInfo;

	/**
	 * Monitor on which fetch tasks wait while mIsLockLocation is true; unLockLocation notifies it.
	 */
	private static Object mLocationLock = new Object();
	private static boolean  mIsLockLocation = false;
	
	public static String getCountry(Context ctx) {
		return getLocationForKey(ctx, KEY_COUNTRY, null);
	}
	
	public static String getCountryID(Context ctx) {
		return getLocationForKey(ctx, KEY_COUNTRY_ID, null);
	}
	
	/**
	 * 格式如下： 中国|上海|上海
	 * @param ctx
	 * @return
	 */
	
	public static String getLocationInfo(Context ctx) {
		// An empty country or city appears as an empty field, as in "|region|"; only the province
		// has a fallback.
		return String.format("%s|%s|%s", getCountry(ctx), getProvince(ctx), getCity(ctx));
	}
	
	public static String getCity(Context ctx) {
		return getLocationForKey(ctx, KEY_CITY, null);
	}
	
	public static String getCityId(Context ctx) {
		return getLocationForKey(ctx, KEY_CITY_ID, null);
	}
	
	public static String getArea(Context ctx) {
		return getLocationForKey(ctx, KEY_AREA, null);
	}
	
	public static String getAreaId(Context ctx) {
		return getLocationForKey(ctx, KEY_AREA_ID, null);
	}
	
	public static String getProvince(Context ctx) {
		return getProvince(ctx, null);
	}
	
	/**
	 * An empty stored region is replaced by a fixed default name. The lookup still starts a fetch,
	 * and soLoad is notified only when a value is found.
	 */
	public static String getProvince(Context ctx, DexHelper.SoLoadListenear soLoad) {
		String province = getLocationForKey(ctx, KEY_REGION, soLoad);
		if (TextUtils.isEmpty(province)) {
			province = "北京";
		}
		return province;
	}
	
	public static String getProvinceId(Context ctx) {
		return getLocationForKey(ctx, KEY_REGION_ID, null);
	}
	
	public static String getIsp(Context ctx) {
		return getLocationForKey(ctx, KEY_ISP, null);
	}
	
	public static String getIspId(Context ctx) {
		return getLocationForKey(ctx, KEY_ISP_ID, null);
	}
	
	public static String getIP(Context ctx) {
		return getLocationForKey(ctx, KEY_IP, null);
	}
	
	public interface IPListener {
		void setIp(String ip);
	}
	
	public static void getIP(Context ctx, IPListener ipLisnener) {
		getLocationForKey(ctx, KEY_IP, null, ipLisnener);
	}
	
	/**
	 * Synchronized on the class, the same lock the fetch task takes when it removes its key from
	 * mLoadingList.
	 */
	public static synchronized String getLocationForKey(Context ctx, String key, DexHelper.SoLoadListenear soLoad) {
		return getLocationForKey(ctx, key, soLoad, null);
	}
	
	/**
	 * Sets the flag without taking mLocationLock. Fetch tasks that see the flag wait before
	 * storing results until unLockLocation runs.
	 */
	public static void lockLocation() {
		mIsLockLocation = true;
	}
	
	public static void unLockLocation() {
		try {
			synchronized (mLocationLock) {
				mIsLockLocation = false;
				mLocationLock.notifyAll();
			}
		} catch(Exception e) {
			LogUtil.i("unLockLocation notifyAll:" + e.getMessage());
		}
	}
	/**
	 * Keys with a fetch in flight. A key stays here about 400 ms after its fetch, so an immediate
	 * repeat miss does not start another fetch.
	 */
	private static List<String> mLoadingList = new ArrayList<String>(); 
	/**
	 * 取值
	 * @param ctx
	 * @param key
	 * @param soLoad
	 * @return
	 */
	private static synchronized String getLocationForKey(final Context ctx, final String key, final DexHelper.SoLoadListenear soLoad, final IPListener ipListener) {
		// ctx is not used for storage: preferences come from ComponentContext, and a missing key
		// reads as the empty string.
		final String info = getString(key);
		mInfo = info;
		if (TextUtils.isEmpty(info) && !mLoadingList.contains(key)) {
			mLoadingList.add(key);
			ThreadManager.execute(new Runnable() {
				public void run() {
					Bundle b = DexHelper.getLocationInfo();
					// If the Bundle lacks the requested key, nothing is stored and no callback
					// fires, but the key is still cleared from mLoadingList.
					if (b != null && b.containsKey(key)) {
						try {
							synchronized (mLocationLock) {
								while (mIsLockLocation) {
									mLocationLock.wait();
								}
							}
						} catch (InterruptedException e) {
							// An interrupted wait is logged, and the task goes on to store the
							// results anyway.
							LogUtil.i("lock getLocationForKey:" + e.getMessage());
						}
						String loaded = b.getString(key);
						mInfo = loaded;
						// Every entry of the Bundle is written with its own commit, so one miss
						// refreshes all cached keys.
						for (String s : b.keySet()) {
							putString(s, b.getString(s));
						}
						// These callbacks run on the worker thread.
						if (soLoad != null && !TextUtils.isEmpty(loaded)) {
							soLoad.loadingSuccess();
						}
						if (ipListener != null) {
							ipListener.setIp(loaded);
						}
					}
					// The 400 ms pause keeps the key marked as loading after storing, which
					// throttles repeated fetches.
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					synchronized (LocationManger.class) {
						mLoadingList.remove(key);
					}
				}
			});
		} else if (!TextUtils.isEmpty(info)) {
			// On a cache hit, callbacks run synchronously on the caller's thread, unlike the fetch
			// path. A call for an empty key whose fetch is in flight reports nothing.
			if (soLoad != null) {
				soLoad.loadingSuccess();
			}
			if (ipListener != null) {
				ipListener.setIp(info);
			}
		}
		return info;
	}
	

	/**
	 * Fetches in the background and stores the whole Bundle only when it contains a region,
	 * ignoring mIsLockLocation and mLoadingList.
	 */
	public static void updateLocationInfo() {
		ThreadManager.execute(new Runnable() {
			public void run() {
				Bundle b = DexHelper.getLocationInfo();
				if (b != null && b.containsKey(KEY_REGION)) {
					for (String s : b.keySet()) {
						putString(s, b.getString(s));
					}
				}
			}
		});
	}
	
	private static SharedPreferences getSp(String file) {
		// MODE_MULTI_PROCESS makes getSharedPreferences reload the file when another process has
		// changed it.
		return ComponentContext.getContext().getSharedPreferences(file, Context.MODE_MULTI_PROCESS);
	}
	
    private static String getString(String key) {
    	return getString(key, "");
    }

    private static String getString(String key, String def) {
		return getSp("setting").getString(key, def);
    }

    private static void putString(String key, String value) {
		SharedPreferences sp = getSp("setting");
		SharedPreferences.Editor et = sp.edit();
		et.putString(key, value);
		// commit writes to disk synchronously on the calling thread.
		et.commit();
    }
}
