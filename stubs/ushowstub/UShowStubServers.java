package ushowstub;

import com.um.ushow.AppConfig;

import java.io.IOException;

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
                api.server.createContext("/unistatpenc.php", log);
                api.server.createContext("/api.php", log);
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
