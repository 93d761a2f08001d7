/*
 * Checks the chain of prompts shown after login: real-name certification, phone binding, the
 * bulletin and the gift code. server.setSwitch configures each step. The tests follow one step
 * closing to the next opening, check that a step switched off or already used up is skipped, and
 * check that a step whose request fails still lets the chain reach the gift step. count tallies
 * recorded requests by path, and awaitPost with assertNoPrompt makes sure no late callback opened
 * a dialog.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.PlatformServer;

public class PromptChainTest extends GameHarness {

    /**
     * Host and path of the gift request. count matches this against the end of each recorded
     * "METHOD host path" entry, so only this host's request counts.
     */
    private static final String GIFTS = "wvw.gamesdk-api.example /api/sdk.php";

    private long count(String path) {
        // Matches a space plus the given text at the end of each entry, so "/a.php" counts that
        // path on any host.
        return server.requests.stream().filter(r -> r.endsWith(" " + path)).count();
    }

    private View v(Dialog d, String name) {
        return d.findViewById(d.getContext().getResources().getIdentifier(name, "id", d.getContext().getPackageName()));
    }

    private static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /** Waits (bounded) until a background request has posted its callback to the main thread. */
    private static void awaitPost() throws InterruptedException {
        // Polls every 10 ms while the main looper is still idle, giving up after 500 tries (about
        // five seconds). The caller then idles the looper to run whatever was posted.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
    }

    private static void assertNoPrompt() {
        // Every dialog ever shown must now be hidden, so a dialog opened late by the chain fails
        // here.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    private void relogin(String user, String password) throws InterruptedException {
        click(game.getWindow().getDecorView(), "注销");
        login(user, password);
    }

    @Test
    public void certificationRefusesBadInputThenCertifiesAndGoesOnToPhoneBinding() throws Exception {
        server.setSwitch("auth", 1, 3, -1, 1);
        server.setSwitch("phoneBind", 1, 3, -1, 0);
        login("eps555", "pw5555");
        Dialog certf = waitDialog("实名认证");
        // Empty fields and then the first ID number are each refused with a toast. The second
        // number, differing in one digit, is accepted and stored on the server.
        click(root(certf), "提交");
        assertEquals("请输入姓名或身份证", toast());
        type(certf, "et_name", "张三");
        type(certf, "et_idcard", "11010519491331002X");
        click(root(certf), "提交");
        assertEquals("请输入正确的身份证号码", toast());
        type(certf, "et_idcard", "11010519491231002X");
        click(root(certf), "提交");
        idleUntil(() -> v(certf, "ll_certf_succ").isShown());
        assertEquals("11010519491231002X", server.idCardOf("eps555"));
        // Certification must call idcard_check_interface before users_do, and neither path may
        // appear in the cleartext record.
        int check = server.requests.indexOf("POST api.gamesdk.example /api/idcard_check_interface.php");
        assertTrue(check >= 0 && check < server.requests.indexOf("POST api.gamesdk.example /users/users_do.php"));
        assertFalse(server.cleartext.contains("/api/idcard_check_interface.php") || server.cleartext.contains("/users/users_do.php"));
        // Closing the certified dialog moves on to phone binding. Its bind button then replaces
        // the prompt with the verification-code dialog.
        v(certf, "iv_close").performClick();
        Dialog phone = waitDialog("立即绑定");
        click(root(phone), "立即绑定");
        waitDialog("获取验证码");
        assertFalse(phone.isShowing());
    }

    @Test
    public void phoneBindingClosesItselfThenBulletinOpensItsLinkThenTheGiftCodeShowsOnce() throws Exception {
        server.setSwitch("phoneBind", 1, 3, 2, 0);
        server.setSwitch("notice", 1, 1, -1, 0); // shown while the bulletin's own count is under 1, whatever the phone prompt's
        String link = "https://www.gamesdk.example/notice.html";
        server.setNotice("停服公告", "今晚十点停服维护", 1, "查看详情", link);
        server.addGift("1001", "t1", "新手礼包", "新手礼", "登录即领", "CARD-001", "CARD-002");
        login("zeta66", "pw6666");
        Dialog phone = waitDialog("立即绑定");
        // The phone prompt closes by itself between 1900 and 2000 ms after showing. Its switch's
        // third value here is 2, where the other tests use -1.
        idleFor(1900);
        assertTrue(phone.isShowing());
        idleFor(100);
        assertFalse(phone.isShowing());
        Dialog bulletin = waitDialog("停服公告");
        assertNotNull(find(root(bulletin), "今晚十点停服维护"));
        // The bulletin's link button starts an ACTION_VIEW intent for the notice link from the
        // application.
        click(root(bulletin), "查看详情");
        Intent open = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());
        // The gift dialog shows the first card code with the gift's texts, and copy puts that code
        // on the clipboard.
        Dialog gift = waitDialog("CARD-001");
        for (String text : new String[] {"新手礼包", "新手礼", "登录即领"}) {
            assertNotNull(text, find(root(gift), text));
        }
        click(root(gift), "复制");
        ClipboardManager clip = game.getSystemService(ClipboardManager.class);
        assertEquals("CARD-001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        gift.dismiss();
        // With both switches off, a second login fetches card content again, making two calls in
        // all, yet no dialog may show, so the code is only shown once.
        server.setSwitch("phoneBind", 0, 0, 0, 0);
        server.setSwitch("notice", 0, 0, 0, 0);
        relogin("zeta66", "pw6666");
        idleUntil(() -> count("/getcard_content_data.php") == 2);
        // The second fetch's callback is run before checking that no prompt opened.
        awaitPost();
        shadowOf(Looper.getMainLooper()).idle();
        assertNoPrompt();
    }

    @Test
    public void chainSkipsClosedAndUsedUpStepsAndGoesOnPastAnUnreachableStep() throws Exception {
        // With no switches set nothing shows, yet the chain makes three dialog_switch requests and
        // one gift request.
        login("eta777", "pw7777");
        idleUntil(() -> count(GIFTS) == 1);
        assertEquals(3, count("/api/dialog_switch.php"));
        assertNoPrompt();

        server.setSwitch("auth", 1, 1, -1, 1);
        server.setSwitch("phoneBind", 1, 1, -1, 0);
        relogin("eta777", "pw7777");
        v(waitDialog("实名认证"), "iv_close").performClick();
        Dialog phone = waitDialog("立即绑定");
        // Stopping the server while the phone prompt is open makes the bulletin's request fail,
        // which is logged under the tag "tag" as 请求中断 (request interrupted).
        server.stop();
        v(phone, "img_phonebinding_close").performClick();
        // the bulletin step cannot reach the server, yet the gift step is still asked
        idleUntil(() -> ShadowLog.getLogsForTag("tag").stream().anyMatch(l -> l.msg.equals("请求中断")));
        // The switches are set again on the new server with the same values as before. Both steps
        // have already shown once, so neither shows now and the chain goes on to the gift request.
        server = PlatformServer.start();
        server.setSwitch("auth", 1, 1, -1, 1);
        server.setSwitch("phoneBind", 1, 1, -1, 0);
        relogin("eta777", "pw7777");
        idleUntil(() -> count(GIFTS) == 1);
        assertEquals(3, count("/api/dialog_switch.php"));
        assertNoPrompt();
    }
}
