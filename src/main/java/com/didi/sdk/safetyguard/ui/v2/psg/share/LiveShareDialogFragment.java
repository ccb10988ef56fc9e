/*
 * Shows a centred dialog about live trip sharing, filled from a ShareCardInfoResponse passed in
 * the fragment arguments under DATA_INFO. The confirm button hands off to a
 * LiveShareDialogPresenter created with the fragment, which sends the share request and answers
 * with toasts and dismissal; the cancel button only dismisses. Scene parameters must arrive
 * through setISceneParameters before the presenter can send anything, and the presenter is
 * released in onDestroy.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.ISceneParameters;
import com.didi.sdk.safetyguard.net.passenger.respone.ShareCardInfoResponse;
import com.didi.sdk.safetyguard.ui.view.AbstractCenterDialogFragment;

public class LiveShareDialogFragment extends AbstractCenterDialogFragment {

    /**
     * The value stored under this arguments key must be a Serializable ShareCardInfoResponse,
     * because refreshView reads it back with a cast.
     */
    public static final String DATA_INFO = "data_info";
    private ImageView mIvLogo;
    private TextView mTvTitle;
    private TextView mTvIntroduceTitle;
    private TextView mTvIntroduceContent;
    private TextView mTvCancel;
    private TextView mTvSure;
    private ISceneParameters mParameterCallback;
    /**
     * Built when the field is initialised, so setISceneParameters can be called before the view
     * exists.
     */
    private LiveShareDialogPresenter mPresenter = new LiveShareDialogPresenter(this);

    @Override
    public int getContentRes() {
        return R.layout.nz_live_share_dialog;
    }

    @Override
    public void initView(View rootView) {
        mIvLogo = rootView.findViewById(R.id.iv_logo);
        mTvTitle = rootView.findViewById(R.id.tv_title);
        mTvIntroduceTitle = rootView.findViewById(R.id.tv_introduce_title);
        mTvIntroduceContent = rootView.findViewById(R.id.tv_introduce_content);
        mTvCancel = rootView.findViewById(R.id.tv_cancel);
        mTvSure = rootView.findViewById(R.id.tv_sure);

        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.requestShare();
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
            }
        });
        // Runs after every view is bound, since refreshView writes into them.
        refreshView();
    }


    private void refreshView() {
        Bundle bundle = getArguments();
        // Missing arguments or a missing response leave the layout's own text and images in place.
        if (null != bundle) {
            ShareCardInfoResponse infoResponse = (ShareCardInfoResponse) bundle.getSerializable(DATA_INFO);
            if (null != infoResponse) {
                // Each field is applied only when it is non-empty, so a blank server value keeps
                // the layout default instead of clearing it; for the icon, the shield drawable
                // shows while the image loads and stays if loading fails.
                if (!TextUtils.isEmpty(infoResponse.icon)) {
                    ((RequestBuilder) ((RequestBuilder) Glide.with(mActivity).load(infoResponse.icon)
                            .placeholder(R.drawable.nz_live_share_dialog_shield))
                            .error(R.drawable.nz_live_share_dialog_shield))
                            .into(mIvLogo);
                }
                if (!TextUtils.isEmpty(infoResponse.title)) {
                    mTvTitle.setText(infoResponse.title);
                }
                if (!TextUtils.isEmpty(infoResponse.introduceTitle)) {
                    mTvIntroduceTitle.setText(infoResponse.introduceTitle);
                }
                if (!TextUtils.isEmpty(infoResponse.introduceContent)) {
                    mTvIntroduceContent.setText(infoResponse.introduceContent);
                }
                if (!TextUtils.isEmpty(infoResponse.buttonText)) {
                    mTvSure.setText(infoResponse.buttonText);
                }
                if (!TextUtils.isEmpty(infoResponse.closeButtonText)) {
                    mTvCancel.setText(infoResponse.closeButtonText);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's weak reference, so a network reply that arrives later finds no
        // host and does nothing.
        mPresenter.destroy();
        mPresenter = null;
    }

    public void setISceneParameters(ISceneParameters parameterCallback) {
        this.mParameterCallback = parameterCallback;
        // The presenter reads the order id and language from these parameters only when the user
        // confirms.
        mPresenter.setISceneParameters(mParameterCallback);
    }
}
