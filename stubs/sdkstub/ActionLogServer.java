package sdkstub;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.um.actionlog.common.datapacket.AnalyticsData;
import com.um.actionlog.common.packet.TLVPackParser;
import com.um.actionlog.common.tlv.TLVAnalyticsPack;
import com.um.actionlog.common.tlv.TLVPack;
import com.um.actionlog.common.tlv.TLVResponsePack;
import com.um.actionlog.common.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the analytics log server (http://log.example/unistatpenc.php) on loopback. It decrypts each upload
 * with the SDK's own TLV classes, keeps the analytics records it got, and answers state 0 (stored) in a TLV response
 * pack; an upload it cannot read is answered with state 1.
 */
public class ActionLogServer implements HttpHandler {
    private final Context context;
    private final HttpServer server;
    private final List<AnalyticsData> received = new CopyOnWriteArrayList<AnalyticsData>();

    public ActionLogServer(Context context) throws IOException {
        this.context = context;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/unistatpenc.php", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<AnalyticsData> getReceived() {
        return received;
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
        ArrayList<TLVPack> packs = new TLVPackParser(context, ByteBuffer.wrap(body.toByteArray()), body.size()).parse();
        int state = 1;
        if (packs != null) {
            for (TLVPack pack : packs) {
                if (pack instanceof TLVAnalyticsPack) {
                    state = 0;
                    for (TLVPack item : pack.getTlvList()) {
                        TLVAnalyticsPack.TLVAnalyticsInfoPack info = (TLVAnalyticsPack.TLVAnalyticsInfoPack) item;
                        AnalyticsData data = new AnalyticsData();
                        data.setStartTime((Integer) info.getPackStartTime().getValue());
                        data.setType((Integer) info.getPackType().getValue());
                        data.setCount((Integer) info.getPackCount().getValue());
                        data.setAllTime((Integer) info.getPackAllTime().getValue());
                        data.setPosition((Integer) info.getPackPosition().getValue());
                        data.setResource((String) info.getPackResource().getValue());
                        received.add(data);
                    }
                }
            }
        }
        byte[] answer;
        try {
            TLVResponsePack response = new TLVResponsePack();
            response.getPackState().fill(TLVResponsePack.ID_PACK_STATE, 0, state);
            response.getPackInfo().fill(TLVResponsePack.ID_PACK_INFO, 0, state == 0 ? "ok" : "bad packet");
            ArrayList<ByteBuffer> all = new ArrayList<ByteBuffer>();
            all.add(response.build());
            answer = Util.encryptAllBuffer(context, all).array();
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }
}
