/*
 * Robolectric tests that open the settings activity by its manifest action with type
 * activity_setting, act on its rows and popups, and check what reaches preferences, the disk and
 * the activities started. Each popup's content is read from the latest popup window that the
 * shadow application recorded, so a read must come after the click that opened it. The disclaimer
 * and about pages get their text from StandInServer, so those tests start it first and run the
 * main looper until the text arrives. The about test also taps the version five times and lists
 * the plug-in rows.
 */
package com.zenveria.media.main.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenveria.media.library.remote.util.PreferenceUtil;
import com.zenveria.media.library.util.MediaPerference;
import com.zenveria.media.main.R;
import com.zenveria.media.main.mine.activity.MineSettingAboutActivity;
import com.zenveria.media.main.mine.activity.MineSettingDeclareActivity;
import com.zenveria.media.main.mine.activity.PluginVersionActivity;
import com.zenveria.media.main.widget.NumberPickerView;
import com.zenveria.media.main.widget.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;

import static com.zenveria.media.main.mine.MineFixture.idle;
import static com.zenveria.media.main.mine.MineFixture.nextStarted;
import static com.zenveria.media.main.mine.MineFixture.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (skip, quality, province, cache), disclaimer, about and plug-in versions. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {

    /**
     * The skip toggle starts opened, and one click writes false to the value that
     * MediaPerference.isSkip returns.
     */
    @Test
    public void skipSwitchAndQualityAreWhatThePlayerReads() throws Exception {
        Activity activity = settings();
        SwitchView skip = (SwitchView) row(activity, R.id.setting_item_skip).findViewById(R.id.setting_item_toggle);
        assertTrue(skip.isOpened());
        skip.performClick();
        assertFalse(MediaPerference.isSkip());

        TextView quality = (TextView) row(activity, R.id.setting_item_quality).findViewById(R.id.setting_item_txt_right);
        // Before any choice the row shows the 480P label. Picking the xhigh row stores 3 and
        // relabels the row 720P.
        assertEquals("高清 480P", quality.getText().toString());
        row(activity, R.id.setting_item_quality).performClick();
        popup().findViewById(R.id.quality_rl_xhigh).performClick();
        // The default of 2 applies only when the key is missing, so reading 3 shows that the pick
        // wrote default_quality.
        assertEquals(3, PreferenceUtil.getInt("default_quality", 2));
        assertEquals("超清 720P", quality.getText().toString());
    }

    @Test
    public void pickersShowProvincesAndTheChosenProvincesCities() throws Exception {
        Activity activity = settings();
        // idle lets the picker popup lay out, because the province picker's height is used below
        // for the tap position.
        row(activity, R.id.setting_item_city).performClick();
        idle();
        NumberPickerView province = (NumberPickerView) popup().findViewById(R.id.id_province);
        NumberPickerView city = (NumberPickerView) popup().findViewById(R.id.id_city);
        // Both pickers start on the first province and that province's first city.
        assertEquals("北京", province.getContentByCurrValue());
        assertEquals("北京", city.getContentByCurrValue());
        // Each of five rows takes 0.2 of the height, so the fifth covers 0.8 to 1.0. For example,
        // a height of 500 gives y = 450, inside the 400 to 500 band.
        float y = province.getHeight() * 0.9f; // the last of five rows: two on from the middle
        // A down and an up at the same point with no movement make a tap. The city picker then
        // follows the new province and shows its first city.
        province.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, y, 0));
        province.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals("河北", province.getContentByCurrValue());
        assertEquals("石家庄", city.getContentByCurrValue());
    }

    @Test
    public void clearCacheEmptiesTheCacheFoldersAndShowsZero() throws Exception {
        // External storage is marked mounted so that getExternalCacheDir gives a folder for the
        // second file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        // One file goes in a json sub-folder of the internal cache and one goes in the external
        // cache, so the size shown before clearing is not 0.0KB.
        File json = new File(app.getCacheDir(), "json/a.json");
        json.getParentFile().mkdirs();
        write(json);
        write(new File(app.getExternalCacheDir(), "b.json"));
        Activity activity = settings();
        TextView size = (TextView) row(activity, R.id.setting_item_clear_data).findViewById(R.id.setting_item_txt_right);
        assertNotEquals("0.0KB", size.getText().toString());
        row(activity, R.id.setting_item_clear_data).performClick();
        popup().findViewById(R.id.clear_data_txt_ok).performClick();
        // The looper runs 1100 ms instead of the default 100, so that delayed work after the
        // confirm has run before the size label is read.
        idle(1100);
        assertEquals("0.0KB", size.getText().toString());
        assertFalse(json.getParentFile().exists()); // the app's own work may write here meanwhile
        // The external cache folder itself has to remain, since list() is called on it, but it
        // must hold no entries.
        assertEquals(0, app.getExternalCacheDir().list().length);
    }

    @Test
    public void disclaimerShowsTheServedText() throws Exception {
        // The server is started before the activity so that the page's request is answered.
        StandInServer.start();
        Activity activity = settings();
        row(activity, R.id.setting_item_declare).performClick();
        Activity declare = start(nextStarted());
        assertTrue(declare instanceof MineSettingDeclareActivity);
        TextView title = (TextView) declare.findViewById(R.id.declare_txt_title);
        // This polls up to 100 times, with a 50 ms sleep and an idle each time, so about five
        // seconds at most. The response arrives off the main thread, and its UI update needs the
        // main looper to run.
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("免责声明", title.getText().toString());
        // The served paragraphs are joined by newlines, and each later line starts with a
        // full-width space.
        assertEquals("本应用内容均来自示例数据。\n　　如有疑问请联系客服。\n　　使用本应用即表示同意本声明。",
                ((TextView) declare.findViewById(R.id.declare_txt_content)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndFiveTapsOpenThePluginList() throws Exception {
        StandInServer.start();
        Activity activity = settings();
        row(activity, R.id.setting_item_about).performClick();
        Activity about = start(nextStarted());
        assertTrue(about instanceof MineSettingAboutActivity);
        TextView version = (TextView) about.findViewById(R.id.about_txt_vsrsion);
        // This uses the same bounded poll as the disclaimer, waiting for the version text to be
        // filled in.
        for (int i = 0; i < 100 && version.getText().length() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("当前版本1.0", version.getText().toString());
        // the default channel is offered the installed version
        assertEquals("已是最新版本", ((TextView) about.findViewById(R.id.about_txt_info)).getText().toString());
        // Five clicks on the version label, with no idle between them, open the plug-in list.
        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        Activity plugins = start(nextStarted());
        assertTrue(plugins instanceof PluginVersionActivity);
        RecyclerView list = (RecyclerView) plugins.findViewById(R.id.plugin_recycler);
        // on a fresh device: the bundles this build hosts, at the host's version
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.item_plugin_title)).getText().toString());
        }
        // Rows are sorted because their order is not part of the check. Each title is a package
        // and a version joined by a full-width colon.
        Collections.sort(rows);
        assertEquals(Arrays.asList("com.zenveria.media.library：1", "com.zenveria.media.main：1"), rows);
    }

    /**
     * The type extra picks the settings layout. Without it the rows looked up by id would not be
     * the ones tested.
     */
    private static Activity settings() throws Exception {
        return start(new Intent("com.zenveria.media.action.MineSettingActivity")
                .setPackage("com.zenveria.media.main").putExtra("type", "activity_setting"));
    }

    private static View row(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Gives the content view of the most recent popup, which is the one opened by the previous
     * click.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Writes 2048 zero bytes, so each file adds 2 KB to the cache size.
     */
    private static void write(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[2048]);
        out.close();
    }
}
