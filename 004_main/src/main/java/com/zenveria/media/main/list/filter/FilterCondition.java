package com.zenveria.media.main.list.filter;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Holds one filter selection. A primary value of "all" means no restriction and adds no path
 * segment. The secondary fields count as unset when null or empty. The labels are for display only
 * and never reach the URL.
 */
public class FilterCondition implements Serializable {
    // Primary filters
    public String type = "all";
    public String quality = "all";
    public String area = "all";
    public String year = "all";
    public String sort = "all";

    // Secondary filters (URL path segments)
    public String mark;
    public String prize;
    public String compare;

    // Display labels
    public String typeLabel = "不限";
    public String qualityLabel = "不限";
    public String areaLabel = "不限";
    public String yearLabel = "不限";
    public String sortLabel = "不限";

    public int page = 0;

    public boolean checked = false;

    /**
     * Build the URL path segment for filter conditions.
     * Format: /key1_val1/key2_val2
     * The specialType segment is only added when a type is chosen.
     * Returns an empty string when no condition is set.
     */
    public String buildPath(String specialType) {
        StringBuilder sb = new StringBuilder();

        // Segment order follows the order of these appends. specialType goes in only when a type
        // is chosen, e.g. type "1", year "2000", specialType "x" give
        // "/specialType_x/type_1/year_2000".
        if (!TextUtils.equals(type, "all")) {
            sb.append("/specialType_" + specialType);
        }

        if (!TextUtils.equals(type, "all")) {
            sb.append("/type_" + type);
        }

        if (!TextUtils.equals(quality, "all")) {
            sb.append("/quality_" + quality);
        }

        if (!TextUtils.equals(area, "all")) {
            sb.append("/area_" + area);
        }

        if (!TextUtils.equals(year, "all")) {
            sb.append("/year_" + year);
        }

        if (!TextUtils.equals(sort, "all")) {
            sb.append("/sort_" + sort);
        }

        // Secondary filters have no "all" value, so they are tested for emptiness instead.
        if (!TextUtils.isEmpty(mark)) {
            sb.append("/mark_" + mark);
        }

        if (!TextUtils.isEmpty(prize)) {
            sb.append("/prize_" + prize);
        }

        if (!TextUtils.isEmpty(compare)) {
            sb.append("/compare_" + compare);
        }

        return sb.length() > 0 ? sb.toString() : "";
    }
}
