package com.zenveria.media.main.playList;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenveria.media.library.player.MainVideoView;
import com.zenveria.media.main.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J11: the short-video playlist opened by the server's item action, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    static PlayListActivity open() {
        Intent intent = new Intent("com.zenveria.media.action.playList").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("title", "短视频").putExtra("type", "12");
        assertEquals(PlayListActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(PlayListActivity.class, intent).setup().get();
    }

    static RecyclerView rows(PlayListActivity a) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.game_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            PlayListView page = (PlayListView) pager.getChildAt(i);
            if (page.hasData()) {
                return (RecyclerView) page.findViewById(R.id.play_recycler);
            }
        }
        return null;
    }

    @Test
    public void servedTabsAndRowsShowAndARowPlaysInPlace() throws Exception {
        Playback.prepareDecoder();
        final PlayListActivity a = open();
        final RecyclerView tabs = (RecyclerView) a.findViewById(R.id.tab_recyclerview);
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getChildCount() == 3 && rows(a) != null && rows(a).getChildCount() > 0;
            }
        });
        assertEquals("短视频", ((TextView) a.findViewById(R.id.top_title)).getText().toString());
        assertEquals("精彩集锦", ((TextView) tabs.getChildAt(0).findViewById(R.id.item_home_tag_title)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        View row = rows(a).getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.item_title)).getText().toString().startsWith("集锦："));

        row.findViewById(R.id.item_img).performClick();
        final ViewGroup cell = (ViewGroup) row;
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View v = cell.getChildAt(cell.getChildCount() - 1);
                return v instanceof MainVideoView && ((MainVideoView) v).isPlaying();
            }
        });
    }
}
