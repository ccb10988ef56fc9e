/*
 * Builds a safety alert dialog with an icon, a title, optional text lines and buttons. Builder
 * collects the settings, and build() creates the SafetyDialog together with a
 * SafetyDialogController. The controller inflates safety_dialog_layout once and fills its views
 * right away, and the dialog later hands that prebuilt view back from getRootView. Each button
 * gets a ListenerAdapter, which first dismisses the dialog and then calls the caller's listener. A
 * dialog only has content when it came from build(), because setController is private and build()
 * is the only caller.
 */
package com.didi.sdk.safety.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.didi.sdk.safety.util.Util;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.sdk.view.dialog.AlertDialogBase;

import java.util.ArrayList;
import java.util.List;

import sdk.didi.com.safety.R;

/**
 * Holds nothing but the controller; all view state lives there.
 */
public class SafetyDialog extends AlertDialogBase {
    
    /**
     * Null unless Builder.build() set it; getRootView checks this before using it.
     */
    private SafetyDialogController mSafetyDialogController;
    
    /**
     * Every setter returns this for chaining, and nothing is inflated until build() reads all
     * fields at once, so setters may be called in any order.
     */
    public static class Builder {
        
        private Context mContext = null;
        private String mTitle;
        private String mIconURL;
        private int mIconRes;
        private List<String> mContents;
        private List<ButtonModel> mButtons;
        /**
         * Defaults to false, so the dialog is not cancelable unless setCancelable(true) is called.
         */
        private boolean mCancelable = false;
        
        public Builder(final Context context) {
            mContext = context;
        }
        
        /**
         * Adds a button that is not highlighted.
         */
        public Builder addButton(final String text, final DialogListener listener) {
            return addButton(text, false, listener);
        }
        
        /**
         * Buttons appear in the order added. A null listener is allowed, and that button then only
         * dismisses the dialog.
         */
        public Builder addButton(final String text, final boolean highlight, final DialogListener listener) {
            if (null == mButtons) {
                mButtons = new ArrayList<ButtonModel>();
            }
            
            final ButtonModel btn = new ButtonModel(text, highlight, listener);
            mButtons.add(btn);
            return this;
        }
        
        /**
         * The list is created even when content is null or empty, so such a call leaves an empty
         * list. setContents treats an empty list like no content and hides the area.
         */
        public Builder addContent(final String content) {
            if (null == mContents) {
                mContents = new ArrayList<String>();
            }
            if (!TextUtils.isEmpty(content)) {
                mContents.add(content);
            }
            return this;
        }
        
        public SafetyDialog build() {
            final SafetyDialog dlg = new SafetyDialog();
            final SafetyDialogController controller = new SafetyDialogController(mContext, dlg);
            
            // A non-zero resource id wins over a URL. Setting both a resource and a URL shows the
            // resource, and setting neither shows safety_dialog_default_icon.
            if (0 != mIconRes) {
                controller.setImageIcon(mIconRes);
            } else if (!TextUtils.isEmpty(mIconURL)) {
                controller.setImageIcon(mIconURL);
            } else {
                controller.setImageIcon(R.drawable.safety_dialog_default_icon);
            }
            
            controller.setTitle(mTitle);
            controller.setContents(mContents);
            controller.setButtons(mButtons);
            // The controller is attached before returning, since getRootView needs it when the
            // dialog view is created.
            dlg.setController(controller);
            dlg.setCancelable(mCancelable);
            
            return dlg;
        }
        
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }
        
        /**
         * Replaces any lines added through addContent with the given list; null hides the content
         * area.
         */
        public Builder setContents(final List<String> contents) {
            mContents = contents;
            return this;
        }
        
        /**
         * 0 means no resource, so build() falls back to the URL or the default icon.
         */
        public Builder setIcon(final int iconRes) {
            mIconRes = iconRes;
            return this;
        }
        
        public Builder setIcon(final String iconURL) {
            mIconURL = iconURL;
            return this;
        }
        
