/*
 * Drives login from the game screen and checks what the game is told. A good login puts the user
 * name in the game's status and in CSFloatViewManager's user info. A wrong password and a back key
 * on the dialog both leave the status at the failure code -100101.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.KeyEvent;

import com.cs.master.widget.CSFloatViewManager;

import org.junit.Test;

public class LoginTest extends GameHarness {

    @Test
    public void registeredAccountLogsInAndTheGameGetsTheUser() throws Exception {
        login("player01", "secret1");
        assertEquals("已登录：player01", game.status.getText().toString());
        assertEquals("player01", CSFloatViewManager.getInstance().getCSMasterGotUserInfo().getUserName());
        // The login request's path must not appear among the server's cleartext records.
        assertFalse(server.cleartext.contains("/login.php"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndFailsTheLogin() throws Exception {
        server.addAccount("player02", "secret2");
        startGame();
        click(game.getWindow().getDecorView(), "登录");
        Dialog login = waitDialog("账号登录");
        type(login, "et_login_username", "player02");
        type(login, "et_login_password", "wrong99");
        click(login.getWindow().getDecorView(), "登录");
        // The toast only shows once the server has answered, so the test idles until it appears
        // before reading the status.
        idleUntil(() -> "用户名或密码错误".equals(toast()));
        assertEquals("登录失败：-100101", game.status.getText().toString());
    }

    @Test
    public void backKeyOnTheLoginDialogGivesTheGameACancel() throws Exception {
        startGame();
        click(game.getWindow().getDecorView(), "登录");
        Dialog login = waitDialog("账号登录");
        // Back is sent straight to the dialog's onKeyDown, and the game must get the same failure
        // code as a wrong password.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("登录失败：-100101", game.status.getText().toString());
    }
}
