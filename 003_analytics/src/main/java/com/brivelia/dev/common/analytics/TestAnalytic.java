/*
 * Records page views and app events as analytics records and uploads them to a statistics
 * endpoint. UI-side callbacks build each record with times, page names and device data, then post
 * it as a message to one background handler thread, which stores it in a local database and then
 * tries to upload every pending record. onResume and onPause open and close "page" records,
 * onEvent builds event records, and init closes leftover records and sends user and plugin-version
 * records. On the worker thread, events inherit an entry and topic chain from the latest entry
 * record of their previous page. All records share a session id built from a custom uuid and a
 * session start time.
 */
package com.brivelia.dev.common.analytics;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.common.analytic.Analytic;
import com.zenveria.media.common.analytic.AnalyticRequestBody;
import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.utils.AndroidUtils;
import com.zenveria.media.common.utils.AndroidVuid;
import com.zenveria.media.common.utils.LocationManger;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.TimerManager;
import com.zenveria.media.common.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import junit.framework.Assert;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TestAnalytic implements Analytic {

    private static final String TAG = "VstAnalytic";
    private static final String NO_PREPAGE = "unknown";
    private static final String ANALYTIC_HOST = "http://stat.vendor.example/action/%s";
    /**
     * Session lifetime in milliseconds: 10 * 60 * 1000 = 600,000, i.e. ten minutes.
     */
    private static final long SESSION_EXP = 10 * 60 * 1000;
    public static final String DEVICE_ID = "deviceId";
    public static final String ANDROID_ID = "androidId";
    public static final String SERIAL_NUMBER = "serial";
    public static final String WIFI_MAC = "wlan0Mac";
    public static final String ETH_MAC = "eth0Mac";
    public static final String BUILD_MODEL = "bdModel";
    public static final String BUILD_CPU = "bdCpu";
    public static final String BUILD_BOARD = "buildBoard";
    public static final String PACKAGE_NAME = "pkg";
    public static final String LIMIT_MEM = "limitMem";
    public static final String LARGE_MEM = "largeMem";
    public static final String SCREEN = "screen";
    public static final String DPI = "dpi";
    public static final String CPU_NAME = "cpuName";
    public static final String CPU_COUNT = "cpuCnt";
    public static final String UM_CHANNEL = "channel";
    public static final String DEVICE_NAME = "deviceName";
    public static final String OS_VERSION = "osVersion";
    public static final String ANALYTIC_VER = "anylstVer";
    /**
     * Sent with every upload under the ANALYTIC_VER key.
     */
    private static final int VERSION = 2;
    private Context mContext;
    private Handler mTaskHandler;
    private final OkHttpClient mClient;
    /**
     * Device fields cached on first upload by getDefaultInfo and reused for every later record.
     */
    private JSONObject mDefaultInfo;
    /**
     * Server time the current session started; it is renewed only by checkSession.
     */
    private long mSession;

    /**
     * Every database write and network call runs on the thread started here, in the order messages
     * were sent. This keeps blocking I/O off the caller's thread. The connect timeout is five
     * seconds, and the first session starts at construction time.
     */
    public TestAnalytic(final Context context) {
        mContext = context;
        HandlerThread thread = new HandlerThread("vstAnalytic");
        thread.start();
        mTaskHandler = new TaskHandler(thread.getLooper());
        mClient = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).build();
        mSession = TimerManager.getInstance().getServerTime();
    }


    /**
     * Page name to the server time of its last onResume, read by updatePagePauseRecord to fill the
     * start time. Two open instances of the same activity share one key.
     */
    private HashMap<String, Long> mPageTimeMap = new HashMap<String, Long>();
    /**
     * Page name to the page that was paused just before it resumed; onEvent uses it as the event's
     * previous page.
     */
    private HashMap<String, String> mLastPageMap = new HashMap<String, String>();
    /**
     * Page code (name plus intent hash) to the previous page recorded when that instance was first
     * inserted. It is read and written only inside TaskHandler, so only on the worker thread.
     */
    private HashMap<String, String> mFromPageMap = new HashMap<String, String>();
    private ArrayList<String> mPageStack = new ArrayList<String>();
    /**
     * Name of the last paused page; empty until the first onPause, and onResume replaces empty
     * with "unknown".
     */
    private String mPrePage = "";
    private HashMap<String, MovieClickEntry> mMovieClickMap = new HashMap<String, MovieClickEntry>();

    /**
     * Runs on the worker thread after the entry chain is joined. A movie_click remembers its entry
     * under nameId. A later movie_play or advertisement with the same nameId takes that entry,
     * replacing the joined chain. For example, a click on nameId "42" with entry "A" makes a later
     * play of "42" carry entry "A".
     */
    private void addPlayEntry(AnalyticInfo info) {
        if (!TextUtils.isEmpty(info.getNameId())) {
            if (!TextUtils.isEmpty(info.getNameId()) && "movie_click".equals(info.getAction())) {
                mMovieClickMap.put(info.getNameId(), new MovieClickEntry(info.getEntry(), info.getEntryId()));
            }
            if (!TextUtils.isEmpty(info.getNameId()) && ("movie_play".equals(info.getAction()) || "advertisement".equals(info.getAction()))) {
                MovieClickEntry movieClickEntry = mMovieClickMap.get(info.getNameId());
                if (movieClickEntry != null) {
                    info.setEntry(movieClickEntry.entry);
                    info.setEntryId(movieClickEntry.entryId);
                }
            }
        }
    }

    @Override
    public void init(Context ctx) {
        // Posted before any insert below, so leftover records are closed on the worker before new
        // ones are added.
        mTaskHandler.sendEmptyMessage(MSG_INIT);
        checkSession();
        AnalyticInfo info = new AnalyticInfo();
        info.setAction("qq_user");
        info.setStartTime(TimerManager.getInstance().getServerTime());
        info.setEndTime(TimerManager.getInstance().getServerTime());

        JSONObject userData = getUserJson(new JSONObject());
        if (userData != null) {
            info.setData(userData.toString());
        }
        setBaseInfo(ctx, info);
        insertData(ctx, info);
        SharedPreferences smallVersions = ctx.getSharedPreferences("small.app-versions", Context.MODE_PRIVATE);
        // Every value in this preferences file is expected to be an Integer. The unchecked cast
        // only fails when a value is unboxed in the loop below.
        Map<String, Integer> vundleVersions = (Map<String, Integer>) smallVersions.getAll();
        Set<String> keyset = vundleVersions.keySet();
        // One extra user record per stored plugin name and version code.
        for (String s : keyset) {
            insertPlugin(ctx, s, vundleVersions.get(s));
        }

        SharedPreferences biPreferDex = ctx.getSharedPreferences("biPreferDex", Context.MODE_PRIVATE);
        // The stored long version is narrowed to int; a missing key sends version 0.
        insertPlugin(ctx, "bi.jar", (int) biPreferDex.getLong("biVersion", 0));

        SharedPreferences decorationPreferDex = ctx.getSharedPreferences("decorationPreferDex", Context.MODE_PRIVATE);
        insertPlugin(ctx, "decoration.jar", (int) decorationPreferDex.getLong("decorationVersion", 0));
    }

    /**
     * Builds the same "qq_user" record as init, with pluginPkg and pluginVercode added to the user
     * JSON.
     */
    private void insertPlugin(Context ctx, String packageName, int version) {
        AnalyticInfo info = new AnalyticInfo();
        info.setAction("qq_user");
        info.setStartTime(TimerManager.getInstance().getServerTime());
        info.setEndTime(TimerManager.getInstance().getServerTime());
        JSONObject userData = getUserJson(new JSONObject());
        if (userData != null) {
            try {
                userData.put("pluginPkg", packageName);
                userData.put("pluginVercode", version);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            info.setData(userData.toString());
        }
        setBaseInfo(ctx, info);
        insertData(ctx, info);
    }

    /**
     * Mutates and returns the passed object. openId and uid are added only when a non-empty uid is
     * stored; otherwise the object is returned unchanged, and null stays null.
     */
    public static JSONObject getUserJson(JSONObject data) {
        SharedPreferences prefer = ComponentContext.getContext().getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
        String uid = prefer.getString("key_mUid", "");
        if (!TextUtils.isEmpty(uid)) {
            if (data != null) {
                try {
                    data.put("openId", prefer.getString("key_openId", ""));
                    data.put("uid", uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    @Override
    public void onResume(Context ctx) {
        // The callback must come from an Activity; getRunningActivityName and the page record
        // below use it as one.
        Assert.assertTrue(ctx instanceof Activity);
        checkSession();
        String pageName = Utils.getRunningActivityName(ctx);
        LogUtil.d(TAG, "onResume:" + pageName);
        long time = TimerManager.getInstance().getServerTime();
        // Start time kept so the matching onPause can close this page's record.
        mPageTimeMap.put(pageName, time);
        if (TextUtils.isEmpty(mPrePage)) {
            mPrePage = NO_PREPAGE;
        }

        // Links this page to whatever page was paused last, for events raised on it.
        mLastPageMap.put(pageName, mPrePage);
        // Inserts a "page" record with only a start time; the end time comes later from the pause
        // update or from init's cleanup.
        addPageResumeRecord(ctx, pageName, mPrePage, time);
    }

    @Override
    public void onPause(Context ctx) {
        Assert.assertTrue(ctx instanceof Activity);
        String pageName = Utils.getRunningActivityName(ctx);
        LogUtil.d(TAG, "onPause:" + pageName);
        // A finishing activity or the screen saver drops its previous-page link, so a new instance
        // with the same code starts fresh.
        if (((Activity) ctx).isFinishing() || "com.brivelia.dev.common.screenSaver.ScreenSaverActivity".equals(pageName)) {
            Message msg = mTaskHandler.obtainMessage(MSG_REMOVE_PAGE);
            String pageCode = pageName;
            Intent intent = ((Activity) ctx).getIntent();
            if (intent != null) {
                // Built the same way as setPageCode, so the key matches the one stored in
                // mFromPageMap on insert.
                pageCode = pageName + intent.hashCode();
            }
            msg.obj = pageCode;
            mTaskHandler.sendMessage(msg);
        }
        // Queued after the removal message, so the worker processes both in this order.
        updatePagePauseRecord(ctx, pageName);
        // The next onResume records this page as its previous page.
        mPrePage = pageName;
    }

    @Override
    public void onEvent(Context ctx, String action, JSONObject data) {
        checkSession();
        AnalyticInfo info = new AnalyticInfo();
        String pageName;
        if (ctx instanceof Activity) {
            pageName = Utils.getRunningActivityName(ctx);
        } else {
            pageName = NO_PREPAGE;
            // Non-Activity events default to ignoring entries. When data is non-null, the
            // optBoolean below replaces this with the caller's flag, which is false if absent.
            info.setIgnoreEntry(true);
        }

        info.setAction(action);
        if (data != null) {

            //sport
            if ("com.brivelia.sport.play.SportPlayActivity".equals(pageName)) {
                // On the sport play page, a cid of "7" is replaced with "525" before the event is
                // stored.
                if ("7".equals(data.optString("cid"))) {
                    data.remove("cid");
                    try {
                        data.put("cid", "525");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Routing fields move from the caller's JSON into record columns and are removed from
            // data, so they are not sent twice. nameId is copied but stays in data.
            info.setEntry(data.optString("entry1"));
            info.setEntryId(data.optString("entry1Id"));
            info.setTopic(data.optString("topic"));
            info.setTopicId(data.optString("topicId"));
            info.setTopicCid(data.optString("topicCid"));
            info.setTopicType(data.optString("topicType"));
            info.setNameId(data.optString("nameId"));
            info.setIgnoreEntry(data.optBoolean("ignoreEntry"));

            data.remove("entry1");
            data.remove("entry1Id");
            data.remove("topic");
            data.remove("topicId");
            data.remove("topicCid");
            data.remove("topicType");
            data.remove("ignoreEntry");
            try {
                // specId and pos default to 0, and movie_play defaults vip to false, so these keys
                // are always present in the payload.
                if (!data.has("specId")) {
                    data.put("specId", 0);
                }
                if (!data.has("pos")) {
                    data.put("pos", 0);
                }
                if ("movie_play".equals(action) && !data.has("vip")) {
                    data.put("vip", false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            data = new JSONObject();
        }
        // User ids are added only when the caller has not already supplied openId.
        if (!data.has("openId")) {
            getUserJson(data);
        }
        info.setData(data.toString());
        info.setCurrentPage(pageName);
        String prePage = mLastPageMap.get(pageName);
        info.setPrePage(!TextUtils.isEmpty(prePage) ? prePage : NO_PREPAGE);
        // Previous page priority: the page linked at resume, then for movie_click the last paused
        // page, otherwise "unknown".
        if (!TextUtils.isEmpty(prePage)) {
            info.setPrePage(prePage);
        } else if ("movie_click".equals(info.getAction()) && !TextUtils.isEmpty(mPrePage)) {
            info.setPrePage(mPrePage);
        } else {
            info.setPrePage(NO_PREPAGE);
        }
        info.setStartTime(TimerManager.getInstance().getServerTime());
        info.setEndTime(TimerManager.getInstance().getServerTime());
        setBaseInfo(ctx, info);
        if (ctx instanceof Activity) {
            setPageCode((Activity) ctx, pageName, info);
        } else {
            info.setPageCode(NO_PREPAGE);
        }
        insertEvent(ctx, info);
    }

    /**
     * The session is renewed when more than ten minutes have passed since it started, not since
     * the last call. abs also renews if server time moves backwards by that much. For example, a
     * start of 1,000,000 renews at 1,600,001, but not at 1,600,000.
     */
    private void checkSession() {
        if (Math.abs(TimerManager.getInstance().getServerTime() - mSession) > SESSION_EXP) {
            mSession = TimerManager.getInstance().getServerTime();
        }
    }


    /**
     * Start time is the same value stored in mPageTimeMap, so the pause update carries a matching
     * start time.
     */
    private void addPageResumeRecord(Context ctx, String pageName, String prePage, long time) {
        AnalyticInfo info = new AnalyticInfo();
        info.setAction("page");
        info.setCurrentPage(pageName);
        info.setPrePage(prePage);
        info.setStartTime(time);
        setPageCode((Activity) ctx, pageName, info);
        setBaseInfo(ctx, info);
        insertData(ctx, info);
    }

    /**
     * The intent hash code tells apart several instances of the same activity class. For example,
     * page "Foo" with hash 123 becomes "Foo123".
     */
    private void setPageCode(Activity ctx, String pageName, AnalyticInfo info) {
        Intent intent = ctx.getIntent();
        if (intent != null) {
            info.setPageCode(pageName + intent.hashCode());
        } else {
            info.setPageCode(pageName);
        }
    }

    /**
     * Fills the per-record fields: location, version, VIP flag and uuid. Touch mode is set only
     * when ctx is an Activity.
     */
    private void setBaseInfo(Context ctx, AnalyticInfo info) {
        if (LocationManger.getIP(ctx) != null) {
            info.setIp(LocationManger.getIP(ctx).replaceAll(" ", ""));
        }
        if (LocationManger.getIsp(ctx) != null) {
            info.setIsp(LocationManger.getIsp(ctx));
        }
        info.setIsVip(Utils.getVIP(ctx));
        info.setVerCode(String.valueOf(Utils.getVersionCode()));
        info.setVerName(Utils.getVersionName());
        info.setCustomUuid(AndroidUtils.getCustomUuid());
        if (ctx instanceof Activity) {
            info.setTouch(((Activity) ctx).getWindow().getDecorView().isInTouchMode());
        }
        info.setCountry(LocationManger.getCountry(ctx));
        info.setRegion(LocationManger.getProvince(ctx));
        info.setCity(LocationManger.getCity(ctx));
        // Session id is the uuid and session start joined by "_", e.g. uuid "abc" and start 5000
        // give "abc_5000".
        info.setSession(info.getCustomUuid() + "_" + mSession);
    }

    /**
     * Only sends an update when a resume time exists for this page name. The update carries the
     * action, page and both times, and runs on the worker thread.
     */
    private void updatePagePauseRecord(Context ctx, String pageName) {
        long endTime = TimerManager.getInstance().getServerTime();
        AnalyticInfo info = new AnalyticInfo();
        info.setAction("page");
        info.setCurrentPage(pageName);
        if (mPageTimeMap.get(pageName) != null) {
            info.setStartTime(mPageTimeMap.get(pageName));
            info.setEndTime(endTime);
            Message msg = mTaskHandler.obtainMessage(MSG_UPDATE);
            msg.obj = info;
            mTaskHandler.sendMessage(msg);
        }
    }

    /**
     * MSG_INSERT both stores the record and triggers an upload of all pending records.
     */
    private void insertData(Context ctx, AnalyticInfo info) {
        Message msg = mTaskHandler.obtainMessage(MSG_INSERT);
        msg.obj = info;
        mTaskHandler.sendMessage(msg);
    }

    private void insertEvent(Context ctx, AnalyticInfo info) {
        Message msg = mTaskHandler.obtainMessage(MSG_EVENT);
        msg.obj = info;
        mTaskHandler.sendMessage(msg);
    }

    /**
     * Called only from post2Server on the worker thread. The serial number and model name are
     * URL-encoded as UTF-8 before being stored.
     */
    private JSONObject getDefaultInfo(Context ctx) {
        if (mDefaultInfo == null) {
            JSONObject headObject = new JSONObject();
            try {
                ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                int limitMem = activityManager.getMemoryClass();
                int largeMem = activityManager.getLargeMemoryClass();

                headObject.put(DEVICE_ID, AndroidVuid.getDeviceID(ctx));
                headObject.put(ANDROID_ID, AndroidVuid.getAndroidID(ctx));
                headObject.put(SERIAL_NUMBER, URLEncoder.encode(AndroidVuid.getSerialNumber(), "UTF-8"));
                headObject.put(WIFI_MAC, AndroidVuid.getWlan0Mac());
                headObject.put(ETH_MAC, AndroidVuid.getEth0Mac());
                headObject.put(BUILD_MODEL, Build.MODEL);
                headObject.put(BUILD_CPU, Build.CPU_ABI);
                headObject.put(BUILD_BOARD, Build.BOARD);
                headObject.put(PACKAGE_NAME, ctx.getPackageName());
                headObject.put(LIMIT_MEM, limitMem);
                headObject.put(LARGE_MEM, largeMem);
                headObject.put(SCREEN, ScreenParameter.getScreenWidth(ctx) + "x" + ScreenParameter.getScreenHeight(ctx));
                headObject.put(DPI, ScreenParameter.getDensityDpi(ctx));
                headObject.put(CPU_NAME, Utils.getCpuName());
                headObject.put(CPU_COUNT, Utils.getCpuNumCores());
                headObject.put(UM_CHANNEL, Utils.getUmengChannel(ctx));
                headObject.put(DEVICE_NAME, URLEncoder.encode(Build.MODEL.trim(), "UTF-8"));
                headObject.put(OS_VERSION, android.os.Build.VERSION.SDK_INT);
                headObject.put(ANALYTIC_VER, VERSION);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mDefaultInfo = headObject;
        }
        return mDefaultInfo;
    }

    /**
     * 上传统计
     *
     * @param ctx
     */
    private void post2Server(Context ctx) {
        ArrayList<AnalyticInfo> list = VstAnalyticDb.getInstance(ctx).getPostData();
        for (AnalyticInfo info : list) {
            if (!"entry".equals(info.getAction())) {
                String url = String.format(ANALYTIC_HOST, info.getAction());

                JSONObject postObj = info.toJson();
                LogUtil.d(TAG, "postInfo:" + postObj);
                // The payload merges the record's own JSON, the cached device fields and the
                // record's data JSON, in that order.
                postObj = Utils.mergeJson(postObj, getDefaultInfo(ctx));
                if (!TextUtils.isEmpty(info.getData())) {
                    try {
                        postObj = Utils.mergeJson(postObj, new JSONObject(info.getData()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The body is a JSON array holding a single record.
                String postBody = "[" + postObj + "]";
                LogUtil.e(TAG, "post2Server:" + postBody);
                try {
                    ByteArrayOutputStream byteArrayOutputStream = compress(postBody);
                    AnalyticRequestBody requestBody = new AnalyticRequestBody(byteArrayOutputStream);
                    Request request = new Request.Builder().url(url).post(requestBody).build();
                    Response response = mClient.newCall(request).execute();
                    LogUtil.i(TAG, "response1:" + response.isSuccessful() + "," + response.toString());
                    if (response.isSuccessful()) {
                        VstAnalyticDb.getInstance(ctx).delete(info);
                    }
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gzips the string's bytes in the platform default charset. Returns null for null or empty
     * input; the upload body always has at least the brackets.
     */
    private ByteArrayOutputStream compress(String content) throws IOException {
        if (content == null || content.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(content.getBytes());
        gzip.close();
        return out;
    }

    private static final int MSG_INIT = 0X0001;
    private static final int MSG_UPDATE = 0X0002;
    private static final int MSG_INSERT = 0X0003;
    private static final int MSG_EVENT = 0X0004;
    private static final int MSG_REMOVE_PAGE = 0X0005;

    /**
     * Handles every message on the worker thread, one at a time, so the database and mFromPageMap
     * are accessed in send order.
     */
    private class TaskHandler extends Handler {

        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT: {
                    ArrayList<AnalyticInfo> list = VstAnalyticDb.getInstance(mContext).getResrveData();
                    for (AnalyticInfo info : list) {
                        // Records returned here get an end time equal to their start time, giving
                        // them zero duration.
                        info.setEndTime(info.getStartTime());
                        VstAnalyticDb.getInstance(mContext).update(info);
                    }
                }
                break;
                case MSG_UPDATE: {
                    VstAnalyticDb.getInstance(mContext).update((AnalyticInfo) msg.obj);
                }
                break;
                case MSG_INSERT: {
                    AnalyticInfo baseInfo = (AnalyticInfo) msg.obj;
                    // Only the first page record for a page code stores its previous page. Later
                    // resumes of the same instance keep the page it was first opened from.
                    if ("page".equals(baseInfo.getAction()) && !mFromPageMap.containsKey(baseInfo.getPageCode())) {
                        mFromPageMap.put(baseInfo.getPageCode(), baseInfo.getPrePage());
                    }
                    VstAnalyticDb.getInstance(mContext).insert((AnalyticInfo) msg.obj);
                    post2Server(mContext);
                }
                break;
                case MSG_EVENT: {
                    AnalyticInfo info = (AnalyticInfo) msg.obj;
                    String prePage;
                    // Events on the screen saver or home page have no previous page. Others use
                    // the stored link for their page code, falling back to the one computed in
                    // onEvent.
                    if (!"com.brivelia.dev.common.screenSaver.ScreenSaverActivity".equals(info.getCurrentPage()) && !"net.myvst.v2.home.HomeActivity".equals(info.getCurrentPage())) {
                        if (mFromPageMap.containsKey(info.getPageCode())) {
                            prePage = mFromPageMap.get(info.getPageCode());
                        } else {
                            prePage = info.getPrePage();
                        }
                    } else {
                        prePage = NO_PREPAGE;
                    }
                    LogUtil.d(TAG, "prepage:" + prePage + ",mPageStack:" + (mPageStack.size() > 1));
                    ArrayList<AnalyticInfo> entrList = VstAnalyticDb.getInstance(mContext).getEntry(prePage);
                    if (entrList != null && entrList.size() > 0) {
                        // The first returned entry record of the previous page supplies the chain.
                        AnalyticInfo lastInfo = entrList.get(0);
                        // Chain join, for example last entry "home" plus own "row3" gives
                        // "home|&row3". An empty own entry gives just "home".
                        info.setEntry(lastInfo.getEntry() + (TextUtils.isEmpty(info.getEntry()) ? "" : "|&" + info.getEntry()));
                        info.setEntryId(lastInfo.getEntryId() + (TextUtils.isEmpty(info.getEntryId()) ? "" : "|&" + info.getEntryId()));
                        if (TextUtils.isEmpty(info.getTopicType())) {
                            //自己不是details才复制
                            if (!"net.myvst.v2.details.DetailsActivity".equals(lastInfo.getCurrentPage())
                                    && (!"net.myvst.v2.details.DetailsActivity".equals(info.getCurrentPage()) || !"click".equals(info.getAction()))) {
                                info.setTopic(lastInfo.getTopic());
                                info.setTopicId(lastInfo.getTopicId());
                                info.setTopicCid(lastInfo.getTopicCid());
                                info.setTopicType(lastInfo.getTopicType());
                            }
                        }
                    }
                    addPlayEntry(info);
                    VstAnalyticDb.getInstance(mContext).insert((AnalyticInfo) msg.obj);
                    // An event that carries an entry, other than play or advertisement, is saved
                    // as an entry record for later events. With ignoreEntry set, it first falls
                    // back to the previous page's entry.
                    if (!TextUtils.isEmpty(info.getEntry()) && !"movie_play".equals(info.getAction()) && !"advertisement".equals(info.getAction())) {
                        if (info.isIgnoreEntry() && entrList.size() > 0) {
                            info.setEntry(entrList.get(0).getEntry());
                            info.setEntryId(entrList.get(0).getEntryId());
                        }
                        VstAnalyticDb.getInstance(mContext).updateEntry(info);
                    }

                    post2Server(mContext);
                }
                break;
                case MSG_REMOVE_PAGE:
                    LogUtil.d(TAG, "remove:" + msg.obj);
                    // Removes the link queued by onPause; unknown codes are ignored.
                    if (mFromPageMap.containsKey(msg.obj)) {
                        mFromPageMap.remove(msg.obj);
                    }
                    break;

            }
        }
    }

    /**
     * Entry and entry id captured from a movie_click, kept per nameId in mMovieClickMap.
     */
    private class MovieClickEntry {
        String entry;
        String entryId;

        public MovieClickEntry(String entry, String entryId) {
            this.entry = entry;
            this.entryId = entryId;
        }
    }
}
