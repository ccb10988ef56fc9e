/*
 * Hosting activity of a login flow: one fragment page at a time fills a single container, chosen
 * by LoginState. Subclasses supply the first scene and state and handle cancel and finish;
 * onCreate builds the shared messenger before the first page, and later pages are stacked so back
 * returns through them.
 */
package com.didi.unifylogin.base.view;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.CheckIdentityFragment;
import com.didi.unifylogin.view.ConfirmQRCFragment;
import com.didi.unifylogin.view.ConfirmSnatchCellFragment;
import com.didi.unifylogin.view.LoginCodeFragment;
import com.didi.unifylogin.view.LoginPhoneFragment;
import com.didi.unifylogin.view.NewUserGuideFragment;
import com.didi.unifylogin.view.VerifyOrderFragment;

/**
 * Hosts one login flow: starts at getInitState with getInitMessenger and moves from page to page
 * (transform) until a page ends the flow (onFlowFinish).
 */
public abstract class AbsLoginBaseActivity extends FragmentActivity {
    protected final String TAG = getClass().getSimpleName();
    private FragmentMessenger messenger;
    /**
     * State of the page last committed; a transform with no page for its state leaves it
     * unchanged.
     */
    private LoginState nowState;

    public abstract LoginScene getInitScene();

    public abstract LoginState getInitState();

    public abstract void onCancel();

    public abstract void onFlowFinish(int result, FragmentMessenger messenger);

    public FragmentMessenger getInitMessenger() {
        return new FragmentMessenger().setScene(getInitScene());
    }

    public FragmentMessenger getMessenger() {
        return messenger;
    }

    public LoginState getNowState() {
        return nowState;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and the layout; with 0 the activity keeps
        // its own theme.
        if (LoginPreferredConfig.getTheme() != 0) {
            setTheme(LoginPreferredConfig.getTheme());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_unify_activity_base);
        // Built before the first page is committed, since pages and presenters read it from here.
        messenger = getInitMessenger();
        LoginLog.write(TAG + " onCreate scene: " + messenger.getScene() + " state: " + getInitState());
        // The first page stays off the back stack, so back on it goes straight to onCancel.
        transform(getInitState(), false);
    }

    /** Shows the page of the given state. */
    public void transform(LoginState state) {
        transform(state, true);
    }

    private void transform(LoginState state, boolean addToBackStack) {
        Fragment fragment = createFragment(state);
        if (fragment == null) {
            LoginLog.write(TAG + " no page for state " + state);
            return;
        }
        // Set before the commit, so the new page's code can ask the activity which state it shows.
        nowState = state;
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_unify_fragment_container, fragment, state.name());
        // Example: start on STATE_INPUT_PHONE, then transform(STATE_CODE) adds one entry; back
        // pops to the phone page, and a second back cancels the flow.
        if (addToBackStack) {
            ft.addToBackStack(state.name());
        }
        // Allows committing after the state was saved, at the cost of the change possibly being
        // lost on restore.
        ft.commitAllowingStateLoss();
    }

    protected Fragment createFragment(LoginState state) {
        // Several states share one page class; a state with no case here yields null, so no page
        // change happens.
        switch (state) {
            case STATE_INPUT_PHONE:
            case STATE_NEW_PHONE:
            case STATE_CONFIRM_PHONE:
            case STATE_PRE_SET_CELL:
            case STATE_IDENTITY_PHONE:
                return new LoginPhoneFragment();
            case STATE_CODE:
            case STATE_SELECT_VERIFY_TYPE:
                return new LoginCodeFragment();
            case STATE_CONFIRM_QRC:
                return new ConfirmQRCFragment();
            case STATE_CONFIRM_SNATCH:
                return new ConfirmSnatchCellFragment();
            case STATE_CHECK_IDENTITY:
                return new CheckIdentityFragment();
            case STATE_MERCHANT_VERIFY:
                return new VerifyOrderFragment();
            case STATE_NEW_USER_GUIDE:
                return new NewUserGuideFragment();
            default:
                return null;
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        // Only with no stacked page does back end the flow: listeners hear onCancel and the result
        // is RESULT_CANCELED.
        onCancel();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
