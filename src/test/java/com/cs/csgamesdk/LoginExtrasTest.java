/*
 * Covers the login dialog's extra paths: choosing a saved account from the drop-down, resetting a
 * forgotten password by security question, QQ login through its web page, and the customer-service
 * page. The helpers look views up by resource name in the game's package. They reopen the login
 * dialog, logging out first if a game is already running. They also turn the next started activity
 * intent into a live activity, so its screen can be driven.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.csgamesdk.db.UserDB;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.ui.FindPasswordActivity;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.MultiAccountPopupWindow;
import com.cs.csgamesdk.widget.SelectQuestionPopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LoginExtrasTest extends GameHarness {

    private int id(String name, String type) {
        return game.getResources().getIdentifier(name, type, game.getPackageName());
    }

    /**
     * The generic return lets callers assign to the view type they expect; the wrong type fails
     * with ClassCastException at the assignment.
     */
    private <T extends View> T v(View root, String name) {
        return root.findViewById(id(name, "id"));
    }

    private String text(View root, String name) {
        return ((TextView) v(root, name)).getText().toString();
    }

    private View openLogin() throws InterruptedException {
        if (game == null) {
            startGame();
        } else {
            // A running game may already be logged in, so logging out first makes the login button
            // open a fresh dialog.
            click(game.getWindow().getDecorView(), "注销");
        }
        click(game.getWindow().getDecorView(), "登录");
        return waitDialog("账号登录").getWindow().getDecorView();
    }

    private PopupWindow popup() {
        return shadowOf(game.getApplication()).getLatestPopupWindow();
    }

    private Activity started(Class<? extends Activity> type) {
        // Takes the next recorded start intent, so calls must follow the order in which activities
        // were started. The class check fails the test if a different screen was started.
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private int arrow(ImageView more) {
        // Returns the resource the arrow drawable was created from, which shows whether the list
        // is open (moreup) or closed (moredown).
        return shadowOf(more.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void savedAccountsListNewestFirstAndPickingOneLogsInWithItsPassword() throws Exception {
        login("alpha1", "pass111");
        click(game.getWindow().getDecorView(), "注销");
        login("beta22", "pass222");
        // Both logins must be stored before alpha1's password is changed on the server and in the
        // store.
        idleUntil(() -> UserDB.getAccounts("cslogin").size() == 2);
        server.addAccount("alpha1", "pass999"); // a password changed since, as the change and find screens do
        CommonUtil.updateLoginAccount("alpha1", "pass999", "cslogin");
        View login = openLogin();
        ImageView more = v(login, "img_login_more");
        more.performClick();
        PopupWindow pop = popup();
        assertTrue(pop instanceof MultiAccountPopupWindow && pop.isShowing());
        // While the list is open the arrow shows the up image; after a pick it goes back to down.
        assertEquals(id("cs_login_moreup", "drawable"), arrow(more));
        ListView list = v(pop.getContentView(), "cs_lv_multiaccount");
        assertEquals(2, list.getCount());
        // Newest first: beta22 logged in last, so it is row 0 and alpha1 is row 1.
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(i == 0 ? "beta22" : "alpha1", text(row, "txt_multiaccount_username"));
        }
        // Picking row 1 closes the popup and fills in alpha1. The login then succeeds only if the
        // stored pass999 is used, since the server no longer accepts pass111.
        shadowOf(list).performItemClick(1);
        assertFalse(pop.isShowing());
        assertEquals(id("cs_login_moredown", "drawable"), arrow(more));
        assertEquals("alpha1", text(login, "et_login_username"));
        click(login, "登录");
        idleUntil(() -> "已登录：alpha1".equals(game.status.getText().toString()));
    }

    @Test
    public void forgottenPasswordIsResetByQuestionAndReachesTheOpenLoginDialog() throws Exception {
        login("gamma3", "oldpw33");
        idleUntil(() -> UserDB.getLastAccount("cslogin") != null);
        // The question and answer are set only on the server; the find screen must take the
        // username from the last saved login.
        server.setQuestion("gamma3", "我最爱的电影？", "大话西游");
        View login = openLogin();
        click(login, "忘记密码");
        View find = started(FindPasswordActivity.class).getWindow().getDecorView();
        assertEquals("gamma3", text(find, "et_questionfindpwd_username"));
        v(find, "img_questionfindpwd_questionoptions").performClick();
        assertTrue(popup() instanceof SelectQuestionPopupWindow);
        // Position 7 of the question list is the question set on the server, as the next check
        // confirms.
        shadowOf((ListView) v(popup().getContentView(), "cs_lv_selectquestion")).performItemClick(7);
        assertEquals("我最爱的电影？", text(find, "txt_questionfindpwd_question"));
        ((TextView) v(find, "et_questionfindpwd_newpassword")).setText("newpw44");
        ((TextView) v(find, "et_questionfindpwd_answer")).setText("错的");
        // A wrong answer must be refused with the error toast and must change neither the server's
        // password nor the stored one.
        click(find, "提交");
        idleUntil(() -> "密保问题或答案错误".equals(toast()));
        assertEquals("oldpw33", server.passwordOf("gamma3"));
        assertEquals("oldpw33", UserDB.getLastAccount("cslogin").getPassword());
        ((TextView) v(find, "et_questionfindpwd_answer")).setText("大话西游");
        click(find, "提交");
        // A correct answer must reach the login dialog still open underneath, the server and the
        // stored account, and must send the password-changed broadcast scoped to the game's
        // package.
        idleUntil(() -> "newpw44".equals(text(login, "et_login_password")));
        assertEquals("newpw44", server.passwordOf("gamma3"));
        assertEquals("newpw44", UserDB.getLastAccount("cslogin").getPassword());
        assertTrue(shadowOf(game.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Constant.MODIFY_PASSWORD_RECEIVER.equals(i.getAction()) && game.getPackageName().equals(i.getPackage())));
    }

    @Test
    public void qqLoginShowsTheBuiltPageKeepsItsCookieAndBackCancels() throws Exception {
        View login = openLogin();
        v(login, "img_login_qqlogin").performClick();
        Dialog qq = waitDialog("QQ登录");
        WebView web = v(qq.getWindow().getDecorView(), "cs_qqlogin_webview");
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must start with the QQ login base followed by the encoded gid=1001& (%3D is =,
        // %26 is &).
        assertTrue(url, url.startsWith(Constant.QQ_LOGIN + "gid%3D1001%26"));
        CookieManager.getInstance().setCookie(url, "qq_sid=abc");
        // The test calls onPageFinished itself; the cookie set for the URL must then be saved
        // under qqCookie.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals("qq_sid=abc", SharedPreferenceUtil.getPreference(game, "qqCookie", ""));
        // The back key cancels: the dialog closes and the game shows a login failure code.
        qq.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(qq.isShowing());
        assertEquals("登录失败：-100101", game.status.getText().toString());
    }

    @Test
    public void qqLoginThroughItsPageReachesTheGameThenTheQqAccountChangesItsPassword() throws Exception {
        server.addAccount("qq10001", "qqpw01");
        v(openLogin(), "img_login_qqlogin").performClick();
        Dialog qq = waitDialog("QQ登录");
        WebView web = v(qq.getWindow().getDecorView(), "cs_qqlogin_webview");
        // Under Robolectric the WebView loads nothing: the test does the page's part (the page,
        // its form's post, the cookie the answer sets), then the page finishing on the URL it ends on.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            // The start page must contain the do_login form action.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("do_login"));
        }
        HttpURLConnection form = (HttpURLConnection) new URL("https://s.gamesdk.example/api/qq.php").openConnection();
        // Redirects are not followed, so the 302's Location header, the URL the login page ends
        // on, can be handed to onPageFinished together with its cookie.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        form.getOutputStream().write("_qq_action=do_login&username=qq10001&password=qqpw01".getBytes(StandardCharsets.UTF_8));
        assertEquals(302, form.getResponseCode());
        String end = form.getHeaderField("Location");
        CookieManager.getInstance().setCookie(end, form.getHeaderField("Set-Cookie"));
        shadowOf(web).getWebViewClient().onPageFinished(web, end);
        // The final URL carries session_id, so the dialog completes the login, closes, and the
        // float menu appears.
        idleUntil(() -> "已登录：qq10001".equals(game.status.getText().toString()));
        assertFalse(qq.isShowing());
        assertTrue(FloatMenuTest.menuButton(game).performClick());
        // Entry 1 is change password. qqpw01 must be accepted as the old password even though the
        // QQ account was stored with an empty password.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Dialog change = waitDialog("修改密码");
        type(change, "et_modifypwd_oldpassword", "qqpw01");
        type(change, "et_modifypwd_newpassword", "qqpw02");
        type(change, "et_modifypwd_repeatpassword", "qqpw02");
        click(change.getWindow().getDecorView(), "修改");
        idleUntil(() -> "修改成功".equals(toast()));
        assertEquals("qqpw02", server.passwordOf("qq10001"));
    }

    @Test
    public void customerServiceShowsItsPage() throws Exception {
        click(openLogin(), "客服");
        WebView web = v(started(CSServerActivity.class).getWindow().getDecorView(), "cs_webview");
        // The customer-service activity must load exactly the configured URL.
        assertEquals(Constant.CUSTOMER_SERVICE, shadowOf(web).getLastLoadedUrl());
    }
}
