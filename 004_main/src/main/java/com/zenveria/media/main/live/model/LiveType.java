/*
 * A live channel category, shown as a tab through Titled.getTitle, which returns name. FAVORITE,
 * ALL_CHANNELS and PROVINCE_CHANNELS are shared instances with fixed ids and negative indexes.
 * equals looks only at source and name, so a LiveType built with the same pair matches a constant
 * even with a different id or index. selectedIndex is static, so it is shared across all
 * instances.
 */
package com.zenveria.media.main.live.model;

import com.zenveria.media.main.home.entity.Titled;

import java.io.Serializable;

/**
 * 直播类型
 *
 */

public class LiveType implements Titled, Serializable {
    /**
     * 直播类型id
     */
    public int id  = -1;
    /**
     * 直播类型名称，用于显示
     */
    public String name = null;

    public String source = null;

    public int index;

    public boolean selected = false;

    public static final LiveType FAVORITE = new LiveType("默认",
            -101, "收藏频道", -1);

    public static final LiveType ALL_CHANNELS = new LiveType("默认",
            1024, "全部频道", -2);

    public static final LiveType PROVINCE_CHANNELS = new LiveType("默认",
            2048, "省内频道", -3);

    public static int selectedIndex = 0;

    public LiveType(String source, int id, String name) {
        this.source = source;
        this.id = id;
        this.name = name;
    }

    public LiveType(String source, int id, String name, int index) {
        this.source = source;
        this.id = id;
        this.name = name;
        this.index = index;
    }

    /**
     * Leaves id at -1 and index at 0.
     */
    public LiveType(String source, String name) {
        this.source = source;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LiveType){
            LiveType liveType = (LiveType) o;
            // Reads the other object's source and name as receivers, so these must be non-null.
            // For example, new LiveType("默认", "收藏频道") equals FAVORITE.
            return liveType.source.equals(source) && liveType.name.equals(name);
        }
        // Object.equals here is identity, and o is not a LiveType, so this branch always returns
        // false.
        return super.equals(o);
    }

    @Override
    public String toString() {
        return "LiveType [from=" + source + ",id=" + id + ", name=" + name + ",index=" + index + "]";
    }

    @Override
    public String getTitle() {
        return name;
    }
}
