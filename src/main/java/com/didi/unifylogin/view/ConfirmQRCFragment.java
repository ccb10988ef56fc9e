/*
 * Shows the confirmation screen for a QR-code login. The next button shows a loading state and
 * sends a confirm request with the scene number, a code sign and the stored token as ticket. An
 * errno of 0 ends the flow with RESULT_OK. The cancel link ends it with RESULT_CANCELED, and
 * updateView hides the title bar's left button.
 */
package com.didi.unifylogin.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.ConfirmQRParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;

/**
 * 扫码登录确认Fragment
 */
public class ConfirmQRCFragment extends AbsLoginBaseFragment{

    /**
     * Bound in initView and then given its listener in initListener, so initView has to run first.
     */
    TextView cancelTv;
    
    @Override
    public ILoginBasePresenter bindPresenter() {
        return new LoginBasePresenter<>(this, context);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_confirm_qrc, container, false);
        ImageView qrcImage = view.findViewById(R.id.iv_qrc);
        Glide.with(this).load("https://cdn.example/static/img/WUAXcD7GvqcI-mQvqvBG3_login_unify_img_confirm_qrc.png").into(qrcImage);
        // mNextButton belongs to the base fragment; the confirm click is attached to it in
        // initListener.
        mNextButton = view.findViewById(R.id.btn_next);
        cancelTv = view.findViewById(R.id.tv_cancel);
        return view;
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_CONFIRM_QRC;
    }

    @Override
    public void updateView() {
        super.updateView();
        setTitleBarLeftVisible(false);
    }

    @Override
    public void initListener() {
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmQRC();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFlowFinish(Activity.RESULT_CANCELED);
            }
        });
    }

    private void confirmQRC(){
        showLoading(null);
        // The code sign is read from the messenger's temp data and the ticket from LoginStore's
        // token, so both must be in place before the user confirms.
        LoginModel.getNet(context).confirmQRCodeLogin(new ConfirmQRParam(context, presenter.getSceneNum())
                .setCodeSign(messenger.getTempData()).setTicket(LoginStore.getInstance().getToken()), new LoginServiceCallback<BaseResponse>(this) {
            @Override
            public boolean handleResponse(BaseResponse response) {
                // Only errno 0 finishes the flow; any other errno returns false without finishing
                // the flow here.
                if (response.errno == 0) {
                    onFlowFinish(Activity.RESULT_OK);
                    return true;
                }
                return false;
            }
        });
    }
}
