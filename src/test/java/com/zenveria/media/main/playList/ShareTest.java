/*
 * Starts StandInServer and lets HomeActivity fetch the share texts into PreferenceUtil. It then
 * opens a playlist and drives the share sheet of the first row. openSheet waits for rows, clicks
 * share_fav_btn and returns the latest PopupWindow. A button press closes the sheet, so each press
 * needs a fresh openSheet call. Every expected log line is built from SHARED.
 */
package com.zenveria.media.main.playList;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.PopupWindow;

import com.zenveria.media.library.remote.util.PreferenceUtil;
import com.zenveria.media.main.HomeActivity;
import com.zenveria.media.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share sheet of a playlist row hands the served share texts to the WeChat and QQ
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * All three shared fields sit in one string, in the order the logs print them. The IWXAPI
     * assertion reuses it by renaming two keys, so a change to the served texts changes only this
     * line.
     */
    private static final String SHARED = "title=示例视频：好片天天看 summary=电影、剧集、直播和赛事，一起来看看吧。 targetUrl=http://www.video-share.example";

    /**
     * Playlist rows appear asynchronously, so this waits until at least one row exists.
     * getLatestPopupWindow returns whichever popup was shown last, so the isShowing check confirms
     * that this click opened one.
     */
    private static PopupWindow openSheet(final PlayListActivity a) throws Exception {
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PlayListActivityTest.rows(a) != null && PlayListActivityTest.rows(a).getChildCount() > 0;
            }
        });
        PlayListActivityTest.rows(a).getChildAt(0).findViewById(R.id.share_fav_btn).performClick();
        PopupWindow sheet = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    @Test
    public void shareSheetHandsTheServedTextsToQqAndAsksForWeChat() throws Exception {
        StandInServer.start();
        // Home fetches the share texts at its start
        Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // The share_title preference is written only when Home's fetch completes. Going on before
        // it is written would race the fetch and share empty fields.
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !PreferenceUtil.getString("share_title", "").isEmpty();
            }
        });
        PlayListActivity a = PlayListActivityTest.open();

        PopupWindow sheet = openSheet(a);
        sheet.getContentView().findViewById(R.id.share_qq_btn).performClick();
        assertEquals("shareToQQ " + SHARED, Playback.lastLog("Tencent"));
        assertFalse(sheet.isShowing());

        // no WeChat app: a tip, and nothing reaches WeChat
        openSheet(a).getContentView().findViewById(R.id.share_wx_btn).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // Both checks are needed: the toast proves the tip was shown, and an empty IWXAPI log
        // proves no request was sent.
        assertTrue(ShadowLog.getLogsForTag("IWXAPI").isEmpty());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // After the package is installed, the next sheet's share_friend_btn must send a request
        // with scene=1 and the renamed keys.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        openSheet(a).getContentView().findViewById(R.id.share_friend_btn).performClick();
        assertEquals("sendReq scene=1 " + SHARED.replace("summary=", "description=").replace("targetUrl=", "webpageUrl="), Playback.lastLog("IWXAPI"));
    }
}
