/*
 * Exercises the float menu that appears over the game after login. Each test logs player05 in
 * through the harness, finds the float button among the window manager's views, taps it, and picks
 * an entry from the list dialog that opens. It then checks the screen that entry leads to, both
 * through the toast shown and through what the test server recorded. The entries are account info,
 * change password, bind phone, contact us and logout. The rule tests also assert that refused
 * input never reaches the server.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.db.UserDB;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.AccountMsgActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class FloatMenuTest extends GameHarness {

    /**
     * The button is added to the window manager, not to the activity's layout, so it is searched
     * for among the shadow window manager's views. A null result means no button is shown, as
     * after logout.
     */
    static View menuButton(Activity a) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            if (find(v, "菜单") != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * The application shadow records broadcasts in the order they were sent, so the last entry is
     * the newest.
     */
    static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    /** Logs in, taps the float button and picks a menu entry; returns the dialog holding the text. */
    private Dialog open(int item, String text) throws InterruptedException {
        // The extra wait makes sure the account is stored in cslogin before a menu screen reads
        // it.
        login("player05", "secret5");
        idleUntil(() -> UserDB.getLastAccount("cslogin") != null);
        assertTrue(menuButton(game).performClick());
        // Item indices follow the menu order checked in the first test: 0 account info, 1 change
        // password, 2 bind phone, 3 contact us, 4 logout. A null text means no dialog is awaited.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return text == null ? null : waitDialog(text);
    }

    private boolean asked(String part) {
        // Any substring of a logged request matches, so a path fragment is enough to tell whether
        // an endpoint was called.
        return server.requests.stream().anyMatch(r -> r.contains(part));
    }

    @Test
    public void loginPutsTheMenuButtonOnTheGameAndATapListsTheEntries() throws Exception {
        login("player05", "secret5");
        assertTrue(menuButton(game).performClick());
        assertArrayEquals(new CharSequence[] {"账号信息", "修改密码", "绑定手机", "联系我们", "注销"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    /** The account info list's rows as "key=value;". */
    private static String rows(View root) {
        // The id is looked up in the com.cs.csgamesdk package whatever context holds the list. In
        // each row the first child is the label and the second is the value.
        ListView lv = (ListView) root.findViewById(root.getResources().getIdentifier("lv_account_msg", "id", "com.cs.csgamesdk"));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getCount(); i++) {
            ViewGroup row = (ViewGroup) lv.getAdapter().getView(i, null, lv);
            sb.append(((TextView) row.getChildAt(0)).getText()).append('=').append(((TextView) row.getChildAt(1)).getText()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void accountInfoListsTheGameAndDeviceValues() throws Exception {
        Dialog d = open(0, "账号信息");
        String shown = rows(d.getWindow().getDecorView());
        assertTrue(shown, shown.contains("SDK版本=2.1.7;") && shown.contains("游戏Id=1001;") && shown.contains("游戏别名=demo;"));
        // The back icon must close the dialog. The standalone AccountMsgActivity must then show
        // exactly the same rows.
        assertTrue(d.findViewById(d.getContext().getResources().getIdentifier("img_floatmenu_back", "id", "com.cs.csgamesdk")).performClick());
        assertFalse(d.isShowing());
        Activity a = Robolectric.buildActivity(AccountMsgActivity.class).setup().get();
        assertEquals(shown, rows(a.getWindow().getDecorView()));
    }

    @Test
    public void changedPasswordReachesTheServerAndTheNextLogin() throws Exception {
        Dialog d = open(1, "修改密码");
        type(d, "et_modifypwd_oldpassword", "secret5");
        type(d, "et_modifypwd_newpassword", "newpass6");
        type(d, "et_modifypwd_repeatpassword", "newpass6");
        click(d.getWindow().getDecorView(), "修改");
        idleUntil(() -> "修改成功".equals(toast()) && !d.isShowing());
        assertEquals("newpass6", server.passwordOf("player05"));
        // The change request's path must not be among the requests the server logged as cleartext,
        // and the stored login account must now carry the new password.
        assertFalse(server.cleartext.contains("/users/users_do.php"));
        assertEquals("newpass6", UserDB.getLastAccount("cslogin").getPassword());

        // Logging out and back in through the login dialog, which already holds player05, shows
        // that the saved account now carries the new password.
        click(game.getWindow().getDecorView(), "注销");
        click(game.getWindow().getDecorView(), "登录");
        Dialog login = waitDialog("player05");
        click(login.getWindow().getDecorView(), "登录");
        idleUntil(() -> "已登录：player05".contentEquals(game.status.getText()));
    }

    @Test
    public void passwordRulesRefuseBeforeAskingTheServer() throws Exception {
        Dialog d = open(1, "修改密码");
        // Each row gives the old, new and repeated password and the expected toast. The third row
        // expects the old-password check to refuse a two-character input.
        String[][] cases = {
                {"secret5", "newpass6", "newpass7", "两次输入的密码不一致"},
                {"secret5", "new 6", "new 6", "密码为6-20位字符，不能含空格"},
                {"12", "newpass6", "newpass6", "原密码错误"}};
        for (String[] c : cases) {
            type(d, "et_modifypwd_oldpassword", c[0]);
            type(d, "et_modifypwd_newpassword", c[1]);
            type(d, "et_modifypwd_repeatpassword", c[2]);
            click(d.getWindow().getDecorView(), "修改");
            assertEquals(c[3], toast());
        }
        // No case may reach users_do, the dialog must stay open, and the server must still hold
        // the original password.
        assertFalse(asked("users_do"));
        assertTrue(d.isShowing());
        assertEquals("secret5", server.passwordOf("player05"));
    }

    @Test
    public void phoneBindsWithTheServersCodeAndTellsTheGame() throws Exception {
        Dialog d = open(2, "绑定手机");
        type(d, "et_bindphone_phonenumber", "13812345678");
        click(d.getWindow().getDecorView(), "获取验证码");
        idleUntil(() -> "验证码已发送".equals(toast()));
        // Picks a code that differs from the server's: 111111 when the real code is 000000,
        // otherwise 000000. The first bind must therefore be refused.
        type(d, "et_bindphone_validate", "000000".equals(server.codeFor("13812345678")) ? "111111" : "000000");
        click(d.getWindow().getDecorView(), "绑定");
        idleUntil(() -> "验证码错误".equals(toast()));
        assertTrue(d.isShowing());
        type(d, "et_bindphone_validate", server.codeFor("13812345678"));
        click(d.getWindow().getDecorView(), "绑定");
        idleUntil(() -> !d.isShowing());
        assertEquals("绑定成功", toast());
        assertEquals("13812345678", server.phoneOf("player05"));
        // After a successful bind the SDK broadcasts the masked number, so 13812345678 becomes
        // 138****5678.
        Intent sent = broadcasts().get(broadcasts().size() - 1);
        assertEquals("com.cs.csgamesdk.bindphonereceiver", sent.getAction());
        assertEquals("138****5678", sent.getStringExtra("phoneNumber"));
    }

    @Test
    public void phoneRulesRefuseBeforeAskingTheServer() throws Exception {
        Dialog d = open(2, "绑定手机");
        // 12812345678 fails the phone format check, so asking for a code is refused. Bind checks
        // that a code is filled before it checks the number, which is why the toast changes once
        // 123456 is typed.
        type(d, "et_bindphone_phonenumber", "12812345678");
        click(d.getWindow().getDecorView(), "获取验证码");
        assertEquals("手机号码格式不正确", toast());
        click(d.getWindow().getDecorView(), "绑定");
        assertEquals("请输入验证码", toast());
        type(d, "et_bindphone_validate", "123456");
        click(d.getWindow().getDecorView(), "绑定");
        assertEquals("手机号码格式不正确", toast());
        assertFalse(asked("gameplatform"));
    }

    @Test
    public void contactUsShowsWhatTheServerAnswersForTheGame() throws Exception {
        // The contact screen must show what the server answers for game id 1001, not fixed text.
        server.setContact("1001", "400-800-1234", "kf@game.example");
        View root = open(3, "联系我们").getWindow().getDecorView();
        idleUntil(() -> find(root, "400-800-1234") != null && find(root, "kf@game.example") != null);
    }

    @Test
    public void menuLogoutSignsOutAndTellsTheGame() throws Exception {
        // Logout opens no dialog. The game's status shows the logout code, the SDK flag is
        // cleared, the float button is removed, and the last broadcast is the logout action.
        open(4, null);
        assertEquals("账号已退出（-1000103）", game.status.getText().toString());
        assertFalse(CSGameSDK.isLogined);
        assertNull(menuButton(game));
        assertEquals("com.cs.csgamesdk.logout", broadcasts().get(broadcasts().size() - 1).getAction());
    }
}
