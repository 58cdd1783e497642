/*
 * Robolectric tests for the Norvofen singleton outside login and pay. They cover init waiting for
 * the phone-state permission, the splash logo timer, calls made before any adapter exists,
 * forwarding to the adapter, destroy giving a fresh instance, config and device ids, and the crash
 * handler set up by the application. Results are checked through log lines and the JSON codes the
 * example game activity collects.
 */
package com.norvofen.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.norvofen.union.example.GameActivity;
import com.norvofen.union.example.Play;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The calls of Norvofen beside login and pay, and NorvofenApplication. */
@RunWith(RobolectricTestRunner.class)
public class NorvofenCallsTest {

    @After
    public void tearDown() {
        // Resets the static singleton so that state from one test does not reach the next.
        Norvofen.getInstance().destroy();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so the asserts see work the code posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String text) {
        // True when any line logged under the tag contains the text as a substring.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void initWaitsForThePermissionAnswer() throws Exception {
        // setup() takes the activity through create, start and resume, and no init result arrives
        // until the permission answer.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle();
        assertTrue(game.results.isEmpty());
        // Replays the activity's last permission request as granted through Norvofen, so the
        // waiting init can go on.
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        Norvofen.getInstance().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(100, Play.next(game.results).getInt("code"));
        idle();
        // The init log entries appear only after the queued main-looper tasks have run.
        assertTrue(logged("NorvofenUnity", "type=3"));
        assertTrue(logged("NorvofenUnity", "type=4"));
    }

    @Test
    public void logoShowsForTheConfiguredTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        LogoCallBack callBack = new LogoCallBack() {
            @Override
            public void showLogo(int logoImg, int bgcolor) {
                // Records whether a positive logo id was passed, plus the colour, so "show true
                // -1" means a real image on colour -1.
                calls.add("show " + (logoImg > 0) + " " + bgcolor);
            }

            @Override
            public void endLogo() {
                calls.add("end");
            }
        };
        Norvofen.getInstance().startLogo(activity, callBack);
        idle();
        assertEquals(List.of("show true -1"), calls);
        // Advancing the clock 2000 ms fires the end call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(List.of("show true -1", "end"), calls);

        calls.clear();
        // With "0" as the duration, no logo is shown and only the end call is reported.
        Norvofen.getInstance().startLogo(activity, callBack, "0");
        idle();
        assertEquals(List.of("end"), calls);
    }

    @Test
    public void callsReachTheAdapterAndDestroyResets() throws Exception {
        Norvofen before = Norvofen.getInstance();
        // Before a game is launched there is no adapter: login and quit only log "mAdapter ==
        // null", and the type=5 entry still appears.
        before.login();
        before.start();
        before.quit();
        idle();
        assertTrue(logged("Norvofen", "mAdapter == null"));
        assertTrue(logged("NorvofenUnity", "type=5"));

        Play.backend();
        // Once the backend stub and the game are running, init reports 100 before the other calls.
        GameActivity game = Play.launch();
        assertEquals(100, Play.next(game.results).getInt("code"));
        Norvofen sdk = Norvofen.getInstance();
        // extension reaches the adapter's log as name|argument, the toolbar calls show up as
        // toasts, and none of these add a result.
        sdk.extension("share", "{\"to\":\"friend\"}");
        sdk.showToolbar();
        idle();
        assertTrue(logged("NorvofenAdapter", "执行拓展接口：share|{\"to\":\"friend\"}"));
        assertEquals("显示工具条", ShadowToast.getTextOfLatestToast());
        sdk.hideToolbar();
        idle();
        assertEquals("隐藏工具条", ShadowToast.getTextOfLatestToast());
        assertTrue(game.results.isEmpty());

        sdk.pause();
        sdk.resume(game);
        sdk.onSaveInstanceState(new android.os.Bundle());
        // Back is consumed, with true returned, and the adapter logs onBackPressed.
        assertTrue(sdk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        sdk.destroy();
        idle();
        assertTrue(logged("NorvofenAdapter", "NorvofenAdapter.onBackPressed()"));
        assertTrue(logged("NorvofenAdapter", "NorvofenAdapter.onDestroy()"));
        // After destroy, getInstance builds a new object and then keeps returning it, and the new
        // one again has no adapter.
        Norvofen fresh = Norvofen.getInstance();
        assertNotSame(sdk, fresh);
        assertSame(fresh, Norvofen.getInstance());
        ShadowLog.clear();
        fresh.login();
        idle();
        assertTrue(logged("Norvofen", "mAdapter == null"));
    }

    @Test
    public void configAndDeviceIds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Norvofen sdk = Norvofen.getInstance();
        // The values come from the assets properties file, where access_platform is demo and
        // unknown keys return the default.
        assertEquals("demo", sdk.getConfig(activity, "access_platform", ""));
        assertEquals("dflt", sdk.getConfig(activity, "no_such_key", "dflt"));
        // For DEVICE_PARAM the default names a device getter: getUuid returns the uuid, and an
        // unknown name returns "".
        assertEquals(Norvofen.getUuid(activity), sdk.getConfig(activity, "DEVICE_PARAM", "getUuid"));
        assertEquals("", sdk.getConfig(activity, "DEVICE_PARAM", "getNothing"));
        // setUuid overrides the uuid, and the finally block sets it back to "" so the override
        // does not carry into other tests.
        try {
            sdk.setUuid("x");
            assertEquals("x", Norvofen.getUuid(activity));
            assertEquals("x", Norvofen.getDeviceParam(activity, "getUuid"));
        } finally {
            sdk.setUuid("");
        }
        assertEquals(Norvofen.getMac(activity), Norvofen.getDeviceParam(activity, "getMac"));

        Norvofen.sendBasicParams(activity);
        idle();
        assertTrue(logged("NorvofenUnity", "package=" + activity.getPackageName()));
    }

    @Test
    public void crashHandlerLogsAndHandsOn() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NorvofenApplication);
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        try {
            // A recording handler is set first, so the CrashHandler installed by the application's
            // onCreate chains to it.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
            RuntimeEnvironment.getApplication().onCreate();
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            }, "worker");
            thread.start();
            // join returns only after the worker has died, by which time the uncaught-exception
            // handlers have already run.
            thread.join();
        } finally {
            // Restores the earlier handler so the chain built here does not stay for later tests.
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
        assertEquals("boom", handedOn.get(0).getMessage());
        assertTrue(logged("CrashHandler", "worker"));
        assertTrue(logged("CrashHandler", "IllegalStateException: boom"));
    }
}
