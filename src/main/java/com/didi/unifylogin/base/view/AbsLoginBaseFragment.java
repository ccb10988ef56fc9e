/*
 * Base of each page in a login flow. onAttach takes the host activity and its shared messenger,
 * then onCreateView binds the presenter, builds the view, fills it and wires listeners in that
 * order. Page changes and the flow's end go through the host activity, and loading, title and
 * toast calls act only on the widgets a subclass has set.
 */
package com.didi.unifylogin.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.LoginCustomButton;
import com.didi.unifylogin.utils.customview.LoginTopInfoView;

/** Base of the pages of a login flow: builds the view, binds its presenter, shows loading and errors. */
public abstract class AbsLoginBaseFragment<P extends ILoginBasePresenter> extends Fragment implements ILoginBaseFragment {
    public final String TAG = getClass().getSimpleName();
    protected Context context;
    protected AbsLoginBaseActivity baseActivity;
    protected FragmentMessenger messenger;
    protected P presenter;
    protected LoginCustomButton mNextButton;
    protected ImageView mTitleImageView;
    protected TextView titleTv;
    protected LoginTopInfoView mLoginTopInfoView;
    /**
     * Defaults to true; in the code shown, only isTitleBarLeftVisible reads it.
     */
    private boolean titleBarLeftVisible = true;

    public abstract P bindPresenter();

    public abstract View initView(LayoutInflater inflater, ViewGroup container);

    public abstract LoginState getNowState();

    public void initListener() {
    }

    /**
     * Pages that do not override this get LOGIN_STYLE.
     */
    public FragmentBgStyle getFragmentBgStyle() {
        return FragmentBgStyle.LOGIN_STYLE;
    }

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        context = ctx;
        // The host must be an AbsLoginBaseActivity; any other activity makes this cast throw
        // ClassCastException.
        baseActivity = (AbsLoginBaseActivity) ctx;
        // Taken here so it is set before bindPresenter runs, since LoginBasePresenter reads it
        // from the view in its constructor.
        messenger = baseActivity.getMessenger();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter exists before initView, so the view code may use it.
        presenter = bindPresenter();
        View view = initView(inflater, container);
        // updateView and initListener run after initView, once subclasses have set their widget
        // fields.
        updateView();
        initListener();
        return view;
    }

    public void updateView() {
    }

    /**
     * titleTv wins over the top info view; with neither set, the title is dropped.
     */
    public void setTitle(String title) {
        if (titleTv != null) {
            titleTv.setText(title);
        } else if (mLoginTopInfoView != null) {
            mLoginTopInfoView.setTitle(title);
        }
    }

    public void setTopViewSubTitle(String subTitle) {
        if (mLoginTopInfoView != null) {
            mLoginTopInfoView.setSubTitle(subTitle);
        }
    }

    public void setTitleImageView(Drawable drawable) {
        if (mTitleImageView != null) {
            mTitleImageView.setImageDrawable(drawable);
        }
    }

    public void setTitleBarLeftVisible(boolean visible) {
        titleBarLeftVisible = visible;
    }

    public boolean isTitleBarLeftVisible() {
        return titleBarLeftVisible;
    }

    @Override
    public FragmentActivity getBaseActivity() {
        return baseActivity;
    }

    @Override
    public FragmentMessenger getMessenger() {
        return messenger;
    }

    /**
     * Loading shows only on mNextButton; a page that never sets it shows none.
     */
    @Override
    public void showLoading(String text) {
        if (mNextButton != null) {
            mNextButton.showLoading(text);
        }
    }

    @Override
    public void hideLoading() {
        if (mNextButton != null) {
            mNextButton.hideLoading();
        }
    }

    @Override
    public void showError(String error) {
        // Errors go out as short toasts on the attached context.
        BaseViewUtil.showShortError(context, error);
    }

    @Override
    public void showShortCompleted(String text) {
        BaseViewUtil.showShortCompleted(context, text);
    }

    @Override
    public void transform(LoginState state) {
        // Before onAttach baseActivity is null, and the page change is dropped.
        if (baseActivity != null) {
            baseActivity.transform(state);
        }
    }

    @Override
    public void onFlowFinish(int result) {
        if (baseActivity != null) {
            baseActivity.onFlowFinish(result, messenger);
        }
    }
}
