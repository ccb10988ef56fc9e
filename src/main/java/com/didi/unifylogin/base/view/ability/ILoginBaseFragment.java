/*
 * Page-side calls a presenter uses: the host activity and shared messenger, the current state,
 * loading and toast feedback, switching pages and ending the flow with a result code.
 */
package com.didi.unifylogin.base.view.ability;

import androidx.fragment.app.FragmentActivity;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.utils.LoginState;

/** What a presenter may ask of its page. */
public interface ILoginBaseFragment {
    FragmentActivity getBaseActivity();
    FragmentMessenger getMessenger();
    LoginState getNowState();
    void showLoading(String text);
    void hideLoading();
    void showError(String error);
    void showShortCompleted(String text);
    void transform(LoginState state);
    void onFlowFinish(int result);
}
