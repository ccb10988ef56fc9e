/*
 * Shows a single-button prompt dialog with no title bar. Its texts, colours and size are set
 * through public fields or setters before it is shown, and they take effect only when the
 * framework builds and resumes the view. onCreateView fills the inflated layout from those fields,
 * onStart can stretch the window to the full display, and onResume sets the window size. The two
 * show helpers fill in fixed prompt texts and add the fragment through the activity's fragment
 * manager. Back key and outside touch cannot close it; its own close path is the confirm button,
 * which dismisses and then forwards the click to confirmListener.
 */
package com.didi.safety.shannon.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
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
import androidx.annotation.Nullable;

import com.didi.safety.god.R;

public class ShannonNormalDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    public TextView titleView;
    public TextView contentView;
    public TextView confirmView;

    public String titleText;
    public String contentText;
    /**
     * Only used to decide which bottom views are hidden; this class never sets it as text on any
     * view.
     */
    public String cancelText;
    public String confirmText;
    /**
     * Multiplier applied to the default dialog width in onResume; 0 keeps the default width.
     */
    public float widthRatio;
    /**
     * Content text size in pixels; 0 keeps the size from the layout.
     */
    public float textSize;
    public int extraValue;
    /**
     * When true, onStart sizes the window to the display metrics and pins it to the bottom edge.
     */
    public boolean fullScreen;
    /**
     * Height in pixels that replaces the default dimension in onResume; 0 keeps the default.
     */
    public int dialogHeight;

    public View bottomLayout;
    public View.OnClickListener confirmListener;

    @ColorInt
    public int titleColor;
    @ColorInt
    public int confirmTextColor;

    public ShannonNormalDialog() {
    }

    public void setTitleColor(@ColorInt int titleColor) {
        this.titleColor = titleColor;
    }

    public void setConfirmTextColor(@ColorInt int confirmTextColor) {
        this.confirmTextColor = confirmTextColor;
    }

    /**
     * Read only in onCreateView, so call this before the dialog is shown. A null title hides the
     * title view, and a null confirm with no cancelText hides the whole bottom bar.
     */
    public void setTexts(String title, String content, String confirm) {
        this.titleText = title;
        this.contentText = content;
        this.confirmText = confirm;

    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void dismiss() {
        // Exceptions from the framework dismiss, such as a commit after the activity saved its
        // state, are printed instead of being thrown to the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void showServiceErrorDialog(Activity context) {
        try {
            // Texts are set before the transaction so that onCreateView sees them.
            // commitAllowingStateLoss lets the add go through even after the activity saved its
            // state, but the dialog is then not restored with that state.
            setTexts("提示", "服务异常，请稍后重试", "我知道了");
            FragmentTransaction transaction = context.getFragmentManager().beginTransaction();
            // Adding with a tag and no container shows a DialogFragment as a dialog rather than
            // placing it inside a view.
            transaction.add(this, "showUploadFailDialog");
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showUploadFailDialog(Activity context) {
        try {
            setTexts("提示", "上传失败，请检查网络后重试", "我知道了");
            FragmentTransaction transaction = context.getFragmentManager().beginTransaction();
            transaction.add(this, "showUploadFailDialog");
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Dismisses before calling the listener, so the listener runs while the dialog is already
        // closing; v is the confirm view, because only that view is wired to this handler.
        dismiss();
        if (confirmListener != null) {
            confirmListener.onClick(v);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Colour 0 is fully transparent, so only the inflated layout's own background is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.shannon_normal_dialog, container);

        titleView = view.findViewById(R.id.title);
        contentView = view.findViewById(R.id.content);
        confirmView = view.findViewById(R.id.confirm);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        confirmView.setOnClickListener(this);

        if (titleText != null) {
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // A null content keeps whatever text the layout defines.
        if (contentText != null) {
            contentView.setText(contentText);
        }
        if (textSize != 0) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // Three cases: with no confirm and no cancel text the bar is hidden; with confirm text the
        // button is shown; with only cancel text the bar stays but the confirm button is hidden.
        if (confirmText == null && cancelText == null) {
            bottomLayout.setVisibility(View.GONE);
        } else if (confirmText != null) {
            confirmView.setText(confirmText);
            // 0 means unset here, so a fully transparent colour cannot be chosen through this
            // field.
            if (confirmTextColor != 0) {
                confirmView.setTextColor(confirmTextColor);
            }
        } else {
            confirmView.setVisibility(View.GONE);
        }


        // Turns off cancelling by back key and by outside touch; onKey below also consumes the
        // back key itself.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);
        return view;
    }

    @Override
    public void onResume() {
        // Runs after onStart in the fragment lifecycle, so the size set here is the one applied
        // last on each resume.
        int width = getResources().getDimensionPixelSize(R.dimen.safety_god_dialog_width);
        int height = getResources().getDimensionPixelSize(R.dimen.safety_god_dialog_height);
        if (dialogHeight != 0) {
            height = dialogHeight;
        }
        if (widthRatio != 0) {
            // For example, a 300px default width with widthRatio 0.8 gives (int) 240.0 = 240px.
            width = (int) (width * widthRatio);
        }
        Dialog dialog = getDialog();
        // Guards against a missing dialog or window before resizing.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(width, height);
        }

        super.onResume();
    }

    @Override
    public void onStart() {
        // The framework shows the dialog in super.onStart, so the window attributes are changed
        // after it is shown.
        super.onStart();
        if (fullScreen) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams attr = getDialog().getWindow().getAttributes();
            attr.width = metrics.widthPixels;
            attr.height = metrics.heightPixels;
            // With a full-display size, bottom gravity anchors the window to the lower edge.
            attr.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(attr);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes BACK for both key down and key up; all other keys return false
        // and get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
