/*
 * Shows a modal alert with one OK button in its own activity; tapping OK calls the listener handed
 * to show, then finishes the activity.
 */
package com.didichuxing.dfbasesdk.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/** A bare activity that shows the "not enough storage" notice and tells its listener when tapped. */
public class DialogActivity extends Activity {

    public interface Listener {
        void onClick();
    }

    /**
     * Holds the listener between show and onCreate. It is static because the Intent cannot carry
     * it, and each show replaces any listener not yet picked up.
     */
    private static Listener pendingListener;

    public static void show(Context context, Listener listener) {
        pendingListener = listener;
        Intent intent = new Intent(context, DialogActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Listener listener = pendingListener;
        // Cleared at once, so a later start of this activity without show gets no stale listener.
        pendingListener = null;
        new AlertDialog.Builder(this)
                .setMessage("设备内存不足")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick();
                        }
                        finish();
                    }
                })
                .show();
    }
}
