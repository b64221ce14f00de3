/*
 * The first test puts a DecorateRecyclerView inside a Robolectric activity and gives three
 * MultyInfo items, parsed from JSON, one shared AverageThreeDecoration. It then checks the size
 * and position of the laid-out children. The second test fills a LineDecoration through add and
 * compares getToTalHeight with a height worked out from ScreenParameter and the decoration's inner
 * padding.
 */
package com.zenveria.media.library.decoration.widget;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.library.R;
import com.zenveria.media.library.decoration.bean.CommonBean;
import com.zenveria.media.library.decoration.de.BaseDecoration;
import com.zenveria.media.library.decoration.info.MultyInfo;
import com.zenveria.media.library.decoration.utils.DecorationUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A block of three positions with AverageThreeDecoration lays out as one row of equal items, each
 * as high as its design height on this screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecorateRecyclerViewTest {

    @Test
    public void blockLaysOutAsOneScaledRow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DecorateRecyclerView list = new DecorateRecyclerView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // This same instance is set on all three items, which the test expects to group them into
        // one block.
        BaseDecoration decoration = DecorationUtils.getDecorationForName(activity, "AverageThreeDecoration");
        List<MultyInfo<CommonBean>> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each item uses layout ly_poster at design height 200 with one data entry titled t0,
            // t1 or t2 by its index.
            MultyInfo<CommonBean> info = new MultyInfo<CommonBean>().parse(new JSONObject(
                    "{\"layout\":\"ly_poster\",\"height\":\"200\",\"dataList\":[{\"title\":\"t" + i + "\"}]}"), CommonBean.class);
            info.setDecoration(decoration);
            items.add(info);
        }
        DecorateAdapter adapter = new DecorateAdapter();
        adapter.setData(items);
        list.setAdapter(adapter);
        // Runs the pending layout pass so the children exist before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, list.getChildCount());
        View first = list.getChildAt(0);
        View third = list.getChildAt(2);
        // The design height 200 is scaled for this screen by ScreenParameter.getFitHeight.
        assertEquals(ScreenParameter.getFitHeight(activity, 200), first.getHeight());
        assertEquals(first.getTop(), third.getTop());
        // Widths may differ by 1 px, allowing for rounding when the row width is split three ways.
        assertEquals(first.getWidth(), third.getWidth(), 1);
        // The third item lies to the right of the first on the same row.
        assertTrue(third.getLeft() > first.getRight());
        assertEquals("t2", ((TextView) third.findViewById(R.id.item_title)).getText().toString());
    }

    @Test
    public void totalHeightCountsEveryRow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseDecoration decoration = DecorationUtils.getDecorationForName(activity, "LineDecoration");
        for (int i = 0; i < 3; i++) {
            decoration.add(new MultyInfo<CommonBean>().parse(new JSONObject(
                    "{\"layout\":\"ly_poster\",\"height\":\"200\",\"dataList\":[{\"title\":\"t" + i + "\"}]}"), CommonBean.class));
        }
        // One row is the scaled item height plus the decoration's inner top and bottom padding.
        int row = ScreenParameter.getFitHeight(activity, 200) + decoration.getInnerPadding().top + decoration.getInnerPadding().bottom;
        // LineDecoration has no outer padding and puts each item on its own row.
        assertEquals(3 * row, decoration.getToTalHeight());
    }
}
