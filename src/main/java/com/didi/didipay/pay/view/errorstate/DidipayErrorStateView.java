/*
 * Shows an error panel with an icon, a message, cancel and confirm buttons and an optional bank
 * customer-service row, filled either through single setters or all at once by setupView(Config).
 * Cancel and confirm taps both go to this view's onClick, which passes them to the stored
 * ClickListener. Tapping the phone row opens the dialer with the number as shown. setupView works
 * out from the Config which buttons, message and service row are visible. Taps do nothing until a
 * listener is given through setupView or setFailViewClickListener.
 */
package com.didi.didipay.pay.view.errorstate;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.didipay.R;

public class DidipayErrorStateView extends FrameLayout implements View.OnClickListener {

    /**
     * Plain value holder that setupView reads once per call; changing a field afterwards has no
     * effect until setupView runs again.
     */
    public static class Config {

        @DrawableRes
        public static final int ICON_INFO = R.drawable.didipay_ic_exclam;

        /**
         * 配置图标
         */
        @DrawableRes
        public int icon = ICON_INFO;

        /**
         * 单个按钮
         */
        public boolean singleButton = false;

        /**
         * 按钮都隐藏
         */
        public boolean hideAllButton = false;

        /**
         * 取消文案
         */
        public String cancelText;

        /**
         * 错误文案
         */
        public String message;

        /**
         * 确定按钮的文案
         */
        public String confirmText;

        /**
         * 确定监听事件
         */
        public ClickListener listener;

        /**
         * 要展示的客服电话
         */
        public String bankPhone;
        /**
         * 要展示的客服描述
         */
        public String bankName;

        /**
         * 错误码
         */
        public int errorCode;
    }

    public interface SingleListener {
        /**
         * 确定
         */
        void onConfirm();
    }

    /**
     * Only this wider interface can be registered, so a caller always supplies both onConfirm and
     * onCancel.
     */
    public interface ClickListener extends SingleListener {

        /**
         * 取消
         */
        void onCancel();
    }

    private ImageView mIcon;
    private TextView mConfirm;
    /**
     * While null, onClick returns early and taps on either button are ignored.
     */
    private ClickListener mListener;
    private TextView mCancel;
    private TextView mMessage;
    private ConstraintLayout customerServiceLayout;
    private TextView bankDescription;
    private TextView bankPhone;

    public DidipayErrorStateView(Context context) {
        super(context);
        initView();
    }

    public DidipayErrorStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors call this before any setter can run; every setter dereferences the views
     * found here. Inflating with this as root adds the layout into the FrameLayout itself.
     */
    private void initView() {
        View view = View.inflate(getContext(), R.layout.didipay_error_layout, this);
        mIcon = view.findViewById(R.id.didipay_error_layout_icon);
        mMessage = view.findViewById(R.id.oc_tv_fail_state_str);
        mCancel = view.findViewById(R.id.oc_tv_fail_state_cancle);
        mConfirm = view.findViewById(R.id.oc_tv_fail_state_ok);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        // 客服布局
        customerServiceLayout = view.findViewById(R.id.didipay_customer_service_layout);
        bankDescription = view.findViewById(R.id.didipay_bank_description);
        bankPhone = view.findViewById(R.id.didipay_bank_phone);
        bankPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. The number is read from the TextView at tap time, so it follows the
                // latest setCustomerService.
                if (getContext() != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + bankPhone.getText().toString()));
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * 隐藏客服布局
     */
    public void hideCustomerService() {
        customerServiceLayout.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // Buttons are matched by identity against the two fields set up in initView; any other
        // view is ignored.
        if (v == mCancel) {
            mListener.onCancel();
        } else if (v == mConfirm) {
            mListener.onConfirm();
        }
    }

    public void setCancelText(@StringRes int textId) {
        mCancel.setText(textId);
    }

    /**
     * Null or empty text is ignored, so the previous label stays, e.g. setCancelText("") keeps the
     * layout's default text.
     */
    public void setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mCancel.setText(text);
        }
    }

    public void setConfirmText(@StringRes int textId) {
        mConfirm.setText(textId);
    }

    public void setConfirmText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mConfirm.setText(text);
        }
    }

    /**
     * 设置并显示客服电话
     *
     * @param bankName  银行文案
     * @param bankPhone 银行客服电话
     */
    public void setCustomerService(String bankName, String bankPhone) {
        // The row is shown whatever the arguments are; setupView calls this only when both name
        // and phone are non-empty.
        customerServiceLayout.setVisibility(VISIBLE);
        this.bankDescription.setText(bankName);
        this.bankPhone.setText(bankPhone);
    }

    public void setFailViewClickListener(ClickListener listener) {
        this.mListener = listener;
    }

    public void setIcon(@DrawableRes int resId) {
        mIcon.setImageResource(resId);
    }

    public void setIcon(Drawable drawable) {
        mIcon.setImageDrawable(drawable);
    }

    public void setMessage(@StringRes int contentId) {
        mMessage.setText(contentId);
        mMessage.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty message hides the TextView rather than leaving an empty line.
     */
    public void setMessage(CharSequence message) {
        if (message != null && !TextUtils.isEmpty(message.toString())) {
            mMessage.setText(message);
            mMessage.setVisibility(View.VISIBLE);
        } else {
            mMessage.setVisibility(View.GONE);
        }
    }

    public void setupView(DidipayErrorStateView.Config config) {
        if (config == null) {
            return;
        }
        // Valid resource ids are positive, so setting icon to 0 keeps the current image; the
        // default is ICON_INFO.
        if (config.icon > 0) {
            setIcon(config.icon);
        }
        // 取消按钮
        if (config.hideAllButton) {
            mConfirm.setVisibility(GONE);
            mCancel.setVisibility(GONE);
        } else {
            // singleButton hides only cancel, and confirm stays visible. hideAllButton is checked
            // first and overrides it.
            if (config.singleButton) {
                mCancel.setVisibility(GONE);
            } else {
                mCancel.setVisibility(VISIBLE);
                // Unlike setCancelText(String), this writes the value even when it is null or
                // empty.
                mCancel.setText(config.cancelText);
            }
            mConfirm.setVisibility(VISIBLE);
        }
        // The confirm label is written even when hideAllButton has hidden the button.
        mConfirm.setText(config.confirmText);
        // 错误提示
        if (TextUtils.isEmpty(config.message)) {
            mMessage.setVisibility(GONE);
        } else {
            mMessage.setVisibility(VISIBLE);
            mMessage.setText(config.message);
        }
        // 监听
        setFailViewClickListener(config.listener);

        // 判断是否显示银行客服
        if (!TextUtils.isEmpty(config.bankName) &&
                !TextUtils.isEmpty(config.bankPhone)) {

            setCustomerService(config.bankName, config.bankPhone);
        } else {
            hideCustomerService();
        }

    }
}
