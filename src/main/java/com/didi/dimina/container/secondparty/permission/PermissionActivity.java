package com.didi.dimina.container.secondparty.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Invisible activity that shows the system permission prompt and hands the answer back, so a
 * request can start from any context.
 */
public class PermissionActivity extends Activity {
    static final String KEY_PERMISSIONS = "KEY_INPUT_PERMISSIONS";
    private static final int REQUEST_CODE = 1;

    /** The request waiting for the prompt's answer; a newer request replaces it. */
    private static RequestListener sRequestListener;

    interface RequestListener {
        void onRequestPermissionsResult();
    }

    static void requestPermission(Context context, String[] permissions, RequestListener listener) {
        sRequestListener = listener;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        if (permissions == null || sRequestListener == null) {
            finish();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RequestListener listener = sRequestListener;
        sRequestListener = null;
        finish();
        if (listener != null) {
            listener.onRequestPermissionsResult();
        }
    }
}
