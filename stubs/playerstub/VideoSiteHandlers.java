// Stands in for the Tencent Video (QQ) and Youku APIs the player's parsers read (zal data/QQVideoParsing, YoukuParsing,
// com.melnodex.youku.lib.YouKuHelper): category lists with sorts and pages, sub-channels, episode lists, details,
// searches, play addresses with per-segment keys (in the quality asked, on two segment servers), the segments
// themselves (checked keys; a Range request gets the rest from its offset) and posters, all computed from the
// VideoCatalogue and answered in the JSON shapes the parsers read.
package playerstub;

import com.melnodex.youku.lib.YouKuHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class VideoSiteHandlers {
    private static final String QQ_SEGMENT_HOST = "http://video.dispatch.tc.qq.com/";
    private static final String QQ_SEGMENT_HOST2 = "http://vhot2.qqvideo.tc.qq.com/";
    private static final Pattern QQ_SEGMENT = Pattern.compile("(\\w{11})\\.(?:(sd|hd|shd|fhd)\\.)?(\\d+)\\.mp4");
    private static final Pattern YOUKU_SEGMENT = Pattern.compile("/player/getFlvPath/sid/\\w+_(\\d+)/st/\\w+/fileid/(\\S+)");

    private final VideoCatalogue catalogue;

    private VideoSiteHandlers(VideoCatalogue catalogue) {
        this.catalogue = catalogue;
    }

    static void registerAll(VideoCatalogue catalogue) {
        final VideoSiteHandlers sites = new VideoSiteHandlers(catalogue);
        HttpHandler qq = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sites.answer(exchange, true);
            }
        };
        HttpHandler youku = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sites.answer(exchange, false);
            }
        };
        for (String host : new String[]{"mobile.video.qq.com", "data.video.qq.com", "vv.video.qq.com",
                "s.video.qq.com", "video.dispatch.tc.qq.com", "vhot2.qqvideo.tc.qq.com", "puui.qpic.cn"}) {
            PlayerStubServer.register(host, qq);
        }
        for (String host : new String[]{"api.mobile.youku.com", "search.api.3g.youku.com", "v.youku.com",
                "f.youku.com", "r1.ykimg.com"}) {
            PlayerStubServer.register(host, youku);
        }
    }

    private void answer(HttpExchange exchange, boolean qq) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = PlayerStubServer.params(exchange.getRequestURI());
        try {
            Object body = qq ? qq(path, params) : youku(path, params);
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (body instanceof byte[] && range != null && range.matches("bytes=\\d+-")) {
                // a resumed download: the rest of the segment from the offset asked
                byte[] all = (byte[]) body;
                int from = Integer.parseInt(range.substring(6, range.length() - 1));
                if (from >= all.length) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
                    PlayerStubServer.reply(exchange, 416, "text/plain", new byte[0]);
                } else {
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
                    PlayerStubServer.reply(exchange, 206, "video/mp4", Arrays.copyOfRange(all, from, all.length));
                }
            } else if (body instanceof byte[]) {
                PlayerStubServer.reply(exchange, 200, path.endsWith(".png") ? "image/png" : "video/mp4", (byte[]) body);
            } else if (body != null) {
                String text = body.toString();
                if ("f".equals(params.get("callback"))) {
                    text = "f(" + text + ")";
                }
                PlayerStubServer.reply(exchange, 200, "application/json", text.getBytes("UTF-8"));
            } else {
                PlayerStubServer.reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } catch (JSONException | RuntimeException e) {
            PlayerStubServer.reply(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static int num(String text, int def) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A show's poster, or its big one (twice the size, under /hd/) */
    private static String poster(boolean qq, JSONObject show, boolean big) {
        return (qq ? "http://puui.qpic.cn/vcover_vt_pic/" : "http://r1.ykimg.com/") + (big ? "hd/" : qq ? "0/" : "")
                + show.optString("cid") + ".png";
    }

    private String update(JSONObject show) {
        int count = VideoCatalogue.episodeCount(show);
        return count > 1 ? "更新至" + count + ("综艺".equals(show.optString("category")) ? "期" : "集") : show.optString("year");
    }

    /* ---------------- Tencent Video ---------------- */

    private Object qq(String path, Map<String, String> params) throws JSONException {
        if (path.equals("/fcgi-bin/dout_aphone")) {
            String category = catalogue.category("PLATFORM_QQ", params.get("auto_id"));
            String sort = params.get("sort");
            List<JSONObject> shows = catalogue.shows(category, "1".equals(sort) ? "new" : "3".equals(sort) ? "score" : "hot");
            int size = num(params.get("pagesize"), 18);
            JSONArray cover = new JSONArray();
            for (JSONObject show : VideoCatalogue.page(shows, num(params.get("page"), 0) * size, size)) {
                cover.put(new JSONObject().put("c_cover_id", show.optString("cid"))
                        .put("c_vid", VideoCatalogue.vid(show, 1)).put("c_title", show.optString("title"))
                        .put("c_pic_url", poster(true, show, false)).put("c_pic2_url", poster(true, show, true))
                        .put("c_type", show.optString("category"))
                        .put("c_second_title", update(show)).put("c_area", show.optString("area"))
                        .put("c_score", show.optString("score")).put("c_total_view", show.optInt("views"))
                        .put("c_actor", new JSONArray(show.optString("actors").split(","))));
            }
            return new JSONObject().put("returncode", category == null ? -1 : 0).put("total", shows.size())
                    .put("psize", size).put("pnum", (shows.size() + size - 1) / size).put("cover", cover);
        }
        if (path.equals("/fcgi-bin/cover/video_list")) {
            JSONObject show = catalogue.show(params.get("cid"));
            JSONArray videos = new JSONArray();
            for (int i = 1; show != null && i <= VideoCatalogue.episodeCount(show); i++) {
                videos.put(new JSONObject().put("vid", VideoCatalogue.vid(show, i)).put("episode", String.valueOf(i))
                        .put("title", VideoCatalogue.episodeTitle(show, i)).put("trailer", 0));
            }
            return new JSONObject().put("returncode", show == null ? -1 : 0).put("total", videos.length())
                    .put("videos", videos);
        }
        if (path.equals("/fcgi-bin/data")) {
            JSONObject show = catalogue.show(params.get("id"));
            JSONArray results = new JSONArray();
            if (show != null) {
                results.put(new JSONObject().put("id", show.optString("cid")).put("fields", new JSONObject()
                        .put("title", show.optString("title")).put("c_title", show.optString("title"))
                        .put("description", show.optString("desc")).put("area_name", show.optString("area"))
                        .put("year", show.optString("year")).put("score", new JSONObject().put("score", show.optString("score")))
                        .put("episode_all", String.valueOf(VideoCatalogue.episodeCount(show)))
                        .put("leading_actor", new JSONArray(show.optString("actors").split(",")))
                        .put("director", new JSONArray().put(show.optString("director")))
                        .put("subtype", new JSONArray().put(show.optString("category")))));
            }
            return new JSONObject().put("results", results);
        }
        if (path.equals("/getinfo")) {
            String vid = params.get("vids");
            JSONObject show = catalogue.showOfVid(vid);
            if (show == null || VideoCatalogue.episodeOf(vid) > VideoCatalogue.episodeCount(show)) {
                return new JSONObject().put("msg", "vid is wrong");
            }
            List<Integer> segments = VideoCatalogue.segments(show);
            JSONArray ci = new JSONArray();
            int total = 0;
            for (int i = 0; i < segments.size(); i++) {
                int size = VideoCatalogue.mp4(segments.get(i)).length;
                total += size;
                ci.put(new JSONObject().put("idx", i + 1).put("cd", String.valueOf(segments.get(i))).put("cs", size)
                        .put("keyid", vid + "." + (i + 1)));
            }
            // the quality asked (defn) names the file; two servers (lines) serve the segments
            String defn = params.get("defn");
            String fn = defn != null && defn.matches("sd|hd|shd|fhd") ? vid + "." + defn + ".mp4" : vid + ".mp4";
            JSONObject vi = new JSONObject().put("vid", vid).put("fn", fn).put("fs", total)
                    .put("ti", show.optString("title") + " " + VideoCatalogue.episodeTitle(show, VideoCatalogue.episodeOf(vid)))
                    .put("td", String.valueOf(show.optInt("seconds"))).put("cl", new JSONObject().put("ci", ci))
                    .put("ul", new JSONObject().put("ui", new JSONArray().put(new JSONObject().put("url", QQ_SEGMENT_HOST))
                            .put(new JSONObject().put("url", QQ_SEGMENT_HOST2))));
            return new JSONObject().put("vl", new JSONObject().put("vi", new JSONArray().put(vi)));
        }
        if (path.equals("/getclip")) {
            String vid = params.get("vid");
            if (catalogue.showOfVid(vid) == null) {
                return new JSONObject().put("msg", "vid is wrong");
            }
            return new JSONObject().put("vi", new JSONObject().put("key", VideoCatalogue.key("qq", vid, num(params.get("idx"), 0))));
        }
        if (path.equals("/srh_portal")) {
            List<JSONObject> found = catalogue.search(params.get("query"));
            JSONArray list = new JSONArray();
            int start = num(params.get("start"), 0);
            int count = num(params.get("end"), start + 10) - start;
            if ("1".equals(params.get("comment"))) {
                for (JSONObject show : VideoCatalogue.page(found, start, count)) {
                    int episodes = VideoCatalogue.episodeCount(show);
                    list.put(new JSONObject().put("ID", show.optString("cid")).put("title", show.optString("title"))
                            .put("AU", poster(true, show, false)).put("BC", show.optString("category"))
                            .put("VA", show.optInt("views")).put("BN", episodes > 1 ? episodes : 0).put("PLNAME", "qq"));
                }
            } else {
                JSONArray videos = new JSONArray();
                for (JSONObject show : found) {
                    for (int i = 1; i <= VideoCatalogue.episodeCount(show); i++) {
                        videos.put(new JSONObject().put("ID", VideoCatalogue.vid(show, i)).put("PLNAME", "qq")
                                .put("title", VideoCatalogue.videoTitle(show, i))
                                .put("AU", poster(true, show, false)).put("BC", show.optString("category")));
                    }
                }
                for (int i = start; i < videos.length() && i < start + count; i++) {
                    list.put(videos.get(i));
                }
            }
            return new JSONObject().put("list", list);
        }
        if (path.startsWith("/vcover_vt_pic/")) {
            return poster(path);
        }
        Matcher clip = QQ_SEGMENT.matcher(path.substring(1));
        if (clip.matches()) {
            return segment("qq", clip.group(1), num(clip.group(3), 0), 1, params.get("vkey"));
        }
        return null;
    }

    /* ---------------- Youku ---------------- */

    private Object youku(String path, Map<String, String> params) throws JSONException {
        if (path.equals("/layout/android/channel/subtabs")) {
            String category = catalogue.category("PLATFORM_YOUKU", params.get("cid"));
            JSONArray results = new JSONArray();
            if (category != null) {
                results.put(new JSONObject().put("title", "最新").put("sub_channel_id", "new").put("sub_channel_type", "1"));
                results.put(new JSONObject().put("title", "最热").put("sub_channel_id", "hot").put("sub_channel_type", "1"));
                List<String> areas = catalogue.areas(category);
                for (int i = 0; i < areas.size(); i++) {
                    results.put(new JSONObject().put("title", areas.get(i)).put("sub_channel_id", "area" + i)
                            .put("sub_channel_type", "2"));
                }
            }
            return new JSONObject().put("results", results);
        }
        if (path.equals("/layout/android/channel/subpage")) {
            String category = catalogue.category("PLATFORM_YOUKU", params.get("cid"));
            String sub = String.valueOf(params.get("sub_channel_id"));
            List<JSONObject> shows = catalogue.shows(category, sub.startsWith("area") ? "hot" : sub);
            if (category != null && sub.startsWith("area")) {
                String area = catalogue.areas(category).get(num(sub.substring(4), 0));
                for (int i = shows.size() - 1; i >= 0; i--) {
                    if (!area.equals(shows.get(i).optString("area"))) {
                        shows.remove(i);
                    }
                }
            }
            JSONArray results = new JSONArray();
            int size = 18;
            for (JSONObject show : category == null ? shows.subList(0, 0)
                    : VideoCatalogue.page(shows, (num(params.get("pg"), 1) - 1) * size, size)) {
                results.put(new JSONObject().put("tid", show.optString("cid")).put("title", show.optString("title"))
                        .put("img", poster(false, show, false)).put("img_hd", poster(false, show, true))
                        .put("stripe", update(show)));
            }
            return new JSONObject().put("results", results).put("total", category == null ? 0 : shows.size());
        }
        if (path.startsWith("/shows/") && path.endsWith("/reverse/videos")) {
            JSONObject show = catalogue.show(path.substring(7, path.length() - 15));
            JSONArray results = new JSONArray();
            int count = show == null ? 0 : VideoCatalogue.episodeCount(show);
            int size = num(params.get("pz"), count);
            for (int i = (num(params.get("pg"), 1) - 1) * size + 1; show != null && i <= count && results.length() < size; i++) {
                results.put(new JSONObject().put("videoid", VideoCatalogue.vid(show, i))
                        .put("title", VideoCatalogue.episodeTitle(show, i)));
            }
            return new JSONObject().put("results", results).put("total", count);
        }
        if (path.equals("/layout/android3_0/play/detail")) {
            JSONObject show = catalogue.show(params.get("id"));
            if (show == null) {
                return new JSONObject().put("error", "no such show");
            }
            return new JSONObject().put("detail", new JSONObject().put("title", show.optString("title"))
                    .put("reputation", show.optString("score")).put("stripe_bottom", update(show))
                    .put("performer", show.optString("actors")).put("director", show.optString("director"))
                    .put("genre", show.optString("category")).put("desc", show.optString("desc"))
                    .put("episode_total", String.valueOf(VideoCatalogue.episodeCount(show))));
        }
        if (path.startsWith("/layout/android/v4/search/direct_all/")) {
            JSONArray results = new JSONArray();
            for (JSONObject show : catalogue.search(PlayerStubServer.decode(path.substring(37)))) {
                results.put(new JSONObject().put("showid", show.optString("cid")).put("title", show.optString("title"))
                        .put("img", poster(false, show, false)).put("cats", show.optString("category")));
            }
            return new JSONObject().put("results", results);
        }
        if (path.startsWith("/videos/search/")) {
            JSONArray videos = new JSONArray();
            for (JSONObject show : catalogue.search(PlayerStubServer.decode(path.substring(15)))) {
                for (int i = 1; i <= VideoCatalogue.episodeCount(show); i++) {
                    videos.put(new JSONObject().put("videoid", VideoCatalogue.vid(show, i)).put("showid", show.optString("cid"))
                            .put("title", VideoCatalogue.videoTitle(show, i)).put("cats", show.optString("category"))
                            .put("img", poster(false, show, false)));
                }
            }
            JSONArray results = new JSONArray();
            for (int i = (num(params.get("pg"), 1) - 1) * 10; i >= 0 && i < videos.length() && results.length() < 10; i++) {
                results.put(videos.get(i));
            }
            return new JSONObject().put("results", results).put("total", videos.length());
        }
        if (path.startsWith("/player/getPlayList/VideoIDS/")) {
            String vid = path.substring(29, path.indexOf('/', 29));
            JSONObject show = catalogue.showOfVid(vid);
            if (show == null) {
                return new JSONObject().put("data", new JSONArray().put(new JSONObject().put("error", "no such video")));
            }
            int seed = Math.abs(vid.hashCode()) % 65536;
            String mixed = YouKuHelper.GetFileIDMixString(seed);
            String fileId = "YK030000" + "00" + vid;
            StringBuilder encoded = new StringBuilder();
            for (char c : fileId.toCharArray()) {
                encoded.append(mixed.indexOf(c)).append('*');
            }
            JSONArray segs = new JSONArray();
            List<Integer> segments = VideoCatalogue.segments(show);
            for (int i = 0; i < segments.size(); i++) {
                segs.put(new JSONObject().put("no", i).put("size", VideoCatalogue.mp4(segments.get(i)).length)
                        .put("seconds", segments.get(i)).put("k", VideoCatalogue.key("youku", vid, i)));
            }
            return new JSONObject().put("data", new JSONArray().put(new JSONObject()
                    .put("title", show.optString("title") + " " + VideoCatalogue.episodeTitle(show, VideoCatalogue.episodeOf(vid)))
                    .put("seconds", show.optInt("seconds")).put("seed", seed)
                    .put("streamfileids", new JSONObject().put("mp4", encoded.toString()))
                    .put("segs", new JSONObject().put("mp4", segs))));
        }
        Matcher segment = YOUKU_SEGMENT.matcher(path);
        if (segment.matches() && segment.group(2).length() == 21) {
            String segId = segment.group(2);
            return segment("youku", segId.substring(10), Integer.parseInt(segId.substring(8, 10), 16), 0, params.get("K"));
        }
        if (path.endsWith(".png")) {
            return poster(path);
        }
        return null;
    }

    /** A play segment (numbered from {@code first}), only for the key the site handed out for it. */
    private byte[] segment(String site, String vid, int number, int first, String key) {
        JSONObject show = catalogue.showOfVid(vid);
        if (show == null || !VideoCatalogue.key(site, vid, number).equals(key)) {
            return null;
        }
        List<Integer> segments = VideoCatalogue.segments(show);
        int index = number - first;
        return index < 0 || index >= segments.size() ? null : VideoCatalogue.mp4(segments.get(index));
    }

    /** A poster: a plain picture in a colour of its own, for a show of the catalogue. */
    private byte[] poster(String path) {
        String cid = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
        JSONObject show = catalogue.show(cid);
        if (show == null) {
            return null;
        }
        int scale = path.contains("/hd/") ? 2 : 1;
        // Unlike the sites' posters, this is a plain one-colour image of fixed size, 120x168 or
        // 240x336 under /hd/, not artwork of the show.
        BufferedImage image = new BufferedImage(120 * scale, 168 * scale, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((cid.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
