// Stands in for the live-TV servers the player reads: the channel pack http://files.example/live/shengji.zip
// (vedioaddr.xml, channel keys and line addresses DES-encrypted with the player's own DesEncrypt), the channels'
// HLS streams (live.example: live, or a catch-up span with ?start=&end=), the Hunan and Jiangsu streams
// (live.togic.com), and CNTV's channel lists (serv.cbox.cntv.cn), stream addresses (vdn.apps.cntv.cn liveHtml5.do and
// getLiveUrlCommonApi.do, vdn.live.cntv.cn live.do), programme guide and what is on now (api.cntv.cn epg/epginfo,
// epg/nowepg) and catch-up chapters (vdn.apps.cntv.cn liveback.do). Everything is computed from the small channel
// catalogue below, the request and the clock.
package playerstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tv.nbplayer.utils.DesEncrypt;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LiveStubHandlers {
    static final TimeZone ZONE = TimeZone.getTimeZone("GMT+08:00");
    /** name, channel key (cntv.txt maps it to CNTV's id), pinyin, pinyin initials, province, number of lines */
    static final String[][] CHANNELS = {
            {"CCTV-1 综合", "CCTV1", "cctvzonghe", "cctvzh", "北京", "2"},
            {"CCTV-5 体育", "CCTV5", "cctvtiyu", "cctvty", "北京", "1"},
            {"CCTV-13 新闻", "CCTV13", "cctvxinwen", "cctvxw", "北京", "2"},
            {"湖南卫视", "HUNAN", "hunanweishi", "hnws", "湖南", "2"},
            {"江苏卫视", "JIANGSU", "jiangsuweishi", "jsws", "江苏", "1"},
            {"浙江卫视", "ZHEJIANG", "zhejiangweishi", "zjws", "浙江", "1"},
            {"凤凰卫视中文台", "PHOENIX", "fenghuangweishi", "fhws", "香港", "1"},
            {"北京新闻", "btvnews", "beijingxinwen", "bjxw", "北京", "1"},
            {"上海都市", "shdushi", "shanghaidushi", "shds", "上海", "1"},
    };
    /** live.togic.com's stream ids of the channels it carries (CNTV's own lists lack them) */
    static final String[][] TOGIC = {{"e9301e073cf94732a380b765c8b9573d", "HUNAN"},
            {"238baa4ac12f427896cecf12234159ef", "JIANGSU"}};
    static final String P2P = "pa://cctv_p2p_hd";
    static final String[] PROGRAMMES = {"朝闻天下", "新闻30分", "今日说法", "动画城", "体育新闻", "电视剧", "新闻联播",
            "焦点访谈", "综艺晚会", "纪录片", "晚间新闻", "午夜剧场"};
    static final int SLOT_SECONDS = 2 * 3600;

    private LiveStubHandlers() {
    }

    public static void registerAll() {
        PlayerStubServer.register("files.example", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"/live/shengji.zip".equals(exchange.getRequestURI().getPath())) {
                    PlayerStubServer.reply(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                PlayerStubServer.reply(exchange, 200, "application/zip", channelPack());
            }
        });
        PlayerStubServer.register("live.example", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] parts = exchange.getRequestURI().getPath().split("/");
                String[] channel = parts.length == 3 ? channel(parts[1]) : null;
                int line = parts.length == 3 ? parseInt(parts[2].replace(".m3u8", "")) : 0;
                if (channel == null || line < 1 || line > Integer.parseInt(channel[5])) {
                    PlayerStubServer.reply(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                Map<String, String> p = PlayerStubServer.params(exchange.getRequestURI());
                String body = p.containsKey("start") ? playlist(channel[1], line, parseLong(p.get("start")),
                        parseLong(p.get("end"))) : playlist(channel[1], line);
                PlayerStubServer.reply(exchange, body == null ? 404 : 200, "application/vnd.apple.mpegurl",
                        body == null ? new byte[0] : body.getBytes("UTF-8"));
            }
        });
        PlayerStubServer.register("live.togic.com", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String key = null;
                for (String[] t : TOGIC) {
                    if (path.equals("/live/pptv_ipad/" + t[0])) {
                        key = t[1];
                    }
                }
                PlayerStubServer.reply(exchange, key == null ? 404 : 200, "application/vnd.apple.mpegurl",
                        key == null ? new byte[0] : playlist(key, 1).getBytes("UTF-8"));
            }
        });
        HttpHandler cntv = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = PlayerStubServer.params(exchange.getRequestURI());
                String at = PlayerStubServer.host(exchange) + exchange.getRequestURI().getPath();
                Object body;
                try {
                    body = cntv(at, p);
                } catch (Exception e) {
                    body = new JSONObject();
                }
                PlayerStubServer.reply(exchange, body == null ? 404 : 200, "application/json",
                        String.valueOf(body == null ? "not found" : body).getBytes("UTF-8"));
            }
        };
        for (String host : new String[]{"api.cntv.cn", "vdn.apps.cntv.cn", "vdn.live.cntv.cn", "serv.cbox.cntv.cn"}) {
            PlayerStubServer.register(host, cntv);
        }
    }

    /** CNTV's answer to a request (host + path, parameters), null for a path it does not serve */
    static Object cntv(String at, Map<String, String> p) throws Exception {
        if (at.equals("api.cntv.cn/epg/epginfo")) {
            return epg(p.get("c"), p.get("d"));
        }
        if (at.equals("api.cntv.cn/epg/nowepg")) {
            return nowEpg(p.get("c"));
        }
        if (at.equals("vdn.apps.cntv.cn/api/liveback.do")) {
            return liveBack(p.get("channel"), p.get("starttime"), p.get("endtime"));
        }
        String[] channel = p2pChannel(p.get("channel"));
        JSONObject result = new JSONObject();
        if (at.equals("vdn.apps.cntv.cn/api2/liveHtml5.do")) {
            if (channel != null) {
                result.put("hls_url", urls(channel, "hls", ""));
            }
            // the page's script: the JSON stands in single quotes
            return "var html5VideoData = '" + result + "';getHtml5VideoData(html5VideoData);";
        }
        if (at.equals("vdn.apps.cntv.cn/api/getLiveUrlCommonApi.do")) {
            if (channel != null) {
                result.put("iphone", stream(channel, 1)).put("ipad", stream(channel, Integer.parseInt(channel[5])));
            }
            return result;
        }
        if (at.equals("vdn.live.cntv.cn/api2/live.do")) {
            if (channel != null) {
                String signed = "?channel=" + p.get("channel") + "&AUTH=" + auth(channel);
                result.put("hls_url", urls(channel, "hls", "?AUTH=" + auth(channel) + "&channel=" + p.get("channel")))
                        .put("hds_url", urls(channel, "hds", signed)).put("flv_url", urls(channel, "flv", signed));
            }
            return result;
        }
        if (at.startsWith("serv.cbox.cntv.cn/json/zhibo/") && at.endsWith("/index.json")) {
            return channelList(at.substring(29, at.indexOf('/', 29)));
        }
        return null;
    }

    static String[] channel(String key) {
        for (String[] c : CHANNELS) {
            if (c[1].equalsIgnoreCase(key)) {
                return c;
            }
        }
        return null;
    }

    /** The channel of a CNTV p2p address (pa://cctv_p2p_hd + key), or null */
    static String[] p2pChannel(String p2p) {
        return p2p != null && p2p.startsWith(P2P) ? channel(p2p.substring(P2P.length())) : null;
    }

    static String stream(String[] channel, int line) {
        return "http://live.example/" + channel[1] + "/" + line + ".m3u8";
    }

    /** {"<type>1".."<type>4": the channel's lines in turn, with the query} */
    static JSONObject urls(String[] channel, String type, String query) throws Exception {
        JSONObject urls = new JSONObject();
        for (int i = 1; i <= 4; i++) {
            urls.put(type + i, stream(channel, (i - 1) % Integer.parseInt(channel[5]) + 1) + query);
        }
        return urls;
    }

    /** The play token of a channel: base64 of an MD5 (so it ends in "==", as CNTV's do) */
    static String auth(String[] channel) throws Exception {
        byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(channel[1].getBytes("UTF-8"));
        return java.util.Base64.getEncoder().encodeToString(md5);
    }

    /** CNTV's list of a group: yangshipindao (CCTV), weishipindao (satellite, less those live.togic.com carries),
     *  difangpindao (the rest) */
    static JSONObject channelList(String group) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 0; i < CHANNELS.length; i++) {
            String[] c = CHANNELS[i];
            String of = c[1].startsWith("CCTV") ? "yangshipindao" : c[0].contains("卫视") ? "weishipindao" : "difangpindao";
            boolean togic = false;
            for (String[] t : TOGIC) {
                togic |= t[1].equals(c[1]);
            }
            if (of.equals(group) && !togic) {
                String id = c[1].toLowerCase();
                items.put(new JSONObject().put("title", c[0]).put("channelId", id).put("p2pUrl", P2P + id)
                        .put("liveUrl", "http://vdn.apps.cntv.cn/api/getLiveUrlCommonApi.do?channel=" + P2P + id
                                + "&type=iphone")
                        .put("initial", c[2].substring(0, 1)).put("shareUrl", "http://tv.cntv.cn/live/" + id)
                        .put("order", String.valueOf(items.length() + 1)));
            }
        }
        return new JSONObject().put("data", new JSONObject().put("items", items));
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The zip with vedioaddr.xml: a JSON array of the channels, key and each line's address encrypted. */
    static byte[] channelPack() throws IOException {
        try {
            JSONArray array = new JSONArray();
            for (String[] c : CHANNELS) {
                StringBuilder addr = new StringBuilder();
                for (int line = 1; line <= Integer.parseInt(c[5]); line++) {
                    addr.append(line > 1 ? "," : "")
                            .append(DesEncrypt.encrypt("http://live.example/" + c[1] + "/" + line + ".m3u8"));
                }
                array.put(new JSONObject().put("name", c[0]).put("chanelKey", DesEncrypt.encrypt(c[1]))
                        .put("pinyin", c[2]).put("pinyinFirst", c[3]).put("shengfen", c[4]).put("icon", "")
                        .put("addr", addr.toString()));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("vedioaddr.xml"));
            zip.write(array.toString().getBytes("UTF-8"));
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** A live HLS playlist: the three latest 10 s segments by the clock. */
    static String playlist(String key, int line) {
        long seq = System.currentTimeMillis() / 10000;
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:")
                .append(seq - 2).append('\n');
        for (long s = seq - 2; s <= seq; s++) {
            sb.append("#EXTINF:10.0,\nhttp://live.example/").append(key).append('/').append(line).append('/')
                    .append(s).append(".ts\n");
        }
        return sb.toString();
    }

    /** A catch-up span from start to end (seconds): 10 s segments, then the end; null for a span not yet over */
    static String playlist(String key, int line, long start, long end) {
        if (end <= start || end > System.currentTimeMillis() / 1000) {
            return null;
        }
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n"
                + "#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (long t = start; t < end; t += 10) {
            sb.append("#EXTINF:").append(Math.min(10, end - t)).append(".0,\nhttp://live.example/").append(key).append('/')
                    .append(line).append('/').append(t / 10).append(".ts\n");
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    /** Start of the day yyyyMMdd (GMT+8), in seconds. */
    static long dayStart(String day) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setTimeZone(ZONE);
        return format.parse(day).getTime() / 1000;
    }

    /** The day's programme guide of a channel: twelve two-hour programmes, titles turning with channel and day. */
    static JSONObject epg(String channelId, String day) throws Exception {
        JSONObject result = new JSONObject();
        int index = -1;
        for (int i = 0; i < CHANNELS.length; i++) {
            if (CHANNELS[i][1].equalsIgnoreCase(channelId)) {
                index = i;
            }
        }
        if (index < 0) {
            return result;
        }
        long start = dayStart(day);
        long now = System.currentTimeMillis() / 1000;
        int dayNo = (int) (start / 86400);
        JSONArray program = new JSONArray();
        long liveSt = 0;
        Calendar cal = Calendar.getInstance(ZONE);
        for (int slot = 0; slot < 12; slot++) {
            long st = start + slot * SLOT_SECONDS;
            long et = st + SLOT_SECONDS;
            cal.setTimeInMillis(st * 1000);
            if (st <= now && now < et) {
                liveSt = st;
            }
            program.put(new JSONObject().put("t", PROGRAMMES[(slot + index + dayNo) % PROGRAMMES.length])
                    .put("showTime", String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)))
                    .put("st", st).put("et", et).put("duration", SLOT_SECONDS));
        }
        result.put(channelId, new JSONObject().put("liveSt", liveSt).put("program", program));
        return result;
    }

    /** What a channel shows now: its title and start and end (HH:mm:ss of today, GMT+8) */
    static JSONObject nowEpg(String channelId) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setTimeZone(ZONE);
        String today = format.format(new java.util.Date());
        JSONObject day = epg(channelId, today).optJSONObject(channelId);
        JSONObject result = new JSONObject();
        long now = System.currentTimeMillis() / 1000;
        long start = dayStart(today);
        for (int i = 0; day != null && i < day.getJSONArray("program").length(); i++) {
            JSONObject programme = day.getJSONArray("program").getJSONObject(i);
            if (programme.getLong("st") <= now && now < programme.getLong("et")) {
                result.put("t", programme.getString("t")).put("s", clock(programme.getLong("st") - start))
                        .put("e", clock(programme.getLong("et") - start));
            }
        }
        return result;
    }

    static String clock(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Catch-up of a past programme: ten-minute chapters from start to end (yyyyMMddHHmmss), none for the future. */
    static JSONObject liveBack(String channelId, String starttime, String endtime) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(ZONE);
        long st = format.parse(starttime).getTime() / 1000;
        long et = Math.min(format.parse(endtime).getTime() / 1000, System.currentTimeMillis() / 1000);
        JSONObject video = new JSONObject();
        if (channel(channelId) == null || et <= st) {
            return video;
        }
        JSONArray chapters = new JSONArray();
        for (long t = st; t < et; t += 600) {
            chapters.put(new JSONObject().put("url", "http://live.example/" + channelId + "/1.m3u8?start=" + t
                    + "&end=" + Math.min(t + 600, et))
                    .put("duration", String.valueOf(Math.min(600, et - t))));
        }
        return new JSONObject().put("video", video.put("chapters", chapters).put("totalLength", String.valueOf(et - st)));
    }
}
