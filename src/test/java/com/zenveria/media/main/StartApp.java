package com.zenveria.media.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): boots the app in Robolectric as its users start it, with the content
 * stand-in server running. -Dstart.action / -Dstart.extras=k=v,... open another screen the way a server
 * item does; -Dstart.broadcast=action (with -Dstart.extras) is sent once the first screen is up, as another
 * app sends it; -Dstart.clicks=step,... taps views by id name or shown text, types (id=text), swipes a finger up,
 * down, left or right across the middle (up, down, left, right) or goes back (back); -Dstart.wait=ms; -Dstart.png=file.
 * It prints the texts on screen and writes a PNG of the window (a 750x1334 screen, the design size).
 * Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w375dp-h667dp-xhdpi")
public class StartApp {

    /** Up before the application starts, as the content server is for the app's users. */
    @BeforeClass
    public static void server() throws Exception {
        standin.server.StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        // the device's calendar, which reminders are written to
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        // the device's decoder takes any stream as a 40-minute programme, which buffers briefly
        // as it starts
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(40 * 60000, 0);
                info.scheduleBufferUnderrunAtOffset(1, 300);
                return info;
            }
        });
        // in Beijing time, as the app's users are (the guide and schedules are given in it)
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        // on Wi-Fi, as the app's users mostly are (on mobile data the player asks first)
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent extras = new Intent();
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) extras.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String action = System.getProperty("start.action", "");
        Intent intent = action.isEmpty() ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(action).putExtras(extras);
        if (!show(intent.setPackage(RuntimeEnvironment.getApplication().getPackageName()))) {
            throw new IllegalArgumentException("no activity for " + intent);
        }
        long wait = Long.getLong("start.wait", 3000);
        run(wait);
        String broadcast = System.getProperty("start.broadcast", "");
        if (!broadcast.isEmpty()) {
            // as another app sends it to the receivers registered then
            System.out.println("broadcast " + broadcast);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(broadcast).putExtras(extras));
            run(wait);
        }
        for (String step : System.getProperty("start.clicks", "").split(",")) {
            if (step.isEmpty()) continue;
            Activity top = top();
            if (step.equals("back")) {
                // the key goes to the topmost window: a popup closes first
                System.out.println("back on " + top.getClass().getSimpleName());
                View w = windows(top).get(windows(top).size() - 1);
                w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                run(wait);
                continue;
            }
            int dir = Arrays.asList("up", "down", "left", "right").indexOf(step);
            if (dir >= 0) {
                System.out.println("swipe " + step + " on " + top.getClass().getSimpleName());
                swipe(top.getWindow().getDecorView(), dir == 2 ? -1 : dir == 3 ? 1 : 0, dir == 0 ? -1 : dir == 1 ? 1 : 0);
                run(wait);
                continue;
            }
            int eq = step.indexOf('=');
            int id = idOf(eq > 0 ? step.substring(0, eq) : step);
            View v = null;
            List<View> windows = windows(top);
            // the topmost window (a popup or dialog over the screen) first
            for (int i = windows.size() - 1; i >= 0 && v == null; i--) {
                v = find(windows.get(i), id, step);
            }
            if (v != null && eq > 0) {
                System.out.println("type " + step + " on " + top.getClass().getSimpleName());
                ((TextView) v).setText(step.substring(eq + 1));
                run(wait);
                continue;
            }
            System.out.println("click " + step + (v == null ? " (not found)" : " on " + top.getClass().getSimpleName()));
            if (v != null) tap(v);
            run(wait);
        }
        Activity top = top();
        List<View> windows = windows(top);
        View root = windows.get(0);
        System.out.println("== screen " + top.getClass().getName());
        for (View w : windows) {
            if (w != root) System.out.println("== window over it");
            print(w, "");
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("== last toast: " + ShadowToast.getTextOfLatestToast());
        String png = System.getProperty("start.png", "target/start.png");
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Rect whole = new Rect(0, 0, root.getWidth(), root.getHeight());
            for (View w : windows) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                // where the window manager puts the window on the screen
                Rect at = new Rect();
                Gravity.apply(w == root ? Gravity.TOP | Gravity.LEFT : lp.gravity, w.getWidth(), w.getHeight(), whole,
                        w == root ? 0 : lp.x, w == root ? 0 : lp.y, at);
                canvas.save();
                canvas.translate(at.left, at.top);
                w.draw(canvas);
                canvas.restore();
            }
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("== png " + png);
        }
    }

    /** Taps the middle of the view's shown part as a finger does: the touch goes through its window. */
    private static void tap(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
    }

    /** Drags a finger across the middle of the window, by (dx, dy) times nearly half its size. */
    private static void swipe(View root, int dx, int dy) {
        float w = root.getWidth() * 0.45f * dx, h = root.getHeight() * 0.45f * dy;
        float x = (root.getWidth() - w) / 2, y = (root.getHeight() - h) / 2;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + w * i / 10, y + h * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + w, y + h, 0));
    }

    /** The windows of the screen: its own, then the popups and dialogs opened over it. */
    private static List<View> windows(Activity top) {
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        View decor = top.getWindow().getDecorView();
        List<View> windows = new ArrayList<>(all.subList(all.indexOf(decor) + 1, all.size()));
        windows.add(0, decor);
        return windows;
    }

    /** The screens shown, the top one last. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Follows the screens the app starts and finishes, so a click shows the screen it leads to. */
    private static Activity top() {
        while (true) {
            ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
            Intent next;
            int want = top.get().getRequestedOrientation();
            boolean land = want == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || want == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            boolean rotated = top.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if ((land || want == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) && land != rotated) {
                // the device turns as the screen asks
                RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
                top.configurationChange();
            } else if (top.get().isFinishing() && screens.size() > 1) {
                // the screen below comes back
                top.pause().stop().destroy();
                screens.remove(top);
                screens.get(screens.size() - 1).restart().resume();
            } else if ((next = shadowOf(top.get()).getNextStartedActivity()) != null) {
                top.pause();
                if (!show(next)) System.out.println("started (no activity here): " + next);
                top.stop();
            } else {
                return top.get();
            }
            run(Long.getLong("start.wait", 3000));
        }
    }

    /** Starts the activity of the intent, in the orientation its manifest entry gives; false if there is none. */
    private static boolean show(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) return false;
        ActivityController<? extends Activity> screen;
        try {
            screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            System.out.println("started (not in the build): " + intent + " " + intent.getExtras());
            return true;
        }
        screen.get().setRequestedOrientation(info.activityInfo.screenOrientation);
        screens.add(screen.setup());
        return true;
    }

    /** Lets the main looper (its clock moving with real time) and the app's worker threads run for about ms. */
    static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // a frame of the shown windows, as the device draws them (scrolls and animations move on in drawing)
            for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (w.isShown() && w.getWidth() > 0 && w.getHeight() > 0) w.draw(new Canvas(frame(w.getWidth(), w.getHeight())));
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    private static Bitmap frame;

    private static Bitmap frame(int w, int h) {
        if (frame == null || frame.getWidth() < w || frame.getHeight() < h) {
            frame = Bitmap.createBitmap(Math.max(w, h), Math.max(w, h), Bitmap.Config.ARGB_8888);
        }
        return frame;
    }

    private static int idOf(String name) {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        if (Character.isDigit(name.charAt(0))) return 0; // a number is shown text, not an id
        for (String pkg : new String[]{"com.zenveria.media.main", "com.zenveria.media.library"}) {
            int id = res.getIdentifier(name, "id", pkg);
            if (id != 0) return id;
        }
        return 0;
    }

    /** The shown view with this id (or, for id 0, this text); lists are scrolled down until it shows. */
    private static View find(View root, int id, String text) {
        for (int i = 0; i < 20; i++) {
            View v = shown(root, id, text);
            if (v != null) return v;
            if (!scroll(root)) return null;
            run(300);
        }
        return null;
    }

    private static View shown(View view, int id, String text) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return null;
        if (id != 0 ? view.getId() == id : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = shown(group.getChildAt(i), id, text);
            if (v != null) return v;
        }
        return null;
    }

    /** Scrolls the shown lists that can go further down by half their height; false if none could. */
    private static boolean scroll(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return false;
        if (view.canScrollVertically(1)) {
            view.scrollBy(0, view.getHeight() / 2);
            return true;
        }
        boolean moved = false;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) moved |= scroll(group.getChildAt(i));
        }
        return moved;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            String name = view.getId() > 0 ? name(view) : "";
            if (text.length() > 0 || hint != null) {
                System.out.println(indent + name + ": " + text + (hint != null && text.length() == 0 ? " [hint " + hint + "]" : ""));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + " ");
        }
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
