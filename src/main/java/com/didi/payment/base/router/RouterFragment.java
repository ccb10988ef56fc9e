/*
 * Launches activities for a result and routes each result back to the callback that asked for it.
 * startForResult draws a free request code, stores the callback under it in callbacks, then
 * launches; onActivityResult looks that code up, removes it and invokes the callback.
 */
package com.didi.payment.base.router;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.Random;

public class RouterFragment extends Fragment {

    public SparseArray<ActivityLauncher.Callback> callbacks = new SparseArray<>();

    public Random random = new Random();

    public final int nextRequestCode() {

        int code;
        int tryTimes = 0;

        // Draws codes from 0 to 65534, so each fits in 16 bits, and redraws while the code is
        // already pending; after ten draws the last one is kept as is.
        do {
            code = random.nextInt(0xffff);
            tryTimes++;
        } while (this.callbacks.indexOfKey(code) >= 0 && tryTimes < 10);

        return code;
    }

    public static RouterFragment newInstance() {
        return new RouterFragment();
    }

    public void startForResult(Intent intent, ActivityLauncher.Callback callback) {
        int requestCode = nextRequestCode();
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ActivityLauncher.Callback callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);

        if (callback != null)
            callback.onResult(resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes so that callbacks still pending are not
        // lost.
        setRetainInstance(true);
    }
}
