/*
 * Fetches an image captcha from the login service for the set phone and scene, decodes the Base64
 * image in the response and shows it in the inflated image view. getCaptcha is the single entry
 * point; it is called directly or by a tap on the image or the refresh area. The canGet flag
 * blocks a second request until the first one's callback arrives. setPhone and setScene should be
 * called before getCaptcha, since their values go into the request. An error response or network
 * failure shows the bundled default image with a short error toast, and a non-empty captcha string
 * also notifies the refresh listener.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.GetCaptchaParam;
import com.didi.unifylogin.base.net.pojo.response.GetCaptchaResponse;
import com.didi.unifylogin.base.view.BaseViewUtil;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * 展示图形验证码的类
 */
public class CaptchaImageView extends LinearLayout implements View.OnClickListener {
    // 获取图形验证码必要信息
    private String mPhone;
    /**
     * Sent as-is in the request when setScene has not been called.
     */
    private int scene = -1;

    /**
     * Bitmap currently set on imageView; recycleBitmap releases it.
     */
    Bitmap mBitmap;
    LinearLayout linearLayout;
    RelativeLayout relativeLayout;
    ImageView imageView;
    /**
     * False while a request is in flight; both callbacks set it back to true.
     */
    boolean canGet = true;
    private OnRefreshListener mOnRefresh = null;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public CaptchaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CaptchaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CaptchaImageView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Makes the refresh area visible; nothing in this class hides it again.
     */
    public void setRefreshVisible() {
        linearLayout.setVisibility(VISIBLE);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.login_unify_layout_v_captcha_imageview,
                this);

        relativeLayout = contentView.findViewById(R.id.rl_captcha);
        relativeLayout.setOnClickListener(this);
        imageView = contentView.findViewById(R.id.image_captcha);
        imageView.setOnClickListener(this);
        linearLayout = contentView.findViewById(R.id.ll_refresh);
        // All three views share this listener, but onClick only starts a fetch for the image and
        // refresh ids.
        linearLayout.setOnClickListener(this);
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void getCaptcha(final Context context) {
        if (!canGet) {
            return;
        }

        //创建获取验证码Parameter
        GetCaptchaParam param = new GetCaptchaParam(context, scene);
        // When the config asks for it, the phone goes out RSA-encrypted in the encrypted-cell
        // field instead of the plain cell field.
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, mPhone));
        } else {
            param.setCell(mPhone);
        }

        // Cleared only after the request parameters are built, so getCaptcha returns early for any
        // later call until a callback resets it.
        canGet = false;
        LoginModel.getNet(context).getCaptcha(param, new RpcService.Callback<GetCaptchaResponse>() {
            @Override
            public void onSuccess(final GetCaptchaResponse response) {
                canGet = true;
                // The default image is loaded first, so each non-success branch below ends by
                // showing it.
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.login_unify_img_captcha_default);
                if (response == null) {
                    BaseViewUtil.showShortError(getContext(), R.string.login_unify_str_captcha_failed);
                } else {
                    // The session id is stored before errno is checked, so it is kept even when
                    // the response reports an error.
                    if (response.secSessionId != null) {
                        LoginStore.getInstance().setSecSessionId(response.secSessionId);
                    }

                    if (response.errno != 0) {
                        // The server's error text is shown when present; otherwise the generic
                        // captcha-failed string is used.
                        BaseViewUtil.showShortError(getContext(), TextUtil.isEmpty(response.error) ? context
                                .getResources().getString(R.string.login_unify_str_captcha_failed) : response.error);
                    } else {
                        // With errno 0 but an empty captcha, the default image stays and the
                        // listener is not called.
                        if (!TextUtils.isEmpty(response.captcha)) {
                            // This can be null if decoding fails, in which case the image view is
                            // cleared rather than shown the default image.
                            mBitmap = stringToBitmap(response.captcha);

                            if (mOnRefresh != null) {
                                mOnRefresh.onRefresh();
                            }
                        }
                    }
                }
                imageView.setImageBitmap(mBitmap);
            }

            @Override
            public void onFailure(IOException e) {
                canGet = true;
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.login_unify_img_captcha_default);
                imageView.setImageBitmap(mBitmap);
                BaseViewUtil.showShortError(getContext(), R.string.login_unify_net_error);
            }
        });
    }

    /**
     * Decodes with default Base64 flags and returns null if either the Base64 text or the image
     * bytes cannot be decoded.
     */
    public Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_refresh || id == R.id.image_captcha) {
            // The statistics event is sent on every tap, even when getCaptcha returns early
            // because a request is in flight.
            getCaptcha(v.getContext());

            //统计:点击刷新按钮
            new LoginOmegaUtil("pub_pic_refsh_ck").send();
        }
    }

    public void recycleBitmap() {
        if (mBitmap != null) {
            // The view is detached from the bitmap before recycling, so it never draws a recycled
            // bitmap.
            imageView.setImageBitmap(null);
            mBitmap.recycle();
        }
    }

    public void setScene(int mScene) {
        this.scene = mScene;
    }

    public void setRefreshListener(OnRefreshListener mListener) {
        this.mOnRefresh = mListener;
    }

}
