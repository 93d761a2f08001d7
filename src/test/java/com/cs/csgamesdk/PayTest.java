/*
 * Exercises three payment paths from the game's 支付6元 button: the channel page in
 * CSGameWebviewActivity, a mini-program payment asked of PayPlugin from that page, and the H5 path
 * to CSMasterWebviewActivity when the SDK config's switchpay is true. The page's buttons are not
 * clicked in a browser. Instead, press reads the served HTML, finds the button's onclick call on
 * window.CSImpl, and invokes the same method on the JavaScript interface the page registered.
 * Repeat payments are throttled through CSMasterBaseSDK's startTime field, so throttleOff zeroes
 * it before each pay click that should open a page.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cs.csgamesdk.ui.CSGameWebviewActivity;
import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.widget.CSMasterWebviewActivity;
import com.lib.csmaster.sdk.CSMasterSDK;
import com.swiftfintech.pay.activity.PayPlugin;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTest extends GameHarness {

    @Test
    public void channelPayGivesTheGameThePagesResultAndThrottlesRepeats() throws Exception {
        startGame();
        click(game.getWindow().getDecorView(), "支付6元");
        // Paying before login only toasts 尚未登录 (not yet logged in) and starts no activity.
        assertEquals("尚未登录", toast());
        assertNull(shadowOf(game).getNextStartedActivity());
        login("payer01", "secret1");

        CSGameWebviewActivity page = openPage();
        // The pay page's WebView must not allow file access.
        assertFalse(web(page).getSettings().getAllowFileAccess());
        // A key other than back must leave the page open.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        String url = shadowOf(web(page)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://pay.example/pay.php?") && url.contains("gid=1001")
                && url.contains("_server=1") && url.contains("extra_info=order-extra"));
        String html = fetch(url);
        assertTrue(html, html.contains("\"username\">payer01<") && html.contains("\"amount\">6<"));
        // The order id is cut from the text of the element whose id is order_id in the served
        // HTML.
        String id = html.replaceAll("(?s).*\"order_id\">([^<]+)<.*", "$1");
        // Once the server marks the order paid, the page served with that order_id has a done
        // button. Its bridge call reports success to the game and closes the page.
        server.markPaid(id);
        press(page, fetch(url + "&order_id=" + id), "btn_done");
        assertEquals("支付成功：" + id, game.status.getText().toString());
        assertTrue(page.isFinishing());

        // A second pay click right after, without throttleOff, opens no page and leaves the status
        // unchanged; this is the throttle.
        click(game.getWindow().getDecorView(), "支付6元");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("支付成功：" + id, game.status.getText().toString());

        page = openPage();
        url = shadowOf(web(page)).getLastLoadedUrl();
        // While the WebView shows another page, the done call must not close the pay page. Once
        // the pay URL is loaded again, the same call reports failure -100201 for this unpaid order
        // and finishes the page.
        web(page).loadUrl("https://mclient.alipay.com/cashier/mobilepay.htm"); // a page the pay flow goes on to
        press(page, fetch(url), "btn_done");
        assertFalse(page.isFinishing());
        web(page).loadUrl(url);
        press(page, fetch(url), "btn_done");
        assertEquals("支付失败：-100201", game.status.getText().toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void miniProgramPayFromThePageAsksThePayPlugIn() throws Exception {
        login("payer02", "secret2");
        CSGameWebviewActivity page = openPage();
        String html = fetch(shadowOf(web(page)).getLastLoadedUrl());
        // The mini button posts to /pay.php. With PayPlugin not set as paid, the page toasts 未支付
        // (not paid) and closes.
        press(page, html, "btn_mini");
        idleUntil(() -> "未支付".equals(toast()));
        assertTrue(server.requests.contains("POST s.gamesdk.example /pay.php"));
        assertTrue(page.isFinishing());

        PayPlugin.setPaid(true);
        // The first page has finished, so the second attempt runs on a new activity built from the
        // same intent and reuses the same HTML.
        press(Robolectric.buildActivity(CSGameWebviewActivity.class, page.getIntent()).setup().get(), html, "btn_mini");
        idleUntil(() -> "支付成功".equals(toast()));
    }

    @Test
    public void h5PayOpensTheMasterPageWithTheOrder() throws Exception {
        // configInfo is read by reflection to reach the live SDK config map. switchpay is removed
        // in finally so the setting does not carry over to other tests on the shared singleton.
        Field f = CSMasterBaseSDK.class.getDeclaredField("configInfo");
        f.setAccessible(true);
        Map<String, String> config = ((com.cs.master.api.ConfigInfo) f.get(CSMasterSDK.getInstance())).getSdkConfigMap();
        config.put("switchpay", "true");
        try {
            login("payer03", "secret3");
            throttleOff();
            click(game.getWindow().getDecorView(), "支付6元");
            Intent i = shadowOf(game).getNextStartedActivity();
            assertEquals(CSMasterWebviewActivity.class.getName(), i.getComponent().getClassName());
            // The H5 URL is CSMasterHttp.URL_OFFICIAL followed by the order query, including
            // union=1 and cp=yyb. The same order also travels as JSON in the param extra.
            assertEquals(CSMasterHttp.URL_OFFICIAL + "username=payer03&amount=6&gid=1001&_server=1&union=1"
                    + "&extra_info=order-extra&cp=yyb", i.getStringExtra("url"));
            JSONObject param = new JSONObject(i.getStringExtra("param"));
            assertEquals("payer03 6 1 order-extra", param.getString("userName") + " " + param.getString("amount")
                    + " " + param.getString("zoneId") + " " + param.getString("extra_info"));
            // Opening the H5 page leaves the game's status as it was after login.
            assertEquals("已登录：payer03", game.status.getText().toString());
            throttleOff();
            // Extra data holding & and a space must come back whole from getQueryParameter, so the
            // built URL has to carry it encoded as one extra_info value.
            CSMasterCpPayInfo pay = new CSMasterCpPayInfo();
            pay.setZoneId("1");
            pay.setExtraData("id=7&n=a b");
            CSMasterSDK.getInstance().doPayBySDK(game, pay, null);
            Uri url = Uri.parse(shadowOf(game).getNextStartedActivity().getStringExtra("url"));
            assertEquals("id=7&n=a b 1", url.getQueryParameter("extra_info") + " " + url.getQueryParameter("_server"));
        } finally {
            config.remove("switchpay");
        }
    }

    /**
     * Sets startTime on the SDK singleton to 0, so the next pay request is not treated as a
     * repeat.
     */
    private static void throttleOff() throws Exception {
        Field f = CSMasterBaseSDK.class.getDeclaredField("startTime");
        f.setAccessible(true);
        f.setLong(CSMasterSDK.getInstance(), 0);
    }

    /**
     * Clicks pay with the throttle cleared and checks that the started intent targets
     * CSGameWebviewActivity. It then builds that activity through setup, so its WebView has loaded
     * the pay URL.
     */
    private CSGameWebviewActivity openPage() throws Exception {
        throttleOff();
        click(game.getWindow().getDecorView(), "支付6元");
        Intent i = shadowOf(game).getNextStartedActivity();
        assertEquals(CSGameWebviewActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(CSGameWebviewActivity.class, i).setup().get();
    }

    private static WebView web(CSGameWebviewActivity page) {
        // The WebView's id is looked up by its resource name at run time.
        return (WebView) page.findViewById(page.getResources().getIdentifier("webview", "id", page.getPackageName()));
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole response body as UTF-8 over a real URL connection.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Makes the bridge call that the page's button would make. */
    private static void press(CSGameWebviewActivity page, String html, String button) throws Exception {
        // For example, id="btn_x" onclick="window.CSImpl.f()" gives group 1 f and an empty group
        // 2, while onclick="window.CSImpl.f('abc')" gives f and abc.
        Matcher m = Pattern.compile("id=\"" + button + "\" onclick=\"window\\.CSImpl\\.(\\w+)\\('?([^')]*)'?\\)").matcher(html);
        assertTrue(html, m.find());
        Object bridge = shadowOf(web(page)).getJavascriptInterface("CSImpl");
        // An empty argument selects the no-argument method; otherwise the one-String overload is
        // called with the quoted text.
        if (m.group(2).isEmpty()) {
            bridge.getClass().getMethod(m.group(1)).invoke(bridge);
        } else {
            bridge.getClass().getMethod(m.group(1), String.class).invoke(bridge, m.group(2));
        }
    }
}
