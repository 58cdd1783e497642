/*
 * Runs one game through the demo channel from start to end. Init reports 100, login reports 110
 * with a backend uid, and setCommon fills in the role, product, price and instant id. Pay is then
 * confirmed through to 140, and quit with item 0 reports 130 and finishes the activity.
 */
package com.norvofen.union.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.norvofen.union.Norvofen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** The README's run: a game plays init, login, setCommon, pay and quit on the demo channel. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameTest {

    @After
    public void tearDown() {
        Norvofen.getInstance().destroy();
    }

    @Test
    public void playsAsAGame() throws Exception {
        Play.backend();
        GameActivity game = Play.launch();
        assertEquals(100, Play.next(game.results).getInt("code"));

        JSONObject login = Play.login(game, "admin1");
        assertEquals(110, login.getInt("code"));
        JSONObject content = login.getJSONObject("data").getJSONObject("content");
        assertTrue(content.getString("uid").length() > 0);
        // The stub's login content gives user_type 3.
        assertEquals(3, content.getInt("user_type"));

        Map<String, String> common = new HashMap<>();
        common.put("LtInstantId", "8001");
        common.put("RoleName", "勇者");
        common.put("ProductName", "元宝");
        common.put("MoneyAmount", "600");
        Norvofen.getInstance().setCommon(common);

        Norvofen.getInstance().pay(new HashMap<String, String>());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The 600 fen from setCommon is shown as ￥6.00, together with the product name.
        assertEquals("花费￥6.00元购买“元宝”？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The second dialog takes the amount, and entering 600 and accepting completes the payment
        // with 140.
        Play.answer(Play.dialogAfter(confirm), "600", AlertDialog.BUTTON_POSITIVE);
        assertEquals(140, Play.next(game.results).getInt("code"));

        Norvofen.getInstance().quit();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(130, Play.next(game.results).getInt("code"));
        // Choosing item 0 in the quit dialog finishes the game activity as well as reporting 130.
        assertTrue(game.isFinishing());
    }
}
