/*
 * Global registry mapping view-type ints to DecorationHolder classes, so holders can be built by
 * type.
 */
package com.zenveria.media.library.decoration.utils;

import com.zenveria.media.library.decoration.holder.DecorationHolder;

import java.util.HashMap;

public class TypePool {
    public static HashMap<Integer, Class<? extends DecorationHolder>> mHashMap = new HashMap<>();

    public static void register(int type, Class<? extends DecorationHolder> holder) {
        // The first registration wins; registering the same type again is ignored.
        if (!mHashMap.containsKey(type)) {
            mHashMap.put(type, holder);
        }
    }

    public static Class<? extends DecorationHolder> get(int type) {
        // Returns null for types never registered.
        return mHashMap.get(type);
    }

}
