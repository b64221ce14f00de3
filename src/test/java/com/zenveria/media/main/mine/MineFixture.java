package com.zenveria.media.main.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.greendao.VodRecord;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the Mine tests: records as the player and detail write them, starts by intent. */
class MineFixture {

    static final long DAY = 24L * 3600 * 1000;

    /** A play record (type 0) or favourite (type 1), modified ago ms back. */
    static void record(int type, String uuid, String title, long ago) {
        VodRecord r = new VodRecord();
        r.type = type;
        r.uuid = uuid;
        r.title = title;
        r.cid = "2";
        r.setNum = 3;
        r.updateSetNum = 5;
        r.totalNum = 10;
        r.mSourceName = "site";
        r.modifytime = System.currentTimeMillis() - ago;
        GreenDaoUtils.insertVodRecord(r);
    }

    /** Starts the activity that the manifest gives for the intent, as the system would. */
    static Activity start(Intent intent) throws Exception {
        assertNotNull("no start", intent);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("not in the manifest: " + intent, info);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper a little, so posted work and the next layout pass are done. */
    static void idle() {
        idle(100);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
