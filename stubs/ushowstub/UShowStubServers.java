package ushowstub;

/*
 * Stands in for the live show's servers (API server "nvc.app.example", chat server "cs.app.example"):
 * starts the local HTTP API and the TCP chat server on loopback and points the code's host fields
 * (com.um.ushow.AppConfig usAddress/usPort/csAddress/csPort) and the JVM's HTTP proxy at them.
 */
public final class UShowStubServers {

    static final String LOOPBACK = "127.0.0.1";

    private static UShowApiServer api;
    private static UShowChatServer chat;

    private UShowStubServers() {
    }

    public static synchronized void start() {
        try {
            if (api == null) {
                UShowAccounts accounts = new UShowAccounts();
                api = new UShowApiServer(accounts);
                chat = new UShowChatServer(accounts);
            }
            // the code's own host fields; set by name so this stub does not depend on the app's classes
            Class<?> config = Class.forName("com.um.ushow.AppConfig");
            config.getField("usAddress").set(null, LOOPBACK);
            config.getField("usPort").set(null, api.port());
            config.getField("csAddress").set(null, LOOPBACK);
            config.getField("csPort").set(null, chat.port());
        } catch (ClassNotFoundException e) {
            // the live show is not in this build
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("http.proxyHost", LOOPBACK);
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
    }

    public static int httpPort() {
        return api.port();
    }

    public static int chatPort() {
        return chat.port();
    }
}