        public Builder setTitle(final String title) {
            mTitle = title;
            return this;
        }
    }
    
    /**
     * Plain data for one button. setButtons unboxes isHighlight, which the constructor always
     * fills from a primitive.
     */
    public static class ButtonModel {
        
        public String text;
        public Boolean isHighlight;
        public DialogListener listener;
        
        public ButtonModel(final String text, final boolean isHighlight,
                           final DialogListener listener) {
            super();
            this.text = text;
            this.isHighlight = isHighlight;
            this.listener = listener;
        }
    }
    
    /**
     * Wraps either a DialogListener or a plain OnClickListener; each constructor sets only one of
     * them.
     */
    public static class ListenerAdapter implements View.OnClickListener {
        
        private DialogFragment mDialogFragment;
        
        private DialogListener mDialogListener;
        
        private View.OnClickListener mOnClickListener;
        
        public ListenerAdapter(final DialogListener listener) {
            mDialogListener = listener;
        }
        
        public ListenerAdapter(final View.OnClickListener listener) {
            mOnClickListener = listener;
        }
        
        /**
         * Without an attached dialog, onClick skips dismissing and passes null to a
         * DialogListener.
         */
        public void attachDialogFragment(final DialogFragment dlgFragment) {
            mDialogFragment = dlgFragment;
        }
        
        @Override
        public void onClick(final View v) {
            // Dismisses before calling the listener, so the listener gets a dialog that is already
            // dismissed. A DialogListener takes precedence over an OnClickListener.
            if (null != mDialogFragment) {
                mDialogFragment.dismiss();
            }
            if (null != mDialogListener) {
                mDialogListener.onClick(mDialogFragment, v);
            } else if (null != mOnClickListener) {
                mOnClickListener.onClick(v);
            }
        }
    }
    
    public interface DialogListener {
        
        public void onClick(DialogFragment dialogFragment, View view);
    }
    
    /**
     * DialogController
     */
    public static class SafetyDialogController {
        
        /**
         * Used for inflation, new child views, colors and Glide loads.
         */
        private Context mContext;
        
        /**
         * Inflated with no parent, so the XML root's layout_* attributes are not applied here.
         */
        private View mRootView;
        
        private ImageView mImageIcon;
        private TextView mTxtTitle;
        private LinearLayout mLinearContent;
        private LinearLayout mLinearButton;
        
        /**
         * Attached to every button's ListenerAdapter so that a click can dismiss this dialog.
         */
        private SafetyDialog mSafetyDialog;
        
        public SafetyDialogController(final Context context, final SafetyDialog safetyDialog) {
            mContext = context;
            mSafetyDialog = safetyDialog;
            
            // Inflating in the constructor lets build() fill the views before the dialog is ever
            // shown.
            mRootView = LayoutInflater.from(context).inflate(R.layout.safety_dialog_layout, null);
            
            initView();
        }
        
        private View getRootView() {
            return mRootView;
        }
        
        private void initView() {
            mImageIcon = (ImageView) mRootView.findViewById(R.id.dialog_icon);
            
            mTxtTitle = (TextView) mRootView.findViewById(R.id.tv_dialog_title);
            
            mLinearContent = (LinearLayout) mRootView.findViewById(R.id.dialog_content_container);
            
            mLinearButton = (LinearLayout) mRootView.findViewById(R.id.dialog_button_container);
        }
        
        /**
         * Rebuilds the button area from scratch, adding each button after its own 1px divider. Two
         * buttons give divider, button, divider, button, and each button is 51dp tall, converted
         * to pixels by Util.dip2pxInt. A list that CollectionUtil.isEmpty reports as empty hides
         * the area.
         */
        private void setButtons(final List<ButtonModel> buttonList) {
            mLinearButton.removeAllViews();
            if (!CollectionUtil.isEmpty(buttonList)) {
                mLinearButton.setVisibility(View.VISIBLE);
                for (int i = 0; i < buttonList.size(); i++) {
                    final ButtonModel btnModel = buttonList.get(i);
                    TextView btnView = new TextView(mContext);
                    btnView.setSingleLine(true);
                    btnView.setGravity(Gravity.CENTER);
                    btnView.setText(btnModel.text);
                    if (btnModel.isHighlight) {
                        btnView.setTextColor(ResourcesHelper.getColor(mContext, R.color.color_FF8037));
                    } else {
                        btnView.setTextColor(ResourcesHelper.getColor(mContext, R.color.color_333333));
                    }
                    // The size is in sp, the default unit of TextView.setTextSize.
                    btnView.setTextSize(16);
                    // Each button gets its own adapter bound to its own listener; attaching the
                    // dialog lets the click dismiss it.
                    ListenerAdapter listenerAdapter = new ListenerAdapter(btnModel.listener);
                    listenerAdapter.attachDialogFragment(mSafetyDialog);
                    btnView.setOnClickListener(listenerAdapter);
                    View viewDiv = new View(mContext);
                    viewDiv.setBackgroundResource(R.color.divider_bg);
                    mLinearButton.addView(viewDiv, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    mLinearButton.addView(btnView, ViewGroup.LayoutParams.MATCH_PARENT,
                            Util.dip2pxInt(mContext, 51));
                }
            } else {
                mLinearButton.setVisibility(View.GONE);
            }
        }
        
        /**
         * Rebuilds the content area. With more than one line, each line gets a bullet and tab
         * prefix: ["A","B"] shows "•\tA" and "•\tB", while ["A"] shows plain "A". A null or empty
         * list hides the area.
         */
        private void setContents(final List<String> contents) {
            mLinearContent.removeAllViews();
            if (null != contents && contents.size() > 0) {
                mLinearContent.setVisibility(View.VISIBLE);
                // One params object is shared by every line and gives each line a 5dp top margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, Util.dip2pxInt(mContext, 5), 0, 0);
                for (String content : contents) {
                    TextView contentItem = new TextView(mContext);
                    if (contents.size() > 1) {
                        // bullet and tab prefix for multi-line content
                        content = "\u2022\t" + content;
                    }
                    contentItem.setText(content);
                    contentItem.setTextColor(ResourcesHelper.getColor(mContext, R.color.color_333333));
                    contentItem.setTextSize(14);
                    contentItem.setLayoutParams(params);
                    // Lets long lines wrap instead of being cut off.
                    contentItem.setSingleLine(false);
                    mLinearContent.addView(contentItem);
                }
            } else {
                mLinearContent.setVisibility(View.GONE);
            }
        }
        
        private void setImageIcon(final int resId) {
            mImageIcon.setImageResource(resId);
        }
        
        /**
         * An empty URL leaves the current image as it is. The default icon shows while loading and
         * again if loading fails.
         */
        private void setImageIcon(final String url) {
            if (!TextUtils.isEmpty(url)) {
                Glide.with(mContext).load(url).placeholder(R.drawable.safety_dialog_default_icon)
                        .error(R.drawable.safety_dialog_default_icon).into(mImageIcon);
            }
        }
        
        /**
         * A null title shows as empty text, because TextView treats null as empty.
         */
        private void setTitle(final String title) {
            mTxtTitle.setText(title);
        }
    }
    
    private void setController(final SafetyDialogController controller) {
        mSafetyDialogController = controller;
    }
    
    @Override
    public View getRootView(final LayoutInflater inflater, @Nullable ViewGroup container) {
        // The controller is set only in Builder.build(). A SafetyDialog made another way has none,
        // for example one the fragment manager re-creates through the no-argument constructor. In
        // that case dismiss() goes to Util.post instead of being called during view creation, and
        // no view is returned.
        if (null == mSafetyDialogController) {
            // should not happen!
            Util.post(new Runnable() {
                
                @Override
                public void run() {
                    dismiss();
                }
            });
            return null;
        }
        return mSafetyDialogController.getRootView();
    }
    
    /**
     * Returns false when no Dialog exists, either before it is created or after it is destroyed.
     */
    public boolean isShowing() {
        if (null != getDialog()) {
            return getDialog().isShowing();
        }
        return false;
    }
    
    /**
     * setStyle is called here so that it takes effect before the dialog is created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(R.style.alert_dialog, android.R.style.Theme_Holo_Light_Dialog);
    }
}
