/*
 * Feeds role data through CSMasterSDK.submitUserInfo, from the game's buttons or from submit, and
 * checks where it goes. It looks for an enter_data stat on the server, events in GismSDK and
 * EventUtils, init calls in TeaAgent, and a line under the stat log tag. Each of those classes
 * records calls in a static events list, so clearEvents empties all three before each measured
 * step. The config's grade value changes which level-ups produce the register, role and level
 * events.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.api.ConfigInfo;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.gism.sdk.GismSDK;
import com.lib.csmaster.sdk.CSMasterSDK;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class RoleDataTest extends GameHarness {
    /**
     * EventUtils entry expected from the create-role button and, in the grade test, from
     * level-ups.
     */
    private static final String ROLE = "onEventV3:createRole:{\"roleName\":\"勇者\"}";

    @Test
    public void createRoleSendsEnterDataAndReportsToGismAndToToutiaoWhenItsSwitchIsOn() throws Exception {
        login("hero01", "secret1");
        clearEvents();
        click(game.getWindow().getDecorView(), "创建角色");
        // The stat is sent in the background, so the test waits for the server to record it.
        idleUntil(() -> server.stats.stream().anyMatch(m -> "enter_data".equals(m.get("do"))));
        Map<String, String> stat = server.stats.stream().filter(m -> "enter_data".equals(m.get("do"))).findFirst().get();
        assertEquals("enter_data hero01 1", stat.get("do") + " " + stat.get("username") + " " + stat.get("_server"));
        assertEquals(List.of("onEvent:createRole"), GismSDK.events);
        assertEquals(List.of(ROLE), EventUtils.events);
        assertTrue(ShadowLog.getLogsForTag("stat").stream().anyMatch(l -> "kuaishou createRole:勇者".equals(l.msg)));

        // After openTTSwitch(false), a second create still reaches GismSDK but adds nothing to
        // EventUtils.
        ToutiaoSDKUtil.openTTSwitch(false);
        click(game.getWindow().getDecorView(), "创建角色");
        assertEquals(2, GismSDK.events.size());
        assertEquals(1, EventUtils.events.size());

        clearEvents();
        // Nothing is reported for an empty zone. After userName is cleared on the SDK by
        // reflection, create and level-up report nothing either.
        submit(CSMasterGameAction.CREATE_ROLE, "", "1");
        Field user = CSMasterSDK.class.getDeclaredField("userName");
        user.setAccessible(true);
        user.set(CSMasterSDK.getInstance(), null);
        submit(CSMasterGameAction.CREATE_ROLE, "1", "1");
        submit(CSMasterGameAction.LEVEL_UP, "1", "10");
        assertEquals(List.of(), GismSDK.events);
        assertEquals(List.of(), EventUtils.events);
    }

    @Test
    public void levelUpFollowsTheGradeRules() throws Exception {
        login("hero02", "secret2");
        clearEvents();
        submit(CSMasterGameAction.LEVEL_UP, "1", "11");
        // With grade 10, level 11 gives one TeaAgent init, and levels 9 and 10 together give one
        // more.
        assertEquals(1, TeaAgent.events.stream().filter(e -> e.startsWith("init:")).count());
        submit(CSMasterGameAction.LEVEL_UP, "1", "9");
        submit(CSMasterGameAction.LEVEL_UP, "1", "10");
        assertEquals(2, TeaAgent.events.stream().filter(e -> e.startsWith("init:")).count());
        // setRegister and the role event follow only the first level-up that counts. Level 9 gives
        // no setUpdateLevel, while GismSDK gets an upgrade event for every level.
        assertEquals(List.of("setUpdateLevel:11", "setRegister:hero02:true", ROLE, "setUpdateLevel:10"), EventUtils.events);
        assertEquals(List.of("onEvent:upgrade:11", "onEvent:upgrade:9", "onEvent:upgrade:10"), GismSDK.events);

        Field f = CSMasterBaseSDK.class.getDeclaredField("configInfo");
        f.setAccessible(true);
        Map<String, String> config = ((ConfigInfo) f.get(CSMasterSDK.getInstance())).getSdkConfigMap();
        submit(CSMasterGameAction.LEVEL_UP, "1", "9");
        // grade is set back to 10 in finally because the config map lives on the shared SDK
        // singleton.
        config.put("grade", "");
        try {
            clearEvents();
            submit(CSMasterGameAction.LEVEL_UP, "1", "1");
            submit(CSMasterGameAction.LEVEL_UP, "1", "2");
            // With an empty grade, levels 1 and 2 give the register and role events but no
            // setUpdateLevel. After ENTER_SERVER, level 3 does give one, and TeaAgent gets no
            // init.
            assertEquals(List.of("setRegister:hero02:true", ROLE), EventUtils.events);
            submit(CSMasterGameAction.ENTER_SERVER, "1", "2");
            submit(CSMasterGameAction.LEVEL_UP, "1", "3");
            assertEquals("setUpdateLevel:3", EventUtils.events.get(2));
            assertEquals(List.of(), TeaAgent.events);
        } finally {
            config.put("grade", "10");
        }
    }

    /**
     * Builds a role named 勇者 with the given zone and level and submits it under the given action.
     */
    private void submit(CSMasterGameAction action, String zone, String level) {
        CSMasterPlatformSubUserInfo role = new CSMasterPlatformSubUserInfo();
        role.setZoneId(zone);
        role.setRoleName("勇者");
        role.setGameLevel(level);
        CSMasterSDK.getInstance().submitUserInfo(game, action, role);
    }

    private static void clearEvents() {
        EventUtils.events.clear();
        GismSDK.events.clear();
        TeaAgent.events.clear();
    }
}
