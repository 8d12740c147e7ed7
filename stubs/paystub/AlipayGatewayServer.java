// Stands in for the payment SDK's order gateway (http://gateway.example/api/um/alipay.php, AlipayRequestPacket) on
// loopback; the SDK's HttpURLConnection reaches it through the JVM's http.proxyHost/http.proxyPort. It reads the order
// request with the SDK's own cipher (AlipayResponseVerifier over UmEnDec), books the order unpaid and answers what the
// SDK hands to Alipay: partner, seller, notify URL, amount and an RSA key pair made here. No Alipay exists here, so no
// order is ever paid.
package paystub;

import android.content.Context;
import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.um.payment.alipay.AlipayResponseVerifier;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlipayGatewayServer implements HttpHandler {
    static final String ORDER_KEY = "NbiJJu%2bTJNGLN5uVNb%2bJQ48uhjXyh4z2mkj9hArtikU%3d";

    /** A booked order: the request the SDK sent, and whether it was paid (never, here). */
    public static class Order {
        public String orderId;
        public JSONObject request;
        public boolean paid;
    }

    private final Context context;
    private final HttpServer server;
    private final KeyPair keys;
    private final List<Order> orders = new CopyOnWriteArrayList<Order>();

    public AlipayGatewayServer(Context context) throws IOException {
        this.context = context;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/um/alipay.php", this);
        server.start();
    }

    /** Points the JVM's HTTP proxy at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buff = new byte[4096];
        int len;
        while ((len = in.read(buff)) != -1) {
            body.write(buff, 0, len);
        }
        JSONObject answer = new JSONObject();
        try {
            ByteBuffer plain = AlipayResponseVerifier.decryptBuffer(context,
                    ByteBuffer.wrap(Base64.decode(body.toByteArray(), Base64.DEFAULT)), ORDER_KEY);
            if (plain == null) {
                answer.put("errcode", 1).put("ret", 1).put("msg", "bad request");
            } else {
                Order order = new Order();
                order.request = new JSONObject(new String(plain.array(), "UTF-8"));
                order.orderId = String.valueOf(100000 + orders.size() + 1);
                orders.add(order);
                JSONObject data = new JSONObject();
                data.put("partner", "2088000000000001");
                data.put("seller", "pay@gateway.example");
                data.put("orderid", order.orderId);
                data.put("signtype", "RSA");
                data.put("notifyurl", "http://gateway.example/api/um/alipaynotify.php");
                data.put("alipaysysorder", "S" + order.orderId);
                data.put("payamount", String.valueOf(order.request.optInt("rmb")));
                data.put("rsaprivatekey", Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP));
                data.put("rsapulickey", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
                answer.put("errcode", 0).put("ret", 0).put("msg", "").put("data", data);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] encrypted = AlipayResponseVerifier.encryptBuffer(context,
                ByteBuffer.wrap(answer.toString().getBytes("UTF-8")), ORDER_KEY).array();
        byte[] reply = Base64.encode(encrypted, Base64.DEFAULT);
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }
}
