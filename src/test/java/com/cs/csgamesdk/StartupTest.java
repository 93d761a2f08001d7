/*
 * Checks what startup reads: the game id and name, the channel named by a META-INF entry in the
 * APK, and the unique id kept in preferences across restarts. It also checks that the splash shows
 * its image and starts GameActivity after two seconds. forgetChannel clears CSGameSDK's ret and
 * channel fields after each test so a channel read in one test is not reused in the next.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.example.game.GameActivity;
import com.example.game.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StartupTest extends GameHarness {

    @After
    public void forgetChannel() throws Exception {
        for (String name : new String[] {"ret", "channel"}) {
            Field f = CSGameSDK.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(CSGameSDK.defaultSDK(), null);
        }
    }

    @Test
    public void startUpReadsTheManifestAndTheApksChannel() throws Exception {
        startGame();
        // With no channel entry in the APK, both referer and channel are empty.
        String uniqueId = (String) SharedPreferenceUtil.getPreference(game, "CSUNIQUEID", "");
        assertFalse(uniqueId.isEmpty());
        assertEquals("", CSGameSDK.mGameParams.getReferer());
        assertEquals("", CSGameSDK.defaultSDK().getChannel(game));

        // A temporary zip holding the entry META-INF/mtchannel_toutiao01 becomes the app's
        // sourceDir. The channel then reads as toutiao01, the text after mtchannel_.
        File apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/mtchannel_toutiao01"));
        }
        game.getApplicationInfo().sourceDir = apk.getPath();
        startGame();
        assertEquals("1001", CSGameSDK.mGameParams.getGameId());
        assertEquals("demo", CSGameSDK.mGameParams.getGame());
        assertEquals("toutiao01", CSGameSDK.mGameParams.getReferer());
        assertEquals("toutiao01", CSGameSDK.defaultSDK().getChannel(game));
        // A second startGame keeps the unique id from the first.
        assertEquals(uniqueId, SharedPreferenceUtil.getPreference(game, "CSUNIQUEID", ""));
    }

    @Test
    public void splashShowsItsImageThenOpensTheGameAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        ImageView image = splash.findViewById(splash.getResources().getIdentifier("iv_splash", "id", splash.getPackageName()));
        // The splash image must be decoded from the bg_master_splash_land drawable.
        assertEquals(splash.getResources().getIdentifier("bg_master_splash_land", "drawable", splash.getPackageName()),
                shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId());
        // At 1999 ms nothing has started; one more millisecond starts GameActivity.
        idleFor(1999);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idleFor(1);
        assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
