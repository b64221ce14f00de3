package com.zenveria.media;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivelia.autofitviews.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The resources aapt builds resolve at the hand-written R ids: library 0x71, app 0x77, host 0x7f. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void layoutsInflateAtTheirHandWrittenIds() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        assertEquals(0x71, com.zenveria.media.library.R.layout.ly_loading_view >>> 24);
        View loading = inflater.inflate(com.zenveria.media.library.R.layout.ly_loading_view, new FrameLayout(RuntimeEnvironment.getApplication()), false);
        assertTrue(loading.findViewById(com.zenveria.media.library.R.id.left_loading_img) instanceof ImageView);
        assertTrue(loading.findViewById(com.zenveria.media.library.R.id.loading_txt) instanceof TextView);

        assertEquals(0x77, com.zenveria.media.main.R.layout.item_recommend_tag >>> 24);
        View tag = inflater.inflate(com.zenveria.media.main.R.layout.item_recommend_tag, null);
        assertTrue(tag.findViewById(com.zenveria.media.main.R.id.item_home_tag_title) instanceof TextView);

        // a host drawable named by number (the placeholder the holders pass to Glide)
        assertTrue(RuntimeEnvironment.getApplication().getResources().getDrawable(2130837592) != null);
    }
}
