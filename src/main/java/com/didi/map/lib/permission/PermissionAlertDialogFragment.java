/*
 * Shows a permission prompt whose texts and button callbacks all come from the DialogParams handed
 * to newInstance. The system first applies the style and dismisses at once if no params exist. It
 * then sets whether an outside tap cancels the dialog. Next the layout is filled, with only
 * non-empty texts applied and a button wired only when its listener exists. On start, the window
 * is sized to part of the screen width and dims what lies behind. Button taps pass the fragment
 * and the tapped view to the caller's listener, and dismissal is forwarded to the optional dismiss
 * listener.
 */
package com.didi.map.lib.permission;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.didi.map.lib.R;

import org.jetbrains.annotations.NotNull;

public class PermissionAlertDialogFragment extends DialogFragment {
    public View    rootView;
    public TextView titleView;
    public TextView contentView;
    public TextView descView;
    public TextView cancelButton;
    public TextView confirmButton;
    /**
     * Read by every lifecycle callback below; onCreate swaps a null value for empty params so
     * those callbacks never dereference null.
     */
    public DialogParams dialogParams;

    public static class DialogParams {
        public String title;
        public String content;
        public String desc;

        public String cancelText;
        public String confirmText;

        public OnClickListener confirmListener;
        public OnClickListener cancelListener;

        public DialogInterface.OnDismissListener dismissListener;

        /**
         * Passed to setCanceledOnTouchOutside in onCreateDialog; by default a tap outside the
         * dialog closes it.
         */
        public boolean cancelableOnTouchOutside = true;
    }

    /**
     * The params are kept in a plain field, not in the fragment arguments, so they exist only as
     * long as this instance.
     */
    public static PermissionAlertDialogFragment newInstance(@NotNull DialogParams dialogParams) {
        PermissionAlertDialogFragment fragment;
        fragment = new PermissionAlertDialogFragment();
        fragment.dialogParams = dialogParams;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MapPublicLibAlertDialog);
        // Re-created by the system: the params and their listeners were not saved, so the dialog
        // closes with empty params.
        if (dialogParams == null) {
            dialogParams = new DialogParams();
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialogParams != null) {
            dialog.setCanceledOnTouchOutside(dialogParams.cancelableOnTouchOutside);
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.map_publib_permission_dialog_view, container, false);
        titleView = rootView.findViewById(R.id.title);
        titleView.getPaint().setFakeBoldText(true);
        contentView = rootView.findViewById(R.id.content);
        descView = rootView.findViewById(R.id.desc);
        cancelButton = rootView.findViewById(R.id.cancel);
        confirmButton = rootView.findViewById(R.id.confirm);
        // Null or empty strings leave the inflated view's text untouched.
        if (!TextUtils.isEmpty(dialogParams.title)) {
            titleView.setText(dialogParams.title);
        }
        if (!TextUtils.isEmpty(dialogParams.content)) {
            contentView.setText(dialogParams.content);
        }
        if (!TextUtils.isEmpty(dialogParams.desc)) {
            descView.setText(dialogParams.desc);
        }
        if (!TextUtils.isEmpty(dialogParams.cancelText)) {
            cancelButton.setText(dialogParams.cancelText);
        }
        if (!TextUtils.isEmpty(dialogParams.confirmText)) {
            confirmButton.setText(dialogParams.confirmText);
        }
        // Without a listener the button gets no click handler, which is what lets onCancelClicked
        // and onConfirmClicked call their listeners without a null check.
        if (dialogParams.cancelListener != null) {
            cancelButton.setOnClickListener(this::onCancelClicked);
        }
        if (dialogParams.confirmListener != null) {
            confirmButton.setOnClickListener(this::onConfirmClicked);
        }
        return rootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base class has handled the dismissal.
        if (dialogParams.dismissListener != null) {
            dialogParams.dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // Width comes from the activity's default display; on a 1080-pixel-wide screen the window
        // becomes (int)(1080 × 0.712) = 768 pixels wide, and -2 is WRAP_CONTENT for the height.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A fully transparent color lets only the inflated layout's own drawing show.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // 设置宽度为屏宽的71.2%
        window.setLayout((int) (dm.widthPixels * 0.712), -2);
        // 设置窗口背景变暗
        WindowManager.LayoutParams lp = window.getAttributes();
        // dimAmount takes effect only together with FLAG_DIM_BEHIND, added on the next line.
        lp.dimAmount = 0.4f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
    }

    /**
     * Hands over this fragment so the listener can dismiss it; the listener is non-null because
     * the handler is attached only when it is set.
     */
    public final void onCancelClicked(View v) {
        dialogParams.cancelListener.onClick(this, v);
    }

    public final void onConfirmClicked(View v) {
        dialogParams.confirmListener.onClick(this, v);
    }

    /**
     * Receives both the dialog fragment and the tapped button view.
     */
    public interface OnClickListener {

        void onClick(DialogFragment dialog, View v);
    }
}
