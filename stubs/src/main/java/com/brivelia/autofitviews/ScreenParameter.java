// Stand-in for the autofitviews library's ScreenParameter (not served): sizes in the code and
// layouts are design units of a 750 x 1334 portrait screen, scaled here to the real screen.
package com.brivelia.autofitviews;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class ScreenParameter {

    private static final int DESIGN_WIDTH = 750;
    private static final int DESIGN_HEIGHT = 1334;

    private static DisplayMetrics metrics(Context ctx) {
        return ctx.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context ctx) {
        return metrics(ctx).widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return metrics(ctx).heightPixels;
    }

    public static float getDenSity(Context ctx) {
        return metrics(ctx).density;
    }

    public static int getDensityDpi(Context ctx) {
        return metrics(ctx).densityDpi;
    }

    /** Screen pixels per design unit across the short side, the same in both orientations. */
    public static float getRatioX(Context ctx) {
        DisplayMetrics dm = metrics(ctx);
        return Math.min(dm.widthPixels, dm.heightPixels) / (float) DESIGN_WIDTH;
    }

    /** Screen pixels per design unit along the long side. */
    public static float getRatioY(Context ctx) {
        DisplayMetrics dm = metrics(ctx);
        return Math.max(dm.widthPixels, dm.heightPixels) / (float) DESIGN_HEIGHT;
    }

    /** The smaller of the two ratios, for sizes that must keep their shape. */
    public static float getRadtio(Context ctx) {
        return Math.min(getRatioX(ctx), getRatioY(ctx));
    }

    public static int getFitWidth(Context ctx, int width) {
        return fit(width, getRatioX(ctx));
    }

    public static int getFitWidth(View view, int width) {
        return getFitWidth(view.getContext(), width);
    }

    public static int getFitHeight(Context ctx, int height) {
        return fit(height, getRatioY(ctx));
    }

    public static int getFitHeight(View view, int height) {
        return getFitHeight(view.getContext(), height);
    }

    public static int getFitSize(Context ctx, int size) {
        return fit(size, getRadtio(ctx));
    }

    /** A non-zero size never drops to 0 pixels, so 1-unit lines stay visible. */
    private static int fit(int size, float ratio) {
        int px = Math.round(size * ratio);
        return px == 0 && size != 0 ? (size > 0 ? 1 : -1) : px;
    }
}
