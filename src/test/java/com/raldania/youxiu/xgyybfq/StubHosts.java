package com.raldania.youxiu.xgyybfq;

/**
 * Starts, on loopback, the stub servers (stubs/) a launcher needs, and points the code's hosts at them through
 * settings (JVM proxy properties, the code's own host fields), so that no run reaches another machine.
 */
public final class StubHosts {
    private StubHosts() {
    }

    /** Starts the servers the program behind this launcher talks to. */
    public static void startFor(String launcher) throws Exception {
        // each program adds its servers here as its stub servers come in
        if ("com.um.ushow.main.WelcomeActivity".equals(launcher)) {
            ushowstub.UShowStubServers.start();
        }
        // Names must match exactly; a launcher without a branch here starts no stub servers.
        if ("com.zalmelio.nbplayer.WelcomeActivity".equals(launcher)) {
            playerstub.PlayerStubServer.start();
            playerstub.LiveStubHandlers.registerAll();
            playerstub.FmStubHandlers.registerAll();
            playerstub.ConfigStubHandlers.registerAll();
        }
        if ("com.um.payment.alipay.MainActivity".equals(launcher)) {
            // Built on the test application, so Robolectric must already be set up when startFor
            // runs.
            new paystub.AlipayGatewayServer(org.robolectric.RuntimeEnvironment.getApplication()).useAsProxy();
        }
    }
}
