/*
 * Wraps VstAnalytic for lifecycle and event reporting, and builds the JSON payloads for favorite
 * and click events. The helper methods put together an "entry1"/"entry1Id" pair plus extra fields
 * and pass it to onEvent with a fixed event name.
 */
package com.zenveria.media.library.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenveria.media.common.analytic.VstAnalytic;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyAnalytic {

    public static void onResume(Context context) {
        VstAnalytic.onResume(context);
    }

    public static void onPause(Context context) {
        VstAnalytic.onPause(context);
    }

    public static void onEvent(Activity activity, String event, JSONObject extData) {
        VstAnalytic.onEvent(activity, event, extData);
    }

    @Deprecated()
    public static void onEvent(Context context, String event, JSONObject extData) {
        VstAnalytic.onEvent(context, event, extData);
    }


    /**
     * Maps a source string to an entry id. When both entry and entryId hold "|"-separated lists,
     * the first entry name contained in from picks the id at the same index, so from
     * "homeRecommend", entry "home|search" and entryId "h1|s1" give "h1". Unless both contain "|",
     * entryId is returned whole, and an empty string comes back when either is empty or nothing
     * matches.
     */
    public static String getEntryId(String from, String entry, String entryId) {
        String mEntry = "";
        if (!TextUtils.isEmpty(entry) && !TextUtils.isEmpty(entryId)) {
            if (entry.contains("|") && entryId.contains("|")) {
                String[] entryArray = entry.split("\\|");
                String[] entryArray1 = entryId.split("\\|");

                // Pairing stops at the shorter list, so extra names or ids are ignored.
                int k = Math.min(entryArray.length, entryArray1.length);
                for (int i = 0; i < k; i++) {
                    if (from.contains(entryArray[i])) {
                        mEntry = entryArray1[i];
                        break;
                    }
                }
            } else {
                mEntry = entryId;
            }
        }

        return mEntry;
    }


    public static void analyticFavor(Activity context, String from, String name, String nameId, int pos, boolean isFavor) {
        if (context != null) {
            JSONObject vstObj = new JSONObject();
            try {
                // A non-empty from is put in front of both the name and its id to form the entry
                // pair.
                if (TextUtils.isEmpty(from)) {
                    vstObj.put("entry1", name);
                    vstObj.put("entry1Id", nameId);

                } else {

                    vstObj.put("entry1", from + name);
                    vstObj.put("entry1Id", from + nameId);

                }

                vstObj.put("name", name);
                vstObj.put("nameId", nameId);

                // A negative position is left out of the payload.
                if (pos >= 0) {
                    vstObj.put("pos", pos);
                }
                vstObj.put("optType", isFavor ? "yes" : "no");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent even if a put failed, carrying whatever fields were added before the error.
            onEvent(context, "movie_hold", vstObj);
        }
    }


    public static void analyticClick(Activity context, String entry, String entryId) {
        analyticClick(context, entry, entryId, null);
    }

    public static void analyticClick(Activity context, final String entry, final String entryId, HashMap<String, Object> extMap) {
        if (context != null) {
            JSONObject vstObj = new JSONObject();
            try {
                vstObj.put("entry1", entry);
                vstObj.put("entry1Id", entryId);

                if (extMap != null) {
                    // Extra fields are added after the entry pair, so a key named "entry1" or
                    // "entry1Id" overwrites it.
                    for (Map.Entry<String, Object> entry1 : extMap.entrySet()) {
                        vstObj.put(entry1.getKey(), entry1.getValue());
                    }
                }
                // This call sits inside the try, so unlike analyticFavor the event is dropped if
                // any put fails.
                onEvent(context, "click", vstObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
