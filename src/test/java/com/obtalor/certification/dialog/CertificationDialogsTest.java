/*
 * Checks the certification dialogs inside a Robolectric Activity, finding their views by resource
 * name. For PreventAddictionDialogV2 it checks the title, body and button text for each type code,
 * and that only its button closes it, reporting false. For QuickloginDialog it checks the account
 * text, the hidden close view, and the result of true plus the uid. It also checks that a home-key
 * close-system-dialogs broadcast dismisses a plain BaseDialog while a QuickloginDialog stays up.
 */
package com.obtalor.certification.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obtalor.certification.constants.Constants;
import com.obtalor.certification.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CertificationDialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View view(Dialog dialog, String name) {
        // Ids are looked up by name through Utils.getId, so the names used below must be the
        // layouts' id names.
        return dialog.findViewById(Utils.getId(activity, name));
    }

    private String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    /**
     * Shows the dialog as a caller does, then runs the main looper so that its window is attached:
     * until then key events do not reach Dialog's back handling (not even a cancelable dialog's).
     */
    private <D extends Dialog> D show(D dialog) {
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private PreventAddictionDialogV2 showPrevent(int titletype, int bodymsg, int buttonType, String playtime,
                                                 List<Boolean> results) {
        return show(new PreventAddictionDialogV2(activity, titletype, bodymsg, buttonType, playtime, results::add));
    }

    @Test
    public void preventDialogShowsTitleBodyAndButtonByType() {
        List<Boolean> results = new ArrayList<>();

        // Across these cases, titletype 2 gives the minors-payment title and 0 or 1 the general
        // title. bodymsg 3 embeds playtime as hours, 6 the daily Constants limit and 7 the monthly
        // one. buttonType 2 gives the acknowledge label, and 0 or 1 the quit label.
        PreventAddictionDialogV2 minors = showPrevent(2, 3, 2, "1.5", results);
        assertEquals("未成年付费提示", text(minors, "ltprevent_title"));
        assertTrue(text(minors, "ltprevent_content").contains("每天累计时长不能超过1.5小时"));
        assertEquals("我知道了", text(minors, "ltprevent_commit"));

        PreventAddictionDialogV2 perPayment = showPrevent(1, 6, 1, "1.5", results);
        assertEquals("防沉迷游戏提示", text(perPayment, "ltprevent_title"));
        assertTrue(text(perPayment, "ltprevent_content").contains("限定金额" + Constants.todayLimitPrice + "元"));
        assertEquals("立即退出", text(perPayment, "ltprevent_commit"));

        PreventAddictionDialogV2 perMonth = showPrevent(0, 7, 0, "1.5", results);
        assertEquals("防沉迷游戏提示", text(perMonth, "ltprevent_title"));
        assertTrue(text(perMonth, "ltprevent_content").contains("限定金额" + Constants.monthLimitPrice + "元"));
        assertEquals("立即退出", text(perMonth, "ltprevent_commit"));
    }

    @Test
    public void preventDialogClosesOnlyByItsButtonAndGivesFalse() {
        List<Boolean> results = new ArrayList<>();
        PreventAddictionDialogV2 dialog = showPrevent(1, 1, 1, "1", results);

        // Back is sent as a down then up pair, as a real press is. Neither event closes the dialog
        // or reaches the callback.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());

        view(dialog, "ltprevent_commit").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(false), results);
    }

    @Test
    public void quickloginShowsAccountAndStartGameGivesTrueWithUid() {
        List<Object> results = new ArrayList<>();
        QuickloginDialog dialog = show(new QuickloginDialog(activity, "u12345", (ok, uid) -> {
            results.add(ok);
            results.add(uid);
        }));

        assertTrue(text(dialog, "ltlogin_quickregister_body").contains("您的账号为:u12345"));
        assertEquals(View.GONE, view(dialog, "ltlogin_quickregister_colse").getVisibility());

        // Clicking start closes the dialog and reports true with the same account string the
        // dialog was given.
        view(dialog, "ltlogin_start_game").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(true, "u12345"), results);
    }

    @Test
    public void homeKeyClosesBaseDialogButNotQuicklogin() {
        BaseDialog plain = show(new BaseDialog(activity, android.R.style.Theme_Panel));
        QuickloginDialog quicklogin = show(new QuickloginDialog(activity, "u1", (ok, uid) -> { }));

        // Broadcast with reason homekey, then the looper is idled so registered receivers run
        // before the checks.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(plain.isShowing());
        assertTrue(quicklogin.isShowing());
    }
}
