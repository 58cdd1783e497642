/*
 * Robolectric tests that drive the demo channel through Norvofen as a game would, answering its
 * dialogs and reading the JSON codes the game collects. Each test starts from a launched game
 * whose init reported 100, and destroys the singleton afterwards. The codes checked are 110 for
 * login, 111 for a refused name, 112 for a cancelled login, 141 and 142 for a refused or cancelled
 * pay, 150 for logout and 131 to 133 for the quit choices.
 */
package com.norvofen.union.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.norvofen.union.Norvofen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/** The demo channel's rules and error paths, through Norvofen as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class DemoChannelTest {
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        Play.backend();
        game = Play.launch();
        assertEquals(100, Play.next(game.results).getInt("code"));
    }

    @After
    public void tearDown() {
        Norvofen.getInstance().destroy();
    }

    private int code() throws Exception {
        return Play.next(game.results).getInt("code");
    }

    /** Pays 600 fen and accepts the confirm dialog, which it returns. */
    private AlertDialog confirmPay() {
        // Map.of is wrapped in a HashMap so that pay receives a mutable map, and 600 fen is 6.00
        // yuan.
        Norvofen.getInstance().pay(new HashMap<>(Map.of("MoneyAmount", "600")));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The accepted confirm dialog is returned so the caller can find the dialog shown after
        // it.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return confirm;
    }

    @Test
    public void loginRefusesUnknownNameAndReportsCancel() throws Exception {
        // An empty name is refused with 111.
        assertEquals(111, Play.login(game, "").getInt("code"));

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Norvofen.getInstance().login();
        // Cancelling the login dialog reports 112.
        Play.dialogAfter(before).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(112, code());
    }

    @Test
    public void payNeedsLoginAndAPositiveAmount() throws Exception {
        // Without a login, confirming the pay gives 141 with an info text asking the user to log
        // in first.
        confirmPay();
        JSONObject refused = Play.next(game.results);
        assertEquals(141, refused.getInt("code"));
        assertEquals("请先登录", refused.getString("info"));

        assertEquals(110, Play.login(game, "admin2").getInt("code"));
        // Both 0 and an empty amount are refused before any notify request reaches the backend
        // stub. Clearing the log each round keeps the check to this round only.
        for (String amount : new String[]{"0", ""}) {
            ShadowLog.clear();
            Play.answer(Play.dialogAfter(confirmPay()), amount, AlertDialog.BUTTON_POSITIVE);
            assertEquals("支付金额不正确", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            JSONObject wrongAmount = Play.next(game.results);
            assertEquals(141, wrongAmount.getInt("code"));
            assertEquals("支付金额不正确", wrongAmount.getString("info"));
            assertTrue(ShadowLog.getLogsForTag("BackendStub").stream().noneMatch(l -> l.msg.contains("notify")));
        }

        // Cancelling the amount dialog reports 142.
        Play.answer(Play.dialogAfter(confirmPay()), "600", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(142, code());
    }

    @Test
    public void setCommonReachesOrderAndConfirmText() throws Exception {
        assertEquals(110, Play.login(game, "admin3").getInt("code"));
        Map<String, String> common = new HashMap<>();
        common.put("LtInstantId", "8002");
        common.put("ProductName", "月卡");
        common.put("MoneyAmount", "3000");
        // These values reach both the confirm text and the order: MoneyAmount 3000 fen shows as
        // ￥30.00, and the order request carries instantid=8002.
        Norvofen.getInstance().setCommon(common);
        ShadowLog.clear();

        Norvofen.getInstance().pay(new HashMap<String, String>());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("花费￥30.00元购买“月卡”？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Play.dialogAfter(confirm);
        assertTrue(ShadowLog.getLogsForTag("BackendStub").stream()
                .anyMatch(l -> l.msg.startsWith("/order/allplat") && l.msg.contains("instantid=8002")));
    }

    @Test
    public void logoutEndsTheSessionAndSwitchLogsInAgain() throws Exception {
        assertEquals(110, Play.login(game, "admin4").getInt("code"));
        // Logout reports 150 and ends the session, so the next pay is refused with 141.
        Norvofen.getInstance().logout();
        assertEquals(150, code());
        confirmPay();
        assertEquals(141, code());

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // switchAccount opens a new login dialog, and the name entered comes back as platform_uid
        // in the 110 result.
        Norvofen.getInstance().switchAccount();
        Play.answer(Play.dialogAfter(before), "admin5", AlertDialog.BUTTON_POSITIVE);
        JSONObject again = Play.next(game.results);
        assertEquals(110, again.getInt("code"));
        assertEquals("admin5", again.getJSONObject("data").getJSONObject("platform_data").getString("platform_uid"));
    }

    @Test
    public void quitReportsEachChoice() throws Exception {
        int[] expected = {131, 132, 133};
        for (int choice = 1; choice <= 3; choice++) {
            Norvofen.getInstance().quit();
            // Items 1 to 3 report 131 to 133 and leave the game running, unlike item 0 in
            // ExampleGameTest.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
            assertEquals(expected[choice - 1], code());
        }
        assertFalse(game.isFinishing());
    }
}
