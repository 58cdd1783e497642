/*
 * Example host Activity driven by Robolectric in the tests. onCreate hands the Norvofen singleton
 * this Activity and a listener. Every later lifecycle step, new intent, activity result and
 * permission result then goes to that same singleton, right after the framework's own handling.
 * Callback strings reach tests in arrival order through the public results queue.
 */
package com.norvofen.union.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvofen.union.Norvofen;
import com.norvofen.union.NorvofenListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The example: the game's part. It starts the SDK, forwards the lifecycle and result calls the SDK
 * asks for, and prints each callback JSON.
 */
public class GameActivity extends Activity {
    /**
     * Unbounded and thread-safe, so the listener can add from whatever thread the SDK calls back
     * on while a test polls. An entry stays until it is taken, so a callback nobody read is what
     * the next poll returns.
     */
    public final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every override calls super first, so the SDK sees each event after the framework has
        // handled it. Android also throws if onCreate skips super.
        super.onCreate(savedInstanceState);
        Norvofen.getInstance().init(this, new NorvofenListener() {
            @Override
            public void onCallBack(String json) {
                System.out.println("callback: " + json);
                results.add(json);
            }
        }, false, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Norvofen.getInstance().start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Norvofen.getInstance().restart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Norvofen.getInstance().resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Norvofen.getInstance().pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Norvofen.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Norvofen.getInstance().destroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Norvofen.getInstance().newIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Norvofen.getInstance().activityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Play.launch calls this method directly with a denied result, so this forwarding is the
        // only way that answer reaches the SDK.
        Norvofen.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
