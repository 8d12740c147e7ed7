// Stands in for the live-TV servers the player reads: the channel pack http://files.example/live/shengji.zip
// (vedioaddr.xml, channel keys and line addresses DES-encrypted with the player's own DesEncrypt), the channels'
// HLS streams (live.example: live, or a catch-up span with ?start=&end=), and CNTV's programme guide (api.cntv.cn
// epg/epginfo) and catch-up chapters (vdn.apps.cntv.cn liveback.do). Everything is computed from the small channel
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
        // This handler serves only the playlists, at /<key>/<line>.m3u8. The segment URLs that
        // both playlist methods list, /<key>/<line>/<n>.ts, split into four parts, so channel
        // stays null and they get 404. A real HLS server answers those segment requests with
        // media; here a player gets none.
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
        for (String host : new String[]{"api.cntv.cn", "vdn.apps.cntv.cn"}) {
            PlayerStubServer.register(host, cntv);
        }
    }

    /** CNTV's answer to a request (host + path, parameters), null for a path it does not serve */
    static Object cntv(String at, Map<String, String> p) throws Exception {
        if (at.equals("api.cntv.cn/epg/epginfo")) {
            return epg(p.get("c"), p.get("d"));
        }
        if (at.equals("vdn.apps.cntv.cn/api/liveback.do")) {
            return liveBack(p.get("channel"), p.get("starttime"), p.get("endtime"));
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
