package ushowstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.um.ushow.statistics.StatisticsRecord;
import com.um.ushow.statistics.tlv.TlvCodec;
import com.um.ushow.util.DataCipher;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stands in for two of the live show's outside servers, reached through the JVM's HTTP proxy (the stub API server):
 * - the statistics log server, POST http://statslog.example/unistatpenc.php: body DataCipher.encryptBytes(TLV rows
 *   of com.um.ushow.statistics), rows kept in memory; reply DataCipher.encryptBytes(TLV int state, string info);
 * - the plugin update server, POST http://updater.example/api.php?a=plugin: body "ppp=" + DataCipher.encryptString(
 *   commparam&pluginStr={pluginid,version}); reply DataCipher.encryptString([{ret,type,msg,version,name,size,url}]),
 *   ret 1 when the server holds another version of the plugin than the client's, else 0.
 */
final class UShowLogServer implements HttpHandler {

    /** pluginid, file name, version, size in bytes */
    private static final String[][] PLUGINS = {
        {"0x0500009C_0001", "plugin_mmpay.apk", "1.2.0.0", "524288"},
        {"0x0500009C_0002", "plugin_189pay.apk", "1.1.0.0", "393216"},
        {"0x0500009C_0003", "plugin_wopay.apk", "1.0.3.0", "458752"},
    };

    private final List<StatisticsRecord> rows = new ArrayList<StatisticsRecord>();

    /** the statistics rows received so far */
    synchronized List<StatisticsRecord> rows() {
        return new ArrayList<StatisticsRecord>(rows);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String path = ex.getRequestURI().getPath();
            byte[] body = UShowApiServer.readAll(ex.getRequestBody());
            byte[] out = null;
            if (host != null && host.startsWith("statslog.example") && path.equals("/unistatpenc.php")) {
                out = DataCipher.encryptBytes(null, statistics(body));
            } else if (host != null && host.startsWith("updater.example") && path.equals("/api.php")
                    && "a=plugin".equals(ex.getRequestURI().getQuery())) {
                out = DataCipher.encryptString(null, plugin(new String(body, "UTF-8"))).getBytes("UTF-8");
            }
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.getResponseBody().close();
        } catch (JSONException | RuntimeException e) {
            ex.sendResponseHeaders(400, -1);
        } finally {
            ex.close();
        }
    }

    /** records the rows of an upload; answers state 0 with the number of rows, or 1 for a body it cannot read */
    private byte[] statistics(byte[] body) throws IOException {
        byte[] plain = DataCipher.decryptBytes(null, body);
        int state = 1;
        String info = "bad data";
        if (plain != null) {
            List<StatisticsRecord> got = new ArrayList<StatisticsRecord>();
            try {
                ByteBuffer buf = ByteBuffer.wrap(plain);
                TlvCodec in = new TlvCodec(buf, plain.length);
                while (buf.hasRemaining()) {
                    int[] v = new int[5];
                    for (int i = 0; i < 5; i++) {
                        v[i] = (Integer) in.readIntTlv().getValue();
                    }
                    got.add(new StatisticsRecord(v[0], v[1], v[2], v[3], v[4], (String) in.readStringTlv().getValue()));
                }
                synchronized (this) {
                    rows.addAll(got);
                }
                state = 0;
                info = String.valueOf(got.size());
            } catch (RuntimeException e) {
                info = "bad rows";
            }
        }
        byte[] text = info.getBytes("UTF-8");
        return ByteBuffer.allocate(8 + 4 + text.length).putShort((short) 1).putShort((short) 4).putInt(state)
                .putShort((short) 2).putShort((short) text.length).put(text).array();
    }

    private String plugin(String body) throws IOException, JSONException {
        JSONArray reply = new JSONArray();
        String params = body.startsWith("ppp=") ? DataCipher.decryptString(null, body.substring(4)) : null;
        int at = params == null ? -1 : params.indexOf("pluginStr=");
        if (at < 0) {
            return reply.put(new JSONObject().put("ret", -1).put("msg", "参数错误")).toString();
        }
        JSONObject want = new JSONObject(params.substring(at + 10));
        for (String[] p : PLUGINS) {
            if (p[0].equals(want.optString("pluginid"))) {
                boolean newer = !p[2].equals(want.optString("version"));
                return reply.put(new JSONObject().put("ret", newer ? 1 : 0).put("type", 1)
                        .put("msg", newer ? "支付插件有新版本" : "已是最新版本").put("version", p[2]).put("name", p[1])
                        .put("size", Integer.parseInt(p[3])).put("url", "http://updater.example/plugins/" + p[1]))
                        .toString();
            }
        }
        return reply.put(new JSONObject().put("ret", 0).put("msg", "没有这个插件")).toString();
    }
}
