/*
 * Drives the example game end to end under Robolectric, clicking through splash, login,
 * registration, the floating menu, payment and logout, and printing the visible views at each
 * step. The main looper is advanced by hand. idle runs pending main-thread work, then sleeps
 * briefly so background network threads can post their results. waitForDialog and the login loop
 * repeat this for up to 15 seconds. click and print walk the view tree recursively, matching
 * TextViews by exact text. PlatformServer is started before any activity, so it is already up when
 * the game begins.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.cs.csgamesdk.ui.CSGameWebviewActivity;

import java.time.Duration;

import standin.PlatformServer;

/**
 * The start: runs the example game under Robolectric as a player would, against the stand-in server,
 * and prints what the player sees. Robolectric only runs under a JUnit runner, hence the @Test.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        PlatformServer.start();
        // setup takes the splash through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        say("闪屏：bg_master_splash_land");
        // Advances main-looper time by two seconds so any delayed splash work runs before the next
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Robolectric records startActivity instead of launching it, so the game is built from
        // this intent by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        say("游戏界面：");
        print(game.getWindow().getDecorView(), "  ");

        say("玩家点击「登录」：");
        click(game.getWindow().getDecorView(), "登录");
        // A null previous means any showing dialog counts.
        Dialog login = waitForDialog(null);
        print(login.getWindow().getDecorView(), "  ");

        say("玩家点击「注册」：");
        click(login.getWindow().getDecorView(), "注册");
        // The login dialog is excluded because it can remain the latest dialog until the register
        // dialog opens.
        Dialog register = waitForDialog(login);
        print(register.getWindow().getDecorView(), "  ");

        say("玩家点击「注册」，注册后自动登录：");
        click(register.getWindow().getDecorView(), "注册");
        // Polls for up to 15 seconds until the status starts with the logged-in prefix. On timeout
        // it carries on and prints whatever status is there.
        long end = System.currentTimeMillis() + 15000;
        while (!game.status.getText().toString().startsWith("已登录") && System.currentTimeMillis() < end) {
            idle();
        }
        say("游戏收到：" + game.status.getText());

        // Views added to the window manager outside the activity layout are searched here. Each
        // matching click prints the latest alert dialog's items and then dismisses it.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (click(v, "菜单")) {
                say("玩家点击悬浮的「菜单」：");
                for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
                    say("  [菜单项] " + item);
                }
                ShadowAlertDialog.getLatestAlertDialog().dismiss();
            }
        }

        say("玩家点击「支付6元」：");
        click(game.getWindow().getDecorView(), "支付6元");
        // Building the activity from the recorded intent runs its setup, so the URL it loads can
        // be printed.
        Activity pay = Robolectric.buildActivity(CSGameWebviewActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The WebView id is resolved by resource name, as the SDK's layout defines it.
        WebView page = (WebView) pay.findViewById(pay.getResources().getIdentifier("webview", "id", pay.getPackageName()));
        say("  支付页面：" + shadowOf(page).getLastLoadedUrl());
        pay.finish();

        say("玩家点击「注销」：");
        click(game.getWindow().getDecorView(), "注销");
        idle();
        say("游戏收到：" + game.status.getText());
    }

    /**
     * Returns the newest showing dialog other than previous, idling between checks. Throws
     * AssertionError after 15 seconds without one.
     */
    private static Dialog waitForDialog(Dialog previous) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d != previous && d.isShowing()) {
                return d;
            }
        }
        throw new AssertionError("no dialog opened");
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The 20 ms sleep gives background threads time to post work onto the main looper before
        // the next idle.
        Thread.sleep(20);
    }

    /**
     * Depth-first search for a shown TextView whose text equals text exactly; Buttons count
     * because they are TextViews. It returns performClick's result, and a false result lets the
     * search continue with later siblings.
     */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (click(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prints visible EditTexts, with their hint when empty, and non-empty TextViews. Groups are
     * recursed with the same indent, so the output is flat. Invisible or gone subtrees are skipped
     * whole.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            say(indent + "[输入框] " + e.getText() + (e.getText().length() == 0 ? "（" + e.getHint() + "）" : ""));
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            say(indent + "[" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent);
            }
        }
    }

    private static void say(String s) {
        System.out.println(s);
    }
}
