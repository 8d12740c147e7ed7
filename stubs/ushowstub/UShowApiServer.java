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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stands in for the live show's HTTP API server (com.um.ushow.net.ApiClient, AppConfig.usAddress):
 * POST /api/...?isenc=0|1, body Base64(DataCipher(JSON)); reply {errcode, ret, msg, data}, Base64(DataCipher) when isenc=1.
 * Endpoints of the start and login: global config, login, guest login, partner registration; of the hall: its tabs,
 * a tab's room pages, the web pages (GET /web/NAME.html) and the push notice poll (from the UShowHall catalogue); users,
 * album and store (UShowUserApi; pictures at GET /photos/ID.jpg, upload as multipart, not encrypted); the pay endpoints
 * (UShowPay). Other paths: 404. Requests for other hosts go to the server routed for that host (hosts).
 */
final class UShowApiServer implements HttpHandler {

    private static final String KEY = DataCipher.xorToString(DataCipher.KEY_THREE);

    private final UShowAccounts accounts;
    private final UShowHall hall = new UShowHall();
    final UShowUserApi userApi;
    final UShowPay pay;
    /** the servers of other hosts that the clients reach through this one as their proxy, by host name */
    final Map<String, HttpHandler> hosts = new ConcurrentHashMap<String, HttpHandler>();
    final HttpServer server;

    UShowApiServer(UShowAccounts accounts) throws IOException {
        this.accounts = accounts;
        userApi = new UShowUserApi(accounts, hall, new UShowUsers());
        pay = new UShowPay(accounts);
        hosts.put("gateway.example", pay.alipayGateway);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(UShowStubServers.LOOPBACK), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestURI().getHost();
        HttpHandler other = host == null ? null : hosts.get(host);
        if (other != null) {
            other.handle(ex);
            return;
        }
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getQuery();
            JSONObject reply;
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
                return;
            } else if (!"POST".equals(ex.getRequestMethod()) || !path.startsWith("/api/")) {
                reply = null;
            } else if (path.equals("/api/um/uploadsource.php")) {
                reply = userApi.upload(UShowMultipart.parse(ex.getRequestHeaders().getFirst("Content-Type"),
                        readAll(ex.getRequestBody())), ex.getLocalAddress().getAddress().getHostAddress());
            } else {
                byte[] body = readAll(ex.getRequestBody());
                String json = DataCipher.decryptToString(null, Base64.getMimeDecoder().decode(body), KEY, "UTF-8");
                reply = json.length() == 0 ? envelope(2, -1, "", null)
                        : answer(path, new JSONObject(json), ex.getLocalAddress().getAddress().getHostAddress());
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
        JSONObject paid = pay.answer(path, req);
        if (paid != null) {
            return paid;
        }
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
            return envelope(0, 0, "", hall.push(req.optInt("alltimes"), req.optInt("noticeid"), req.optInt("times")));
        }
        if (!path.startsWith("/api/account/")) {
            return userApi.answer(path, req, host);
        }
        if (req.optString("token").length() == 0) {
            return envelope(0, 6, "", null); // signature check failed
        }
        UShowAccounts.User u;
        if (path.equals("/api/account/login.php")) {
            String name = req.optString("username");
            u = accounts.byName(name);
            if (u == null || !req.optString("userpwd").equals(UShowAccounts.loginPassword(u, name))) {
                return envelope(0, 1, "", null);
            }
        } else if (path.equals("/api/account/makevisitor.php")) {
            u = accounts.create("", "", 0, true);
            u.nickname = "游客" + u.uid;
        } else if (path.equals("/api/account/reg_partner.php")) {
            String name = req.optString("username");
            String partner = req.optString("partner");
            if (name.length() == 0 || partner.length() == 0 || req.optString("accesstoken").length() == 0) {
                return envelope(2, -1, "", null);
            }
            u = accounts.byName(name);
            if (u == null) {
                u = accounts.create(name, "", 0, false);
                u.partner = partner;
            } else if (!partner.equals(u.partner)) {
                return envelope(0, 2, "该账号已被使用", null);
            }
            u.nickname = req.optString("nickname");
            u.sex = req.optInt("gender");
            u.head = req.optString("head");
        } else {
            return null;
        }
        accounts.newSession(u);
        JSONObject data = UShowAccounts.toJson(u);
        if (u.guest) {
            data.put("netpassword", UShowAccounts.loginPassword(u, String.valueOf(u.uid)));
        }
        if (u.partner.length() > 0) {
            data.put("secpwd", u.regPwd);
        }
        return envelope(0, 0, "", data);
    }

    /** GET: a stored picture (/photos/ID.jpg) or one of the hall's web pages (/web/NAME.html); else 404 */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] out = null;
        String type = "image/jpeg";
        if (path.startsWith("/photos/") && path.endsWith(".jpg")) {
            try {
                UShowUsers.Photo ph = userApi.users.photo(Long.parseLong(path.substring(8, path.length() - 4)));
                out = ph == null ? null : ph.data;
            } catch (NumberFormatException e) {
                out = null;
            }
        } else if (path.startsWith("/web/") && path.endsWith(".html")) {
            String html = hall.page(path.substring(5, path.length() - 5));
            out = html == null ? null : html.getBytes("UTF-8");
            type = "text/html; charset=UTF-8";
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.getResponseBody().close();
    }

    static JSONObject envelope(int errcode, int ret, String msg, JSONObject data) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("errcode", errcode).put("ret", ret).put("msg", msg);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
