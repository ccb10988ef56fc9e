/*
 * Shows a small progress dialog: a rotating icon with an optional message, in a transparent,
 * undimmed window 150dp wide that touches outside cannot close. Callers set the text and
 * cancelability with setContent before showing. The message is saved under the "message" key and
 * read back in onCreateView, onActivityCreated and onViewStateRestored. onCreateView starts the
 * rotation and dismiss() stops it. On any dismissal, onDismiss calls the cancel listener first and
 * then the dismiss listener.
 */
package com.sdk.address.fastframe;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sdk.address.R;
import com.sdk.address.util.UiUtils;

public class ProgressDialogFragmentV2 extends DialogFragment {

    public String message;
    public View iconView;
    public DialogInterface.OnCancelListener cancelListener = null;
    public DialogInterface.OnDismissListener dismissListener = null;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void dismiss() {
        // Dismisses even after state has been saved, and drops any exception, so the icon
        // animation below is still cleared.
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception ignore) {
        }
        // iconView stays null until onCreateView has run.
        if (iconView != null) {
            iconView.clearAnimation();
        }
    }

    /**
     * A null bundle keeps the current message, so text set through setContent survives the first
     * creation.
     */
    private void restoreSavedInstance(Bundle bundle) {
        if (bundle != null) {
            message = bundle.getString("message");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreSavedInstance(savedInstanceState);
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // A fully transparent background, so only the inflated layout is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            Context context = getContext();
            if (context != null) {
                // Without a context the width is left at the window's default.
                params.width = UiUtils.dip2px(context, 150.0f);
            }
            // 作用是去掉背景的遮罩
            params.dimAmount = 0.0f;
            window.setAttributes(params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        restoreSavedInstance(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
        }
        View root = inflater.inflate(R.layout.dialog_scene_prompt_view, container);
        this.iconView = root.findViewById(R.id.scene_prompt_icon_view);
        // 启动动画
        iconView.startAnimation(createRotateAnimation());
        // A null or empty message leaves the layout's default text in place.
        if (!TextUtils.isEmpty(message)) {
            TextView msgView = root.findViewById(R.id.scene_prompt_msg_view);
            msgView.setText(message);
        }
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, including a programmatic dismiss(), and always before the
        // dismiss listener.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that restoreSavedInstance reads.
        outState.putString("message", message);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreSavedInstance(savedInstanceState);
    }

    /**
     * Call before the dialog is shown. With cancelable false the back key cannot close it, and
     * outside touches are already blocked in onCreateView.
     */
    public void setContent(String message, boolean cancelable) {
        this.message = message;
        setCancelable(cancelable);
    }

    /**
     * The linear interpolator keeps the loaded rotation at a constant speed.
     */
    public final Animation createRotateAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_view_rotate_anim);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

}
