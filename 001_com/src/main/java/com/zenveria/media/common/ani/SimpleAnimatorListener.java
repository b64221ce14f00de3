package com.zenveria.media.common.ani;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener whose callbacks do nothing; callers override the ones they need.
 */
public class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
