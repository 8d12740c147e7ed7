// Stand-in for the Baidu CyberPlayer SDK (native, not served): the licence call of the player.
package com.baidu.cyberplayer.core;

public class BVideoView {
    private static String sAk;
    private static String sSk;

    public static void setAKSK(String ak, String sk) {
        sAk = ak;
        sSk = sk;
    }
}
