/*
 * Holds one DialogFragment and a weak reference to the Activity it was created for, and shows or
 * dismisses the dialog only when check() finds a dialog set and a live, non-finishing
 * FragmentActivity. Callers must call setDialog before show, otherwise check() fails and show does
 * nothing. When a controller is passed, the show or dismiss is handed to its post method, and the
 * check runs when the posted task runs rather than at call time.
 */
package com.didi.beatles.im.views.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.didi.beatles.im.common.IMLifecycleHandler;

import java.lang.ref.WeakReference;

/**
 * 二次封装了 {@link DialogFragment} 并引入生命周期安全发送 {@link com.didi.beatles.im.common.IMLifecycleHandler.Controller#post(Runnable)} 来规正
 * show/dismiss.
 */
public class IMDialog {

    /**
     * Held weakly, so this object alone does not keep the Activity reachable.
     */
    private WeakReference<Activity> activityRef;

    private DialogFragment dialog;

    private boolean isCancelable = false;

    public IMDialog(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Returns false, and callers then skip the dialog call, when no dialog is set, the Activity
     * has been collected or is finishing, or it is not a FragmentActivity.
     */
    private boolean check() {
        if (dialog == null) {
            return false;
        }

        if (activityRef == null || activityRef.get() == null) {
            return false;
        }

        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        if (!(activity instanceof FragmentActivity)) {
            return false;
        }

        if (((FragmentActivity)activity).getSupportFragmentManager() == null) {
            return false;
        }

        return true;
    }

    private void dismissInternal() {
        if (!check()) {
            return;
        }
        dialog.dismiss();
    }

    /**
     * 该函数会判断内部的弱引用持有的 Activity 状态来决定是否需要执行dismiss操作。
     * 由于执行过程中存在 Runnable 的排队回调，本函数应该在所有操作完成后再手动置空。
     *
     * @see #dismissInternal()
     */
    public void dismiss(IMLifecycleHandler.Controller controller) {
        controller.post(new Runnable() {
            @Override
            public void run() {
                dismissInternal();
            }
        });
    }

    public void setCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
    }

    public void setDialog(DialogFragment dialog) {
        // A null argument fails both instanceof tests, so it is rejected here too.
        if (!(dialog instanceof IMProgressDialogFragment || dialog instanceof IMAlertDialogFragment)) {
            throw new IllegalArgumentException("IMDialog only accept ProgressDialogFragment or AlertDialogFragment.");
        }
        this.dialog = dialog;
    }

    private void showInternal(FragmentManager fm, String tag) {
        if (!check()) {
            return;
        }

        // The flag is applied only here, so calling setCancelable after show takes effect only
        // from the next show.
        dialog.setCancelable(isCancelable);

        dialog.show(fm, tag);
    }

    /**
     * @param controller Optional, 传入视为需要安全处理，传入null则不安全处理。
     */
    public void show(@Nullable IMLifecycleHandler.Controller controller, @NonNull final FragmentManager fm, final String tag) {
        if (controller != null) {
            controller.post(new Runnable() {
                @Override
                public void run() {
                    showInternal(fm, tag);
                }
            });
        } else {
            showInternal(fm, tag);
        }
    }

    public void dismiss() {
        dismissInternal();
    }

    public interface Callback {
        void onSubmit();
        void onCancel();
    }
}
