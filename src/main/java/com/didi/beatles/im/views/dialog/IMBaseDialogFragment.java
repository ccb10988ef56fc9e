/*
 * Defers every show and dismiss of the dialog onto the main thread through one Handler, so the
 * fragment transaction always runs from a posted task rather than inside the caller. Each call
 * first clears whatever the handler still has queued, so when several calls are made before the
 * queue runs, only the last one takes effect: a show followed at once by a dismiss leaves only the
 * dismiss.
 */
package com.didi.beatles.im.views.dialog;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 封装 DialogFragment 各个生命周期在post的任务里的容错处理
 */
public abstract class IMBaseDialogFragment extends DialogFragment {

    /**
     * Shared by show and dismiss; after each call its queue holds only the latest request from
     * this class.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception thrown by the framework dismiss is caught and dropped.
                    IMBaseDialogFragment.super.dismissAllowingStateLoss();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void show(@NonNull final FragmentManager manager, @NonNull final String tag) {
        if (manager == null) {
            throw new IllegalArgumentException("manager is null");
        }
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (manager.isDestroyed()) {
                    return;
                }
                Fragment fragment = manager.findFragmentByTag(tag);
                // This fragment is already registered under the tag, so adding it again would
                // duplicate it and nothing is done.
                if (fragment == IMBaseDialogFragment.this) {
                    return;
                }
                if (fragment != null && fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(IMBaseDialogFragment.this, tag);
                transaction.commitAllowingStateLoss();
            }
        });
    }
}
