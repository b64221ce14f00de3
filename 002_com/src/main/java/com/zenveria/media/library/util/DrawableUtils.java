/*
 * Builds GradientDrawable backgrounds: a solid colour with rounded corners, the same with a
 * stroke, or a gradient through several colours. Radius and stroke width pass through
 * ScreenParameter.getFitSize, so one design value scales with the screen.
 */
package com.zenveria.media.library.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.brivelia.autofitviews.ScreenParameter;

/**
 * Rounded backgrounds; radius and stroke width are design units.
 */
public class DrawableUtils {

    public static GradientDrawable getGradientDrawable(Context context, String color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        // Color.parseColor takes strings such as "#eeeeee" and throws IllegalArgumentException on
        // a string it cannot parse.
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(ScreenParameter.getFitSize(context, radius));
        return drawable;
    }

    public static GradientDrawable getGradientDrawable(Context context, String color, int radius, String strokeColor, int strokeWidth) {
        GradientDrawable drawable = getGradientDrawable(context, color, radius);
        drawable.setStroke(ScreenParameter.getFitSize(context, strokeWidth), Color.parseColor(strokeColor));
        return drawable;
    }

    /**
     * A gradient of the given GradientDrawable type through colors; orientation is an index of
     * GradientDrawable.Orientation (0 = top to bottom).
     */
    public static GradientDrawable getGradientDrawable(Context context, int type, int[] colors, int radius, int orientation) {
        // orientation indexes Orientation.values() in declaration order, so a value outside 0 to 7
        // throws ArrayIndexOutOfBoundsException.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.values()[orientation], colors);
        drawable.setGradientType(type);
        drawable.setCornerRadius(ScreenParameter.getFitSize(context, radius));
        return drawable;
    }
}
