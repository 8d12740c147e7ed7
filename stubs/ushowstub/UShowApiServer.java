package ushowstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.um.ushow.util.DataCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stands in for the live show's HTTP API server (com.um.ushow.net.ApiClient, AppConfig.usAddress):
 * POST /api/...?isenc=0|1, body Base64(DataCipher(JSON)); reply {errcode, ret, msg, data}, Base64(DataCipher) when isenc=1.
 * Endpoints of the start: global config; of the accounts (/api/account/*, answered by UShowAccounts): login, guest login,
 * registration, partner registration, profile, password, account name, phone binding, password by SMS; of the hall: its tabs,
 * a tab's room pages (from the UShowHall catalogue) and the push notice poll (the server holds no notices). Other paths: 404.
 */
final class UShowApiServer implements HttpHandler {

    private static final String KEY = DataCipher.xorToString(DataCipher.KEY_THREE);

    private final UShowAccounts accounts;
    private final UShowHall hall = new UShowHall();
    private final HttpServer server;

    UShowApiServer(UShowAccounts accounts) throws IOException {
        this.accounts = accounts;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(UShowStubServers.LOOPBACK), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getQuery();
            JSONObject reply;
            if (!"POST".equals(ex.getRequestMethod()) || !path.startsWith("/api/")) {
                reply = null;
            } else {
                byte[] body = readAll(ex.getRequestBody());
                String json = DataCipher.decryptToString(null, Base64.getMimeDecoder().decode(body), KEY, "UTF-8");
                JSONObject req = json.length() == 0 ? null : new JSONObject(json);
                reply = req == null ? envelope(2, -1, "", null) : accounts.staleSession(req);
                if (reply == null) {
                    reply = answer(path, req, ex.getLocalAddress().getAddress().getHostAddress());
                }
            }
            if (reply == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = reply.toString().getBytes("UTF-8");
            if (query != null && query.contains("isenc=1")) {
                byte[] buf = new byte[out.length + 64];
                int n = DataCipher.encryptWithKey(null, out, buf, KEY);
                out = Base64.getEncoder().encode(Arrays.copyOf(buf, n));
            }
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (JSONException | IllegalArgumentException e) {
            ex.sendResponseHeaders(400, -1);
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(String path, JSONObject req, String host) throws JSONException {
        if (path.equals("/api/um/globalconfig.php")) {
            JSONObject data = new JSONObject();
            data.put("time", System.currentTimeMillis() / 1000).put("apihost", host);
            data.put("csip", host).put("csport", String.valueOf(UShowStubServers.chatPort()));
            data.put("adstatus", 0).put("newapk", "");
            return envelope(0, 0, "", data);
        }
        if (path.equals("/api/um/indextabs.php")) {
            return envelope(0, 0, "", hall.tabs());
        }
        if (path.equals("/api/um/tabdetail.php")) {
            JSONObject page = hall.tabDetail(req.optInt("tabid"), req.optInt("pagenow"));
            return page == null ? envelope(0, 1, "栏目不存在", null) : envelope(0, 0, "", page);
        }
        if (path.equals("/api/um/push.php")) {
            return envelope(0, 0, "", new JSONObject().put("perminutes", 30));
        }
        if (!path.startsWith("/api/account/")) {
            return null;
        }
        return accounts.answer(path, req);
    }

    static JSONObject envelope(int errcode, int ret, String msg, JSONObject data) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("errcode", errcode).put("ret", ret).put("msg", msg);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
