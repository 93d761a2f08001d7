/*
 * Calls CSGameSDK.Register as a game using the platform SDK directly would, recording the user
 * name from onSuccess, or "failed", in got. A saved account with a password is logged in without
 * the form. Otherwise the register dialog opens with a generated all-digit name and a six-digit
 * password. It refuses short, filtered and already-taken names, and on success logs in and shows
 * the float menu.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.cs.csgamesdk.db.UserDB;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.widget.Agreement;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends GameHarness {
    /**
     * One-slot holder the callback writes, so the test can wait on it with idleUntil.
     */
    private final String[] got = new String[1];

    /** The platform SDK's register, called as a game that uses it directly calls it. */
    private void register() {
        CSGameSDK.defaultSDK().Register(game, new CSCallback<LoginResponse>() {
            public void onSuccess(int code, LoginResponse data) {
                got[0] = data.getUsername();
            }

            public void onFailure() {
                got[0] = "failed";
            }
        });
    }

    private static String text(Dialog d, String id) {
        return ((EditText) d.findViewById(d.getContext().getResources()
                .getIdentifier(id, "id", d.getContext().getPackageName()))).getText().toString();
    }

    @Test
    public void aSavedAccountIsLoggedInAutomatically() throws Exception {
        server.addAccount("saved01", "secret1");
        startGame();
        // Saving the account under cslogin after startGame makes Register take the automatic-login
        // path.
        UserDB.saveAccount("cslogin", new Account("saved01", "secret1"));
        register();
        waitDialog("saved01，正在登录...");
        // The waiting dialog holds before logging in; idleFor(2000) lets that delay run out before
        // waiting for the callback.
        idleFor(2000);
        idleUntil(() -> got[0] != null);
        assertEquals("saved01", got[0]);
    }

    @Test
    public void registerDialogChecksFiltersRegistersAndLogsIn() throws Exception {
        startGame();
        UserDB.saveAccount("cslogin", new Account("nopass1", "")); // no password: no auto-login
        register();
        Dialog d = waitDialog("注册账号");
        // The prefilled name is only digits and the password is exactly six digits.
        assertTrue(text(d, "et_register_username").matches("\\d+"));
        assertTrue(text(d, "et_register_password").matches("\\d{6}"));

        // The agreement link starts the Agreement activity, which must show the cs_agreement_text
        // string.
        click(d.getWindow().getDecorView(), "用户协议");
        Intent shown = shadowOf(game).getNextStartedActivity();
        Activity agreement = Robolectric.buildActivity(Agreement.class, shown).setup().get();
        assertNotNull(find(agreement.getWindow().getDecorView(), agreement.getString(
                agreement.getResources().getIdentifier("cs_agreement_text", "string", game.getPackageName()))));

        type(d, "et_register_username", "ab");
        click(d.getWindow().getDecorView(), "注册");
        assertEquals("用户名为4-20位字母、数字或下划线", toast());

        // A name containing a filtered word is masked in the field, so sexgod12 becomes ***god12,
        // and it is refused with the same toast as a short name.
        type(d, "et_register_username", "sexgod12");
        click(d.getWindow().getDecorView(), "注册");
        assertEquals("***god12", text(d, "et_register_username"));
        assertEquals("用户名为4-20位字母、数字或下划线", toast());

        server.addAccount("taken01", "secret1");
        type(d, "et_register_username", "taken01");
        click(d.getWindow().getDecorView(), "注册");
        // A name the server already holds gives 用户名已存在 (name already exists) once the server
        // answers.
        idleUntil(() -> "用户名已存在".equals(toast()));

        type(d, "et_register_username", "newbie01");
        type(d, "et_register_password", "pass123");
        click(d.getWindow().getDecorView(), "注册");
        idleUntil(() -> got[0] != null);
        assertEquals("newbie01", got[0]);
        // The chosen password reaches the server unchanged through register.php, which must not be
        // in the cleartext record. The login that follows shows the float menu.
        assertEquals("pass123", server.passwordOf("newbie01"));
        assertTrue(server.requests.contains("POST s.gameportal.example /api/register.php"));
        assertFalse(server.cleartext.contains("/api/register.php"));
        assertNotNull(FloatMenuTest.menuButton(game));
    }
}
