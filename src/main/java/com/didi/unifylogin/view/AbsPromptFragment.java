/*
 * Base of the pages that show a prompt, the user's masked phone number and a next button from one
 * layout, on the info background style. The title, image and next button fields belong to the base
 * fragment, and this class only fills them.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.utils.phone.PhoneUtils;

/** A page that tells the user something about their phone number and asks to go on. */
public abstract class AbsPromptFragment<P extends ILoginBasePresenter> extends AbsLoginBaseFragment<P> {
    protected View userPhoneLayout;
    protected TextView userPhoneTv;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_prompt, container, false);
        titleTv = view.findViewById(R.id.login_unify_tv_title);
        mTitleImageView = view.findViewById(R.id.login_unify_info_image);
        userPhoneLayout = view.findViewById(R.id.login_unify_user_phone_layout);
        userPhoneTv = view.findViewById(R.id.login_user_phone);
        mNextButton = view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    public void updateView() {
        super.updateView();
        // The number is read from the messenger on each update; when there is none, the text view
        // keeps whatever it showed before.
        if (userPhoneTv != null && messenger.getCell() != null) {
            userPhoneTv.setText(PhoneUtils.hideMiddleDigital(messenger.getCell()));
        }
    }

    @Override
    public FragmentBgStyle getFragmentBgStyle() {
        return FragmentBgStyle.INFO_STYLE;
    }

    /**
     * No listeners are set here, so the next button does nothing unless a subclass wires it.
     */
    @Override
    public void initListener() {
    }
}
