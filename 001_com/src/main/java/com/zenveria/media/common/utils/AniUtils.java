package com.zenveria.media.common.utils;

import android.animation.ObjectAnimator;
import android.view.View;

import com.zenveria.media.common.ani.SimpleAnimatorListener;

public class AniUtils {

    /**
     * Animates the view's float property from its current value to value over duration ms.
     */
    public static void aniProperty(View view, String property, int value, int duration, SimpleAnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, value);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
