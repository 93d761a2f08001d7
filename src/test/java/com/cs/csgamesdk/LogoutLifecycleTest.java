/*
 * Checks that a logout from the game takes effect once and removes the float menu button. It also
 * checks that activity lifecycle steps reach the TeaAgent and GDTAction event logs, and that
 * destroy removes the menu and logs onDestroy.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.gdt.action.GDTAction;
import com.ss.android.common.applog.TeaAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LogoutLifecycleTest extends GameHarness {

    @Test
    public void gameLogoutSignsOutOnceThenTheSdkSaysNotLoggedIn() throws Exception {
        login("player07", "secret7");
        click(game.getWindow().getDecorView(), "注销");
        assertEquals("注销成功", game.status.getText().toString());
        assertNull(FloatMenuTest.menuButton(game));
        // With no user signed in, a second logout only toasts 未登录 (not logged in), and the status
        // keeps the first logout's text.
        click(game.getWindow().getDecorView(), "注销");
        assertEquals("未登录", toast());
        assertEquals("注销成功", game.status.getText().toString());
    }

    @Test
    public void lifecycleReachesTheReportsAndDestroyHidesTheMenu() throws Exception {
        login("player08", "secret8");
        for (int level = 2; level <= 10; level++) {
            click(game.getWindow().getDecorView(), "升级");
        }
        // Clearing the recorded events after the nine level-ups (2 through 10) leaves only what
        // pause and resume produce.
        TeaAgent.events.clear();
        GDTAction.events.clear();
        controller.pause().resume();
        assertEquals("[onPause, onResume]", TeaAgent.events.toString());
        assertTrue(GDTAction.events.get(0).startsWith("logAction:START_APP"));
        assertNotNull(FloatMenuTest.menuButton(game));
        // A full pause, stop and destroy must remove the float menu button and write onDestroy
        // under the CSMaster log tag.
        controller.pause().stop().destroy();
        assertNull(FloatMenuTest.menuButton(game));
        assertTrue(ShadowLog.getLogsForTag("CSMaster").stream().anyMatch(l -> l.msg.equals("onDestroy")));
    }
}
