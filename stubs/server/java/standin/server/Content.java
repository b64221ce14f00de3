/*
 * Stand-in for the content server's answers (test side only): computes each "/xwys-api/<name>/<k>_<v>….dat"
 * answer (and those of the update and config checks, "/demo-api/..." and "/cibnvst-api/...") from its
 * path segments and the data files in stubs/server/data, in the JSON shapes the app's parsers read,
 * and builds the gzip SQLite live.db from the live data. Times are Beijing time, placed relative to
 * the current time.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built once before any request: the constructor reads four JSON resources from the classpath
 * folder "data/" and builds the gzipped live database through a temporary SQLite file, and
 * `started` stays fixed so match times and the live list's uptime do not move between requests.
 * Each request goes through answer(), which drops a trailing ".dat", splits the path at '/', and
 * treats a segment with an underscore as a key and value split at its first '_' (a repeated key
 * keeps its last value). The remaining segments, joined with '/', pick the handler, and an unknown
 * name gives null. Most list handlers page with page(): pages count from 1, a size of zero or less
 * becomes 10, and totalPages rounds up, so 16 cards at 9 a page give 2.
 */
class Content {

    private static final TimeZone CN = TimeZone.getTimeZone("Asia/Shanghai");
    private static final long DAY = 86400000L;
    private static final String ACTION = "com.zenveria.media.action.";
    private static final String IMG = "http://img.stand-in.example/";
    private static final String MEDIA = "http://media.stand-in.example/media/";

    private final JSONObject cat, home, sport, live;
    private final List<JSONObject> videos = new ArrayList<>();
    final byte[] liveDb;
    private final long started = System.currentTimeMillis();

    Content() throws Exception {
        cat = load("catalogue.json");
        home = load("home.json");
        sport = load("sport.json");
        live = load("live.json");
        videos.addAll(list(cat.getJSONArray("videos")));
        liveDb = buildLiveDb();
    }

    private static JSONObject load(String name) throws Exception {
        InputStream in = Content.class.getResourceAsStream("data/" + name);
        try {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        } finally {
            in.close();
        }
    }

    /**
     * Answers "name/k1_v1/k2_v2.dat" (a name may have several segments, e.g. sport/schedule); null
     * for an unknown name.
     */
    String answer(String path, String host) throws Exception {
        Map<String, String> p = new HashMap<>();
        StringBuilder name = new StringBuilder();
        for (String seg : path.replaceFirst("\\.dat$", "").split("/")) {
            int i = seg.indexOf('_');
            if (i >= 0) {
                p.put(seg.substring(0, i), seg.substring(i + 1));
            } else if (!seg.isEmpty()) {
                name.append(name.length() > 0 ? "/" : "").append(seg);
            }
        }
        switch (name.toString()) {
            case "home": return home(p);
            case "getshare": return obj("data", cat.get("share")).toString();
            case "disclaimer": return obj("data", cat.get("disclaimer")).toString();
            case "detail": return detail(video(p.get("uuid")));
            case "videovolume":
            case "innervideovolume": return volume(p);
            case "searchhelpword":
            case "search": return search(p, "search".equals(name.toString()));
            case "hotsearch": return ranked(p, true);
            case "searchrecommend": return ranked(p, false);
            case "top": return filters(p.get("topID"));
            case "videolist": return cards(filtered(p, p.get("sort")), p, "pageSize", 9);
            case "itemvideos": return cards(topic(p.get("uuid")), p, "count", 30);
            case "sport/schedule": return schedule(p);
            case "sport/episode": return sportEpisodes(p);
            case "home/type": return playTabs(p.get("type"));
            case "sport/videolist": return playList(p);
            case "dllivelist": return obj("db", "http://" + host + "/live/live.db.gz", "uptime", started).toString();
            case "epg": return epg(p.get("vid"), p.get("date"), host);
            case "tvback": return tvback(p);
            case "incrementupdate": return update(p);
            case "in": return config(num(p, "version", 0));
            default: return null;
        }
    }

