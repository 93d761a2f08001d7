/*
 * Base class for the UI tests. Before each test it resets the test server and the SDK's static
 * login and payment state. After each test it dismisses every shown dialog and hides the float
 * menu, so no screen carries over. Subclasses start the game activity and drive it with click,
 * type and find, which locate views by their visible text or by resource id name. idleUntil is the
 * way to wait: it idles the main looper and sleeps in real time between checks, so both posted UI
 * work and work on other threads get a chance to finish.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.example.game.GameActivity;
import com.swiftfintech.pay.activity.PayPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;

/** Starts the stand-in server and the example game, and drives the screens as a player does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    protected PlatformServer server;
    protected ActivityController<GameActivity> controller;
    protected GameActivity game;

    @Before
    public void startServer() {
        server = PlatformServer.start();
        // The reset runs on every start, so no test sees data left by another.
        server.reset();
        // These SDK fields are static and live on between tests in the same JVM, so they are set
        // back to logged out.
        CSGameSDK.isLogined = false;
        CSGameSDK.userName = null;
        PayPlugin.setPaid(false);
    }

    @After
    public void closeScreens() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The dismiss listener is removed first, so closing leftover dialogs fires no
            // callbacks into a game that is being torn down.
            d.setOnDismissListener(null);
            d.dismiss();
        }
        FloatMenuManager.getInstance().hideFloatMenu();
    }

    protected GameActivity startGame() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        return game;
    }

    /** Registers the account on the server, then logs in through the login dialog. */
    protected void login(String user, String password) throws InterruptedException {
        server.addAccount(user, password);
        loginThroughDialog(user, password);
    }

    /** Logs in through the game's 登录 button and the login dialog with an account the server holds. */
    protected void loginThroughDialog(String user, String password) throws InterruptedException {
        // The game starts lazily, so one test can log in several times on the same activity.
        if (game == null) {
            startGame();
        }
        click(game.getWindow().getDecorView(), "登录");
        Dialog login = waitDialog("账号登录");
        type(login, "et_login_username", user);
        type(login, "et_login_password", password);
        click(login.getWindow().getDecorView(), "登录");
        // Returns only once the game reports a logged-in status.
        idleUntil(() -> game.status.getText().toString().startsWith("已登录"));
    }

    protected static void type(Dialog dialog, String idName, String text) {
        EditText e = (EditText) dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(idName, "id", dialog.getContext().getPackageName()));
        e.setText(text);
    }

    /** Waits for a shown dialog that holds the given text. */
    protected static Dialog waitDialog(String text) throws InterruptedException {
        // A one-element array lets the lambda hand out the dialog it found, since captured locals
        // must be effectively final.
        Dialog[] found = new Dialog[1];
        idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        // The deadline is 20 s of real time. Each pass idles the main looper, tests the condition,
        // then sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met within 20 s");
    }

    /**
     * Advances the paused looper's clock and runs delayed posts that fall due, without waiting in
     * real time.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(View root, String text) {
        View v = find(root, text);
        // performClick returns false when no listener ran, so the test fails if the view is
        // missing or not clickable.
        assertTrue("no view with text " + text, v != null && v.performClick());
    }

    protected static View find(View v, String text) {
        // Only an exact text on a shown view matches. The search is depth-first and returns the
        // first hit, so when two views share a text the earlier one in the tree wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
