/*
 * Gathers static helpers for the media app. Drawables are loaded at a density bucket picked from
 * the screen ratio and rescaled through a bitmap round trip. Files are downloaded, gzipped and
 * deleted. Storage folders are resolved under external storage, with the app cache as fallback,
 * and opened with chmod. The rest probe CPU, memory and network addresses, dismiss or show
 * dialogs, and test ad targeting by matching comma lists against the stored location and the
 * device model. No field is mutable; the pic, temp and package folders build on setupFinalRootDir,
 * so each of those calls may create folders and start a chmod process.
 */
package com.zenveria.media.common.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.umeng.analytics.AnalyticsConfig;
import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.http.NetWorkHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import net.wequick.small.Small;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static final TimeZone CHINA_ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    /**
     * Folder name created under the external storage root by setupFinalRootDir and getStorageDir;
     * TEMP_DIR and PIC_DIR are subfolders under whichever root is chosen.
     */
    private static final String ROOT_NAME = "xiaoweiMedia";
    private static final String TEMP_DIR = "temp";
    private static final String PIC_DIR = "pic";

    public static final String EXTRA = "extra";

    /**
     * Accepts null and swallows any Throwable after printing it, so it can sit in finally blocks,
     * as in downLoadFileFromNet, without replacing an exception already in flight.
     */
    public static void closeIO(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

    }


    /**
     * Chooses a source density from the screen ratio and scales only when the ratio sits outside a
     * band that maps straight onto a bucket. Trace: ratio 1.2 loads the default-density drawable
     * and scales it by 1.2; ratio 1.5 loads the extra-high bucket unscaled; ratio 2.0 loads
     * extra-high and scales by 2.0/1.5 ≈ 1.33. A NaN ratio matches no branch, and any exception
     * such as a missing resource leaves the result null.
     */
    public static Drawable getLocalDrawable(Context ctx, int id) {
        float radtio = ScreenParameter.getRadtio(ctx);
        Drawable result = null;
        try {
            if (radtio < 0.9f) {
                result = ctx.getResources().getDrawableForDensity(id, DisplayMetrics.DENSITY_DEFAULT);
                if (result != null)
                    result = zoomDrawable(result, radtio / 1f);
            } else if (radtio >= 0.9f && radtio <= 1.1f) {
                result = ctx.getResources().getDrawableForDensity(id, DisplayMetrics.DENSITY_DEFAULT);
            } else if (radtio > 1.1f && radtio < 1.4f) {
                result = ctx.getResources().getDrawableForDensity(id, DisplayMetrics.DENSITY_DEFAULT);
                if (result != null)
                    result = zoomDrawable(result, radtio / 1f);
            } else if (radtio >= 1.4f && radtio <= 1.6f) {
                result = ctx.getResources().getDrawableForDensity(id, DisplayMetrics.DENSITY_XHIGH);
            } else if (radtio > 1.6f) {
                result = ctx.getResources().getDrawableForDensity(id, DisplayMetrics.DENSITY_XHIGH);
                if (result != null)
                    result = zoomDrawable(result, radtio / 1.5f);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Rasterises at intrinsic size, so it needs a positive intrinsic width and height (a drawable
     * without one reports -1). Opaque drawables get RGB_565 at 2 bytes per pixel; anything with
     * transparency gets ARGB_8888 so alpha survives.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        int w = drawable.getIntrinsicWidth();

        int h = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, w, h);

        drawable.draw(canvas);

        return bitmap;

    }

    /**
     * Scales uniformly with filtering by rasterising the drawable and copying it through a scale
     * matrix. Example: a 100x60 image with ratio 1.33 comes back about 133x80. The w and h read
     * here must match the size drawableToBitmap produced, which holds because both come from the
     * intrinsic size.
     */
    public static Drawable zoomDrawable(Drawable drawable, float radtio) {

        int w = drawable.getIntrinsicWidth();

        int h = drawable.getIntrinsicHeight();

        Bitmap oldbmp = drawableToBitmap(drawable);

        Matrix matrix = new Matrix();

        matrix.postScale(radtio, radtio);

        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, w, h, matrix, true);

        return new BitmapDrawable(newbmp);

    }