    private static JSONObject obj(Object... pairs) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.optJSONObject(i));
        }
        return list;
    }

    private static List<String> keys(JSONObject o) {
        List<String> list = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            list.add(it.next());
        }
        return list;
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * The entries of page pageNo; fills currPage, totalPages and totalResults into info.
     */
    private static JSONArray page(List<?> all, int pageNo, int size, JSONObject info) throws JSONException {
        size = size > 0 ? size : 10;
        info.put("currPage", pageNo).put("totalPages", (all.size() + size - 1) / size).put("totalResults", all.size());
        JSONArray data = new JSONArray();
        for (int i = Math.max(0, (pageNo - 1) * size); i < all.size() && i < pageNo * size; i++) {
            data.put(all.get(i));
        }
        return data;
    }

    private static String paged(List<?> all, int pageNo, int size, JSONObject info) throws JSONException {
        return obj("data", page(all, pageNo, size, info), "info", info).toString();
    }

    // ---- home feed (tabs, blocks) ----

    /**
     * The update check: the version offered to the request's channel and package type; none offered
     * is version 0, which the app reads as no newer version.
     */
    private String update(Map<String, String> p) throws JSONException {
        for (JSONObject u : list(cat.getJSONArray("update"))) {
            if (u.getString("channel").equals(p.get("channel")) && u.getString("apkType").equals(p.get("apkType"))) {
                return obj("code", 100, "data", u).toString();
            }
        }
        return obj("code", 100, "data", obj("versionCode", 0)).toString();
    }

    /**
     * The server config check: retCode 0 with the config held when the asked version is older
     * than its version, else retCode 1 (current, nothing to save).
     */
    private String config(int version) throws JSONException {
        JSONObject config = cat.getJSONObject("config");
        return version < config.getInt("version") ? new JSONObject(config.toString()).put("retCode", 0).toString()
                : obj("retCode", 1).toString();
    }

    private String home(Map<String, String> p) throws JSONException {
        boolean tabs = "0".equals(p.get("type"));
        List<JSONObject> all = tabs ? list(home.getJSONArray("tabs")) : new ArrayList<JSONObject>();
        for (JSONObject b : list(home.getJSONObject("pages").optJSONArray(String.valueOf(p.get("type"))))) {
            all.add(block(new JSONObject(b.toString())));
        }
        JSONObject info = new JSONObject();
        JSONArray data = page(all, num(p, "pageNo", 1), num(p, "pageSize", 10), info);
        return obj("code", 100, "info", tabs ? obj("defaultKey", home.get("defaultKey")) : info, "data", data).toString();
    }

    /**
     * A block's "videos" rule becomes one position per video, "cats" one per category; items of its
     * own positions get their "video", "match" or "channel" filled in.
     */
    private JSONObject block(JSONObject b) throws JSONException {
        JSONObject gen = (JSONObject) b.remove("videos");
        JSONObject cats = (JSONObject) b.remove("cats");
        JSONArray positions = b.optJSONArray("positionContent");
        if (gen != null) {
            positions = new JSONArray();
            List<JSONObject> list = filtered(Collections.singletonMap("topID", gen.optString("cid", "all")), gen.optString("sort"));
            for (int i = 0; i < list.size() && i < gen.optInt("count"); i++) {
                positions.put(position(gen, videoItem(list.get(i), new JSONObject())));
            }
        } else if (cats != null) {
            positions = new JSONArray();
            JSONObject names = cat.getJSONObject("cats");
            for (String id : keys(names)) {
                positions.put(position(cats, obj("title", names.get(id), "img", IMG + "cat/" + id + ".png",
                        "action", ACTION + "ListActivity", "key", "topId|title", "value", id + "|" + names.get(id))));
            }
        } else {
            for (JSONObject pos : list(positions)) {
                for (JSONObject item : list(pos.getJSONArray("dataList"))) {
                    fill(item);
                }
            }
        }
        return b.put("positionContent", positions);
    }

    private static JSONObject position(JSONObject rule, JSONObject item) throws JSONException {
        return obj("layout", rule.get("layout"), "weight", rule.get("weight"), "height", rule.get("height"),
                "dataList", new JSONArray().put(item));
    }

    private void fill(JSONObject item) throws JSONException {
        JSONObject v = video(item.optString("video"));
        JSONObject m = match(item.optString("match"));
        JSONObject ch = channel(item.optString("channel"));
        if (v != null) {
            videoItem(v, item);
        } else if (m != null) {
            JSONObject s = schedule(m, System.currentTimeMillis());
            item.put("title", s.get("title")).put("img", s.get("logo")).put("schedule", s).put("action", ACTION + "PlayActivity")
                    .put("key", "uuid|type").put("value", s.get("sportId") + (s.getBoolean("live") ? "|2" : "|1"));
        } else if (ch != null) {
            item.put("title", ch.get("title")).put("img", IMG + "live/" + ch.get("vid") + ".png").put("action", ACTION + "LiveDetailActivity")
                    .put("key", "channelNo|liveTypeName").put("value", ch.get("vid") + "|全部频道");
        }
    }

    /**
     * A home item that opens the video's detail page.
     */
    private static JSONObject videoItem(JSONObject v, JSONObject item) throws JSONException {
        return item.put("title", item.optString("title", v.getString("title"))).put("img", poster(v)).put("desc", v.get("mark"))
                .put("subTitle", v.get("brief")).put("cid", v.get("cid")).put("mark", v.get("mark"))
                .put("action", ACTION + "MediaDetail").put("key", "uuid").put("value", v.get("uuid"));
    }

    // ---- catalogue ----

    private JSONObject video(String uuid) {
        for (JSONObject v : videos) {
            if (v.optString("uuid").equals(uuid)) {
                return v;
            }
        }
        return null;
    }

    private List<JSONObject> topic(String uuid) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : list(cat.getJSONArray("topics"))) {
            for (int i = 0; t.getString("uuid").equals(uuid) && i < t.getJSONArray("videos").length(); i++) {
                list.add(video(t.getJSONArray("videos").getString(i)));
            }
        }
        return list;
    }

    private static String poster(JSONObject v) {
        return IMG + "poster/" + v.optString("uuid") + ".png";
    }

    private String name(String group, String code) {
        JSONObject names = cat.optJSONObject("names").optJSONObject(group);
        return names == null ? code : names.optString(code, code);
    }

    private String tag(JSONObject v) {
        return name("type", v.optString("type")) + " / " + v.opt("year") + " / " + name("area", v.optString("area"));
    }

    private JSONObject site(String code) {
        return cat.optJSONObject("sites").optJSONObject(code);
    }

    /**
     * Videos of category topID ("all" or absent: all) passing the type, quality, area and year
     * filters ("all" or absent: none), ordered by sort: hot (hits), new (year), score (mark).
     */
    private List<JSONObject> filtered(Map<String, String> p, String sort) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : videos) {
            boolean ok = true;
            for (String g : new String[]{"topID", "type", "quality", "area", "year"}) {
                String want = p.get(g);
                ok &= want == null || "all".equals(want) || want.equals(v.optString("topID".equals(g) ? "cid" : g));
            }
            if (ok) {
                list.add(v);
            }
        }
        final String key = "hot".equals(sort) ? "hits" : "new".equals(sort) ? "year" : "score".equals(sort) ? "mark" : null;
        if (key != null) {
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(b.optDouble(key), a.optDouble(key));
                }
            });
        }
        return list;
    }

    /**
     * The cards of the list endpoints, paged by pageNo_ and the given size key.
     */
    private String cards(List<JSONObject> videos, Map<String, String> p, String sizeKey, int size) throws JSONException {
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject v : videos) {
            cards.add(obj("title", v.get("title"), "tag", tag(v), "img", poster(v), "uuid", v.get("uuid"), "cid", v.get("cid"), "icon", ""));
        }
        return paged(cards, num(p, "pageNo", 1), num(p, sizeKey, size), new JSONObject());
    }

    // ---- detail and episode volumes ----

    private String detail(JSONObject v) throws JSONException {
        JSONArray data = new JSONArray();
        if (v != null) {
            int eps = v.getInt("eps");
            String cid = v.getString("cid");
            JSONArray sites = new JSONArray();
            for (int i = 0; i < v.getJSONArray("sites").length(); i++) {
                String code = v.getJSONArray("sites").getString(i);
                sites.put(obj("siteName", site(code).get("siteName"), "site", code, "siteId", site(code).get("siteId"), "siteSkip", site(code).optString("siteSkip", "1")));
            }
            data.put(obj("videoInfo", obj("title", v.get("title"), "brief", v.get("brief"), "act", v.get("act"), "director", v.get("director"),
                    "tag", tag(v), "img", poster(v), "mark", v.get("mark"), "cid", cid, "specialType", "-1", "viewers", "" + v.get("hits")),
                    "sites", sites));
            String tips = eps < 2 ? "" : "4".equals(cid) ? "更新至第" + eps + "期" : "全" + eps + "集";
            data.put(obj("volumeInfo", obj("total", eps, "updateTips", tips), "allSetsType", "2".equals(cid) || "3".equals(cid) ? 1 : 2,
                    "title", "选集"));
            JSONArray recommend = new JSONArray();
            for (JSONObject r : filtered(Collections.singletonMap("topID", cid), "score")) {
                if (r != v) {
                    recommend.put(obj("uuid", r.get("uuid"), "iconImg", "", "img", poster(r), "desc", r.get("mark"), "title", r.get("title")));
                }
            }
            data.put(obj("positionContent", recommend, "title", "猜你喜欢"));
        }
        return obj("data", data).toString();
    }

    /**
     * Episodes of page pageNo_ (or of the page holding vid_), with the urls of the video's sites, or
     * of the one site whose siteId is site_. An unknown uuid or site answers code 101.
     */
    private String volume(Map<String, String> p) throws JSONException {
        JSONObject v = video(p.get("uuid"));
        List<String> sites = new ArrayList<>();
        for (int i = 0; v != null && i < v.getJSONArray("sites").length(); i++) {
            String code = v.getJSONArray("sites").getString(i);
            if (p.get("site") == null || p.get("site").equals(site(code).getString("siteId"))) {
                sites.add(code);
            }
        }
        if (sites.isEmpty()) {
            return obj("code", 101, "data", new JSONArray()).toString();
        }
        int eps = v.getInt("eps");
        int size = num(p, "pageSize", 30);
        String cid = v.getString("cid");
        List<JSONObject> all = new ArrayList<>();
        for (int idx = 1; idx <= eps; idx++) {
            JSONArray urls = new JSONArray();
            for (String code : sites) {
                urls.put(obj("site", code, "siteName", site(code).get("siteName"), "isVip", 0, "lang", "国语",
                        "link", MEDIA + "vod/" + v.get("uuid") + "/" + code + "/" + idx + ".mp4",
                        "skipHead", eps > 1 ? 90 : 0, "skipTail", eps > 1 ? 60 : 0, "banFragment", new JSONArray()));
            }
            String label = eps == 1 ? v.getString("title") : "4".equals(cid) ? "第" + idx + "期" : "第" + idx + "集";
            all.add(obj("idx", idx, "name", label, "desc", v.get("title") + " " + label, "img", poster(v),
                    "isNew", idx == eps && eps > 1, "isPrevue", 0, "urls", urls));
        }
        JSONArray pageInfo = new JSONArray();
        for (int from = 1; from <= eps; from += size) {
            pageInfo.put(from + "-" + Math.min(eps, from + size - 1));
        }
        JSONObject info = obj("uuid", v.get("uuid"), "title", v.get("title"), "pic", poster(v), "cid", cid, "total", eps, "order", 0,
                "realTotal", eps, "calcTag", "", "isAllVip", false, "maxVolume", eps, "isDate", "4".equals(cid), "pageInfo", pageInfo);
        int pageNo = p.containsKey("vid") ? (num(p, "vid", 1) - 1) / size + 1 : num(p, "pageNo", 1);
        return obj("code", 100, "info", info, "data", page(all, pageNo, size, info)).toString();
    }

    // ---- search ----

    /**
     * Suggested titles or results for key_: UTF-8 %-escapes written with '_' (hanzi) or
     * plain letters (pinyin). A video matches by title, pinyin letters or pinyin initials.
     */
    private String search(Map<String, String> p, boolean results) throws JSONException {
        String key = p.get("key") == null ? "" : p.get("key");
        try {
            key = URLDecoder.decode(key.replace('_', '%'), "UTF-8");
        } catch (Exception e) {
            // no escapes: the letters as sent
        }
        key = key.trim().toLowerCase(Locale.ROOT);
        JSONArray data = new JSONArray();
        for (JSONObject v : videos) {
            String py = v.optString("py");
            StringBuilder initials = new StringBuilder();
            for (String syllable : py.split(" ")) {
                initials.append(syllable.charAt(0));
            }
            if (!key.isEmpty() && (v.optString("title").toLowerCase(Locale.ROOT).contains(key)
                    || py.replace(" ", "").contains(key) || initials.toString().contains(key))) {
                data.put(results ? searchItem(v) : v.get("title"));
            }
        }
        return obj("data", data).toString();
    }

    /**
     * The result shape of search and search recommendations; siteList is never empty.
     */
    private JSONObject searchItem(JSONObject v) throws JSONException {
        JSONArray sites = new JSONArray();
        for (int i = 0; i < v.getJSONArray("sites").length(); i++) {
            String code = v.getJSONArray("sites").getString(i);
            sites.put(obj("site", code, "siteName", site(code).get("siteName"), "siteLogo", IMG + "site/" + code + ".png"));
        }
        return obj("title", v.get("title"), "tag", tag(v), "img", poster(v), "uuid", v.get("uuid"), "cid", v.get("cid"),
                "action", ACTION + "MediaDetail", "director", v.get("director"), "act", v.get("act"), "year", "" + v.get("year"),
                "mark", v.get("mark"), "type", cat.getJSONObject("cats").get(v.getString("cid")), "rightIcon", "", "searchIcon", "",
                "siteList", sites);
    }

    /**
     * The hot list (by hits, the top title as info.defaultKey) or recommendations (by mark).
     */
    private String ranked(Map<String, String> p, boolean hot) throws JSONException {
        List<JSONObject> list = filtered(new HashMap<String, String>(), hot ? "hot" : "score");
        JSONArray data = new JSONArray();
        for (int i = 0; i < list.size() && i < num(p, "pageSize", 12); i++) {
            JSONObject v = list.get(i);
            data.put(hot ? obj("title", v.get("title"), "mark", v.get("mark"), "uuid", v.get("uuid"), "cid", v.get("cid")) : searchItem(v));
        }
        return obj("data", data, "info", obj("defaultKey", list.isEmpty() ? "" : list.get(0).get("title"))).toString();
    }

    /**
     * The filter rows of category topID: "all" first, then the values its videos have.
     */
    private String filters(String topId) throws JSONException {
        List<JSONObject> list = filtered(Collections.singletonMap("topID", String.valueOf(topId)), "new");
        JSONArray data = new JSONArray();
        for (String g : list.isEmpty() ? new String[0] : new String[]{"type", "quality", "area", "year", "sort"}) {
            LinkedHashSet<String> codes = new LinkedHashSet<>();
            if ("sort".equals(g)) {
                codes.addAll(keys(cat.getJSONObject("names").getJSONObject("sort")));
            }
            for (JSONObject v : "sort".equals(g) ? new ArrayList<JSONObject>() : list) {
                codes.add(v.optString(g));
            }
            JSONArray options = new JSONArray().put(obj("name", "全部", "link", "all"));
            for (String code : codes) {
                options.put(obj("name", name(g, code), "link", code));
            }
            data.put(obj(g, options));
        }
        return obj("data", data).toString();
    }

    // ---- sport ----

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(CN);
        return f;
    }

    /**
     * Midnight (Beijing) of a yyyyMMdd date, or of today when there is none.
     */
    private static long date(String yyyyMMdd) {
        SimpleDateFormat f = format("yyyyMMdd");
        try {
            return f.parse(yyyyMMdd).getTime();
        } catch (Exception e) {
            return date(f.format(new Date()));
        }
    }

    private static long minutes(String hhmm) {
        String[] at = hhmm.split(":");
        return (Integer.parseInt(at[0]) * 60 + Integer.parseInt(at[1])) * 60000L;
    }

    private JSONObject match(String id) {
        for (JSONObject m : list(sport.optJSONArray("matches"))) {
            if (m.optString("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    /**
     * The schedule row of a match as SportScheduleBean reads it. A match starts "now" minutes from
     * the 5-minute mark before the server started, or on today + "day" at "at"; its state follows
     * the current time.
     */
    private JSONObject schedule(JSONObject m, long now) throws JSONException {
        long start = m.has("now") ? started / 300000 * 300000 + m.getLong("now") * 60000 : date(null) + m.optInt("day") * DAY + minutes(m.getString("at"));
        long end = start + m.getLong("dur") * 60000;
        String id = m.getString("id");
        return obj("sportId", id, "sportCid", m.get("cid"), "title", m.get("t1") + " VS " + m.get("t2"), "scName", m.get("sc"),
                "logo", IMG + "sport/" + m.get("cid") + ".png", "style", m.optInt("style"), "starttime", start, "endtime", end,
                "firstTeamName", m.get("t1"), "nextTeamName", m.get("t2"), "firstTeamLogo", IMG + "team/" + id + "_1.png",
                "nextTeamLogo", IMG + "team/" + id + "_2.png", "score", now >= start ? m.optString("score") : "", "backPlay", now >= end,
                "splenditMoment", now >= end && m.optInt("hl") > 0, "live", now >= start && now < end);
    }

    /**
     * Schedule rows of the matches of sportCid ("" or null: all), by start time.
     */
    private List<JSONObject> schedules(String sportCid) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : list(sport.getJSONArray("matches"))) {
            if (sportCid == null || sportCid.isEmpty() || sportCid.equals(m.getString("cid"))) {
                list.add(schedule(m, System.currentTimeMillis()));
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.optLong("starttime"), b.optLong("starttime"));
            }
        });
        return list;
    }

    /**
     * days_ days from date_ on (toword_1) or up to date_ (toword_0), each day with its matches;
     * days without one are left out.
     */
    private String schedule(Map<String, String> p) throws JSONException {
        int days = num(p, "days", 5);
        long from = date(p.get("date")) - ("0".equals(p.get("toword")) ? (days - 1) * DAY : 0);
        List<JSONObject> rows = schedules(p.get("sportCid"));
        JSONArray data = new JSONArray();
        for (long day = from; day < from + days * DAY; day += DAY) {
            JSONArray list = new JSONArray();
            for (JSONObject row : rows) {
                if (row.getLong("starttime") >= day && row.getLong("starttime") < day + DAY) {
                    list.put(row);
                }
            }
            if (list.length() > 0) {
                data.put(obj("date", day, "schedule", list));
            }
        }
        return obj("data", data).toString();
    }

    /**
     * type_ 2: the live stream while the match is on; 1: the full replay, 3: "hl" highlights once it
     * has ended. Paged by pageNo_ or by the page holding index_.
     */
    private String sportEpisodes(Map<String, String> p) throws JSONException {
        JSONObject m = match(p.get("uuid"));
        if (m == null) {
            return obj("data", new JSONArray()).toString();
        }
        JSONObject s = schedule(m, System.currentTimeMillis());
        int type = num(p, "type", 1);
        List<JSONObject> all = new ArrayList<>();
        for (int i = 1; i <= (type == 3 && s.getBoolean("splenditMoment") ? m.getInt("hl") : 1); i++) {
            String link = MEDIA + "sport/" + m.get("id") + (type == 3 ? "/hl" + i + ".mp4" : type == 2 ? "/live.m3u8" : "/replay.mp4");
            if (type == 3 ? s.getBoolean("splenditMoment") : s.getBoolean(type == 2 ? "live" : "backPlay")) {
                all.add(obj("title", type == 3 ? "精彩集锦" + i : type == 2 ? "直播" : "全场回放", "index", i, "urls", new JSONArray()
                        .put(obj("site", "vsta", "siteName", site("vsta").get("siteName"), "link", link))));
            }
        }
        int size = num(p, "pageSize", 20);
        int pageNo = p.containsKey("index") ? (num(p, "index", 1) - 1) / size + 1 : num(p, "pageNo", 1);
        return paged(all, pageNo, size, obj("title", s.get("title"), "cid", 5));
    }

    private String playTabs(String type) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject tab : list(sport.getJSONObject("playTabs").optJSONArray(String.valueOf(type)))) {
            data.put(obj("title", tab.get("title"), "type", tab.get("type"), "titleShow", 1));
        }
        return obj("data", data).toString();
    }

    /**
     * The ended matches of a playlist tab (its cid, episode kind 1 replay or 3 highlights), newest
     * first, one entry each in the shape PlayListLoader reads.
     */
    private String playList(Map<String, String> p) throws JSONException {
        List<JSONObject> entries = new ArrayList<>();
        JSONObject groups = sport.getJSONObject("playTabs");
        for (String g : keys(groups)) {
            for (JSONObject tab : list(groups.getJSONArray(g))) {
                if (!String.valueOf(tab.get("type")).equals(p.get("type"))) {
                    continue;
                }
                int kind = tab.getInt("kind");
                List<JSONObject> rows = schedules(tab.getString("cid"));
                Collections.reverse(rows);
                for (JSONObject s : rows) {
                    if (s.getBoolean(kind == 1 ? "backPlay" : "splenditMoment")) {
                        String id = s.getString("sportId");
                        long min = (s.getLong("endtime") - s.getLong("starttime")) / 60000;
                        JSONObject item = obj("cid", 1, "img", IMG + "clip/" + id + ".png", "title", (kind == 1 ? "回放：" : "集锦：") + s.get("title"),
                                "duration", kind == 1 ? String.format("%02d:%02d:00", min / 60, min % 60) : "03:00",
                                "key", "uuid|type|index", "value", id + "|" + kind + "|1", "uuid", id, "iconImg", s.get("logo"),
                                "replayImg", format("MM-dd HH:mm").format(new Date(s.getLong("starttime"))),
                                "action", ACTION + "PlayActivity", "startTime", IMG + "clip/" + id + "_bg.png");
                        entries.add(obj("positionContent", new JSONArray().put(obj("dataList", new JSONArray().put(item)))));
                    }
                }
            }
        }
        return paged(entries, num(p, "pageNo", 1), num(p, "pageSize", 10), new JSONObject());
    }

    // ---- live (live.db, programme guide, catch-up) ----

    private JSONObject channel(String vid) {
        for (JSONObject ch : list(live.optJSONArray("channels"))) {
            if (ch.optString("vid").equals(vid)) {
                return ch;
            }
        }
        return null;
    }

    /**
     * A channel's programmes on a date as the array getEPG_JSON hands to LiveBiz: Beijing
     * "yyyy-MM-dd HH:mm:ss" times and, as url, the m3u8:// catch-up playlist on this server.
     */
    private String epg(String vid, String yyyyMMdd, String host) throws JSONException {
        JSONObject ch = channel(vid);
        JSONArray data = new JSONArray();
        JSONArray guide = ch == null ? new JSONArray() : live.getJSONObject("guides").getJSONArray(ch.getString("guide"));
        long day = date(yyyyMMdd);
        SimpleDateFormat f = format("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < guide.length(); i++) {
            long start = day + minutes(guide.getJSONArray(i).getString(0));
            long end = i + 1 < guide.length() ? day + minutes(guide.getJSONArray(i + 1).getString(0)) : day + DAY;
            data.put(obj("text", guide.getJSONArray(i).get(1), "title", ch.get("title"), "uuid", format("yyyyMMdd").format(new Date(day)),
                    "startTime", f.format(new Date(start)), "endTime", f.format(new Date(end)), "isVip", "0", "scale", "", "adKey", "",
                    "url", "m3u8://" + host + "/xwys-api/tvback/vid_" + vid + "/start_" + start + "/end_" + end + ".dat",
                    "banFragment", new JSONArray()));
        }
        return data.toString();
    }

    /**
     * An m3u8 of 10-minute segments from start_ to end_ (ms; default the last hour).
     */
    private String tvback(Map<String, String> p) {
        if (channel(p.get("vid")) == null) {
            return null;
        }
        long end = p.containsKey("end") ? Long.parseLong(p.get("end")) : System.currentTimeMillis();
        long start = p.containsKey("start") ? Long.parseLong(p.get("start")) : end - 3600000;
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:600\n");
        for (long t = start; t < end && t < start + 50 * 600000L; t += 600000) {
            sb.append("#EXTINF:").append(Math.min(600, (end - t) / 1000)).append(",\n")
                    .append(MEDIA).append("tvback/").append(p.get("vid")).append("/").append(t).append(".ts\n");
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    /**
     * live.db as LiveDatabase reads it, gzipped: vst_tvitem (tabs) and vst_tvdata (channels; sources
     * "url$label" joined by '#', and one "0" (open to all) per source in each targeting column).
     */
    private byte[] buildLiveDb() throws Exception {
        String[] cols = {"vst_vid", "vst_num", "vst_cat", "vst_title", "vst_epgid", "vst_backid", "vst_area", "vst_qxd", "vst_urllist",
                "vst_tsurl", "vst_logo", "vst_tvback_area", "vst_tvback_area_block", "vst_tvback_box", "vst_tvbox_box_block", "vst_url_area",
                "vst_url_area_block", "vst_url_box", "vst_url_box_block", "vst_showInAll", "vst_status", "vst_sort", "vst_initials",
                "vst_tvbackurl", "vst_epgcode"};
        String marks = "?" + new String(new char[cols.length - 1]).replace("\0", ", ?");
        File file = File.createTempFile("live", ".db");
        Connection db = new org.sqlite.JDBC().connect("jdbc:sqlite:" + file.getPath(), new Properties());
        try {
            db.createStatement().executeUpdate("create table vst_tvitem (vst_cid integer, vst_name text, vst_sort integer)");
            db.createStatement().executeUpdate("create table vst_tvdata (" + String.join(", ", cols) + ")");
            PreparedStatement item = db.prepareStatement("insert into vst_tvitem values (?, ?, ?)");
            JSONArray types = live.getJSONArray("types");
            for (int i = 0; i < types.length(); i++) {
                item.setInt(1, types.getJSONArray(i).getInt(0));
                item.setString(2, types.getJSONArray(i).getString(1));
                item.setInt(3, i + 1);
                item.executeUpdate();
            }
            PreparedStatement row = db.prepareStatement("insert into vst_tvdata values (" + marks + ")");
            int n = 0;
            for (JSONObject ch : list(live.getJSONArray("channels"))) {
                String vid = ch.getString("vid");
                // a channel's "cibn" (Thinko channel id/url id) comes first, as a cibn:// source
                String urls = ch.has("cibn") ? "cibn://" + ch.get("cibn") + "$CIBN#" : "";
                String open = ch.has("cibn") ? "0#" : "";
                for (int k = 1; k <= ch.getInt("sources"); k++) {
                    urls += (k > 1 ? "#" : "") + MEDIA + "live/" + vid + "_" + k + ".m3u8$" + (k == 1 ? "高清" : "标清");
                    open += (k > 1 ? "#" : "") + "0";
                }
                n++;
                Object[] values = {vid, n, ch.get("cats"), ch.get("title"), n, 1, ch.get("area"), "高清", urls, "", IMG + "live/" + vid + ".png",
                        open, open, open, open, open, open, open, open, 1, 1, n, ch.get("py"),
                        "m3u8://media.stand-in.example/xwys-api/tvback/vid_" + vid + ".dat", vid};
                for (int c = 0; c < values.length; c++) {
                    row.setObject(c + 1, values[c]);
                }
                row.executeUpdate();
            }
        } finally {
            db.close();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(out);
        zip.write(Files.readAllBytes(file.toPath()));
        zip.close();
        file.delete();
        return out.toByteArray();
    }
}
