/*
 * Starts the example game and checks that each of the three analytics wrappers records an init
 * carrying its configured ids. It then goes from the login dialog to the register dialog, submits,
 * and waits for the registration events.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.gism.sdk.GismSDK;
import com.qq.gdt.action.GDTAction;
import com.ss.android.common.applog.TeaAgent;

import org.junit.Test;

public class AnalyticsTest extends GameHarness {

    @Test
    public void wrappersStartWithTheAssetsIdsAndReportARegistration() throws Exception {
        // The event lists are static and outlive a single test, so they are cleared first;
        // otherwise earlier runs could satisfy the checks.
        GDTAction.events.clear();
        GismSDK.events.clear();
        TeaAgent.events.clear();
        startGame();
        assertTrue(GDTAction.events.toString(), GDTAction.events.contains("init:1108040:demo-dmp-key"));
        assertTrue(GismSDK.events.toString(),
                GismSDK.events.contains("init:appID=gism-demo-1,appName=demo,appChannel=csgame_test"));
        assertTrue(TeaAgent.events.toString(), TeaAgent.events.contains("init:appName=demo,channel=csgame_test,aid=164273"));

        click(game.getWindow().getDecorView(), "登录");
        click(waitDialog("账号登录").getWindow().getDecorView(), "注册");
        Dialog register = waitDialog("注册账号");
        click(register.getWindow().getDecorView(), "注册");
        // Registration finishes asynchronously, so the test waits for the first wrapper's event
        // and then expects the second wrapper to have logged its own.
        idleUntil(() -> GDTAction.events.contains("logAction:REGISTER"));
        assertTrue(GismSDK.events.toString(), GismSDK.events.contains("onEvent:register:mobile:true"));
    }
}
