/*
 * Pins two DecryptUtil behaviours. encrypt produces Base64 of a ZIP archive, and decrypt turns it
 * back into the text. signature hashes the fields in a fixed order that does not follow the JSON's
 * insertion order.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.cs.master.utils.decrypt.DecryptUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Base64;

public class DecryptUtilTest {

    @Test
    public void encryptedTextIsBase64OfAZipAndDecryptsBack() {
        String stored = DecryptUtil.encrypt("164273 游戏");
        // A ZIP archive begins with the bytes PK, so the first two decoded bytes show the format.
        assertEquals("PK", new String(Base64.getDecoder().decode(stored), 0, 2));
        assertEquals("164273 游戏", DecryptUtil.decrypt(stored));
    }

    @Test
    public void signatureKeepsFieldOrderAndPlaceholders() throws Exception {
        JSONObject json = new JSONObject().put("os", "Android").put("appkey", "k1").put("uid", "7");
        // Trace: appkey k1 comes first, then os lower-cased to android, empty slots for absent
        // fields, uid 7 and timestamp 0 when it is missing. The parts are joined by -- and
        // followed by @, the secret s3 and a fixed suffix.
        String expected = md5("k1" + "--" + "android" + "------" + "7" + "--" + "0" + "@s3-analytics-game-hbase");
        assertEquals(expected, DecryptUtil.signature(json, "s3"));

        // A real timestamp replaces the 0 placeholder, so the signature must change.
        json.put("timestamp", 1700000000L);
        assertNotEquals(expected, DecryptUtil.signature(json, "s3"));
        assertEquals(md5("k1--android------7--1700000000@s3-analytics-game-hbase"), DecryptUtil.signature(json, "s3"));
    }

    private static String md5(String s) throws Exception {
        // %032x pads the digest to 32 hex digits, because BigInteger drops leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
    }
}
