/*
 * Tests the NorvofenBase channel adapter against the BMApi billing stub and BackendStub, judging
 * each step by the code in the callback JSON. setUp starts the back-end, builds a bare Activity,
 * initialises the adapter with a listener that queues each callback, and expects 100. The tests
 * then expect 110 for login, 141 for payment while BMApi is unpaid and 140 once paid, and 150 for
 * logout. They also expect 120 for an account switch, including one fired by BMApi, and 133 for
 * quit. The Unity entry points must log every result under the Unity tag.
 */
package com.norvofen.union.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.joke.sdk.BMApi;
import com.norvofen.union.example.Play;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** The "base" channel on BaseFunction and the channel SDK's stand-in, and Unity callbacks. */
@RunWith(RobolectricTestRunner.class)
public class BaseChannelTest {
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private Activity activity;
    private NorvofenAdapter base;

    @Before
    public void setUp() throws Exception {
        Play.backend();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built by name and cast, so setup fails if that class is absent or is not a
        // NorvofenAdapter.
        base = (NorvofenAdapter) Class.forName("com.norvofen.union.platform.NorvofenBase").getDeclaredConstructor().newInstance();
        base.init(activity, results::add, false, false);
        assertEquals(100, code());
    }

    @After
    public void tearDown() {
        // paid is static in BMApi and outlives a test, so it is reset to the unpaid default for
        // the next one.
        BMApi.setPaid(false);
    }

    private int code() throws Exception {
        return Play.next(results).getInt("code");
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /**
     * The map is empty because the order details come from what setCommon stored. The positive
     * click accepts the confirm dialog that pay shows.
     */
    private void confirmPay() {
        base.pay(new HashMap<String, String>());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void loginAndPayThroughTheChannel() throws Exception {
        ShadowLog.clear();
        base.login();
        JSONObject login = Play.next(results);
        assertEquals(110, login.getInt("code"));
        assertTrue(login.getJSONObject("data").getJSONObject("content").getString("uid").length() > 0);
        // BackendStub logs the path together with the decoded form map. These quoted fragments can
        // therefore only come from a form value, such as the plat_data JSON.
        assertTrue(ShadowLog.getLogsForTag("BackendStub").stream().anyMatch(l -> l.msg.startsWith("/user/platlogin")
                && l.msg.contains("\"version\":\"1\"") && l.msg.contains("\"appId\":\"10001\"") && l.msg.contains("\"code\":")));

        Map<String, String> common = new HashMap<>();
        common.put("LtInstantId", "8001");
        common.put("ProductName", "元宝");
        common.put("RoleName", "勇者");
        common.put("MoneyAmount", "600");
        base.setCommon(common);
        confirmPay();
        assertEquals(141, code());
        assertTrue(logged("BMApi", "totalAmount=600"));
        // Fails when the order number handed to BMApi is empty, because the stub then logs
        // gameOrderNo= followed directly by a comma.
        assertFalse(logged("BMApi", "gameOrderNo=,"));

        BMApi.setPaid(true);
        confirmPay();
        assertEquals(140, code());
    }

    @Test
    public void logoutSwitchAndQuit() throws Exception {
        base.logout();
        assertEquals(150, code());
        base.switchAccount();
        assertEquals(120, code());
        boolean[] switched = {false};
        // Fires the listener the adapter gave to bmAccountSwitch280. switched turns true only if
        // the adapter calls onSwitchSuccess, and the adapter must report 120 again. A one-element
        // array lets the lambda set the flag.
        BMApi.switchAccount(() -> switched[0] = true);
        assertTrue(switched[0]);
        assertEquals(120, code());
        base.quit();
        assertEquals(133, code());
    }

    @Test
    public void unityGetsEachResult() throws Exception {
        NorvofenAdapter adapter = NorvofenAdapter.create(activity);
        ShadowLog.clear();
        adapter.init(activity, false, false, "OnSdkResult");
        // MoneyAmount 200 from pay overrides the 100 from setCommon. The confirm text shows it as
        // 2.00 (200 / 100), with the product name taken from setCommon.
        adapter.setCommon("{\"ProductName\":\"礼包\",\"MoneyAmount\":\"100\",\"Ignored\":\"x\"}");
        adapter.pay("{\"MoneyAmount\":\"200\"}");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("花费￥2.00元购买“礼包”？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 500 && !logged("Unity", "\"code\":141"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The Unity stub logs object.method: message, so the first line must be the init result
        // 100 sent to SDKLinkUI.OnSdkResult.
        assertTrue(ShadowLog.getLogsForTag("Unity").get(0).msg.startsWith("SDKLinkUI.OnSdkResult: {\"code\":100"));
        assertTrue(logged("Unity", "SDKLinkUI.OnSdkResult: {\"code\":141"));
    }
}
