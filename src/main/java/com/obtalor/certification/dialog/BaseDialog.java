/*
 * Registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS when the dialog starts and unregisters it
 * when it stops, so the receiver lives only while the dialog is shown. When a broadcast gives the
 * Home key as its reason and canDismissAfterHome() allows it, the dialog dismisses itself.
 */
package com.obtalor.certification.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * A dialog that closes itself when the Home key is pressed while it is shown, unless a subclass
 * says otherwise through canDismissAfterHome().
 */
public class BaseDialog extends Dialog {

    private static final String REASON_KEY = "reason";

    private static final String REASON_HOME_KEY = "homekey";

    /**
     * Non-null exactly while registered, and the null checks make repeated start or stop calls do
     * nothing extra.
     */
    private BroadcastReceiver homeReceiver = null;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Whether the Home key closes this dialog.
     */
    protected boolean canDismissAfterHome() {
        // Subclasses return false to stay open. The method is read on each broadcast, so the
        // answer can change while the dialog is shown.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerHomeReceiver();
    }

    @Override
    protected void onStop() {
        unregisterHomeReceiver();
        super.onStop();
    }

    private void registerHomeReceiver() {
        if (homeReceiver != null) {
            return;
        }
        homeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any other reason, or a missing reason extra, leaves the dialog open.
                if (REASON_HOME_KEY.equals(intent.getStringExtra(REASON_KEY)) && canDismissAfterHome()) {
                    dismiss();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The broadcast comes from the system, so from API 33 on the receiver must be exported.
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(homeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(homeReceiver, filter);
        }
    }

    private void unregisterHomeReceiver() {
        if (homeReceiver == null) {
            return;
        }
        // The catch covers a context that has already dropped the receiver. The field is cleared
        // either way, so the next start registers a fresh receiver.
        try {
            getContext().unregisterReceiver(homeReceiver);
        } catch (IllegalArgumentException e) {
            // Already gone with its context.
        }
        homeReceiver = null;
    }
}
