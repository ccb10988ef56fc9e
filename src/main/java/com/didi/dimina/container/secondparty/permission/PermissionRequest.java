/*
 * Carries one runtime request: chained setters attach the granted, denied and rationale actions,
 * then start() answers at once, shows the rationale or opens the prompt. Every path ends in
 * dispatch, which rechecks what is held at that moment.
 */
package com.didi.dimina.container.secondparty.permission;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One runtime request: permissions already held are granted at once; otherwise the system prompt
 * is shown through {@link PermissionActivity}, after the rationale if one is set and the user
 * refused before.
 */
public class PermissionRequest implements RequestExecutor, PermissionActivity.RequestListener {
    private final Context context;
    private final String[] permissions;
    private Action<List<String>> granted;
    private Action<List<String>> denied;
    private Rationale<List<String>> rationale;

    PermissionRequest(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public PermissionRequest onRationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public void start() {
        List<String> missing = deniedPermissions();
        if (missing.isEmpty()) {
            dispatch();
            return;
        }
        // A rationale needs an activity to ask the system; it is shown once if any missing
        // permission calls for it, and execute() or cancel() on this object resumes the request.
        if (rationale != null && context instanceof Activity) {
            for (String permission : missing) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                    rationale.showRationale(context, missing, this);
                    return;
                }
            }
        }
        execute();
    }

    @Override
    public void execute() {
        // Asks for the whole list, not only the missing ones; this object is the listener called
        // back when the prompt closes.
        PermissionActivity.requestPermission(context, permissions, this);
    }

    @Override
    public void cancel() {
        // Cancelling skips the prompt and reports the current state, so the denied action gets
        // whatever is still missing.
        dispatch();
    }

    @Override
    public void onRequestPermissionsResult() {
        dispatch();
    }

    private void dispatch() {
        // Example: asking for CAMERA and RECORD_AUDIO with only CAMERA held gives missing
        // [RECORD_AUDIO], so denied gets that list; if both are held, granted gets the full list.
        List<String> missing = deniedPermissions();
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.onAction(Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.onAction(missing);
        }
    }

    private List<String> deniedPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!AndPermission.hasPermissions(context, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
