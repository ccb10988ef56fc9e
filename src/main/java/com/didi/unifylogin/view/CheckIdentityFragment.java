/*
 * Screen where the user enters a name and an ID number to prove identity for the phone shown in
 * masked form. initView binds the views, and updateView fills in the title, icon and masked phone.
 * In the retrieve scene it also hides the login view and bottom text, relabels the button and
 * highlights the phone in the subtitle. Text watchers on both fields enable the next button only
 * when both are non-empty; a click clears the session id, then calls verifyIdentity in the
 * retrieve scene or checkIdentity otherwise. getUserName and getUserId expose the typed text
 * through the view interface.
 */
package com.didi.unifylogin.view;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.base.view.BaseViewUtil;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.presenter.CheckIdentityPresenter;
import com.didi.unifylogin.presenter.ability.ICheckIdentityPresenter;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.phone.PhoneUtils;
import com.didi.unifylogin.utils.simplifycode.LoginTextWatcher;
import com.didi.unifylogin.view.ability.ICheckIdentityView;

public class CheckIdentityFragment extends AbsLoginBaseFragment<ICheckIdentityPresenter>
        implements ICheckIdentityView {


    private View mLoginView;
    protected EditText mNameEdit;
    protected EditText mIdEdit;
    protected TextView mPhoneText;
    private TextView mSubTitle;
    private TextView bottomDesc;

    @Override
    public ICheckIdentityPresenter bindPresenter() {
        // The presenter gets this fragment as its view, along with the shared context.
        return new CheckIdentityPresenter(this, context);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Title, image and next button go into inherited fields that updateView and initListener
        // use later.
        View view = inflater.inflate(R.layout.login_unify_fragment_check_identity, container, false);
        titleTv = view.findViewById(R.id.login_unify_tv_title);
        mSubTitle = view.findViewById(R.id.top_subtitle);
        mTitleImageView = view.findViewById(R.id.login_unify_info_image);
        mPhoneText = view.findViewById(R.id.login_user_phone);
        mNextButton = view.findViewById(R.id.btn_next);
        mNameEdit = view.findViewById(R.id.login_unify_input_name);
        mIdEdit = view.findViewById(R.id.login_unify_input_id);
        mLoginView= view.findViewById(R.id.login_view);
        bottomDesc = view.findViewById(R.id.bottom_desc);
        return view;
    }

    /**
     * 提供给V层状态信息：
     * {@link LoginState#STATE_CHECK_IDENTITY}
     *
     * @return 当前Fragment所处的状态
     */
    @Override
    public LoginState getNowState() {
        return LoginState.STATE_CHECK_IDENTITY;
    }


    @Override
    public void updateView() {
        super.updateView();
        setTitle(getString(R.string.login_unify_check_certification));
        // A theme attribute can supply the icon; only when it resolves to nothing is the remote
        // image loaded with Glide.
        Drawable iconDrawable = BaseViewUtil.getThemeDrawable(context, R.attr.login_unify_check_identity_icon);
        if (iconDrawable != null) {
            setTitleImageView(iconDrawable);
        } else {
            Glide.with(this).load("https://cdn.example/static/img/XD6vgyCzqr0j5-ZSuw9XX_login_unify_icon_check_identity.png").into(mTitleImageView);
        }    
        // The number is masked by PhoneUtils.hideMiddleDigital before display.
        mPhoneText.setText(PhoneUtils.hideMiddleDigital(messenger.getCell()));
        if(messenger.getScene() == LoginScene.SCENE_RETRIEVE){
            mLoginView.setVisibility(View.GONE);
            bottomDesc.setVisibility(View.GONE);
            mNextButton.setBtnText(getString(R.string.login_unify_next_step));
            try {
                // The same masked string is formatted into the description, so indexOf can find it
                // again to colour it.
                String phone =  PhoneUtils.hideMiddleDigital(messenger.getCell());
                String content = getString(R.string.login_unify_check_identity_desc, phone);
                //需要变色的文字

                SpannableString spannableStr = new SpannableString(content);
                int foregroundSpanColor = getContext().getResources().getColor(R.color.login_unify_color_user_phone);
                ForegroundColorSpan biule_fore = new ForegroundColorSpan(foregroundSpanColor);
                // Example: if the masked phone is 11 characters long and starts at index 6, the
                // span covers 6 to 17 with both ends exclusive.
                int index = content.indexOf(phone);
                int endIndex = index + phone.length();
                // When the phone is not found, the subtitle keeps its layout text rather than
                // showing the uncoloured description.
                if (index != -1) {
                    spannableStr.setSpan(biule_fore, index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSubTitle.setText(spannableStr);
                }
            } catch (Exception e) {
            }
        }
    }
  
    @Override
    public FragmentBgStyle getFragmentBgStyle() {
        return FragmentBgStyle.INFO_STYLE;
    }

    @Override
    public void initListener() {
        // Each field gets its own watcher instance, but both run the same check over both fields.
        mNameEdit.addTextChangedListener(new InputInfoTextWatcher());
        mIdEdit.addTextChangedListener(new InputInfoTextWatcher());
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session id is cleared before either request is made.
                messenger.setSessionId(null);
                if(messenger.getScene() == LoginScene.SCENE_RETRIEVE){
                    presenter.verifyIdentity();
                }else{
                    presenter.checkIdentity();
                }
                // The tracking event is sent on every click, whichever request was chosen.
                new LoginOmegaUtil("pub_login_confirm_ck").send();
            }
        });
    }

    @Override
    public String getUserName(){
        // Null before initView has bound the field; otherwise the current text, which may be
        // empty.
        if(mNameEdit!=null){
            return mNameEdit.getText().toString();
        }
        return null;
    }

    @Override
    public String getUserId(){
        if(mIdEdit!=null){
            return mIdEdit.getText().toString();
        }
        return null;
    }

    public class InputInfoTextWatcher extends LoginTextWatcher{
        @Override
        public void afterTextChanged(Editable s) {
            // TextUtils.isEmpty treats null and empty alike, so the button stays disabled while
            // either field is blank.
            mNextButton.setEnabled(!TextUtils.isEmpty(getUserName()) && !TextUtils.isEmpty(getUserId()));
        }
    }
}
