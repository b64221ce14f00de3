/*
 * Builds and starts activity intents within this app or for another installed package. The
 * action-based methods create an intent from an action, restrict it to this package and attach
 * string extras from pipe-separated key and value lists. They launch through go2Activity, which
 * skips null inputs and swallows launch errors.
 */
package com.zenveria.media.library.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.library.decoration.bean.CommonBean;

public class IntentUtils {

	
	public static void startActivity(Context context, CommonBean info){
		if(!TextUtils.isEmpty(info.getAction())){
			try {
				Intent intent = new Intent(info.getAction());
				intent.setPackage(context.getPackageName());
				addInfoExtra(intent, info.getKey(), info.getValue());
				go2Activity(context, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    public static void startActivityForAction(String action, String key, String value){
		try {
			Intent intent = new Intent(action);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setPackage(ComponentContext.getPackageName());
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                // Extras are added only when both lists split to the same count. For example,
                // "a|b" with "1|2" gives a=1 and b=2, while "a|b" with "1" adds nothing and the
                // launch still happens.
                String[] keys = key.split("\\|");
                String[] value_s = value.split("\\|");
                if (keys.length == value_s.length){
					for (int i = 0; i < keys.length; i++) {
						intent.putExtra(keys[i], value_s[i]);
					}
                }
            }
            go2Activity(ComponentContext.getContext(), intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true once a launch is attempted. An unknown package yields a null launch intent,
	 * which go2Activity skips, but the method still reports true.
	 */
	public static boolean startActivity(Context context, String packageName){
		boolean result = false;
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			go2Activity(context, intent);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

    private static void go2Activity(Context context, Intent intent){
        if (context != null && intent != null){
            try {
                context.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
	
	public static void startActivity(Context context, String action, String key, String value){
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		addInfoExtra(intent, key, value);
		context.startActivity(intent);
	}
	
	public static void addInfoExtra(Intent intent, String key, String value) {
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			// Splitting happens only when both strings contain '|', and pairs run up to the
			// shorter list. For example, "a|b|c" with "1|2" gives a=1 and b=2, while "a|b" with
			// "1" is stored as one extra named "a|b".
			if (key.contains("|") && value.contains("|")) {
				String[] keys = key.split("\\|");
				String[] value_s = value.split("\\|");
				for (int i = 0; i < Math.min(keys.length, value_s.length); i++) {
					intent.putExtra(keys[i], value_s[i]);
				}
			} else {
				intent.putExtra(key, value);
			}
		}
	}
}
