/*
 * Holds section-level layout settings read from the JSON object that wraps a dataList. BeanFatory
 * builds one per section and shares it across that section's CommonBeans. Missing keys get
 * defaults: style "0", height and autoRefresh 0, and shape 1.
 */
package com.zenveria.media.library.decoration.bean;

import com.zenveria.media.common.utils.StringUtils;

import org.json.JSONObject;

public class LayoutBean {

    public static final String STYTLE_DEFAULT = "0";

    private String style;
    private String layoutName;
    protected int weight;
    protected int height;
    private boolean showShadow;
    private int autoRefresh;
    private int shape;

    public LayoutBean(JSONObject jsonObject) {
        style = jsonObject.optString("style", STYTLE_DEFAULT);
        // Uses the same rule as CommonBean: the shadow is on unless focusShadow is something other
        // than "0".
        showShadow = "0".equals(jsonObject.optString("focusShadow", "0"));
        layoutName = jsonObject.optString("layout");
        weight = StringUtils.parseInt(jsonObject.optString("weight"));
        // A parsed weight of 0 is replaced by 10, so an explicit "0" behaves the same as the
        // default.
        if (weight == 0) {
            weight = 10;
        }
        height = StringUtils.parseInt(jsonObject.optString("height", "0"));
        autoRefresh = StringUtils.parseInt(jsonObject.optString("autoRefresh", "0"));
        shape = StringUtils.parseInt(jsonObject.optString("shape", "1"));
    }

    public int getWeight() {
        return weight;
    }

    public int getHeight() {
        return height;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public String getStyle() {
        return style;
    }

    public boolean isShowShadow() {
        return showShadow;
    }

    public int getAutoRefresh() {
        return autoRefresh;
    }

    public int getShape() {
        return shape;
    }
}
