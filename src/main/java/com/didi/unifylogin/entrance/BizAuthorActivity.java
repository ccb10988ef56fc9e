/*
 * Shows a bottom dialog asking the user to authorize the current business for the signed-in
 * account, then reports the choice to listeners and closes. The business comes from LoginStore by
 * its stored id; without that data the activity just finishes. Agreeing sends an activation
 * request with the stored token and fires success on the business listeners and, if configured, on
 * the login listeners. Disagreeing fires failure or cancel on the same groups and shows an error
 * toast.
 */
package com.didi.unifylogin.entrance;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.view.dialog.FreeDialog;
import com.didi.sdk.view.dialog.FreeDialogParam;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.ActiveBizAccountParam;
import com.didi.unifylogin.base.net.pojo.response.ActiveBizAccountResponse;
import com.didi.unifylogin.base.net.pojo.response.AllBizStatusData;
import com.didi.unifylogin.base.view.BaseViewUtil;
import com.didi.unifylogin.externalfunction.BizLoginStatusManager;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.CertificationController;
import com.didi.unifylogin.utils.LoginLog;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class BizAuthorActivity extends FragmentActivity {

    /**
     * Application context, used for the activation request whose callback may arrive after this
     * activity has finished.
     */
    private Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_unify_activity_biz_author);
        mContext = this.getApplicationContext();
        showAuthorDialog();
    }

    private void showAuthorDialog() {
        final int bizId = LoginStore.getInstance().getBizId();
        final AllBizStatusData.BizInfo currentBiz = LoginStore.getInstance().getBizData(bizId);
        if (currentBiz == null) {
            LoginLog.write("BizAuthorActivity currentBiz is null,bizId = " + bizId);
            finish();
            return;
        }
        // Inflated with no parent because the dialog hosts it as its custom view.
        View root = LayoutInflater.from(this).inflate(R.layout.login_unify_biz_author_dialog, null);
        TextView title = root.findViewById(R.id.login_dialog_biz_title);
        TextView authInfo = root.findViewById(R.id.login_dialog_biz_auth_info);
        TextView law = root.findViewById(R.id.login_dialog_biz_law);
        View agree = root.findViewById(R.id.login_agree_author);
        View disagree = root.findViewById(R.id.login_disagree_author);
        title.setText(currentBiz.getLayTitle());
        authInfo.setText(currentBiz.getBizAuthComment());
        // The text is the agreement prefix followed by the law text; both spans run from the
        // prefix length to the end, so a 6-char prefix and 10-char law text give spans over 6 to
        // 16.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(currentBiz.getLayAgreeText()).append(currentBiz.getLayText());
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(
                        LoginPreferredConfig.getLawHintTextColorId())),
                currentBiz.getLayAgreeText().length(),
                spannableString.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Opens the law link on tap; the underline is removed so only the color marks the link.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                CertificationController.loadLawStatus(BizAuthorActivity.this, currentBiz.getLayLink());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, currentBiz.getLayAgreeText().length(),
                spannableString.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan gets taps only with LinkMovementMethod; the transparent highlight hides
        // the pressed background.
        law.setMovementMethod(LinkMovementMethod.getInstance());
        law.setHighlightColor(getResources().getColor(android.R.color.transparent));
        law.setText(spannableString);
        // Not cancelable and with no close button, so the dialog can be left only through agree or
        // disagree.
        final FreeDialog freeDialog = new FreeDialog.Builder(this)
                .setBackgroundDrawable(getResources().getDrawable(R.drawable.login_unify_custom_dialog_round_bg))
                .setCustomView(root).setCloseVisible(false).setCancelable(false)
                .setWindow(new FreeDialogParam.Window.Builder()
                        .setGravity(Gravity.BOTTOM).setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                        .build())
                .build();

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cached business is marked with status 0 locally, before the request returns
                // and whatever its outcome.
                currentBiz.setBizStatus(0);
                final ActiveBizAccountParam param = new ActiveBizAccountParam(
                        BizAuthorActivity.this, LoginScene.SCENE_UNDEFINED.getSceneNum());
                param.setBizId(bizId).setTicket(LoginStore.getInstance().getToken());
                // Failure is only logged; on success the statuses of all businesses are requested
                // again.
                LoginModel.getNet(mContext).activeBizAccount(param, new RpcService.Callback<ActiveBizAccountResponse>() {
                    @Override
                    public void onFailure(IOException e) {
                        LoginLog.write("active biz status fail");
                    }

                    @Override
                    public void onSuccess(ActiveBizAccountResponse activeBizAccountResponse) {
                        LoginLog.write("active biz status success");
                        BizLoginStatusManager.requestBizStatus(mContext);
                    }
                });
                // Listeners are told right away, not after the request completes.
                for(LoginListeners.BizLoginListener listener : ListenerManager.getBizLoginListeners()) {
                    listener.onLoginSuccess(LoginStore.getInstance().getToken());
                }
                // Login listeners are told only when the config asks for it after authorization.
                if (LoginPreferredConfig.isCallLoginListenerAfterAuthorize()) {
                    for(LoginListeners.LoginListener loginListener : ListenerManager.getLoginListeners()) {
                        loginListener.onSuccess(BizAuthorActivity.this, LoginStore.getInstance().getToken());
                    }
                }
                freeDialog.dismiss();
                finish();

            }
        });

        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(LoginListeners.BizLoginListener listener : ListenerManager.getBizLoginListeners()) {
                    listener.onLoginFail();
                }
                if (LoginPreferredConfig.isCallLoginListenerAfterAuthorize()) {
                    for(LoginListeners.LoginListener loginListener : ListenerManager.getLoginListeners()) {
                        loginListener.onCancel();
                    }
                }
                freeDialog.dismiss();
                // The error toast uses the application context since the activity finishes next.
                BaseViewUtil.showShortError(mContext, R.string.login_unify_activate_fail);
                finish();
            }
        });
        LoginLog.write("BizAuthorActivity showDialog");
        // Shown through the fragment manager with no tag.
        freeDialog.show(getSupportFragmentManager(), null);

    }
}