/**
 * 获取版本号
 */
    public static String getVersionName() {
        // Reads versionName through Small's global context, so no caller context is needed; if the
        // package lookup fails, the empty string is returned.
        String versionName = "";
        // 获取packagemanager的实例
        try {
            Context context = Small.getContext();
            String pkName = context.getApplicationInfo().packageName;
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(pkName, 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

    /**
     * Comes from Small's launching host rather than from PackageManager, which getVersionName
     * queries.
     */
    public static int getVersionCode() {
        return Small.getLaunchingHostVersionCode();
    }

    public static String getClassicVersion(Context ctx) {
        return "";
    }

    /**
     * 下载文件，已存在的文件会被覆盖
     */
    public static boolean downLoadFileFromNet(String path, String url) {

        return downLoadFileFromNet(new File(path), url);
    }

    /**
     * Streams the response body into the file in 2 KB chunks. The file is opened, and so created
     * or truncated, only after connect succeeds. Any exception gives false, including the one
     * getInputStream throws for an error status. A file already opened keeps whatever bytes were
     * written before the failure.
     */
    public static boolean downLoadFileFromNet(File file, String url) {
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection conn = null;
        boolean sucess = false;
        try {
            conn = NetWorkHelper.httpConnection(url);// 设置路径
            // With both timeouts at 5 s, a connect or a single read that stalls longer aborts the
            // download with false.
            conn.setConnectTimeout(5 * 1000);// 设置超时间为5秒
            conn.setReadTimeout(5 * 1000);
            conn.connect();
            byte[] temp = new byte[2048];
            int i = 0;
            out = new FileOutputStream(file);
            in = conn.getInputStream();
            while ((i = in.read(temp)) != -1) {
                out.write(temp, 0, i);
            }
            out.flush();
            sucess = true;
        } catch (Exception e) {
            e.printStackTrace();
            sucess = false;
        } finally {
            // Runs on success and failure alike; closeIO copes with the nulls left when the
            // failure came before the streams were opened.
            if (conn != null)
                conn.disconnect();
            closeIO(out);
            closeIO(in);
        }
        return sucess;
    }
    // 判断是否为 GZIP 数据（以 0x1f 0x8b 开头）
    public static boolean isGZIPInputStream(byte[] param) {
        boolean isGZIPInputStream = false;
        int magic = 0;
        int GZIPInputStream_MAGIC = 0x1f8b;
        // Builds a big-endian 16-bit value from the first two bytes. Masking the second byte stops
        // a negative byte such as (byte)0x8b from sign-extending over the first: {0x1f,
        // (byte)0x8b} gives 0x1f00 | 0x8b = 0x1f8b. Input needs at least two bytes.
        magic = (param[0] << 8) | (param[1] & 0xff);
        if (magic == GZIPInputStream_MAGIC) {
            isGZIPInputStream = true;
        } else {
            isGZIPInputStream = false;
        }
        return isGZIPInputStream;
    }

    // 压缩 GZIP
    public static ByteArrayOutputStream compress(String str) throws IOException {
        // Null or empty input returns null rather than an empty stream, so callers must check the
        // result.
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        // Closing the gzip stream is what writes the trailer; the bytes come from the platform
        // default charset.
        gzip.close();
        return out;
    }

    /**
     * Two-phase shutdown. It first stops new tasks and waits up to 60 s, then interrupts running
     * tasks and waits up to another 60 s, so the calling thread can block for about two minutes.
     */
    public static void closeExecutorService(ExecutorService excutor) {
        excutor.shutdown();
        try {
            if (!excutor.awaitTermination(60, TimeUnit.SECONDS)) {
                excutor.shutdownNow();
                if (!excutor.awaitTermination(60, TimeUnit.SECONDS))
                    System.err.println("Pool did not terminate");
            }
        } catch (InterruptedException ie) {
            // If the wait itself is interrupted, the pool is forced down and the interrupt flag is
            // restored so the caller still sees it.
            excutor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Reads the label of the caller's own package as a String.
     */
    public static String getApplicationName(Context ctx) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = ctx.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        final String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * 留于统计使用
     */
    public static String getUmengChannel(Context context) {
        // The channel is cached in the "setting" preferences, so the analytics lookup runs only
        // until a non-empty value is stored. An empty channel is not saved and is returned as is,
        // while null falls back to a fixed default name. Multi-process mode makes a value written
        // by another process get reloaded.
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
        String UmengChannel = sp.getString("VSTChannel", null);
        if (UmengChannel == null) {
            UmengChannel = UmengChannel == null ? AnalyticsConfig.getChannel(context) : UmengChannel;
            if (!TextUtils.isEmpty(UmengChannel)) {
                sp.edit().putString("VSTChannel", UmengChannel).commit();
            }
        }
        UmengChannel = UmengChannel == null ? "91vst" : UmengChannel;
        return UmengChannel;
    }

    /**
     * 存放图片的目录
     */

    public static String getPicDir(Context context) {
        // The pic subfolder is recreated on demand under whichever root setupFinalRootDir picks,
        // so its location can change when external storage is unmounted.
        File file = new File(setupFinalRootDir(context), PIC_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 设置此应用程序要用的最终的根目录
     */
    public static String setupFinalRootDir(Context context) {
        /**
         * 有sd卡的优先
         */
        File rootDir = null;
        // Prefers external storage when it is mounted: the fixed root folder is created and, if it
        // exists afterwards, opened with chmod 755 and returned. If mkdirs fails there, it falls
        // back to the app cache folder. It throws IllegalArgumentException only when even that
        // cannot be created.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            rootDir = new File(sdDir, ROOT_NAME);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            if (rootDir.exists()) {
                modifyFile(rootDir);
                return rootDir.getAbsolutePath();
            }
        }
        rootDir = context.getCacheDir();
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        if (!rootDir.exists()) {
            throw new IllegalArgumentException("您的设备不支持缓存目录的创建，会影响你的使用体验！！！");
        }
        modifyFile(rootDir);
        return rootDir.getAbsolutePath();
    }

    /**
     * Same external-storage branch as setupFinalRootDir without the cache fallback. It returns
     * null when storage is not mounted or the folder cannot be created, so callers must handle
     * null.
     */
    public static String getStorageDir(Context context){
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            File rootDir = new File(sdDir, ROOT_NAME);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            if (rootDir.exists()) {
                modifyFile(rootDir);
                return rootDir.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * 临时目录，需要清除
     */
    public static String getTempDir(Context context) {
        // Temp subfolder under the chosen root, created on demand.
        File file = new File(setupFinalRootDir(context), TEMP_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 存放此应用程序的目录
     */

    public static String getCurPackageDir(Context context) {
        // Subfolder named after the caller's package name under the chosen root, created on
        // demand.
        File file = new File(setupFinalRootDir(context), context.getPackageName());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 将文件的权限设置成所有人可读可执行
     */
    public static void modifyFile(File file) {
        modifyFile(file.getAbsolutePath());
    }

    public static void modifyFile(String filePath) {
        // Default mode 755 gives the owner rwx and group and others r-x, applied recursively.
        modifyFile(filePath, "755");
    }

    /**
     * Starts chmod as a separate process and neither waits for it nor reads its exit status, so
     * the new permissions may not be applied yet when this returns. Exec failures are ignored.
     */
    public static void modifyFile(String filePath, String authorities) {
        try {
            String command = "chmod -R " + authorities + " " + filePath;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (Exception e) {

        }
    }

    /**
     * Walks the tree depth first, clearing backgrounds, animations and key and focus listeners
     * from every descendant; image views also lose their image. The root group itself is left
     * untouched, and null is ignored.
     */
    public static void clearViewData(ViewGroup view) {
        if (view != null) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View view1 = view.getChildAt(i);
                view1.setBackgroundResource(0);
                view1.clearAnimation();
                view1.setOnKeyListener(null);
                view1.setOnFocusChangeListener(null);
                if (view1 instanceof ViewGroup) {
                    clearViewData((ViewGroup) view1);
                } else if (view1 instanceof ImageView) {
                    ((ImageView) view1).setImageResource(0);
                }
            }
        }
    }

    /**
     * Names the file after the package, with _name appended when name is non-empty. For example,
     * package p with name "user" gives "p_user"; a null or empty name gives the bare package name.
     */
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        String spName = context.getPackageName();
        if (!TextUtils.isEmpty(name)) {
            spName = spName + "_" + name;
        }
        return context.getSharedPreferences(spName, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Directory contents are always removed recursively, but the directory itself only when del is
     * true, so deleteFile(dir, false) empties dir in place. Delete results are not checked, and a
     * missing path does nothing.
     */
    public static void deleteFile(File file, boolean del) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File file1 : files) {
                        deleteFile(file1, true);
                    }
                }
                if (del) {
                    file.delete();
                }
            }

        }
    }

    /**
     * Takes the text before the first '@' of toString, which for the default Object form
     * "ClassName@hash" is the class name.
     */
    public static String getRunningActivityName(Context ctx) {
        String contextString = ctx.toString();
        return contextString.split("@")[0];
    }

    /**
     * Counts entries named "cpu" plus exactly one digit in the sysfs cpu folder. If the folder
     * cannot be listed, listFiles yields null, and the resulting exception is caught to return 1.
     */
    public static int getCpuNumCores() {
        // Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit number
                return Pattern.matches("cpu[0-9]", pathname.getName());
            }
        }

        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            // Default to return 1 core
            return 1;
        }

    }

    /**
     * Returns the value after the first colon-plus-whitespace on the first line of /proc/cpuinfo;
     * a line "key : value" yields "value". I/O errors give null.
     */
    public static String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            String[] array = text.split(":\\s+", 2);
            for (int i = 0; i < array.length; i++) {
            }
            fr.close();
            return array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Rates the device capable only when it has at least four cores, enough available RAM and a
     * large enough per-app heap, and is not one of two excluded model strings. The RAM threshold
     * is 60 MB, or 80 MB when density exceeds 1. The heap class must reach ref*4/3 in integer
     * maths, that is 80 or 106 MB. Example: density 1.5, 300 MB free and a class of 96 fail at the
     * heap check. A null context, fewer cores or any Throwable gives false.
     */
    public static boolean isExcellentDevice(Context ctx) {
        if (ctx != null)
        try {
            int cpuNum = getCpuNumCores();
            if (cpuNum >= 4) {
                ActivityManager am = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                float meg = mi.availMem / 1024 / 1024f;
                int ref = 60;
                if (ScreenParameter.getDenSity(ctx) > 1f) {
                    ref = 80;
                }
                if( (meg < ref )) {//可分配内存太小
                    return false;
                }
                int memory = am.getMemoryClass();
                if( (memory < ref * 4 / 3)){//最大使用内存太小
                    return false;
                }
                if("m201".equals(Build.MODEL)  || "Generic Android on mt5882".equals(Build.MODEL))
                    return false;
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps the last non-loopback address seen on any interface, which may be IPv6. If that value
     * is not a dotted IPv4 string per isRegularIP, getAgainLocalIpAddress supplies the result
     * instead.
     */
    public static String getLocalIpAddress() {
        String ipaddress ="";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipaddress = inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        if(!isRegularIP(ipaddress)){
            ipaddress = getAgainLocalIpAddress();
        }

        return ipaddress;
    }

    private static boolean isRegularIP(String ip){
        // Each of the four octets is one or two digits (the lookahead rejects a run of three) or
        // falls in 100–199, 200–249 or 250–255. matches() requires the whole string to fit, so an
        // octet of 256 or an IPv6 literal fails.
        Pattern pattern = Pattern.compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");
        Matcher matcher = pattern.matcher(ip);
        return matcher.matches();
    }

    /**
     * Returns the first non-loopback address that is both IPv4 per InetAddressUtils and accepted
     * by isRegularIP. If none qualifies, it returns the last non-loopback address examined,
     * whatever its family, or the empty string when there was none.
     */
    public static String getAgainLocalIpAddress() {
        String ipv4 = "";

        try {
            List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nilist)
            {
                List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
                for (InetAddress address : ialist){
                    if (!address.isLoopbackAddress())
                    {
                        ipv4 = address.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ipv4)) {
                            if(isRegularIP(ipv4)){
                                return ipv4;
                            }
                        }
                    }
                }

            }

        } catch (SocketException ex) {
            Log.e("", ex.toString());
        }
        return ipv4;
    }

    /**
     * Acts only on a non-null popup that is showing, and swallows any Throwable, so teardown code
     * can call it without guarding.
     */
    public static void dimissPop(PopupWindow pop) {
        try {
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard and swallowing as dimissPop, applied to a dialog.
     */
    public static void dimissDialog(Dialog dia) {
        try {
            if (dia != null && dia.isShowing()) {
                dia.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装应用
     */
    public static void installApk(Context ctx, File file) {
        try {
            String path = file.getAbsolutePath();
            String command = "chmod -R 755 " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(Uri.parse("file://" + file.getPath()), "application/vnd.android.package-archive");
            ctx.startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the caller's package with the top activity of the most recent running task; a null
     * context or an empty task list gives false.
     */
    public static boolean isTopActivity(Context ctx) {
        if(ctx == null)
            return false;

        ActivityManager am = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            if (TextUtils.equals(ctx.getPackageName(), tasksInfo.get(0).topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Broadcasts a bare action. From API 12, FLAG_INCLUDE_STOPPED_PACKAGES also reaches receivers
     * in apps that are in the stopped state.
     */
    public static void sendWeakReciverIntent(Context ctx, String action){
        Intent networkStateReceiverIntent = new Intent();
        networkStateReceiverIntent.setAction(action);
        if(Build.VERSION.SDK_INT >= 12)
            networkStateReceiverIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        ctx.sendBroadcast(networkStateReceiverIntent);
    }

    /**
     * Stopwatch helper: pass 0 to get a start timestamp, then pass that timestamp back to log the
     * elapsed milliseconds and receive a new timestamp for the next lap.
     */
    public static long getRunTime(long curTime){
        long runTime = System.currentTimeMillis();
        if(curTime != 0){
            LogUtil.i("耗时:" + (runTime - curTime));
        }
        return runTime;
    }

    public static void showSystemAlertdalog(final Dialog d) {
       showSystemAlertdalog(d, LayoutParams.TYPE_SYSTEM_ALERT);
    }

    /**
     * Shows a dialog that is not already showing as a system-level window of the given type. On
     * API 23+ without overlay permission, it opens the overlay settings screen instead and the
     * dialog is not shown, so the caller must try again later. Exceptions from setting the type or
     * showing are printed and swallowed.
     */
    public static void showSystemAlertdalog(final Dialog d, final int type) {
        try {
            if(d != null && !d.isShowing()) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!Settings.canDrawOverlays(ComponentContext.getContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        ComponentContext.getContext().startActivity(intent);
                    } else {
                        d.getWindow().setType(type);
                        d.show();
                    }
                } else if (Build.VERSION.SDK_INT <= 18 && LayoutParams.TYPE_TOAST == type) {// 旧系统上 TYPE_TOAST 改用 TYPE_SYSTEM_ALERT
                    d.getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
                    d.show();
                } else {
                    d.getWindow().setType(type);
                    d.show();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Extracts a palette on the calling thread and returns the body-text colour of the first
     * non-null swatch. With no swatches or on any exception, defIntColor is returned unchanged.
     */
    public static int getDifColorForBitmap(Bitmap bm, int defIntColor) {
        try {
            Palette p = Palette.generate(bm);
            List<Palette.Swatch> lst = p.getSwatches();
            if (!ListUtils.isEmpty(lst)) {
                for (Palette.Swatch colorb : lst) {
                    if (colorb != null) {
                        defIntColor = colorb.getBodyTextColor();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defIntColor;
    }

    /**
     * Copies every key of obj2 into obj1, overwriting keys already there, and returns obj1 itself,
     * now modified. A key whose put fails is skipped and the remaining keys are still copied.
     */
    public static JSONObject mergeJson(JSONObject obj1, JSONObject obj2) {
        Iterator<String> it = obj2.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                obj1.put(key, obj2.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj1;
    }

    public static boolean getVIP(Context ctx) {
        return false;
    }

    /**
     * An ad picture passes only when both checks agree: the location check against the city open
     * and block lists, and the device-model check against the box lists.
     */
    public static boolean isAddThisAdPic(String cityOpen, String cityBlock, String boxOpen, String boxBlock) {
        boolean isAddCity = isAdd(ComponentContext.getContext(), cityOpen, cityBlock);
        boolean isAddBox = isAdd(boxOpen, boxBlock);
        return isAddCity && isAddBox;
    }

    /**
     * With no stored province, the check passes outright. Otherwise the "area,province,city"
     * string is searched for each open entry as a substring: an empty or "0" open list allows all,
     * else at least one entry must occur. Any block entry that occurs then vetoes. Example:
     * location "X,P,C", open "P,Q" and block "C" give false. Here a block list of "0" is searched
     * for like any entry.
     */
    public static boolean isAdd(Context ctx, String cityOpen, String cityBlock) {
        boolean isAdd = false;
        if (TextUtils.isEmpty(LocationManger.getProvince(ctx))) {
            isAdd = true;
        } else {
            String location = LocationManger.getArea(ctx) + "," + LocationManger.getProvince(ctx) + "," + LocationManger.getCity(ctx);
            if (!TextUtils.isEmpty(cityOpen) && !TextUtils.equals(cityOpen, "0")) {
                String[] open = cityOpen.split("\\,");
                for (int i = 0; i < open.length; i++) {
                    if (location != null && location.indexOf(open[i]) != -1) {
                        isAdd = true;
                        break;
                    } else {
                        isAdd = false;
                    }
                }
            } else {
                isAdd = true;
            }

            if (!TextUtils.isEmpty(cityBlock)) {
                String[] block = cityBlock.split("\\,");
                for (int i = 0; i < block.length; i++) {
                    if (location != null && location.indexOf(block[i]) != -1) {
                        isAdd = false;
                        break;
                    }
                }
            }
        }

        return isAdd;
    }

    /**
     * Same open and block logic applied to Build.MODEL. An empty model passes the open list and is
     * never blocked, and a block list of "0" is ignored.
     */
    private static boolean isAdd(String cityOpen, String cityBlock) {
        boolean isAdd = false;
        if (!TextUtils.isEmpty(cityOpen) && !TextUtils.equals(cityOpen, "0")) {
            String[] open = cityOpen.split("\\,");
            for (int i = 0; i < open.length; i++) {
                if (TextUtils.isEmpty(Build.MODEL) || Build.MODEL.indexOf(open[i]) != -1) {
                    isAdd = true;
                    break;
                } else {
                    isAdd = false;
                }
            }
        } else {
            isAdd = true;
        }

        if (!TextUtils.isEmpty(cityBlock) & !TextUtils.equals(cityBlock, "0")) {
            String[] block = cityBlock.split("\\,");
            for (int i = 0; i < block.length; i++) {
                if (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.indexOf(block[i]) != -1) {
                    isAdd = false;
                    break;
                }
            }
        }

        return isAdd;
    }

}
