/*
 * Robolectric tests of helpers. DeviceManager answers about the phone only once READ_PHONE_STATE
 * is granted, GameResourceUtil reads the version file from the app's assets, and MyRelativeLayout
 * turns window insets into padding without the top one.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Insets;
import android.telephony.TelephonyManager;
import android.view.WindowInsets;

import com.cs.csgamesdk.util.DeviceManager;
import com.velvonex.h5shellsdk.utils.GameResourceUtil;
import com.velvonex.h5shellsdk.utils.MyRelativeLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;

public class UtilitiesTest extends GameHarness {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void deviceManagerNeedsThePhonePermission() {
        DeviceManager dm = DeviceManager.getInstance();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("中国移动");
        // Without READ_PHONE_STATE, both the IMEI and the operator come back empty, so joining
        // them gives an empty string.
        assertEquals("", dm.getImei(app) + dm.getOperators(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("861234567890123 中国移动", dm.getImei(app) + " " + dm.getOperators(app));
        // The qualifiers give 360x640 dp at xhdpi, which is twice the base density, so the result
        // is 720x1280 pixels, written as width*height.
        assertEquals("720*1280", dm.getResolution(app));
    }

    @Test
    public void gameResourcesComeFromTheGamesAssetsAndLayoutDropsOnlyTheTopInset() throws Exception {
        JSONObject versions = GameResourceUtil.transformVersionFile(app);
        assertEquals("https://s.gamesdk.example/cdn/", GameResourceUtil.getBaseCDNUrl(versions));
        assertEquals("1.0.3", GameResourceUtil.getGameResVersion(versions, "js", "release"));
        // A resource type with no version in the file gives an empty string, not null.
        assertEquals("", GameResourceUtil.getGameResVersion(versions, "css", "release"));
        assertEquals("js", GameResourceUtil.getResTypeWithURL("https://x/a.js?v=1"));
        // The type is read only from a URL that has a query: "a.js?v=1" gives "js", while the same
        // path without "?v=1" gives null.
        assertNull(GameResourceUtil.getResTypeWithURL("https://x/a.js"));
        try (InputStream in = GameResourceUtil.getLocalGameRes(app, "agent_fileVersion.json")) {
            assertEquals('{', in.read());
        }

        MyRelativeLayout layout = new MyRelativeLayout(app);
        layout.setFitsSystemWindows(true);
        layout.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build());
        // Insets of 10, 20, 30, 40 become padding of 10, 0, 30, 40: left, right and bottom pass
        // through and the top is set to zero.
        assertEquals("10 0 30 40", layout.getPaddingLeft() + " " + layout.getPaddingTop() + " "
                + layout.getPaddingRight() + " " + layout.getPaddingBottom());
    }
}
