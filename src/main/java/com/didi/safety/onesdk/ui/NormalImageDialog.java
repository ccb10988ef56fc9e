/*
 * Shows a dialog with a remote image, a plain message and confirm and cancel buttons, added to an
 * activity by tag through show. setTexts stores the image address and texts, and onCreateView
 * inflates the layout, starts the image load, sets the message and wires the buttons.
 * onActivityCreated then restores saved values and calls updateViews, which fills the buttons and
 * fixes the window height, and onStart may then pin the window to the bottom. Texts and settings
 * survive recreation through the saved bundle, but the click listener does not.
 */
package com.didi.safety.onesdk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.util.DisplayUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

/**
 * 弹出框带图片多一个字段imageUrl
 */
public class NormalImageDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

    /** 取消按钮 */
    public TextView cancelView;

    /** 确认按钮 */
    public TextView confirmView;

    /** 按钮分割线*/
    public View cancelDivider;

    /** 图片地址 */
    public String imageUrl;

    /** 文字内容 */
    public String messageText;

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
    public ImageView detailImage;
    public TextView detailMessage;
    public int dialogHeightDim;

    /** 回调 */
    public View.OnClickListener buttonClickListener;

    /**
     * Must run after onCreateView has found the button views, and while getDialog returns a dialog
     * with a window. A null text hides its button, a null cancel text also hides the divider, and
     * with both null the whole bottom bar goes.
     */
    public final void updateViews() {
        if(confirmText == null && cancelText == null){
            bottomLayout.setVisibility(View.GONE);
        } else {
            if(confirmText != null){
                confirmView.setText(confirmText);
                if(confirmTextColor != 0){
                    confirmView.setTextColor(confirmTextColor);
                }
            }else{
                confirmView.setVisibility(View.GONE);
            }

            if(cancelText != null){
                cancelView.setText(cancelText);
                if(cancelTextColor != 0){
                    cancelView.setTextColor(cancelTextColor);
                }
            }else{
                cancelView.setVisibility(View.GONE);
                cancelDivider.setVisibility(View.GONE);
            }
        }
        // Width wraps the content, and height is 70% of the second entry from
        // DisplayUtils.getScreenSize, so 1920 gives 1344. This runs in onActivityCreated, before
        // onStart, so for a bottom dialog onStart then replaces both values.
        int[] size = DisplayUtils.getScreenSize(getActivity());
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = (int)(size[1]*0.7);
        getDialog().getWindow().setAttributes(params);
    }

    public void setConfirmTextColor(@ColorInt int confirmTextColor) {
        this.confirmTextColor = confirmTextColor;
    }

    /**
     * 文字设置<br>
     */
    public void setTexts(final String imageUrl, final String messageText,final String confirmText, final String cancelText) {
        // An empty or null imageUrl starts no image load. messageText is set as plain text, not
        // parsed as HTML.
        this.imageUrl = imageUrl;
        this.messageText = messageText;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public void setLayoutRes(@LayoutRes int layoutRes) {
        this.contentRes = layoutRes;
    }

    @Override
    public void dismiss() {
        // Any exception from the fragment dismissal is printed and swallowed, so onClick always
        // goes on to the listener.
        try {
            super.dismiss();
        } catch(Exception e) {
            e.printStackTrace();
        }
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
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            // commitAllowingStateLoss allows adding after the activity saved its state, though
            // such an addition may not be restored; failures such as a null activity are printed
            // and swallowed.
            transaction.commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // The image and message use the keys "url" and "message", which must match those
            // written in onSaveInstanceState.
            imageUrl = savedInstanceState.getString("url");
            messageText = savedInstanceState.getString("message");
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
        // Closes first and then hands the clicked view to the listener, which can tell confirm
        // from cancel by the view id.
        dismiss();

        if (buttonClickListener != null) {
            buttonClickListener.onClick(v);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // url, message and contentRes are restored here, not only in onActivityCreated, because
        // this method already inflates the layout, loads the image and sets the message.
        if (savedInstanceState != null) {
            imageUrl = savedInstanceState.getString("url");
            messageText = savedInstanceState.getString("message");
            contentRes = savedInstanceState.getInt("contentRes");
        }
        View view = null;
        if(contentRes != 0){
            view = inflater.inflate(contentRes, container);
        }else {
            view = inflater.inflate(R.layout.safety_onesdk_default_image_dialog_layout, container);
        }
        cancelView = (TextView)view.findViewById(R.id.cancel);
        confirmView = (TextView)view.findViewById(R.id.confirm);
        cancelDivider = (View)view.findViewById(R.id.cancel_divider);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        detailImage = (ImageView)view.findViewById(R.id.detail_img);
        // The loader shows the default picture until the image arrives. With no address, the image
        // view keeps what the layout gives it.
        if (!TextUtils.isEmpty(imageUrl)) {
            DiSafetyImageLoader.with(getActivity())
                    .load(imageUrl)
                    .placeholder(getActivity().getResources().getDrawable(R.drawable.safety_god_image_default_pic))
                    .into(detailImage);
        }
        detailMessage = (TextView)view.findViewById(R.id.detail_msg);
        detailMessage.setText(messageText);


        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // Together with onKey consuming back, only the buttons or a call to dismiss close the
        // dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);


        return view;
    }


    @Override
    public void onResume() {
        // Window sizing happens in updateViews and onStart, not here.
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Every key written here is read back in onActivityCreated, and "url", "message" and
        // "contentRes" also in onCreateView.
        super.onSaveInstanceState(outState);
        if(outState != null){
            outState.putString("url",imageUrl);
            outState.putString("message",messageText);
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
