/*
 * Checks the query string that UMCommonNetworkParams builds for the Robolectric device, with a
 * subscriber id set on the telephony shadow. The test splits the string into key/value pairs and
 * checks the fixed fields. It then recomputes the cert field as an MD5 over imei, pf, md and rnd
 * joined in that order.
 */
package com.um.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.um.network.params.UMCommonNetworkParams;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UMCommonNetworkParamsTest {

    @Test
    public void buildsDeviceParametersWithCertificate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");

        String params = UMCommonNetworkParams.getCommonUrlParamsWithAuthStr(context);
        Map<String, String> p = new HashMap<String, String>();
        for (String kv : params.split("&")) {
            // Splits at the first '=' only, so a value that itself contains '=' stays whole.
            int eq = kv.indexOf('=');
            p.put(kv.substring(0, eq), kv.substring(eq + 1));
        }
        assertEquals("zalmelio", p.get("md"));
        assertEquals("3", p.get("nt"));
        assertEquals("0", p.get("sysapp"));
        assertEquals(3, UMCommonNetworkParams.getNetworkType(context));
        // BigInteger drops leading zero digits, so %032x pads the digest back to the full 32 hex
        // characters. Without it, a hash starting with 0 would not match.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((p.get("imei") + p.get("pf") + p.get("md") + p.get("rnd")).getBytes())));
        assertEquals(md5, p.get("cert"));
        // Only the WithAuthStr variant carries cert; the plain parameter string must lack it.
        assertTrue(UMCommonNetworkParams.getCommonUrlParams(context).indexOf("cert=") < 0);
    }
}
