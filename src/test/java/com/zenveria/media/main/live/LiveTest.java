/*
 * Drives the live-TV screens end to end under Robolectric: the home screen's live tab, the channel
 * player page with its guide, and the full-screen player. A MediaInfoProvider installed in setUp
 * records in opened every media URL the app hands to a MediaPlayer, and decides per URL whether it
 * prepares and how long it plays, steered per test through stuck and segment. The app works on
 * background threads and main-looper timers, so tests poll with until, which idles the looper and
 * sleeps, and move time with runFor, which advances Robolectric's clock and runs whatever falls
 * due. text, rows and row flatten on-screen views into the strings the assertions compare.
 */
package com.zenveria.media.main.live;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenveria.media.common.utils.TimerManager;
import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.player.MainVideoView;
import com.zenveria.media.main.HomeActivity;
import com.zenveria.media.main.R;
import com.zenveria.media.main.live.fragment.LiveChildFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import standin.Calendar;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live TV against the stand-in server's live.db and guide, on a device in Beijing time. The app's
 * clocks (TimerManager, ClickThrottle) run on Robolectric's clock, set to 08:10 of today, so what is
 * on air is known.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.zenveria.media.common.utils.TimerManager", "com.zenveria.media.main.live.util.ClickThrottle"})
public class LiveTest {

    // Every URL given to a MediaPlayer, in the order opened; lastOpened reads its end and one test
    // checks its size, so each prepare attempt counts once.
    private final List<String> opened = new ArrayList<>();
    /** Media whose URL holds one of these never prepares. */
    private final List<String> stuck = new ArrayList<>();
    /** A catch-up segment: how long it plays and when it is prepared. */
    private ShadowMediaPlayer.MediaInfo segment = new ShadowMediaPlayer.MediaInfo(1000, 0);

