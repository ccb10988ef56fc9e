package com.didi.cardscan.permission;

import android.content.Intent;

/**
 * Receives the result of an activity started through CardScanPermissionHelper.
 */
public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
