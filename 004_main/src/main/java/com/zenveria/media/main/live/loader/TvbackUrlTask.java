package com.zenveria.media.main.live.loader;

import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zenveria.media.common.http.HttpHelper;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.player.HuiboUrl;
import com.zenveria.media.library.util.SoManagerUtil;
import com.zenveria.media.main.live.model.LiveEpg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TvbackUrlTask implements Runnable {

    private static final String TAG = TvbackUrlTask.class.getSimpleName();
    private ArrayMap<LiveEpg,HuiboUrl> urlCache;
    private Handler handler;

    /**
     * Built from durationList and urlList at the end of run; index i of each array describes the
     * same item.
     */
    private long[] durations;
    private String[] urlArray;

    private LiveEpg program;
    private ArrayList<Long> durationList ;
    private ArrayList<String> urlList ;
    /**
     * The sum of all durations in milliseconds; entries that are not playlist segments add 0.
     */
    private long totalDuration;

    public TvbackUrlTask(LiveEpg program, ArrayMap<LiveEpg, HuiboUrl> urlCache, Handler handler) {
        this.program = program;
        LogUtil.v(TAG, "Gaosi epg = " + program.huiboUrl);
        this.urlCache = urlCache;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (program != null) {
            try {
                String res = SoManagerUtil.getTvbackUrl("",program.huiboUrl,program.startTime,program.endTime);
                LogUtil.i(TAG, "Gaosi tvbackUrl="+res);
                JSONObject playObjects = new JSONObject(res);
                JSONArray content = playObjects.getJSONArray("play");
                int length = content.length();
                LogUtil.d(TAG, "length ="+length);
                durationList = new ArrayList<Long>();
                urlList = new ArrayList<String>();
                // With an empty play array no message is sent at all, not even the null one.
                if (length >0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = content.getJSONObject(i);
                        if (obj != null) {
                            // rr becomes true only when the entry was a playlist with the expected
                            // header. Otherwise the entry's URL is added below as a single item.
                            boolean rr = false;
                            String uurl = obj.optString("url");
                            LogUtil.d(TAG,"Gaosi playBack-->url = "+uurl);
                            if (uurl.startsWith("m3u8://")){
                                String substring = uurl.substring(4, uurl.length());
                                LogUtil.d(TAG,"playBack-->substring = "+substring);
                                uurl = "http" + substring;
                                LogUtil.d(TAG,"playBack-->substring = "+uurl);
                                String body = HttpHelper.getJsonContent(uurl);
                                LogUtil.d(TAG,"Gaosi Huibo body-->"+body);
                                // To be read as a playlist, the body must start with #EXTM3U and
                                // contain at least one #EXTINF: tag.
                                if (!TextUtils.isEmpty(body) && body.contains("#EXTINF:") && body.startsWith("#EXTM3U")) {
                                    rr = true;
                                    boolean con = body.contains("\n");
                                    LogUtil.v(TAG,"Gaosi contains = "+con);
                                    if (!con){
                                        String s1 = body.replace("#", "\n#");
                                        String s2 = s1.replace(",", ",\n");
                                        body = s2;
                                        LogUtil.d(TAG,"Gaosi Huibo body-->"+body);
                                    }
                                    String[] split = body.split("\\n");
                                    LogUtil.v("Gaosi Huibo split.length = "+split.length);
                                    if (split != null && split.length > 0) {
                                        // index restarts at 0 for each playlist, so the segments
                                        // of a later play entry are inserted ahead of everything
                                        // collected earlier, keeping their own order.
                                        int index = 0;
                                        for (int k = 0, length1 = split.length; k < length1; k++) {
                                            String m1 = split[k];
                                            LogUtil.d(TAG,"Gaosi Huibo line = "+m1);
                                            if (!TextUtils.isEmpty(m1)){
                                                m1 = m1.replace("\\r","");
                                                if (m1.startsWith("#EXTINF:")){
                                                    // The segment URL is the next non-empty line,
                                                    // searched for at most ten lines past the first
                                                    // candidate.
                                                    String path = split[k+1];
                                                    for (int j = 0; j < 10; j++) {
                                                        if (TextUtils.isEmpty(path)){
                                                            String s = split[k + 2 + j];
                                                            path = s;
                                                            LogUtil.d(TAG,"Gaosi Huibo path = "+s);
                                                        }else {
                                                            break;
                                                        }
                                                    }
                                                    LogUtil.d(TAG,"Gaosi Huibo path = "+path);
                                                    // Lines that do not start with http are skipped, so
                                                    // relative segment paths are not collected.
                                                    if (path.startsWith("http")){
                                                        // Only the whole-second part of the tag is kept.
                                                        // Example: #EXTINF:10.5,title gives 10.5,title after
                                                        // the eight-character prefix, 10.5 before the comma,
                                                        // 10 before the dot, and so 10000 ms.
                                                        String substring2 = m1.substring(8);
                                                        String[] slit2 = substring2.split("\\,");
                                                        String substring3 = slit2[0];
                                                        String[] split3 = substring3.split("\\.");
                                                        String s = split3[0];
                                                        Long dur = Long.valueOf(s);
                                                        long mdur = dur * 1000;
                                                        urlList.add(index, path.trim());
                                                        durationList.add(index,mdur);
                                                        LogUtil.d(TAG,"Gaosi Huibo path = "+path +",,,,,,,mdur = "+mdur);
                                                        index ++;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (!rr) {
                                urlList.add(0,uurl);
                                durationList.add(0,Long.valueOf(0));
                            }

                        }
                    }
                    int urlSize = urlList.size();
                    LogUtil.d(TAG,"Gaosi Huibo urlSize = "+urlSize);
                    urlArray = new String[urlSize];
                    for (int i = 0; i < urlSize; i++) {
                        urlArray[i] = urlList.get(i);
                    }
                    int size = durationList.size();
                    durations = new long[size];
                    totalDuration = 0;
                    for (int i = 0; i < size; i++) {
                        long v = durationList.get(i);
                        durations[i] = v;
                        totalDuration += v;
                    }
                    HuiboUrl value = new HuiboUrl(durations, urlArray, totalDuration);
                    handler.sendMessage(handler.obtainMessage(23, value));
                }
            } catch (Throwable t) {
                // Reached on a missing play key, a non-numeric duration or any other throw during
                // the parse or fetch; the handler then gets code 23 with a null object.
                LogUtil.d(TAG,"解析回播地址出现异常-->");
                handler.sendMessage(handler.obtainMessage(23, null));
                t.printStackTrace();
            }
        }
    }
}
