/*
 * Prompt screen, built on AbsPromptFragment, asking the user to confirm changing the phone number
 * bound to the account. updateView sets the icon and hides the user phone row in the retrieve
 * scene. The next button sends tracking events and then branches. For error code 41095 it clears
 * the login state, saves the new number, notifies the set-cell listener and closes the activity.
 * Otherwise it shows a warning dialog whose continue action calls presenter.setCell(false, true).
 * On resume, a completed identity check triggers presenter.setCell(true, false).
 */
package com.didi.unifylogin.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.BaseViewUtil;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.presenter.ConfirmSnatchCellPresenter;
import com.didi.unifylogin.presenter.ability.IConfirmSnatchPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.CertificationController;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;

/**
 * 确认换绑手机号页
 */
public class ConfirmSnatchCellFragment extends AbsPromptFragment<IConfirmSnatchPresenter>{

    @Override
    public IConfirmSnatchPresenter bindPresenter() {
        // The presenter is bound with this fragment as its view.
        return new ConfirmSnatchCellPresenter(this, context);
    }

    /**
     * 提供给V层状态信息：
     * {@link LoginState#STATE_CONFIRM_SNATCH}
     *
     * @return 当前Fragment所处的状态
     */
    @Override
    public LoginState getNowState() {
        return LoginState.STATE_CONFIRM_SNATCH;
    }

    @Override
    public void updateView() {
        super.updateView();
        // The theme attribute is tried first; the remote image loads only when the theme gives no
        // drawable.
        Drawable iconDrawable = BaseViewUtil.getThemeDrawable(context, R.attr.login_unify_set_cell_icon);
        if (iconDrawable != null) {
            setTitleImageView(iconDrawable);
        } else {
            Glide.with(this).load("https://cdn.example/static/img/Gb9hxwPDqvTE65RZM1Rmy_login_unify_img_info_set_cell.png").into(mTitleImageView);
        }
        if(messenger.getScene() == LoginScene.SCENE_RETRIEVE){
            userPhoneLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void initListener() {
        super.initListener();
        // Three tracking events are sent on every click before the branch.
        mNextButton.setOnClickListener(v -> {
            new LoginOmegaUtil("tone_p_x_phoechge_change_ck").send();
            new LoginOmegaUtil("pub_login_confirm_ck").send();
            new LoginOmegaUtil("pub_modify_logout_page_button_ck").send();
            // The branch depends on the error code already stored in messenger, not on a fresh
            // request.
            if (messenger.getErrorCode() == 41095) {
                // 清除登录态并保存新手机号后结束页面
                LoginStore loginStore = LoginStore.getInstance();
                loginStore.loginOutClean();
                loginStore.setAndSavePhone(messenger.getNewCell());
                // The listener is optional; when registered, it is told of success along with the
                // hosting activity.
                if (ListenerManager.getSetCellListener() != null) {
                    ListenerManager.getSetCellListener().onSuccess(baseActivity);
                }
                if (baseActivity != null) {
                    baseActivity.finish();
                }
            } else {
                // 弹窗提示是否真的要夺
                BaseViewUtil.showInfoDialog(baseActivity, getString(R.string.login_unify_set_cell_warning), getString(R.string.login_unify_set_cell_warning_msg),
                        getString(R.string.login_unify_set_cell_continue), getString(R.string.login_unify_set_cell_cancel),
                        (view) -> {
                            new LoginOmegaUtil("pub_modify_logout_popup_continue_ck").send();
                            // The flag order is the reverse of the onResume call, which passes
                            // true, false once identity is checked.
                            presenter.setCell(false, true);
                        }, null);
                // Sent right after the dialog is requested, whichever button is chosen later.
                new LoginOmegaUtil("pub_modify_logout_popup_sw").send();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 身份校验已完成时继续设置手机号
        if (CertificationController.isAlreadyCheck()) {
            LoginLog.write(TAG + " onResume handleIdentityBack");
            // Runs on every resume for as long as CertificationController reports the check as
            // done.
            presenter.setCell(true, false);
        }
    }
}
