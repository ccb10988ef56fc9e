/*
 * Shows a two-button alert as a fragment-hosted dialog, with a title, an HTML-capable message or a
 * caller-supplied view, and confirm and cancel buttons. Callers set fields or setters and then
 * call show, which adds the fragment under a tag. The platform then runs onCreateView to inflate
 * the layout and find the views, then onActivityCreated to restore saved values and fill the views
 * through updateViews. After that, onStart pins the window to the bottom when asked, and onResume
 * sizes the window. Texts, sizes and colours survive recreation through the saved bundle, but the
 * click listener and custom view do not.
 */
package com.didi.safety.onesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.util.DisplayUtils;
import com.didi.safety.onesdk.util.HtmlUtils;

/**
 * 弹出框
 */
public class NormalDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

    /** 标题 */
    public TextView titleView;

    /** 内容 */
    public TextView contentTextView;

    /** 取消按钮 */
    public TextView cancelView;

    /** 确认按钮 */
    public TextView confirmView;

    /** 按钮分割线*/
    public View cancelDivider;

    /** 标题标签 */
    public String titleText;

    /** 文字内容 */
    public String contentText;

    /** 确认按钮显示文字 */
    public String confirmText;

    /** 取消按钮显示文字 */
    public String cancelText;

    /** 按钮文字颜色 */
    @ColorInt
    public int cancelTextColor;
    @ColorInt
    public int confirmTextColor = 0xFFFF7E33;

    public boolean bottom;
    public int requestHeight;
    public float requestWidthScale;
    public float contentTextSize;
    public int contentRes;

    public View bottomLayout;
    public FrameLayout contentContainer;
    public int dialogHeightDim;

    /** 回调 */
    public View.OnClickListener buttonClickListener;

    /** 自定义内容 view */
    public View contentView;

    /**
     * Pushes the stored texts and colours into the views that onCreateView found, so it must run
     * after that method; onActivityCreated calls it. A null string hides the matching view instead
     * of keeping the layout's text, and a colour of 0 keeps the layout's colour. The title,
     * button, divider and bottom-bar views are used without null checks, so a layout given through
     * setLayoutRes needs those ids.
     */
    public final void updateViews() {
        if (titleText != null) {
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // contentTextView stays null when a custom contentView filled the container, and the
        // message text is then not shown.
        if (contentText != null) {
            if (contentTextView != null) {
                contentTextView.setText(HtmlUtils.fromHtml(contentText));
            }
        }
        // The size is applied in raw pixels, so 42f means 42 px on any density; 0 keeps the
        // layout's size.
        if (contentTextSize != 0) {
            if (contentTextView != null) {
                contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            }
        }
        // With neither button text the whole bar is hidden. With only confirmText, the cancel
        // button and its divider are hidden so the confirm button stands alone.
        if (confirmText == null && cancelText == null) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            if (confirmText != null) {
                confirmView.setText(confirmText);
                if(confirmTextColor != 0) {
                    confirmView.setTextColor(confirmTextColor);
                }
            } else {
                confirmView.setVisibility(View.GONE);
            }

            if(cancelText != null) {
                cancelView.setText(cancelText);
                if (cancelTextColor != 0) {
                    cancelView.setTextColor(cancelTextColor);
                }
            } else {
                cancelView.setVisibility(View.GONE);
                cancelDivider.setVisibility(View.GONE);
            }
        }
    }

    public void setConfirmTextColor(@ColorInt int confirmTextColor) {
        this.confirmTextColor = confirmTextColor;
    }

    /**
     * Holds a dimension resource id that onResume reads; 0 selects safety_onesdk_dialog_height.
     */
    public void setDialogHeightDim(@DimenRes int dialogHeightDim) {
        this.dialogHeightDim = dialogHeightDim;
    }

    /**
     * onResume applies this value as the window height in pixels as it stands, not through
     * getDimensionPixelSize, and when non-zero it wins over dialogHeightDim.
     */
    public void setRequestHeight(@DimenRes int requestHeight) {
        this.requestHeight = requestHeight;
    }

    @Override
    public void dismiss() {
        // Any exception from the fragment dismissal is printed and swallowed, so neither callers
        // nor onClick see it.
        try {
            super.dismiss();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文字设置<br>
     */
    public void setTexts(final String titleText, final String contentText, final String confirmText, final String cancelText) {
        this.titleText = titleText;
        this.contentText = contentText;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public void setLayoutRes(@LayoutRes int layoutRes) {
        // A non-zero id replaces the default layout in onCreateView, and it is saved so a
        // recreated dialog inflates the same layout.
        this.contentRes = layoutRes;
    }

    /**
     * 按钮监听设置<br>
     *
     * @param buttonClickListener 按钮监听
     */
    public void setButtonClickListener(final View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }
    public void show(Activity activity, String tag){
        try{
            setConfirmTextColor(confirmTextColor);
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, though such an addition may not be restored later. Any failure, such as a
            // null activity, is printed and swallowed.
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads back every key that onSaveInstanceState wrote before updateViews runs, so a
        // recreated dialog shows the same texts, sizes and colours.
        if (savedInstanceState != null) {
            titleText = savedInstanceState.getString("titleText");
            contentText = savedInstanceState.getString("contentText");
            confirmText = savedInstanceState.getString("confirmText");
            cancelText = savedInstanceState.getString("cancelText");
            bottom = savedInstanceState.getBoolean("bottom");
            requestHeight = savedInstanceState.getInt("requestHeight");
            requestWidthScale = savedInstanceState.getFloat("requestWidthScale");
            contentTextSize = savedInstanceState.getFloat("contentTextSize");
            contentRes = savedInstanceState.getInt("contentRes");
            cancelTextColor = savedInstanceState.getInt("cancelTextColor");
            confirmTextColor = savedInstanceState.getInt("confirmTextColor");
            dialogHeightDim = savedInstanceState.getInt("dialogHeightDim");
        }
        updateViews();
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first, and then the listener receives the clicked view. Comparing its
        // id with R.id.confirm or R.id.cancel tells the two buttons apart.
        dismiss();

        if (buttonClickListener != null) {
            buttonClickListener.onClick(v);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar and makes the window background transparent, so only the inflated
        // layout is visible; the feature request has to come before any content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = null;
        // contentRes is restored here, earlier than in onActivityCreated, because inflation needs
        // it now.
        if (savedInstanceState != null) {
            contentRes = savedInstanceState.getInt("contentRes");
        }
        if(contentRes != 0){
            view = inflater.inflate(contentRes, container);
        }else {
            view = inflater.inflate(R.layout.safety_onesdk_default_dialog_layout, container);
        }
        titleView = (TextView)view.findViewById(R.id.title);

        contentContainer = (FrameLayout)view.findViewById(R.id.fl_content_container);
        // The custom view replaces everything in the container and is stretched to its width. It
        // must not already have a parent, or addView throws.
        if (contentView != null) {
            contentContainer.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentContainer.addView(contentView, params);
        } else {
            contentTextView = (TextView)view.findViewById(R.id.content);
        }



        cancelView = (TextView)view.findViewById(R.id.cancel);
        confirmView = (TextView)view.findViewById(R.id.confirm);
        cancelDivider = (View)view.findViewById(R.id.cancel_divider);
        bottomLayout = view.findViewById(R.id.bottom_layout);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // Together with onKey consuming back, these settings mean only the two buttons or a call
        // to dismiss close the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);


        return view;
    }


    @Override
    public void onResume() {
        // Width starts at safety_onesdk_dialog_width and is scaled by requestWidthScale: 300 px at
        // 0.8 gives 240 px. Height comes from dialogHeightDim or the default dimension, unless
        // requestHeight gives pixels directly. Because onResume runs after onStart, this setLayout
        // replaces the full-screen size that onStart set for a bottom dialog and keeps only its
        // gravity.
        int width = getResources().getDimensionPixelSize(R.dimen.safety_onesdk_dialog_width);
        int dialogHeight = dialogHeightDim == 0 ? R.dimen.safety_onesdk_dialog_height : dialogHeightDim;
        int height = getResources().getDimensionPixelSize(dialogHeight);

        if (requestHeight != 0) {
            height = requestHeight;
        }
        if (requestWidthScale != 0) {
            width = (int) (width * requestWidthScale);
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(width, height);
            }
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each field restored in onActivityCreated is written under the same key, so a field added
        // on one side needs the matching key on the other.
        super.onSaveInstanceState(outState);
        if(outState != null){
            outState.putString("titleText",titleText);
            outState.putString("contentText",contentText);
            outState.putString("confirmText",confirmText);
            outState.putString("cancelText",cancelText);
            outState.putBoolean("bottom",bottom);
            outState.putInt("requestHeight",requestHeight);
            outState.putFloat("requestWidthScale",requestWidthScale);
            outState.putFloat("contentTextSize",contentTextSize);
            outState.putInt("contentRes",contentRes);
            outState.putInt("cancelTextColor",cancelTextColor);
            outState.putInt("confirmTextColor",confirmTextColor);
            outState.putInt("dialogHeightDim",dialogHeightDim);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the window to the size DisplayUtils reports and anchors it to the bottom edge.
        if(bottom){
            int[] size = DisplayUtils.getScreenSize(getActivity());
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = size[0];
            params.height = size[1];
            params.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(params);
        }
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consuming the back key, on both press and release, keeps the dialog open; other keys
        // pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
