// Stands in for the servers the video player reads (the video sites' APIs, and through handlers other files register:
// live TV / CNTV / FM): one HTTP server on loopback that the code's HttpURLConnection requests reach through the JVM's
// http.proxyHost/http.proxyPort; it sends each request to the handler registered for the URL's host, or for its host
// and first path folder (404 for others).
// The proxy port is a small relay in front of the HTTP server: it percent-escapes the characters the apps' URLs carry
// raw (e.g. "fields=vid|titl") that the JDK server would refuse, and makes every exchange "Connection: close".
package playerstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PlayerStubServer {
    static final String LOOPBACK = "127.0.0.1";
    private static final Map<String, HttpHandler> HANDLERS = new ConcurrentHashMap<String, HttpHandler>();
    private static PlayerStubServer instance;

    private final HttpServer server;
    private final ServerSocket relay;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private PlayerStubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] path = exchange.getRequestURI().getPath().split("/");
                HttpHandler handler = HANDLERS.get(host(exchange) + "/" + (path.length > 1 ? path[1] : ""));
                if (handler == null) {
                    handler = HANDLERS.get(host(exchange));
                }
                try {
                    if (handler == null) {
                        // A host with no registered handler gets this 404. The request never goes
                        // out over the network, as it would through an ordinary forwarding proxy.
                        reply(exchange, 404, "text/plain", "no such host".getBytes("UTF-8"));
                    } else {
                        handler.handle(exchange);
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(pool);
        server.start();
        relay = new ServerSocket(0, 50, InetAddress.getByName(LOOPBACK));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket client = relay.accept();
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                relay(client);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "player-stub-relay");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Passes one request to the HTTP server with its URI escaped and "Connection: close", and the answer back. */
    private void relay(Socket client) {
        try {
            Socket upstream = new Socket(LOOPBACK, server.getAddress().getPort());
            try {
                InputStream in = client.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    head.write(b);
                    String end = head.size() >= 4 ? new String(head.toByteArray(), head.size() - 4, 4, "ISO-8859-1") : "";
                    if ("\r\n\r\n".equals(end)) {
                        break;
                    }
                }
                String[] lines = head.toString("ISO-8859-1").split("\r\n");
                if (lines[0].indexOf(' ') < 0) {
                    return;
                }
                String line = lines[0];
                int first = line.indexOf(' ');
                int last = line.lastIndexOf(' ');
                StringBuilder request = new StringBuilder(line.substring(0, first + 1));
                for (char c : line.substring(first + 1, last).toCharArray()) {
                    request.append(c <= ' ' || c > '~' || "|{}\\^`\"<>".indexOf(c) >= 0
                            ? String.format("%%%02X", (int) c & 0xff) : String.valueOf(c));
                }
                request.append(line.substring(last)).append("\r\n");
                long length = 0;
                for (int i = 1; i < lines.length; i++) {
                    String lower = lines[i].toLowerCase();
                    if (lower.startsWith("content-length:")) {
                        length = Long.parseLong(lines[i].substring(15).trim());
                    }
                    if (lines[i].length() > 0 && !lower.startsWith("connection:") && !lower.startsWith("proxy-connection:")) {
                        request.append(lines[i]).append("\r\n");
                    }
                }
                request.append("Connection: close\r\n\r\n");
                OutputStream out = upstream.getOutputStream();
                out.write(request.toString().getBytes("ISO-8859-1"));
                // Only a Content-Length body is passed on. A chunked request body, which an
                // HTTP/1.1 server has to accept, is not read or forwarded here.
                for (; length > 0 && (b = in.read()) != -1; length--) {
                    out.write(b);
                }
                out.flush();
                InputStream answer = upstream.getInputStream();
                OutputStream back = client.getOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = answer.read(buffer)) != -1) {
                    back.write(buffer, 0, n);
                }
                back.flush();
            } finally {
                upstream.close();
                client.close();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Starts the server once (loopback, a free port) and points the JVM's HTTP proxy at it (on every call). */
    public static synchronized PlayerStubServer start() {
        if (instance == null) {
            try {
                instance = new PlayerStubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            VideoSiteHandlers.registerAll(new VideoCatalogue());
        }
        // Only plain http URLs reach this stub. The JDK takes the proxy for https URLs from
        // https.proxyHost and https.proxyPort, which this method leaves unset, so those requests
        // bypass the relay.
        System.setProperty("http.proxyHost", LOOPBACK);
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        return instance;
    }

    /** The port the JVM's HTTP proxy points at. */
    public int port() {
        return relay.getLocalPort();
    }

    /**
     * Requests whose URL host is {@code host} go to {@code handler}; a later call for the same host replaces it.
     * A key "host/folder" takes the requests of that host whose path starts with that folder.
     */
    public static synchronized void register(String host, HttpHandler handler) {
        HANDLERS.put(host, handler);
    }

    static String host(HttpExchange exchange) {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') > 0) {
                host = host.substring(0, host.indexOf(':'));
            }
        }
        return host;
    }

    /** The decoded query parameters of a request URI. */
    public static Map<String, String> params(URI uri) {
        Map<String, String> params = new HashMap<String, String>();
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                }
            }
        }
        return params;
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    public static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
