package com.zenveria.media.library.widget;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The loading indicator inflates its layout, lays its dots out at their design size on this
 * screen when shown, and goes away when hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingViewTest {

    @Test
    public void showsScaledDotsAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingView loading = new LoadingView(activity);
        activity.setContentView(loading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loading.showLoadingAnimator();
        shadowOf(Looper.getMainLooper()).idle();

        View content = loading.findViewById(R.id.loading_content);
        View left = loading.findViewById(R.id.left_loading_img);
        View right = loading.findViewById(R.id.right_loading_img);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(ScreenParameter.getFitWidth(activity, 40), left.getWidth());
        assertEquals(ScreenParameter.getFitHeight(activity, 40), left.getHeight());
        assertTrue(left.getLeft() < right.getLeft());

        loading.hideLoadingAnimator();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());
    }
}