    // Runs once before any test's setUp, so every activity started here can fetch channels, guides
    // and media URLs from it.
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    // Shared by setUp and beijing() so the device clock, the default zone and the expected
    // timestamps all agree on one zone.
    private static final ZoneId BEIJING = ZoneId.of("Asia/Shanghai");
    // The JVM default zone from before setUp, put back in tearDown so other test classes are not
    // left in Beijing time.
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // Set before anything formats a time, so both LocalDate.now and the app's hour labels use
        // Beijing time.
        TimeZone.setDefault(TimeZone.getTimeZone(BEIJING));
        ZoneId beijing = BEIJING;
        long target = LocalDate.now(beijing).atTime(8, 10).atZone(beijing).toInstant().toEpochMilli();
        // Moves the clock forward by the gap between 08:10 today and the current server time; a
        // clock reading 07:55 is advanced by 900000 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(target - TimerManager.getInstance().getServerTime()));
        // Installed anew per test; JUnit makes a new instance per test method, so the provider
        // writes into that test's own opened, stuck and segment.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // DataSource keeps the URL in a private field, read here by reflection.
                String url = ReflectionHelpers.getField(source, "dataSource");
                opened.add(url);
                // Any stuck substring wins: a preparation delay of -1 makes ShadowMediaPlayer
                // never finish preparing, which is how a dead source is modelled.
                for (String s : stuck) {
                    if (url.contains(s)) {
                        return new ShadowMediaPlayer.MediaInfo(60000, -1);
                    }
                }
                // a catch-up segment ends after a second, live never
                return url.contains("/tvback/") ? segment : new ShadowMediaPlayer.MediaInfo(3600000, 0);
            }
        });
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    // Throws if nothing was opened yet, so callers first wait through player() or until.
    private String lastOpened() {
        return opened.get(opened.size() - 1);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // Setting the package makes the intent resolve inside this app; the assertion checks the
    // manifest maps the action to the expected class before the activity is built, made visible
    // and returned.
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setPackage(app().getPackageName());
        assertEquals(type.getName(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    // Polls up to 500 times, idling the main looper and then sleeping 10 ms so background loads
    // can post their results; an AssertionError thrown by done is not caught and fails at once.
    private static void until(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    // Advances Robolectric's clock by ms and runs every main-looper task that falls due, which is
    // what fires the app's timeouts and segment ends.
    private static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // A TextView gives its text; a ViewGroup joins the text of its visible children recursively
    // with spaces, then trims and collapses repeated spaces; any other view gives an empty string.
    // A row holding title "A", a hidden badge and subtitle "B" reads "A B".
    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE) {
                    sb.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
                }
            }
        }
        return sb.toString().trim().replaceAll(" +", " ");
    }

    // Covers only the attached children, that is the rows laid out now, not every item of the
    // adapter.
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)));
        }
        return rows;
    }

    // Compares against the List toString form "[a, b]"; on time-out the assertEquals repeats the
    // check so the failure shows expected and actual rows side by side.
    private static void expectRows(final RecyclerView list, final String expected) throws Exception {
        try {
            until(expected, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return rows(list).toString().equals(expected);
                }
            });
        } catch (AssertionError e) {
            assertEquals(expected, rows(list).toString());
        }
    }

    // row() throws when no row holds the title, and until lets that through, so a missing row
    // fails at once while a row whose status has not changed yet is waited for; the status must be
    // the row's last text.
    private static void expectRow(final RecyclerView list, final String title, final String status) throws Exception {
        until(title + " " + status, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(row(list, title)).endsWith(title + " " + status);
            }
        });
    }

    // Matches by contains, not by start, and returns the first match, so a programme name shared
    // by several channels picks the topmost of them.
    private static View row(RecyclerView list, String prefix) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(prefix)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + prefix + " in " + rows(list));
    }

    /** The live tab of a fresh home screen; returns its page list of the given tab. */
    private static RecyclerView livePage(final HomeActivity home, final int tab) throws Exception {
        // Among added top-level fragments it scans their child fragments for the LiveChildFrag
        // whose position argument is tab and whose view exists; a one-slot array carries the
        // result out of the anonymous Callable, and a later match overwrites an earlier one.
        home.findViewById(R.id.tab_live).performClick();
        final RecyclerView[] page = new RecyclerView[1];
        until("live page " + tab, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                    for (Fragment child : f.isAdded() ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                        if (child instanceof LiveChildFrag && child.getArguments().getInt("position") == tab && child.getView() != null) {
                            page[0] = (RecyclerView) child.getView();
                        }
                    }
                }
                return page[0] != null;
            }
        });
        return page[0];
    }

    private static HomeActivity home() {
        return start(HomeActivity.class, new Intent("com.zenveria.media.action.HomeActivity"));
    }

    @Test
    public void liveTabShowsTypesChannelsAndFavourites() throws Exception {
        HomeActivity home = home();
        RecyclerView all = livePage(home, 1);
        expectRows(all, "[示例综合频道 朝闻天下, 示例体育频道 体育晨报, 北京示例卫视 朝闻天下, 上海示例卫视 早安都市, 示例赛事频道 体育晨报]");
        assertEquals("收藏频道 全部频道 省内频道 央视 卫视 体育", text(home.findViewById(R.id.live_tab_recycler)));
        // The pager opens on page 1, the second tab, whose rows were checked above.
        assertEquals(1, ((android.support.v4.view.ViewPager) home.findViewById(R.id.live_pager)).getCurrentItem());
        ((RecyclerView) home.findViewById(R.id.live_tab_recycler)).getChildAt(4).performClick();
        // The tab at child index 4 brings its own page, a subset of two channels.
        expectRows(livePage(home, 4), "[北京示例卫视 朝闻天下, 上海示例卫视 早安都市]");

        // a tap opens the channel's player; its heart makes it a favourite
        row(all, "北京示例卫视").performClick();
        // Robolectric records the intent without starting it; start then launches it after
        // checking it resolves.
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.zenveria.media.action.LiveDetailActivity", open.getAction());
        assertEquals("ch03", open.getStringExtra("channelNo"));
        assertEquals("全部频道", open.getStringExtra("liveTypeName"));
        final LiveDetailActivity detail = start(LiveDetailActivity.class, open);
        until("player", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((MainVideoView) detail.findViewById(R.id.player)).isPlaying();
            }
        });
        detail.findViewById(R.id.player_image_collect).performClick();
        // The favourite is stored in the GreenDao database, which is why a fresh home screen sees
        // it below.
        assertTrue(GreenDaoUtils.checkLiveRecord("ch03"));

        // after a restart the favourites tab lists it, in edit mode; its heart removes it
        home.finish();
        // A new HomeActivity, so the favourites page is built from the database rather than from
        // the old screen's state.
        RecyclerView favourites = livePage(home(), 0);
        expectRows(favourites, "[北京示例卫视 朝闻天下]");
        View heart = favourites.getChildAt(0).findViewById(R.id.channel_favor);
        assertTrue(heart.isShown() && heart.isSelected());
        heart.performClick();
        assertFalse(GreenDaoUtils.checkLiveRecord("ch03"));
        // With the only favourite gone, a fresh favourites page shows the single add-favourite
        // placeholder row.
        expectRows(livePage(home(), 0), "[添加收藏频道]");
    }

    // Waits only until a first media URL is opened, not until playback starts, so stuck sources
    // can still be tested.
    private LiveDetailActivity player(String vid) throws Exception {
        final LiveDetailActivity a = start(LiveDetailActivity.class, new Intent("com.zenveria.media.action.LiveDetailActivity")
                .putExtra("channelNo", vid).putExtra("liveTypeName", "全部频道"));
        until("playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !opened.isEmpty();
            }
        });
        return a;
    }

    // Epoch ms of hour:00 Beijing time, daysAgo days before today; beijing(2, 12) is noon two days
    // ago and matches the catch-up URLs and notice records.
    private static long beijing(int daysAgo, int hour) {
        return LocalDate.now(BEIJING).minusDays(daysAgo).atTime(hour, 0).atZone(BEIJING).toInstant().toEpochMilli();
    }

    @Test
    public void channelPlaysWithGuideCatchUpAndBooking() throws Exception {
        // Registers a calendar provider under the system calendar authority so the booking below
        // inserts an event that the test can read.
        Calendar calendar = Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        LiveDetailActivity a = player("ch01");
        final MainVideoView video = (MainVideoView) a.findViewById(R.id.player);
        until("live", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.isPlaying();
            }
        });
        // The first source of a channel carries the suffix _1.
        assertEquals("http://media.stand-in.example/media/live/ch01_1.m3u8", lastOpened());

        // today's guide from what is on air: booking a later programme
        final RecyclerView guide = (RecyclerView) a.findViewById(R.id.program_list_recycler);
        // At 08:10 the 06:00 programme is on air, since the next starts at 09:00; every later one
        // can be booked.
        expectRows(guide, "[06:00 朝闻天下 直播中, 09:00 生活家 预约, 12:00 午间新闻 预约, 13:00 电视剧 预约, 18:00 城市报道 预约, 19:00 晚间新闻 预约, 19:30 黄金剧场 预约]");
        row(guide, "生活家").performClick();
        expectRow(guide, "生活家", "已预约");
        // The booking runs from the programme's start to the next programme's start, 09:00 to
        // 12:00 today.
        assertTrue(GreenDaoUtils.checkNoticeRecord("生活家", "com.zenveria.media.action.LiveDetailActivity", "channelNo", "ch01",
                beijing(0, 9), beijing(0, 12)));
        assertEquals("生活家 开始啦", calendar.events.get(0).getAsString("title"));

        // two days back every programme is a catch-up; one plays its segments, then live again
        runFor(1000); // clicks closer than 800 ms are dropped
        ((RecyclerView) a.findViewById(R.id.program_list_recycler_date)).getChildAt(2).performClick();
        // The date row's third entry is two days back, where every programme is in the past.
        expectRows(guide, "[00:00 午夜剧场 回看, 06:00 朝闻天下 回看, 09:00 生活家 回看, 12:00 午间新闻 回看, 13:00 电视剧 回看, 18:00 城市报道 回看, 19:00 晚间新闻 回看]");
        // Another second passes so this click is not dropped as too close to the date click.
        runFor(1000);
        row(guide, "午间新闻").performClick();
        until("catch-up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastOpened().contains("/tvback/");
            }
        });
        // Catch-up URLs are keyed by epoch ms; the programme starts with the segment at 12:00 two
        // days ago.
        assertTrue(lastOpened(), lastOpened().startsWith("http://media.stand-in.example/media/tvback/ch01/" + beijing(2, 12) + ".ts"));
        expectRow(guide, "午间新闻", "播放中");
        // Each segment plays 1000 ms, so 1500 ms steps move through one segment at a time; the
        // loop stops once live is opened again, at most ten steps.
        for (int i = 0; i < 10 && lastOpened().contains("/tvback/"); i++) {
            runFor(1500);
        }
        // The segment before live starts at 13:00 minus 600000 ms, 12:50, so segments lie ten
        // minutes apart and 12:00 to 13:00 takes six of them.
        assertTrue(opened.get(opened.size() - 2).startsWith("http://media.stand-in.example/media/tvback/ch01/" + (beijing(2, 13) - 600000) + ".ts"));
        assertEquals("http://media.stand-in.example/media/live/ch01_1.m3u8", lastOpened());

        // the same-type page switches channel, guide included; share opens its popup
        RecyclerView channels = (RecyclerView) a.findViewById(R.id.channel_list_recycler);
        expectRows(channels, "[示例综合频道 朝闻天下, 示例体育频道 体育晨报, 北京示例卫视 朝闻天下, 上海示例卫视 早安都市]");
        runFor(1000);
        row(channels, "示例体育频道").performClick();
        // Switching channel reloads the guide, now with the other channel's on-air programme.
        expectRow(guide, "体育晨报", "直播中");
        assertEquals("http://media.stand-in.example/media/live/ch02_1.m3u8", lastOpened());
        a.findViewById(R.id.player_image_share).performClick();
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void fullScreenSwitchesChannel() throws Exception {
        final LiveFullScreenActivity a = start(LiveFullScreenActivity.class, new Intent("com.zenveria.media.action.LiveFullScreenActivity")
                .putExtra("channelNo", "ch01").putExtra("liveTypeName", "全部频道"));
        final MainVideoView video = (MainVideoView) a.findViewById(R.id.player_fullscreen);
        // on mobile data it plays once the user agrees
        until("mobile data tips", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(com.zenveria.media.library.R.id.video_net_tips) != null;
            }
        });
        // Pressing the tips view is the user agreeing to play on mobile data.
        a.findViewById(com.zenveria.media.library.R.id.video_net_tips).performClick();
        until("live", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.isPlaying();
            }
        });
        assertEquals("http://media.stand-in.example/media/live/ch01_1.m3u8", lastOpened());

        // Opens the channel panel, with type tabs and the channel list of the current type.
        a.findViewById(com.zenveria.media.library.R.id.sets_btn).performClick();
        RecyclerView stages = (RecyclerView) a.findViewById(R.id.program_list_recycler_stage);
        expectRows(stages, "[示例综合频道 朝闻天下, 示例体育频道 体育晨报, 北京示例卫视 朝闻天下, 上海示例卫视 早安都市, 示例赛事频道 体育晨报]");
        assertEquals("收藏频道 全部频道 省内频道 央视 卫视 体育", text(a.findViewById(R.id.program_list_recycler_channel)));
        row(stages, "示例体育频道").performClick();
        until("the other channel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastOpened().endsWith("/media/live/ch02_1.m3u8") && video.isPlaying();
            }
        });
        // Picking a channel closes the panel.
        assertFalse(a.findViewById(R.id.program_list_rl).isShown());
    }

    @Test
    public void sourceThatDoesNotPrepareGivesWayToTheNext() throws Exception {
        // Matches both sources of ch01, so neither ever prepares.
        stuck.add("/media/live/ch01_");
        LiveDetailActivity a = player("ch01");
        assertEquals("http://media.stand-in.example/media/live/ch01_1.m3u8", lastOpened());
        // 11.5 s passes the player's 11 s wait, so it shows the toast and opens source _2.
        runFor(11500);
        assertEquals("切换到下一个源", ShadowToast.getTextOfLatestToast());
        assertEquals("http://media.stand-in.example/media/live/ch01_2.m3u8", lastOpened());
        // with every source failing it goes round again, still loading
        runFor(11500);
        assertEquals("http://media.stand-in.example/media/live/ch01_1.m3u8", lastOpened());
        // _1, _2 and _1 again: with two sources it cycles and keeps showing loading.
        assertEquals(3, opened.size());
        assertTrue(a.findViewById(com.zenveria.media.library.R.id.loading_content).isShown());
    }

    @Test
    public void secondSeekWhileTheCatchUpSegmentLoadsIsKept() throws Exception {
        // Ten minutes long, so a catch-up segment does not end while the test runs.
        segment = new ShadowMediaPlayer.MediaInfo(600000, 0);
        LiveDetailActivity a = player("ch01");
        final MainVideoView video = (MainVideoView) a.findViewById(R.id.player);
        runFor(1000);
        ((RecyclerView) a.findViewById(R.id.program_list_recycler_date)).getChildAt(2).performClick();
        RecyclerView guide = (RecyclerView) a.findViewById(R.id.program_list_recycler);
        expectRow(guide, "午间新闻", "回看");
        runFor(1000);
        row(guide, "午间新闻").performClick();
        until("catch-up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastOpened().contains("/tvback/") && video.isPlaying();
            }
        });

        // a drag to 12:25 opens the 12:20 segment; a second drag, to 12:26, comes while it loads
        final String third = "http://media.stand-in.example/media/tvback/ch01/" + (beijing(2, 12) + 1200000) + ".ts";
        // 12:00 plus 1200000 ms is the 12:20 segment; holding it unprepared keeps it loading when
        // the second drag arrives.
        stuck.add(third);
        // 1500000 ms is 25 minutes into the programme, 12:25, which lies in the 12:20 segment.
        a.seekToHuibo(1500000);
        until("the 12:20 segment", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastOpened().startsWith(third);
            }
        });
        stuck.clear();
        // Cleared first so the reload can prepare; 1560000 ms is 26 minutes in, 12:26.
        a.seekToHuibo(1560000);
        until("12:26", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 360000 to 370000 ms into the 12:20 segment is 12:26, so the second drag's time
                // was applied.
                return video.isPlaying() && video.getPosition() >= 360000 && video.getPosition() < 370000;
            }
        });
    }

    /** Taps the middle of the view's shown part as a finger does. */
    private static void tap(View v) {
        // The centre of the visible rect is used so the touch reaches whatever view is on top at
        // that point.
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart, sent to the root view, go through normal touch dispatch
        // like a real tap.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        // Runs the click and any work it posts before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void favouriteRemovedInFullScreenCanBeAddedAgain() throws Exception {
        LiveDetailActivity a = player("ch03");
        a.findViewById(R.id.player_image_collect).performClick();
        assertTrue(GreenDaoUtils.checkLiveRecord("ch03"));
        // the full-screen controls' heart removes it; back twice leaves full screen
        a.findViewById(com.zenveria.media.library.R.id.quanpin_btn).performClick();
        tap(a.findViewById(R.id.player));
        a.findViewById(com.zenveria.media.library.R.id.collect_view).performClick();
        assertFalse(GreenDaoUtils.checkLiveRecord("ch03"));
        a.onBackPressed();
        a.onBackPressed();
        // the page's heart then adds it again
        a.findViewById(R.id.player_image_collect).performClick();
        assertTrue(GreenDaoUtils.checkLiveRecord("ch03"));
        // the favourites outlive the case: none is left for the others
        a.findViewById(R.id.player_image_collect).performClick();
        assertFalse(GreenDaoUtils.checkLiveRecord("ch03"));
    }

    @Test
    public void channelPickedWhileAnotherLoadsGetsItsFullWait() throws Exception {
        // Matches every live source of every channel, so no channel ever prepares.
        stuck.add("/media/live/");
        LiveDetailActivity a = player("ch01");
        // Five seconds into ch01's 11 s wait.
        runFor(5000);
        // another channel tapped while the first still loads gets its own 11 s before its next source
        RecyclerView channels = (RecyclerView) a.findViewById(R.id.channel_list_recycler);
        expectRows(channels, "[示例综合频道 朝闻天下, 示例体育频道 体育晨报, 北京示例卫视 朝闻天下, 上海示例卫视 早安都市]");
        row(channels, "北京示例卫视").performClick();
        until("the other channel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastOpened().endsWith("/media/live/ch03_1.m3u8");
            }
        });
        // Fourteen seconds after ch01 opened, past its wait, yet ch03 still sits on _1, so the
        // wait began again when ch03 was picked.
        runFor(9000);
        assertEquals("http://media.stand-in.example/media/live/ch03_1.m3u8", lastOpened());
        // Now 11.5 s after ch03 opened, its own wait has run out and _2 follows.
        runFor(2500);
        assertEquals("http://media.stand-in.example/media/live/ch03_2.m3u8", lastOpened());
    }
}
