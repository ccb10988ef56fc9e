/*
 * Fingerprint prompt view implementing IFingerprintView: it inflates an icon, a title bar and a
 * notice line, and forwards title clicks to one FingerprintCallback. The close image calls
 * onClose, and the title text calls goToPwd. Verification results arrive through showMessage,
 * verifyFail and verifySuccess, which all write into the notice line; a failure also flashes the
 * icon red for 500 ms.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.didi.didipay.R;
import com.didi.didipay.pay.listenter.FingerprintCallback;
import com.didi.didipay.pay.view.IFingerprintView;

public class DidipayFingerprintView extends RelativeLayout implements IFingerprintView {

    private DidipayVerifyTitleView titleView;
    private ImageView fingerprintImage;
    private TextView noticeText;
    /**
     * Single callback, replaced by each addListener call; title clicks made before one is set are
     * ignored.
     */
    private FingerprintCallback listener;

    public DidipayFingerprintView(Context context) {
        super(context);
        init();
    }

    public DidipayFingerprintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DidipayFingerprintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DidipayFingerprintView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_fingerprint, this);
        fingerprintImage = findViewById(R.id.didipay_biz_image);
        titleView = findViewById(R.id.didipay_verify_title);
        titleView.setImage(R.drawable.didipay_title_close);
        // The title text is a string resource drawn in a fixed grey colour resource; clicking it
        // triggers goToPwd on the callback.
        titleView.setText(R.string.didipay_pay_with_pwd, getResources().getColor(R.color.color_666666));
        titleView.setListener(new DidipayVerifyTitleView.ClickListener() {


            @Override
            public void onImageClick() {
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onTextClick() {
                if (listener != null) {
                    listener.goToPwd();
                }
            }
        });

        noticeText = findViewById(R.id.didipay_notice_text);
    }

    @MainThread
    private void setNotice(CharSequence charSequence) {
        if (noticeText != null) {
            noticeText.setText(charSequence);
            // Besides the immediate setText, a redraw is requested 100 ms later.
            noticeText.postInvalidateDelayed(100);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void addListener(FingerprintCallback listener) {
        this.listener = listener;
    }

    @Override
    public void showMessage(CharSequence charSequence) {
        setNotice(charSequence);
    }

    @Override
    public void verifyFail(CharSequence charSequence) {

        fingerprintImage.setImageDrawable(getResources().getDrawable(R.drawable.didipay_fingerprint_red_24));
        // The reset runnable is never cancelled, so each failure posts its own reset: two failures
        // 300 ms apart reset the icon at 500 and 800 ms, so the second red flash lasts only 200
        // ms.
        fingerprintImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                fingerprintImage.setImageDrawable(getResources().getDrawable(R.drawable.didipay_fingerprint_24));
            }
        }, 500);
        setNotice(charSequence);
    }

    @Override
    public void verifySuccess() {
        // Success only changes the notice text; the icon is left as it is.
        setNotice(getContext().getString(R.string.didipay_verify_success));
    }
}
