/*
 * A modal dialog fragment that shows an optional title, content text and up to two buttons, built
 * from a default or caller-supplied layout. Callers set the public fields and setters before
 * showDialog, because onCreateView reads them when the view is built. A click on either button
 * dismisses the dialog and then passes the clicked view to one shared listener, which must tell
 * confirm and cancel apart by view. Back key, outside touches and cancel are all blocked, so only
 * a button closes it. Window size comes from dimension resources in onResume, or from the display
 * size in onStart when fullScreen is set.
 */
package com.didi.safety.god.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.didi.safety.R;

public class NormalDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

    public String titleText;
    public String contentText;
    public String confirmText;
    public String cancelText;
    public TextView titleView;
    public TextView contentView;
    public TextView cancelView;
    public TextView confirmView;
    /**
     * A value of 0 means keep the layout's own color, so fully transparent black cannot be chosen;
     * the same holds for confirmTextColor.
     */
    @ColorInt
    public int cancelTextColor;
    @ColorInt
    public int confirmTextColor;
    public View cancelDivider;
    public View bottomLayout;
    /**
     * In pixels; 0 keeps the layout's size.
     */
    public float contentTextSize;
    /**
     * In pixels; 0 keeps the dimension resource height.
     */
    public int heightOverride;
    /**
     * Scales the default width, e.g. 0.8 with a 300px resource gives 240px; 0 keeps the default.
     */
    public float widthRatio;
    /**
     * A custom layout must contain the ids title, content, cancel, confirm, cancel_divider and
     * bottom_layout, or onCreateView fails on a null view.
     */
    public int layoutRes;
    public View.OnClickListener buttonClickListener;
    public boolean fullScreen;

    public NormalDialog() {
    }

    public void setConfirmTextColor(@ColorInt int confirmTextColor) {
        this.confirmTextColor = confirmTextColor;
    }

    public void setTexts(String titleText, String contentText, String confirmText, String cancelText) {
        this.titleText = titleText;
        this.contentText = contentText;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public void setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public void dismiss() {
        // Exceptions from the framework dismiss are printed and swallowed, so callers never see
        // them.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog(Activity activity, String tag) {
        try {
            // This overwrites any color passed to setConfirmTextColor earlier.
            setConfirmTextColor(activity.getResources().getColor(R.color.safety_god_confirm_color));
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.add(this, tag);
            // Allows showing even after the activity has saved its state, at the cost of the
            // fragment not being restored.
            ft.commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the listener runs.
        dismiss();
        if (buttonClickListener != null) {
            buttonClickListener.onClick(view);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the content view is attached, so it is done
        // first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View inflateView;
        if (layoutRes != 0) {
            inflateView = inflater.inflate(layoutRes, container);
        } else {
            inflateView = inflater.inflate(R.layout.safety_god_dialog, container);
        }

        titleView = (TextView) inflateView.findViewById(R.id.title);
        contentView = (TextView) inflateView.findViewById(R.id.content);
        cancelView = (TextView) inflateView.findViewById(R.id.cancel);
        confirmView = (TextView) inflateView.findViewById(R.id.confirm);
        cancelDivider = inflateView.findViewById(R.id.cancel_divider);
        bottomLayout = inflateView.findViewById(R.id.bottom_layout);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // A null title hides the title view; a null content keeps the layout's text.
        if(titleText != null){
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (contentText != null) {
            contentView.setText(contentText);
        }

        if (contentTextSize != 0) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        }

        // With no button texts the whole button bar is hidden; with only a confirm text, cancel
        // and its divider are hidden together.
        if (confirmText == null && cancelText == null) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            if (confirmText != null) {
                confirmView.setText(confirmText);
                if (confirmTextColor != 0) {
                    confirmView.setTextColor(confirmTextColor);
                }
            } else {
                confirmView.setVisibility(View.GONE);
            }

            if (cancelText != null) {
                cancelView.setText(cancelText);
                if (cancelTextColor != 0) {
                    cancelView.setTextColor(cancelTextColor);
                }
            } else {
                cancelView.setVisibility(View.GONE);
                cancelDivider.setVisibility(View.GONE);
            }
        }

        // Together with the key listener, this leaves the buttons as the only way to close the
        // dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);
        return inflateView;
    }

    @Override
    public void onResume() {
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.safety_god_dialog_width);
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.safety_god_dialog_height);

        if (heightOverride != 0) {
            dialogHeight = heightOverride;
        }

        if (widthRatio != 0) {
            dialogWidth = (int) (widthRatio * dialogWidth);
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Full-screen size is set in onStart, which runs first; skipping setLayout here keeps
            // those attributes.
            if (window != null && !fullScreen) {
                window.setLayout(dialogWidth, dialogHeight); //自由调整宽高
            }
        }
        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
        // The window takes the whole display size and is anchored to the bottom.
        if (fullScreen) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = dm.widthPixels;
            params.height = dm.heightPixels;
            params.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(params);
        }
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consuming both down and up events of back keeps the dialog open; other keys get default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//覆盖返回事件
            return true;
        }
        return false;
    }
}
