/*
 * Drives the example game from tests as a user would. backend points HTTP traffic at the in-memory
 * BackendStub, and launch builds the game and refuses its permission request. login opens the
 * SDK's login dialog, types a name and waits for the callback. Waiting is bounded polling: next
 * and dialogAfter idle the main looper, check, then sleep, so work posted to the main thread or
 * finished on background threads gets its turn before the test fails.
 */
package com.norvofen.union.example;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.BlockingQueue;

import example.api.BackendStub;

/** Test support: plays the user's part against the example game and the back-end replacement. */
public final class Play {
    private Play() {
    }

    /** Starts the back-end replacement and points the JVM's proxy at it. */
    public static void backend() {
        // Set before any request is made, so HttpURLConnection routes plain http URLs to the stub.
        // start returns the same port on repeat calls, so every test shares one server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(BackendStub.start()));
    }

    /** Launches the game, answers the permission request (denied) and returns it once init is done. */
    public static GameActivity launch() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertNotNull("init asks for permissions", request);
        // Passes a single denied grant result, however many permissions were requested.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        return game;
    }

    /** The next callback, running the main looper while background work finishes. */
    public static JSONObject next(BlockingQueue<String> results) throws Exception {
        // At most 1000 rounds of idle, non-blocking poll and a 10 ms sleep, about ten seconds plus
        // looper time. fail throws, so the return null below is never reached.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String json = results.poll();
            if (json != null) return new JSONObject(json);
            Thread.sleep(10);
        }
        fail("no callback came");
        return null;
    }

    /** Waits for a dialog shown after {@code previous}. */
    public static AlertDialog dialogAfter(AlertDialog previous) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Comparing with previous skips a dialog that was already up before the action.
            // isShowing skips one that has been dismissed.
            if (dialog != null && dialog != previous && dialog.isShowing()) return dialog;
            Thread.sleep(10);
        }
        fail("no dialog came");
        return null;
    }

    /** Types into the input of one of the demo's dialogs (login name or pay amount) and presses a button. */
    public static void answer(AlertDialog dialog, String text, int button) {
        // The demo dialog's view must hold the input as its second child; any other layout fails
        // here with a cast error.
        EditText edit = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1);
        edit.setText(text);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Login as a user would through the demo's dialog. */
    public static JSONObject login(GameActivity game, String name) throws Exception {
        // Read before login is called, so only a dialog that login itself shows is accepted.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        com.norvofen.union.Norvofen.getInstance().login();
        answer(dialogAfter(before), name, AlertDialog.BUTTON_POSITIVE);
        return next(game.results);
    }
}
