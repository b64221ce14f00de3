/*
 * Stand-in for the content server's answers (test side only): computes each "/xwys-api/<name>/<k>_<v>….dat"
 * answer from its path segments and the data files in stubs/server/data (catalogue, home, sport, live),
 * in the JSON shapes the app's parsers read, and builds the gzip SQLite live.db from the live data.
 * Dates and times are Beijing time, placed relative to the current time.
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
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

class Content {

    private static final TimeZone CN = TimeZone.getTimeZone("Asia/Shanghai");
    private static final long DAY = 86400000L;
    private static final String ACTION = "com.zenveria.media.action.";
    private static final String IMG = "http://img.stand-in.example/";
    private static final String MEDIA = "http://media.stand-in.example/media/";

    private final JSONObject cat, home, sport, live;
    private final List<JSONObject> videos = new ArrayList<>();
    final byte[] liveDb;
    private final long liveDbTime = System.currentTimeMillis();

    Content() throws Exception {
        cat = load("catalogue.json");
        home = load("home.json");
        sport = load("sport.json");
        live = load("live.json");
        JSONArray list = cat.getJSONArray("videos");
        for (int i = 0; i < list.length(); i++) {
            videos.add(list.getJSONObject(i));
        }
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
     * Answers "name/k1_v1/k2_v2.dat" (the name may have several segments, e.g. sport/schedule);
     * null for an unknown name.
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
            case "getshare": return new JSONObject().put("data", cat.getJSONObject("share")).toString();
            case "disclaimer": return new JSONObject().put("data", cat.getJSONObject("disclaimer")).toString();
            case "detail": return detail(p.get("uuid"));
            case "videovolume":
            case "innervideovolume": return volume(p);
            case "searchhelpword": return suggest(p);
            case "search": return search(p);
            case "hotsearch": return ranked(p, "hits", true);
            case "searchrecommend": return ranked(p, "mark", false);
            case "top": return filters(p.get("topID"));
            case "videolist": return videoList(p);
            case "itemvideos": return itemVideos(p);
            case "sport/schedule": return schedule(p);
            case "sport/episode": return sportEpisodes(p);
            case "home/type": return playTabs(p.get("type"));
            case "sport/videolist": return playList(p);
            case "dllivelist": return new JSONObject().put("db", "http://" + host + "/live/live.db.gz").put("uptime", liveDbTime).toString();
            case "epg": return epg(p.get("vid"), p.get("date"), host);
            case "tvback": return tvback(p);
            default: return null;
        }
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    /**
     * Fills currPage, totalPages and totalResults into info and returns the page's entries.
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

    private static String result(JSONArray data, JSONObject info) throws JSONException {
        return new JSONObject().put("data", data).put("info", info).toString();
    }

    // ---- home feed (E1 tabs, E2 blocks) ----

    private String home(Map<String, String> p) throws JSONException {
        String type = String.valueOf(p.get("type"));
        JSONObject info = new JSONObject();
        List<Object> all = new ArrayList<>();
        if ("0".equals(type)) {
            JSONArray tabs = home.getJSONArray("tabs");
            for (int i = 0; i < tabs.length(); i++) {
                all.add(tabs.get(i));
            }
        } else {
            JSONArray blocks = home.getJSONObject("pages").optJSONArray(type);
            for (int i = 0; blocks != null && i < blocks.length(); i++) {
                all.add(block(blocks.getJSONObject(i)));
            }
        }
        JSONArray data = page(all, num(p, "pageNo", 1), num(p, "pageSize", 10), info);
        if ("0".equals(type)) {
            info = new JSONObject().put("defaultKey", home.optString("defaultKey"));
        }
        return new JSONObject().put("code", 100).put("info", info).put("data", data).toString();
    }

    /**
     * A block's "videos" rule becomes one position per video, "cats" one per category; the items of
     * its own positions get their video, match or channel filled in.
     */
    private JSONObject block(JSONObject src) throws JSONException {
        JSONObject b = copy(src);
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
                positions.put(position(cats, new JSONObject().put("title", names.get(id)).put("img", IMG + "cat/" + id + ".png")
                        .put("action", ACTION + "ListActivity").put("key", "topId|title").put("value", id + "|" + names.get(id))));
            }
        } else {
            for (int i = 0; i < positions.length(); i++) {
                JSONArray items = positions.getJSONObject(i).getJSONArray("dataList");
                for (int j = 0; j < items.length(); j++) {
                    fill(items.getJSONObject(j));
                }
            }
        }
        return b.put("positionContent", positions);
    }

    private static JSONObject position(JSONObject rule, JSONObject item) throws JSONException {
        return new JSONObject().put("layout", rule.get("layout")).put("weight", rule.get("weight"))
                .put("height", rule.get("height")).put("dataList", new JSONArray().put(item));
    }

    private void fill(JSONObject item) throws JSONException {
        if (item.has("video") && video(item.getString("video")) != null) {
            videoItem(video(item.getString("video")), item);
        } else if (item.has("match") && match(item.getString("match")) != null) {
            JSONObject s = schedule(match(item.getString("match")), System.currentTimeMillis());
            item.put("title", s.get("title")).put("img", s.get("logo")).put("schedule", s)
                    .put("action", ACTION + "PlayActivity").put("key", "uuid|type").put("value", s.get("sportId") + (s.getBoolean("live") ? "|2" : "|1"));
        } else if (item.has("channel") && channel(item.getString("channel")) != null) {
            JSONObject ch = channel(item.getString("channel"));
            item.put("title", ch.get("title")).put("img", IMG + "live/" + ch.get("vid") + ".png")
                    .put("action", ACTION + "LiveDetailActivity").put("key", "channelNo|liveTypeName").put("value", ch.get("vid") + "|全部频道");
        }
    }

    /**
     * A home item that opens the video's detail page.
     */
    private JSONObject videoItem(JSONObject v, JSONObject item) throws JSONException {
        return item.put("title", item.optString("title", v.getString("title"))).put("img", poster(v)).put("desc", v.get("mark"))
                .put("subTitle", v.get("brief")).put("cid", v.get("cid")).put("mark", v.get("mark"))
                .put("action", ACTION + "MediaDetail").put("key", "uuid").put("value", v.get("uuid"));
    }

    // ---- catalogue ----

    private static List<String> keys(JSONObject o) {
        List<String> list = new ArrayList<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            list.add(it.next());
        }
        return list;
    }

    private JSONObject video(String uuid) {
        for (JSONObject v : videos) {
            if (v.optString("uuid").equals(uuid)) {
                return v;
            }
        }
        return null;
    }

    private static String poster(JSONObject v) {
        return IMG + "poster/" + v.optString("uuid") + ".png";
    }

    private String name(String group, String code) {
        return cat.optJSONObject("names").optJSONObject(group).optString(code, code);
    }

    private String tag(JSONObject v) {
        return name("type", v.optString("type")) + " / " + v.opt("year") + " / " + name("area", v.optString("area"));
    }

    /**
     * The card shape of the list endpoints (E11, E12).
     */
    private JSONObject card(JSONObject v) throws JSONException {
        return new JSONObject().put("title", v.get("title")).put("tag", tag(v)).put("img", poster(v))
                .put("uuid", v.get("uuid")).put("cid", v.get("cid")).put("icon", "");
    }

    /**
     * The result shape of search and search recommendations (E7, E9): siteList is never empty.
     */
    private JSONObject searchItem(JSONObject v) throws JSONException {
        JSONArray sites = new JSONArray();
        JSONArray codes = v.getJSONArray("sites");
        for (int i = 0; i < codes.length(); i++) {
            sites.put(new JSONObject().put("site", codes.get(i)).put("siteName", site(codes.getString(i)).get("siteName"))
                    .put("siteLogo", IMG + "site/" + codes.get(i) + ".png"));
        }
        return new JSONObject().put("title", v.get("title")).put("tag", tag(v)).put("img", poster(v)).put("uuid", v.get("uuid"))
                .put("cid", v.get("cid")).put("action", ACTION + "MediaDetail").put("director", v.get("director")).put("act", v.get("act"))
                .put("year", String.valueOf(v.get("year"))).put("mark", v.get("mark")).put("type", cat.getJSONObject("cats").get(v.getString("cid")))
                .put("rightIcon", "").put("searchIcon", "").put("siteList", sites);
    }

    private JSONObject site(String code) {
        return cat.optJSONObject("sites").optJSONObject(code);
    }

    /**
     * Videos of category topID ("all" or absent: every one) passing the type, quality, area and year
     * filters ("all" or absent: no filter), ordered by sort: hot (hits), new (year), score (mark).
     */
    private List<JSONObject> filtered(Map<String, String> p, final String sort) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : videos) {
            boolean ok = true;
            for (String g : new String[]{"topID", "type", "quality", "area", "year"}) {
                String want = p.get(g);
                String has = v.optString("topID".equals(g) ? "cid" : g);
                ok &= want == null || "all".equals(want) || want.equals(has);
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

    // ---- detail (E4) and episode volumes (E5) ----

    private String detail(String uuid) throws JSONException {
        JSONArray data = new JSONArray();
        JSONObject v = video(uuid);
        if (v != null) {
            int eps = v.getInt("eps");
            String cid = v.getString("cid");
            JSONArray sites = new JSONArray();
            JSONArray codes = v.getJSONArray("sites");
            for (int i = 0; i < codes.length(); i++) {
                JSONObject s = site(codes.getString(i));
                sites.put(new JSONObject().put("siteName", s.get("siteName")).put("site", codes.get(i)).put("siteId", s.get("siteId")).put("siteSkip", "1"));
            }
            data.put(new JSONObject().put("videoInfo", new JSONObject().put("title", v.get("title")).put("brief", v.get("brief"))
                    .put("act", v.get("act")).put("director", v.get("director")).put("tag", tag(v)).put("img", poster(v))
                    .put("mark", v.get("mark")).put("cid", cid).put("specialType", "-1").put("viewers", String.valueOf(v.get("hits"))))
                    .put("sites", sites));
            data.put(new JSONObject().put("volumeInfo", new JSONObject().put("total", eps)
                    .put("updateTips", eps > 1 ? ("4".equals(cid) ? "更新至第" + eps + "期" : "全" + eps + "集") : ""))
                    .put("allSetsType", "2".equals(cid) || "3".equals(cid) ? 1 : 2).put("title", "选集"));
            JSONArray recommend = new JSONArray();
            for (JSONObject r : filtered(Collections.singletonMap("topID", cid), "score")) {
                if (r != v) {
                    recommend.put(new JSONObject().put("uuid", r.get("uuid")).put("iconImg", "").put("img", poster(r))
                            .put("desc", r.get("mark")).put("title", r.get("title")));
                }
            }
            data.put(new JSONObject().put("positionContent", recommend).put("title", "猜你喜欢"));
        }
        return new JSONObject().put("data", data).toString();
    }

    /**
     * Episodes of one page (pageNo_, or the page holding vid_), each with the urls of the video's
     * sites, or of the one site whose siteId is site_. An unknown uuid or site answers code 101.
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
            return new JSONObject().put("code", 101).put("data", new JSONArray()).toString();
        }
        int eps = v.getInt("eps");
        int size = num(p, "pageSize", 30);
        int pageNo = p.containsKey("vid") ? (num(p, "vid", 1) - 1) / size + 1 : num(p, "pageNo", 1);
        String cid = v.getString("cid");
        List<JSONObject> all = new ArrayList<>();
        for (int idx = 1; idx <= eps; idx++) {
            JSONArray urls = new JSONArray();
            for (String code : sites) {
                urls.put(new JSONObject().put("site", code).put("siteName", site(code).get("siteName")).put("isVip", 0).put("lang", "国语")
                        .put("link", MEDIA + "vod/" + v.get("uuid") + "/" + code + "/" + idx + ".mp4")
                        .put("skipHead", eps > 1 ? 90 : 0).put("skipTail", eps > 1 ? 60 : 0).put("banFragment", new JSONArray()));
            }
            String label = eps == 1 ? v.getString("title") : "4".equals(cid) ? "第" + idx + "期" : "第" + idx + "集";
            all.add(new JSONObject().put("idx", idx).put("name", label).put("desc", v.getString("title") + " " + label)
                    .put("img", poster(v)).put("isNew", idx == eps && eps > 1).put("isPrevue", 0).put("urls", urls));
        }
        JSONObject info = new JSONObject();
        JSONArray data = page(all, pageNo, size, info);
        JSONArray pageInfo = new JSONArray();
        for (int from = 1; from <= eps; from += size) {
            pageInfo.put(from + "-" + Math.min(eps, from + size - 1));
        }
        info.put("uuid", v.get("uuid")).put("title", v.get("title")).put("pic", poster(v)).put("cid", cid).put("total", eps)
                .put("order", 0).put("realTotal", eps).put("calcTag", "").put("isAllVip", false).put("maxVolume", eps)
                .put("isDate", "4".equals(cid)).put("pageInfo", pageInfo);
        return new JSONObject().put("code", 100).put("info", info).put("data", data).toString();
    }

    // ---- search (E6–E9) ----

    /**
     * key_ is UTF-8 %-escapes written with '_' (hanzi) or plain letters (pinyin); a video matches
     * by its title, its pinyin letters or the initials of its pinyin syllables.
     */
    private List<JSONObject> searchHits(Map<String, String> p) {
        String key = p.get("key") == null ? "" : p.get("key");
        try {
            key = URLDecoder.decode(key.replace('_', '%'), "UTF-8");
        } catch (Exception e) {
            // not an escape sequence: the letters as sent
        }
        key = key.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : videos) {
            StringBuilder initials = new StringBuilder();
            for (String syllable : v.optString("py").split(" ")) {
                initials.append(syllable.isEmpty() ? "" : syllable.substring(0, 1));
            }
            if (!key.isEmpty() && (v.optString("title").toLowerCase(Locale.ROOT).contains(key)
                    || v.optString("py").replace(" ", "").contains(key) || initials.toString().contains(key))) {
                list.add(v);
            }
        }
        return list;
    }

    private String suggest(Map<String, String> p) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject v : searchHits(p)) {
            data.put(v.get("title"));
        }
        return new JSONObject().put("data", data).toString();
    }

    private String search(Map<String, String> p) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject v : searchHits(p)) {
            data.put(searchItem(v));
        }
        return new JSONObject().put("data", data).toString();
    }

    /**
     * Hot list (by hits, with the top title as info.defaultKey) or recommendations (by mark).
     */
    private String ranked(Map<String, String> p, String key, boolean hot) throws JSONException {
        List<JSONObject> list = filtered(new HashMap<String, String>(), "hits".equals(key) ? "hot" : "score");
        JSONArray data = new JSONArray();
        for (int i = 0; i < list.size() && i < num(p, "pageSize", 12); i++) {
            JSONObject v = list.get(i);
            data.put(hot ? new JSONObject().put("title", v.get("title")).put("mark", v.get("mark")).put("uuid", v.get("uuid")).put("cid", v.get("cid"))
                    : searchItem(v));
        }
        return result(data, new JSONObject().put("defaultKey", list.isEmpty() ? "" : list.get(0).getString("title")));
    }

    // ---- filtered lists (E10–E12) ----

    private String filters(String topId) throws JSONException {
        List<JSONObject> list = filtered(Collections.singletonMap("topID", String.valueOf(topId)), "new");
        JSONArray data = new JSONArray();
        for (String g : new String[]{"type", "quality", "area", "year", "sort"}) {
            if (list.isEmpty()) {
                break;
            }
            LinkedHashSet<String> codes = new LinkedHashSet<>();
            if ("sort".equals(g)) {
                codes.addAll(keys(cat.getJSONObject("names").getJSONObject("sort")));
            }
            for (JSONObject v : list) {
                if (!"sort".equals(g)) {
                    codes.add(v.optString(g));
                }
            }
            JSONArray options = new JSONArray().put(new JSONObject().put("name", "全部").put("link", "all"));
            for (String code : codes) {
                options.put(new JSONObject().put("name", "year".equals(g) ? code : name(g, code)).put("link", code));
            }
            data.put(new JSONObject().put(g, options));
        }
        return new JSONObject().put("data", data).toString();
    }

    private String videoList(Map<String, String> p) throws JSONException {
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject v : filtered(p, p.get("sort"))) {
            cards.add(card(v));
        }
        JSONObject info = new JSONObject();
        return result(page(cards, num(p, "pageNo", 1), num(p, "pageSize", 9), info), info);
    }

    private String itemVideos(Map<String, String> p) throws JSONException {
        List<JSONObject> cards = new ArrayList<>();
        JSONArray topics = cat.getJSONArray("topics");
        for (int i = 0; i < topics.length(); i++) {
            JSONObject t = topics.getJSONObject(i);
            for (int j = 0; t.getString("uuid").equals(p.get("uuid")) && j < t.getJSONArray("videos").length(); j++) {
                cards.add(card(video(t.getJSONArray("videos").getString(j))));
            }
        }
        JSONObject info = new JSONObject();
        return result(page(cards, num(p, "pageNo", 1), num(p, "count", 30), info), info);
    }

    // ---- sport (E13–E16) ----

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance(CN);
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(CN);
        return f;
    }

    /**
     * Midnight (Beijing) of a yyyyMMdd date; today when it can't be read.
     */
    private static long date(String yyyyMMdd) {
        try {
            return format("yyyyMMdd").parse(yyyyMMdd).getTime();
        } catch (Exception e) {
            return dayStart(System.currentTimeMillis());
        }
    }

    private JSONObject match(String id) {
        JSONArray list = sport.optJSONArray("matches");
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optString("id").equals(id)) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    /**
     * A match starts "now" minutes from the current 5-minute mark, or on today+"day" at "at".
     */
    private static long start(JSONObject m, long now) {
        if (m.has("now")) {
            return now / 300000 * 300000 + m.optLong("now") * 60000;
        }
        String[] at = m.optString("at").split(":");
        return dayStart(now) + m.optInt("day") * DAY + (Integer.parseInt(at[0]) * 60 + Integer.parseInt(at[1])) * 60000L;
    }

    /**
     * The schedule row of a match as SportScheduleBean reads it, its state taken from now.
     */
    private static JSONObject schedule(JSONObject m, long now) throws JSONException {
        long start = start(m, now);
        long end = start + m.optLong("dur") * 60000;
        String id = m.getString("id");
        return new JSONObject().put("sportId", id).put("sportCid", m.get("cid")).put("title", m.get("t1") + " VS " + m.get("t2"))
                .put("scName", m.get("sc")).put("logo", IMG + "sport/" + m.get("cid") + ".png").put("style", m.optInt("style"))
                .put("starttime", start).put("endtime", end).put("firstTeamName", m.get("t1")).put("nextTeamName", m.get("t2"))
                .put("firstTeamLogo", IMG + "team/" + id + "_1.png").put("nextTeamLogo", IMG + "team/" + id + "_2.png")
                .put("score", now >= start ? m.optString("score") : "").put("backPlay", now >= end)
                .put("splenditMoment", now >= end && m.optInt("hl") > 0).put("live", now >= start && now < end);
    }

    /**
     * Schedule rows of the matches of sportCid_ ("" all), sorted by start.
     */
    private List<JSONObject> schedules(String sportCid, long now) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray matches = sport.getJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            if (sportCid == null || sportCid.isEmpty() || sportCid.equals(m.getString("cid"))) {
                list.add(schedule(m, now));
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
     * days_ days from date_ on (toword_1) or up to date_ (toword_0); days without a match are left out.
     */
    private String schedule(Map<String, String> p) throws JSONException {
        int days = num(p, "days", 5);
        long from = date(p.get("date")) - ("0".equals(p.get("toword")) ? (days - 1) * DAY : 0);
        List<JSONObject> rows = schedules(p.get("sportCid"), System.currentTimeMillis());
        JSONArray data = new JSONArray();
        for (long day = from; day < from + days * DAY; day += DAY) {
            JSONArray list = new JSONArray();
            for (JSONObject row : rows) {
                if (row.getLong("starttime") >= day && row.getLong("starttime") < day + DAY) {
                    list.put(row);
                }
            }
            if (list.length() > 0) {
                data.put(new JSONObject().put("date", day).put("schedule", list));
            }
        }
        return new JSONObject().put("data", data).toString();
    }

    /**
     * type_ 2: the live stream while the match is on; 1: the full replay and 3: "hl" highlights once
     * it has ended. Paged by pageNo_ or by the page holding index_.
     */
    private String sportEpisodes(Map<String, String> p) throws JSONException {
        JSONObject m = match(p.get("uuid"));
        if (m == null) {
            return new JSONObject().put("data", new JSONArray()).toString();
        }
        JSONObject s = schedule(m, System.currentTimeMillis());
        int type = num(p, "type", 1);
        List<JSONObject> all = new ArrayList<>();
        String base = MEDIA + "sport/" + m.get("id") + "/";
        if (type == 2 && s.getBoolean("live")) {
            all.add(episode("直播", 1, base + "live.m3u8"));
        } else if (type == 1 && s.getBoolean("backPlay")) {
            all.add(episode("全场回放", 1, base + "replay.mp4"));
        } else if (type == 3 && s.getBoolean("splenditMoment")) {
            for (int i = 1; i <= m.optInt("hl"); i++) {
                all.add(episode("精彩集锦" + i, i, base + "hl" + i + ".mp4"));
            }
        }
        int size = num(p, "pageSize", 20);
        int pageNo = p.containsKey("index") ? (num(p, "index", 1) - 1) / size + 1 : num(p, "pageNo", 1);
        JSONObject info = new JSONObject().put("title", s.get("title")).put("cid", 5);
        return result(page(all, pageNo, size, info), info);
    }

    private JSONObject episode(String title, int index, String link) throws JSONException {
        return new JSONObject().put("title", title).put("index", index).put("urls", new JSONArray().put(new JSONObject()
                .put("site", "vsta").put("siteName", site("vsta").get("siteName")).put("link", link)));
    }

    private String playTabs(String type) throws JSONException {
        JSONArray tabs = sport.getJSONObject("playTabs").optJSONArray(String.valueOf(type));
        JSONArray data = new JSONArray();
        for (int i = 0; tabs != null && i < tabs.length(); i++) {
            data.put(new JSONObject().put("title", tabs.getJSONObject(i).get("title")).put("type", tabs.getJSONObject(i).get("type")).put("titleShow", 1));
        }
        return new JSONObject().put("data", data).toString();
    }

    /**
     * The ended matches of a playlist tab (its sportCid, episode kind 1 replay or 3 highlights),
     * newest first, one entry each in the shape PlayListLoader reads.
     */
    private String playList(Map<String, String> p) throws JSONException {
        JSONObject tab = null;
        JSONObject groups = sport.getJSONObject("playTabs");
        for (String g : keys(groups)) {
            for (int i = 0; i < groups.getJSONArray(g).length(); i++) {
                if (String.valueOf(groups.getJSONArray(g).getJSONObject(i).get("type")).equals(p.get("type"))) {
                    tab = groups.getJSONArray(g).getJSONObject(i);
                }
            }
        }
        List<JSONObject> entries = new ArrayList<>();
        if (tab != null) {
            int kind = tab.getInt("kind");
            List<JSONObject> rows = schedules(tab.getString("cid"), System.currentTimeMillis());
            Collections.reverse(rows);
            for (JSONObject s : rows) {
                if (kind == 1 ? s.getBoolean("backPlay") : s.getBoolean("splenditMoment")) {
                    String id = s.getString("sportId");
                    long minutes = (s.getLong("endtime") - s.getLong("starttime")) / 60000;
                    JSONObject item = new JSONObject().put("cid", 1).put("img", IMG + "clip/" + id + ".png")
                            .put("title", (kind == 1 ? "回放：" : "集锦：") + s.get("title"))
                            .put("duration", kind == 1 ? String.format("%02d:%02d:00", minutes / 60, minutes % 60) : "03:00")
                            .put("key", "uuid|type|index").put("value", id + "|" + kind + "|1").put("uuid", id)
                            .put("iconImg", s.get("logo")).put("replayImg", format("MM-dd HH:mm").format(new Date(s.getLong("starttime"))))
                            .put("action", ACTION + "PlayActivity").put("startTime", IMG + "clip/" + id + "_bg.png");
                    entries.add(new JSONObject().put("positionContent", new JSONArray().put(new JSONObject().put("dataList", new JSONArray().put(item)))));
                }
            }
        }
        JSONObject info = new JSONObject();
        return result(page(entries, num(p, "pageNo", 1), num(p, "pageSize", 10), info), info);
    }

    // ---- live (E17 live.db, programme guide, E18 catch-up) ----

    private JSONObject channel(String vid) {
        JSONArray list = live.optJSONArray("channels");
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optString("vid").equals(vid)) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The programmes of a channel on a date, as the array getEPG_JSON hands to LiveBiz: each with
     * Beijing "yyyy-MM-dd HH:mm:ss" times and, as url, its m3u8:// catch-up playlist on this server.
     */
    private String epg(String vid, String yyyyMMdd, String host) throws JSONException {
        JSONObject ch = channel(vid);
        JSONArray data = new JSONArray();
        if (ch != null) {
            JSONArray guide = live.getJSONObject("guides").getJSONArray(ch.getString("guide"));
            long day = date(yyyyMMdd);
            SimpleDateFormat f = format("yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < guide.length(); i++) {
                long start = day + minutes(guide.getJSONArray(i).getString(0));
                long end = i + 1 < guide.length() ? day + minutes(guide.getJSONArray(i + 1).getString(0)) : day + DAY;
                data.put(new JSONObject().put("text", guide.getJSONArray(i).get(1)).put("title", ch.get("title"))
                        .put("uuid", format("yyyyMMdd").format(new Date(day))).put("startTime", f.format(new Date(start)))
                        .put("endTime", f.format(new Date(end))).put("isVip", "0").put("scale", "").put("adKey", "")
                        .put("url", "m3u8://" + host + "/xwys-api/tvback/vid_" + vid + "/start_" + start + "/end_" + end + ".dat")
                        .put("banFragment", new JSONArray()));
            }
        }
        return data.toString();
    }

    private static long minutes(String hhmm) {
        String[] at = hhmm.split(":");
        return (Integer.parseInt(at[0]) * 60 + Integer.parseInt(at[1])) * 60000L;
    }

    /**
     * An m3u8 of 10-minute segments covering start_ to end_ (ms; default the last hour).
     */
    private String tvback(Map<String, String> p) {
        if (channel(p.get("vid")) == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        long start, end;
        try {
            start = Long.parseLong(p.get("start"));
            end = Long.parseLong(p.get("end"));
        } catch (Exception e) {
            start = now - 3600000;
            end = now;
        }
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:600\n");
        for (long t = start; t < end && t < start + 50 * 600000L; t += 600000) {
            sb.append("#EXTINF:").append(Math.min(600, (end - t) / 1000)).append(",\n")
                    .append(MEDIA).append("tvback/").append(p.get("vid")).append("/").append(t).append(".ts\n");
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    /**
     * live.db as LiveDatabase reads it: vst_tvitem (tabs) and vst_tvdata (channels; sources
     * "url$label" joined by '#', one "0" (open to all) per source in each targeting column), gzipped.
     */
    private byte[] buildLiveDb() throws Exception {
        File file = File.createTempFile("live", ".db");
        Connection db = new org.sqlite.JDBC().connect("jdbc:sqlite:" + file.getPath(), new Properties());
        try {
            db.createStatement().executeUpdate("create table vst_tvitem (vst_cid integer, vst_name text, vst_sort integer)");
            db.createStatement().executeUpdate("create table vst_tvdata (vst_vid text, vst_num integer, vst_cat text, vst_title text,"
                    + " vst_epgid integer, vst_backid integer, vst_area text, vst_qxd text, vst_urllist text, vst_tsurl text, vst_logo text,"
                    + " vst_tvback_area text, vst_tvback_area_block text, vst_tvback_box text, vst_tvbox_box_block text, vst_url_area text,"
                    + " vst_url_area_block text, vst_url_box text, vst_url_box_block text, vst_showInAll integer, vst_status integer,"
                    + " vst_sort integer, vst_initials text, vst_tvbackurl text, vst_epgcode text)");
            PreparedStatement item = db.prepareStatement("insert into vst_tvitem values (?, ?, ?)");
            JSONArray types = live.getJSONArray("types");
            for (int i = 0; i < types.length(); i++) {
                item.setInt(1, types.getJSONArray(i).getInt(0));
                item.setString(2, types.getJSONArray(i).getString(1));
                item.setInt(3, i + 1);
                item.executeUpdate();
            }
            PreparedStatement row = db.prepareStatement("insert into vst_tvdata values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                    + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            JSONArray channels = live.getJSONArray("channels");
            for (int i = 0; i < channels.length(); i++) {
                JSONObject ch = channels.getJSONObject(i);
                String vid = ch.getString("vid");
                StringBuilder urls = new StringBuilder();
                StringBuilder open = new StringBuilder();
                for (int k = 1; k <= ch.getInt("sources"); k++) {
                    urls.append(k > 1 ? "#" : "").append(MEDIA).append("live/").append(vid).append("_").append(k).append(".m3u8$").append(k == 1 ? "高清" : "标清");
                    open.append(k > 1 ? "#" : "").append("0");
                }
                Object[] values = {vid, i + 1, ch.get("cats"), ch.get("title"), i + 1, 1, ch.get("area"), "高清", urls.toString(), "",
                        IMG + "live/" + vid + ".png", open.toString(), open.toString(), open.toString(), open.toString(), open.toString(),
                        open.toString(), open.toString(), open.toString(), 1, 1, i + 1, ch.get("py"),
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
