package ushowstub;

import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;

import java.io.IOException;

import paystub.AlipayGatewayServer;

/*
 * Stands in for the live show's servers (API server "nvc.app.example", chat server "cs.app.example", statistics
 * "statslog.example" and plugin update "updater.example", the last two served by UShowLogServer on the API server):
 * starts the local HTTP API and the TCP chat server on loopback and points the code's host fields
 * (com.um.ushow.AppConfig usAddress/usPort/csAddress/csPort) and the JVM's HTTP proxy at them.
 */
public final class UShowStubServers {

    static final String LOOPBACK = "127.0.0.1";

    private static UShowAccounts accounts;
    private static UShowRooms rooms;
    private static UShowApiServer api;
    private static UShowChatServer chat;
    private static UShowLogServer log;
    private static AlipayGatewayServer alipay;
    private static final StringBuilder hosts = new StringBuilder("127.0.0.1 localhost\n");

    private UShowStubServers() {
    }

    public static synchronized void start() {
        if (api == null) {
            try {
                accounts = new UShowAccounts();
                UShowHall hall = new UShowHall();
                rooms = new UShowRooms(accounts, hall);
                api = new UShowApiServer(accounts, hall, rooms);
                chat = new UShowChatServer(accounts, rooms);
                log = new UShowLogServer();
                route("statslog.example", log);
                route("updater.example", log);
                api.pay.startGateway();
                alipay = new AlipayGatewayServer(UShowApp.getInstance());
                route("gateway.example", alipay);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        AppConfig.usAddress = LOOPBACK;
        AppConfig.usPort = api.port();
        AppConfig.csAddress = LOOPBACK;
        AppConfig.csPort = chat.port();
        System.setProperty("http.proxyHost", LOOPBACK);
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
        try {
            writeHosts(); // a test in another sandbox (other graphics mode) may have named its own servers since
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Names a loopback address in the JVM's hosts file (jdk.net.hosts.file, set at JVM start) for the clients that
     * read no proxy setting; the file holds localhost and the names given so far. Without the setting (a JVM not
     * started by the pom) the name stays unknown.
     */
    static synchronized void nameHost(String name, String address) throws IOException {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) {
            return;
        }
        hosts.append(address).append(' ').append(name).append('\n');
        writeHosts();
    }

    private static void writeHosts() throws IOException {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file != null) {
            java.nio.file.Files.write(java.nio.file.Paths.get(file), hosts.toString().getBytes("UTF-8"));
        }
    }

    /** lets the server of another host answer the requests the clients send for that host through the proxy */
    public static void route(String host, com.sun.net.httpserver.HttpHandler server) {
        api.hosts.put(host, server);
    }

    /** the queries the card-pay gateway got, oldest first */
    public static java.util.List<String> cardGatewayRequests() {
        return api.pay.gatewayRequests();
    }

    /** the orders the payment SDK's Alipay gateway booked (never paid) */
    public static java.util.List<AlipayGatewayServer.Order> alipayOrders() {
        return alipay.getOrders();
    }

    /** the user's pay orders, oldest first, as "orderid chargetype rmb state" (state 0 waiting, 2 settled unpaid) */
    public static java.util.List<String> payOrders(long uid) {
        return api.pay.orders(uid);
    }

    /** a new account (a user who registered earlier) with that nickname and password; its user name */
    public static String createAccount(String nickname, String password) {
        return accounts.create(0, "user" + System.nanoTime(), nickname, password).username;
    }

    static UShowAccounts accounts() {
        return accounts;
    }

    static UShowRooms rooms() {
        return rooms;
    }

    public static int httpPort() {
        return api.port();
    }

    /** the users' coins, follows, photos, cars and VIP terms (coins: UShowUsers.coins / debit) */
    static UShowUsers users() {
        return api.userApi.users;
    }

    /** the statistics rows the log server has received */
    public static java.util.List<com.um.ushow.statistics.StatisticsRecord> statisticsRows() {
        return log.rows();
    }

    /** the SMS code the server last sent to a mobile number and that is not used yet (what the phone shows) */
    public static String smsCode(String mobile) {
        return accounts.lastCode(mobile);
    }

    public static int chatPort() {
        return chat.port();
    }
}
