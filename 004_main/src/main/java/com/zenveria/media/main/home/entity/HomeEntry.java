/*
 * Holds one home-screen entry read from a JSON object, together with the fragment class the caller
 * pairs it with. Its title serves the Titled interface, and whether that title shows depends on a
 * flag plus an area and box check.
 */
package com.zenveria.media.main.home.entity;

import com.zenveria.media.common.utils.Utils;
import com.zenveria.media.main.home.fragment.BaseChildFrag;

import org.json.JSONObject;

public class HomeEntry implements Titled{

    private String title;
    private String imageUrl;
    private String action;
    private String type;
    private String key;
    private String value;
    private String openAreas;
    private String shieldAreas;
    private String openBox;
    private String shieldBox;
    private boolean titleShow;//0不显示  1显示
    private Class<? extends BaseChildFrag> fragmentClass;

    /**
     * optString turns missing keys into empty strings, so none of the text fields here ends up
     * null.
     */
    public HomeEntry(JSONObject json,Class<? extends BaseChildFrag> fragmentClz){
        title = json.optString("title");
        imageUrl = json.optString("img");
        type = json.optString("type");
        action = json.optString("action");
        key = json.optString("key");
        value = json.optString("value");
        openAreas = json.optString("openAreas");
        shieldAreas = json.optString("shieldAreas");
        openBox = json.optString("openBox");
        shieldBox = json.optString("shieldBox");
        // Only a value reading "1" sets the flag; anything else, including a missing key, leaves
        // it false.
        titleShow = "1".equals(json.optString("titleShow"));
        fragmentClass = fragmentClz;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public Class<? extends BaseChildFrag> getFragmentClass(){
        return fragmentClass;
    }

    public String getType() {
        return type;
    }

    public boolean isTitleShown() {
        if (titleShow){
            return Utils.isAddThisAdPic(openAreas, shieldAreas, openBox, shieldBox);
        }
        return false;
    }
}
