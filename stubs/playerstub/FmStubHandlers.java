// Stands in for Qingting FM's servers the player reads: the programme guide api2.qingting.fm/v6/media/channellives/
// <channel>/programs/day/<1..7>, the live streams lhttp.qingting.fm/live/<channel>/64k.mp3 and the recordings of past
// programmes lcache.qingting.fm/cache/<date>/<channel>/<channel>_<date>_<start>_<end>_24_0.aac. The guide is computed
// from the small station catalogue below (eight three-hour programmes a day, titles turning with station and weekday).
package playerstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class FmStubHandlers {
    /** the stations of the player's fmdata.json that have a guide */
    static final String[] STATIONS = {"386", "387", "1271", "4915", "4936", "332", "273"};
    static final String[] TITLES = {"新闻和报纸摘要", "天下财经", "音乐早餐", "午间新闻", "经典流行", "交通快报", "晚高峰", "夜色温柔"};
    static final int SLOT_SECONDS = 3 * 3600;
    /** a few bytes of silent MPEG audio frame header, repeated as the stream body */
    static final byte[] FRAME = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64, 0, 0, 0, 0};

    private FmStubHandlers() {
    }

    public static void registerAll() {
        PlayerStubServer.register("api2.qingting.fm", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] parts = exchange.getRequestURI().getPath().split("/");
                // /v6/media/channellives/<channel>/programs/day/<day>
                String body = "{}";
                if (parts.length == 8 && station(parts[4]) >= 0) {
                    try {
                        body = guide(parts[4], parts[7]).toString();
                    } catch (Exception e) {
                        body = "{}";
                    }
                }
                PlayerStubServer.reply(exchange, 200, "application/json", body.getBytes("UTF-8"));
            }
        });
        PlayerStubServer.register("lhttp.qingting.fm", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] parts = exchange.getRequestURI().getPath().split("/");
                audio(exchange, parts.length == 4 && station(parts[2]) >= 0);
            }
        });
        PlayerStubServer.register("lcache.qingting.fm", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] parts = exchange.getRequestURI().getPath().split("/");
                audio(exchange, parts.length == 5 && station(parts[3]) >= 0 && isPast(parts[2], parts[4]));
            }
        });
    }

    static int station(String id) {
        for (int i = 0; i < STATIONS.length; i++) {
            if (STATIONS[i].equals(id)) {
                return i;
            }
        }
        return -1;
    }

    static void audio(HttpExchange exchange, boolean found) throws IOException {
        if (!found) {
            PlayerStubServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] body = new byte[FRAME.length * 64];
        for (int i = 0; i < body.length; i++) {
            body[i] = FRAME[i % FRAME.length];
        }
        PlayerStubServer.reply(exchange, 200, "audio/mpeg", body);
    }

    /** A recording exists once its programme has ended: <channel>_<date>_<HHmmss>_<HHmmss>_24_0.aac. */
    static boolean isPast(String date, String file) {
        String[] f = file.split("_");
        if (f.length < 4) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            format.setTimeZone(LiveStubHandlers.ZONE);
            long end = format.parse(date + f[3]).getTime();
            if (f[3].compareTo(f[2]) <= 0) {
                end += 86400000L; // 跨过午夜
            }
            return end <= System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }

    /** The guide of a station for a weekday 1 (Monday) .. 7 (Sunday). */
    static JSONObject guide(String channel, String day) throws Exception {
        int weekday = Integer.parseInt(day);
        JSONArray programs = new JSONArray();
        for (int slot = 0; slot < 8; slot++) {
            int start = slot * SLOT_SECONDS;
            int end = (start + SLOT_SECONDS) % 86400;
            programs.put(new JSONObject().put("title", TITLES[(slot + station(channel) + weekday) % TITLES.length])
                    .put("start_time", String.format("%02d:00:00", start / 3600))
                    .put("end_time", String.format("%02d:00:00", end / 3600)).put("duration", SLOT_SECONDS));
        }
        return new JSONObject().put("data", new JSONObject().put(day, programs));
    }
}
