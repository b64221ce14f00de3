/*
 * Fetches promotional entries for one key from the VOD server and turns them into ADEntity
 * objects. getADList(ctx, key) takes the channel and version code from Utils and passes them to
 * the four-argument overload. That overload builds the request path, fetches the JSON text through
 * HttpHelper and hands it to addSplitData. addSplitData parses the "data" array and keeps only the
 * items that Utils.isAdd accepts for their area fields. No state is kept between calls, and each
 * call returns a new list.
 */
package com.zenveria.media.library.remote.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenveria.media.common.http.HttpHelper;
import com.zenveria.media.common.utils.Utils;
import com.zenveria.media.library.remote.server.ServerConfigEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADManager {

    public static final String KEY_GAME_AD = "R7G4RM";
    public static final String KEY_SPORT_AD = "98KTQQ";
    public static final String KEY_PAUSE_AD = "AAAAAA";
    public static final String DS_AD = "DSGSPG";

    /**
     * Has a fixed serialVersionUID, so serialized instances keep a stable form.
     */
    public static class ADEntity implements Serializable {
        private static final long serialVersionUID = 575200255302717996L;
        public String mId;
        public String mTitle;
        public String mImgUrl;
        public String mSubTitle;
        public int unionUpdate; //是否资源更新


        /**
         * A null object leaves every String field null and unionUpdate at 0. The org.json opt
         * methods return an empty string or 0 for a missing key instead of throwing, so a partial
         * item still builds an entity.
         */
        public ADEntity(JSONObject object) {
            if (object == null) {
                return;
            }
            try {


                mId = object.optString("id");
                mTitle = object.optString("title");
                mImgUrl = object.optString("img");
                mSubTitle = object.optString("subtitle");
                unionUpdate=object.optInt("unionUpdate");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toString() {
            return "[ADEntity] mId=" + mId + ",mTitle=" + mTitle + ",mImgUrl=" + mImgUrl + ",mSubTitle=" + mSubTitle;
        }


    }


    /**
     * Appends to the caller's list instead of returning one. Any parse or runtime error is printed
     * and swallowed, so entries added before the failure stay in the list and the remaining items
     * are dropped.
     */
    private static void addSplitData(Context ctx, ArrayList<ADEntity> list,String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                return;
            }

            // This is only a substring check made before parsing, so getJSONArray below can still
            // throw when the key is absent; the catch absorbs that.
            if (!result.contains("data")) {
                return;
            }

            JSONObject jsonObject = new JSONObject(result);
            JSONArray array = jsonObject.getJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObject = array.optJSONObject(i);
                    String openAreas = itemObject.optString("openAreas");
                    String shieldAreas = itemObject.optString("shieldAreas");
                    // An item is kept only when Utils.isAdd approves its openAreas and shieldAreas
                    // values, which are empty strings when those fields are missing.
                    boolean isAdd = Utils.isAdd(ctx, openAreas, shieldAreas);
                    if (isAdd) {
                        ADEntity entity = new ADEntity(itemObject);
                        list.add(entity);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<ADEntity> getADList(Context ctx, String key, String channel, int version) {
        ArrayList<ADEntity> list = new ArrayList<ADEntity>();
        String serverVod = ServerConfigEntity.getInstance(ctx).getServerVod();

        // For serverVod S, channel c, version 12 and key k, the path is
        // S/cibnvst-api/advertise/channel_c/version_12/key_k.dat.
        String urlStr = String.format("%s/cibnvst-api/advertise/channel_%s/version_%s/key_%s.dat", serverVod, channel, version + "", key);
        String result = HttpHelper.getJsonContent(urlStr);

        // The returned list is never null; an empty or unusable response just leaves it empty.
        addSplitData(ctx, list, result);

        return list;

    }

    public static ArrayList<ADEntity> getADList(Context ctx, String key) {
        String channel = Utils.getUmengChannel(ctx);
        int version = Utils.getVersionCode();
        return getADList(ctx, key, channel, version);
    }

    public static interface MiaoZhenKey {
        public static final int AD_PAGE_START = 1;
        public static final int AD_PAGE_VOD = 2;
        public static final int AD_PAGE_LIVE = 3;
        public static final int AD_PAGE_PAUSE = 4;
        public static final int AD_PAGE_SCREEN_SAVER = 5;
    }



}
