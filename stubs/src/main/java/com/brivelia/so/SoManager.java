// Stand-in for the play-link component that DexHelper loads at start (outside code that can't be
// had). It keeps only the methods the app calls on it by reflection. Play links are the media
// URLs of the content server's data; the programme guide comes from the content server
// (epg.stand-in.example, brought to it by the proxy settings).
package com.brivelia.so;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoManager {
    private static final String TAG = "SoManager";
    private static final String EPG_API = "http://epg.stand-in.example/xwys-api/epg/";
    private static final String[] QUALITY_NAMES = {"标清", "高清", "超清"};

    private Context mContext;

    public void start_VstServer(Context context) {
        mContext = context;
    }

    /**
     * The qualities of a play link, {playlinkmap:[{qxd,start,end,name,urllist:[{link}]}]}: a live
     * stream (.m3u8) has one, a file SD, HD and super-HD, each asked for by a qxd query.
     */
    public String getPlay_JSON(String link, long nowMs) throws JSONException {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        JSONArray map = new JSONArray();
        if (isStream(link)) {
            map.put(quality(2, link));
        } else {
            for (int q = 1; q <= QUALITY_NAMES.length; q++) {
                map.put(quality(q, link + (link.contains("?") ? "&" : "?") + "qxd=" + q));
            }
        }
        return new JSONObject().put("playlinkmap", map).toString();
    }

    private static JSONObject quality(int qxd, String link) throws JSONException {
        return new JSONObject().put("qxd", qxd).put("start", 0).put("end", 0).put("name", QUALITY_NAMES[qxd - 1])
                .put("urllist", new JSONArray().put(new JSONObject().put("link", link)));
    }

    private static boolean isStream(String link) {
        String path = link.split("[?#]")[0];
        return path.endsWith(".m3u8");
    }

    /**
     * The URL the decoder plays for a quality link: web-page links ("h5url:") have none.
     */
    public String getPlayURL(String url, long time, int type) {
        if (TextUtils.isEmpty(url) || url.startsWith("h5url:")) {
            return "";
        }
        if (url.startsWith("m3u8://")) {
            return "http" + url.substring(4);
        }
        return url;
    }

    /**
     * A page's request line "GET <url> HTTP": the url when it asks for a media file, else "".
     */
    public String parseVideoUrl(String request) {
        String[] parts = request == null ? new String[0] : request.split(" ");
        if (parts.length < 3) {
            return "";
        }
        String path = parts[1].split("[?#]")[0].toLowerCase(Locale.US);
        return path.endsWith(".m3u8") || path.endsWith(".mp4") || path.endsWith(".flv") ? parts[1] : "";
    }

    public void postPlayUrl(boolean success, String url) {
        Log.i(TAG, "play " + (success ? "ok " : "failed ") + url);
    }

    /**
     * A channel's programme guide for a day (yyyyMMdd), as the content server gives it.
     */
    public String getEPG_JSON(String vid, String epgCode, String date) throws Exception {
        String code = TextUtils.isEmpty(epgCode) ? vid : epgCode;
        return get(EPG_API + "vid_" + code + "/date_" + date + ".dat");
    }

    /**
     * The catch-up playlist of a programme, {play:[{url}]}: its url with the programme's times.
     */
    public String getTvbackUrl(String vid, String url, long start, long end) throws JSONException {
        JSONArray play = new JSONArray();
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("/start_") && url.endsWith(".dat")) {
                url = url.substring(0, url.length() - 4) + "/start_" + start + "/end_" + end + ".dat";
            }
            play.put(new JSONObject().put("url", url));
        }
        return new JSONObject().put("play", play).toString();
    }

    /**
     * Where this device is: its address and the country of its locale. Region and city are not
     * known here.
     */
    public Bundle getLocationInfo() throws Exception {
        Bundle b = new Bundle();
        Locale locale = mContext != null ? mContext.getResources().getConfiguration().locale : Locale.getDefault();
        b.putString("country", locale.getDisplayCountry(Locale.CHINA));
        b.putString("country_id", locale.getCountry());
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                    b.putString("ip", a.getHostAddress());
                }
            }
        }
        return b;
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(3000);
        conn.setReadTimeout(5000);
        try {
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
