/*
 * Runs the same launch-and-route flow as RouterFragment on the androidx Fragment: a callback is
 * stored under a random request code before startActivityForResult, and onActivityResult later
 * removes that entry and calls the callback once.
 */
package com.didi.payment.base.router;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import java.util.Random;

public class RouterFragmentV4 extends Fragment {

    public SparseArray<ActivityLauncher.Callback> callbacks = new SparseArray<>();
    public Random random = new Random();

    private int nextRequestCode() {
        int code;
        int tryTimes = 0;
        do {
            code = random.nextInt(0xffff);
            tryTimes++;
        } while (this.callbacks.indexOfKey(code) >= 0 && tryTimes < 10);
        return code;
    }

    public static RouterFragmentV4 newInstance() {
        return new RouterFragmentV4();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Removing the entry frees the code for later draws; a code with no stored callback, such
        // as one from another launch, is ignored.
        ActivityLauncher.Callback callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);

        if (callback != null) {
            callback.onResult(resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance across configuration changes keeps pending callbacks reachable
        // when results arrive.
        setRetainInstance(true);
    }

    public void startForResult(Intent intent, ActivityLauncher.Callback callback) {
        int requestCode = nextRequestCode();
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }
}
