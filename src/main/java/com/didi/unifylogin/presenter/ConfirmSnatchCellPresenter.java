/*
 * Binds the messenger's new cell to the signed-in account, using the current token as the ticket.
 * The request goes out when at least one of the two flags is true. With both flags false the
 * method returns at once and shows no loading. The server's errno picks the outcome: 0 finishes
 * the flow with RESULT_OK, 41003 sends the user to the identity check, and any other value is not
 * handled here.
 */
package com.didi.unifylogin.presenter;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SimpleParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.presenter.ability.IConfirmSnatchPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;

/** Moves a number that another account holds to this account, once the user confirmed. */
public class ConfirmSnatchCellPresenter extends LoginBasePresenter<ILoginBaseFragment> implements IConfirmSnatchPresenter {
    public ConfirmSnatchCellPresenter(@NonNull ILoginBaseFragment view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void setCell(boolean identityChecked, boolean confirmed) {
        // For example, (true, false), (false, true) and (true, true) all send the request, and
        // only (false, false) stops here.
        if (!identityChecked && !confirmed) {
            return;
        }
        view.showLoading(null);
        SimpleParam param = new SimpleParam(context, getSceneNum())
                .setCell(messenger.getNewCell())
                .setTicket(LoginStore.getInstance().getToken());
        LoginModel.getNet(context).setCell(param, new LoginServiceCallback<BaseResponse>(view) {
            @Override
            public boolean handleResponse(BaseResponse response) {
                switch (response.errno) {
                    case 0:
                        view.onFlowFinish(Activity.RESULT_OK);
                        return true;
                    case 41003:
                        transform(LoginState.STATE_CHECK_IDENTITY);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
}
