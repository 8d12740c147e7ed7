package ushowstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stands in for the live show server's pay endpoints and for the card-pay gateway (pay.example) of the payment SDK.
 * Billing is not rebuilt: every order stays unpaid. API: paytypelist (the pay channels, filtered by the client's list),
 * rechargestype (the cards of the "other cards" channel), paytypeoptionlist (a channel's values), alipay.php (creates an
 * order for one of those values), getthirdpayresult (an order's state: ret 0 waiting, ret 2 settled unpaid),
 * orderrecall (the state of each order the client reports: 0 or 2, never 1 paid).
 * Card gateway: GET /pmc/commoncharge.aspx takes the card of a known order with its fee ("SXHRES:1"; the card pays
 * nothing, so the order settles unpaid), answers "SXHRES:2" for another, and keeps each request it got. CardPayTask's Apache client reads no proxy setting, so the gateway listens on port 80
 * of a loopback address that the JVM's hosts file (jdk.net.hosts.file) names pay.example.
 */
final class UShowPay implements HttpHandler {

    /** typeid, chargetype, name, card mark of the channels the server offers */
    private static final Object[][] CHANNELS = {
            {3, 3, "支付宝", "ALIPAY"}, {4, 4, "移动充值卡", "SZX"}, {6, 6, "联通充值卡", "UNICOM"},
            {2, 2, "短信快充", "SMS"}, {17, 17, "易付", "EASYPAY"}, {20, 20, "MM支付", "MM"},
            {21, 21, "天翼支付", "189"}, {22, 22, "沃支付", "WO"}, {-1, 5, "其他卡", "OTHER"}};
    /** chargetype, name, card mark of the cards behind the "other cards" channel (typeid -1) */
    private static final Object[][] OTHER_CARDS = {
            {7, "骏网一卡通", "JUNNET"}, {8, "盛大卡", "SNDA"}, {9, "电信充值卡", "TELECOM"}};
    /** yuan values a card or Alipay can pay; a coin is 1/100 yuan */
    private static final int[] VALUES = {10, 20, 30, 50, 100};

    static final class Order {
        final String id;
        final long uid;
        final int chargeType;
        final int rmb;
        /** 0 waiting for the payment, 2 settled without payment */
        int state;

        Order(String id, long uid, int chargeType, int rmb) {
            this.id = id;
            this.uid = uid;
            this.chargeType = chargeType;
            this.rmb = rmb;
        }
    }

    private final UShowAccounts accounts;
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final List<String> gatewayRequests = new ArrayList<String>();
    private int nextOrder = 1;
    private HttpServer gateway;

    UShowPay(UShowAccounts accounts) {
        this.accounts = accounts;
    }

    /** the API's answer for a pay path, or null for another path */
    JSONObject answer(String path, JSONObject req) throws JSONException {
        if (path.equals("/api/um/paytypelist.php")) {
            return UShowApiServer.envelope(0, 0, "", payTypes(req.optString("userflage")));
        }
        if (path.equals("/api/um/rechargestype.php")) {
            JSONArray types = new JSONArray();
            if (req.optInt("typeid") == -1) {
                for (Object[] c : OTHER_CARDS) {
                    types.put(new JSONObject().put("chargetype", c[0]).put("name", c[1]).put("desc", "")
                            .put("chargedes", "请输入" + c[1] + "的卡号和密码").put("cardtype", c[2]));
                }
            }
            return UShowApiServer.envelope(0, 0, "", new JSONObject().put("typeinfo", types));
        }
        if (path.equals("/api/um/paytypeoptionlist.php")) {
            int type = req.optInt("chagertype");
            JSONArray values = new JSONArray();
            if (isChargeType(type)) {
                for (int i = 0; i < VALUES.length; i++) {
                    values.put(new JSONObject().put("id", optionId(type, i)).put("title", VALUES[i] + "元")
                            .put("desc", VALUES[i] * 100 + "金币").put("feeid", "").put("rmb", VALUES[i]));
                }
            }
            return UShowApiServer.envelope(0, 0, "", new JSONObject().put("bottominfo", "1元=100金币")
                    .put("payinfo", values));
        }
        boolean order = path.equals("/api/um/alipay.php");
        boolean recall = path.equals("/api/um/orderrecall.php");
        if (!order && !recall && !path.equals("/api/um/getthirdpayresult.php")) {
            return null;
        }
        long uid = req.optLong("uid");
        UShowAccounts.User u = accounts.byUid(uid);
        if (u == null || u.session.length() == 0 || !u.session.equals(req.optString("timestamp"))) {
            return UShowApiServer.envelope(1, -1, "", null);
        }
        synchronized (this) {
            if (recall) {
                JSONArray states = new JSONArray();
                JSONArray reported = req.optJSONArray("orderinfo");
                for (int i = 0; reported != null && i < reported.length(); i++) {
                    Order o = orders.get(reported.getJSONObject(i).optString("orderid"));
                    if (o != null && o.uid == uid) {
                        states.put(new JSONObject().put("orderid", o.id).put("state", o.state));
                    }
                }
                return UShowApiServer.envelope(0, 0, "", new JSONObject().put("orders", states));
            }
            if (order) {
                Order o = newOrder(uid, req);
                return o == null ? UShowApiServer.envelope(0, 1, "充值金额有误", null)
                        : UShowApiServer.envelope(0, 0, "", new JSONObject().put("orderid", o.id));
            }
            Order o = orders.get(req.optString("orderid"));
            if (o == null || o.uid != uid) {
                return UShowApiServer.envelope(0, 1, "订单不存在", null);
            }
            JSONObject data = new JSONObject().put("orderid", o.id).put("payresult", 0).put("amount", 0)
                    .put("curramount", 0).put("requestser", 0);
            return UShowApiServer.envelope(0, o.state, "", data);
        }
    }

    /** an order of the user for one of the values of a channel, or null when the request names none */
    private synchronized Order newOrder(long uid, JSONObject req) {
        int type = req.optInt("chagertype");
        int index = req.optInt("payid") - optionId(type, 0);
        if (!isChargeType(type) || index < 0 || index >= VALUES.length || VALUES[index] != req.optInt("rmb")) {
            return null;
        }
        Order o = new Order("U" + (100000 + nextOrder++), uid, type, VALUES[index]);
        orders.put(o.id, o);
        return o;
    }

    private static JSONObject payTypes(String flags) throws JSONException {
        List<String> wanted = new ArrayList<String>();
        for (String f : flags.split(",")) {
            wanted.add(f.trim());
        }
        JSONArray types = new JSONArray();
        for (Object[] c : CHANNELS) {
            if (wanted.contains(String.valueOf(c[0]))) {
                types.put(new JSONObject().put("typeid", c[0]).put("chargetype", c[1]).put("name", c[2])
                        .put("desc", "").put("imageurl", "").put("simageurl", "").put("cardtype", c[3])
                        .put("price", 0).put("sendprice", 0).put("feetips", c[2] + "：确认后扣费")
                        .put("chargedes", "").put("typetips", ""));
            }
        }
        return new JSONObject().put("bottominfo", "").put("kefu", "客服QQ：10000").put("paytypeinfo", types);
    }

    private static boolean isChargeType(int type) {
        for (Object[] c : CHANNELS) {
            if (((Integer) c[1]).intValue() == type) {
                return true;
            }
        }
        for (Object[] c : OTHER_CARDS) {
            if (((Integer) c[0]).intValue() == type) {
                return true;
            }
        }
        return false;
    }

    private static int optionId(int chargeType, int index) {
        return (chargeType + 10) * 100 + index;
    }

    /** starts the card gateway on port 80 of a free loopback address and names it pay.example in the hosts file */
    synchronized void startGateway() throws IOException {
        if (gateway != null) {
            return;
        }
        Random random = new Random();
        for (int tries = 0; gateway == null; tries++) {
            String address = "127." + (1 + random.nextInt(250)) + "." + random.nextInt(250) + "." + (1 + random.nextInt(250));
            try {
                gateway = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), 80), 0);
            } catch (IOException e) {
                if (tries > 20) {
                    throw e;
                }
                continue;
            }
            UShowStubServers.nameHost("pay.example", address);
        }
        gateway.createContext("/pmc/commoncharge.aspx", this);
        gateway.start();
    }

    /** the card-pay gateway */
    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> params = new HashMap<String, String>();
            for (String pair : (query == null ? "" : query).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            String answer;
            synchronized (this) {
                gatewayRequests.add(query);
                Order o = orders.get(params.get("orderid"));
                if (o == null || !String.valueOf(o.rmb).equals(params.get("totalfee"))) {
                    answer = "SXHRES:2";
                } else {
                    o.state = 2;
                    answer = "SXHRES:1";
                }
            }
            byte[] out = answer.getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } finally {
            ex.close();
        }
    }

    synchronized List<String> gatewayRequests() {
        return new ArrayList<String>(gatewayRequests);
    }

    synchronized List<String> orders(long uid) {
        List<String> list = new ArrayList<String>();
        for (Order o : orders.values()) {
            if (o.uid == uid) {
                list.add(o.id + " " + o.chargeType + " " + o.rmb + " " + o.state);
            }
        }
        return list;
    }
}
