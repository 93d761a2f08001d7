/*
 * Checks the stat and account calls. The device is activated only once. The enter_data stat and
 * the name the game is told follow the old user name, while loginCheck answers with the current
 * name. UniqueIDUtil takes the id from the preference, then the file, then the server. Results
 * arrive through answer into got, which the tests reset and wait on. stat waits until the server
 * has recorded a stat with the given do value and returns the first match.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class StatsTest extends GameHarness {
    private final String[] got = new String[1];
    /**
     * Puts the data on success, or the marker onFailure, into got[0].
     */
    private final CSCallback<String> answer = new CSCallback<String>() {
        public void onSuccess(int code, String data) {
            got[0] = data;
        }

        public void onFailure() {
            got[0] = "onFailure";
        }
    };

    private Map<String, String> stat(String what) throws InterruptedException {
        idleUntil(() -> server.stats.stream().anyMatch(m -> what.equals(m.get("do"))));
        return server.stats.stream().filter(m -> what.equals(m.get("do"))).findFirst().get();
    }

    @Test
    public void deviceIsActivatedOnce() throws Exception {
        startGame();
        assertEquals("1001", stat("device_data").get("game"));
        // Once data_active is set in preferences, calling dataActive again sends no second stat;
        // after 300 ms the server still holds one.
        idleUntil(() -> (Boolean) SharedPreferenceUtil.getPreference(game, "data_active", false));
        CSGameSDK.defaultSDK().dataActive(game);
        Thread.sleep(300);
        assertEquals(1, server.stats.size());
    }

    @Test
    public void accountCallsFollowTheLoginAndTheOldUsername() throws Exception {
        server.addAccount("newname1", "secret1");
        server.setOldUsername("newname1", "oldname1");
        loginThroughDialog("newname1", "secret1");
        // With an old user name set for the account, the game is told the old name and enter_data
        // uses it too. loginCheck with the saved session_id answers with the current name.
        assertEquals("已登录：oldname1", game.status.getText().toString());

        click(game.getWindow().getDecorView(), "进入服务器");
        assertEquals("oldname1", stat("enter_data").get("username"));
        assertEquals("1", stat("enter_data").get("_server"));
        CSGameSDK sdk = CSGameSDK.defaultSDK();
        sdk.loginCheck(game, (String) SharedPreferenceUtil.getPreference(game, "session_id", ""), answer);
        idleUntil(() -> got[0] != null);
        assertEquals("newname1", got[0]);
        // The last login account is filled in the background, so the test waits for it.
        idleUntil(() -> sdk.getLastLoginAccount() != null);
        assertEquals("newname1", sdk.getLastLoginAccount().getUserName());
        sdk.setMoreGame(game, true); assertTrue((Boolean) SharedPreferenceUtil.getPreference(game, "moreGame", false));
        // With the server stopped, loginCheck answers onFailure.
        server.stop();
        got[0] = null;
        sdk.loginCheck(game, "", answer);
        idleUntil(() -> got[0] != null);
        assertEquals("onFailure", got[0]);

        click(game.getWindow().getDecorView(), "注销");
        assertEquals("注销成功", game.status.getText().toString());
        // After logout, loginCheck only toasts 未登录 (not logged in), and the last login account is
        // cleared.
        sdk.loginCheck(game, "", answer);
        assertEquals("未登录", toast());
        assertNull(sdk.getLastLoginAccount());
    }

    @Test
    public void uniqueIdComesFromThePreferenceThenTheFileThenTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage is made writable so the id can also be kept in the .csunique file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), ".csunique");
        // With no preference and no file, the id comes from the server, starts with csgame_ and is
        // written to both places.
        String id = uniqueId(app);
        assertTrue(id.startsWith("csgame_"));
        assertEquals(id, SharedPreferenceUtil.getPreference(app, "CSUNIQUEID", ""));
        assertEquals(id, new String(Files.readAllBytes(file.toPath())));

        // With the preference empty, the file's text is used, and a set preference wins over the
        // file. get_unique_id.php is requested only once across these calls.
        Files.write(file.toPath(), "fromfile".getBytes());
        SharedPreferenceUtil.savePreference(app, "CSUNIQUEID", "");
        assertEquals("fromfile", uniqueId(app));
        SharedPreferenceUtil.savePreference(app, "CSUNIQUEID", "frompref");
        assertEquals("frompref", uniqueId(app));
        assertEquals(1, server.requests.stream().filter(r -> r.endsWith("get_unique_id.php")).count());
        // With no preference, no file and no server, the callback gets onFailure.
        server.stop();
        SharedPreferenceUtil.savePreference(app, "CSUNIQUEID", "");
        assertTrue(file.delete());
        assertEquals("onFailure", uniqueId(app));
    }

    /**
     * Clears got, asks UniqueIDUtil for the id and waits for the callback's value.
     */
    private String uniqueId(Application app) throws InterruptedException {
        got[0] = null;
        UniqueIDUtil.getUniqueId(app, answer);
        idleUntil(() -> got[0] != null);
        return got[0];
    }
}
