/*
 * Shows the default country's calling code in one of two text views and, when switching is
 * allowed, lets a tap either notify a listener or open the country list. Both views hold the same
 * code from CountryManager. LoginPreferredConfig, allowSwitch and forbidSwitch decide which of the
 * two is visible. The code is read when the view is built and again whenever window focus changes,
 * so a country chosen elsewhere appears once this window is focused again.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.country.CountryListActivity;
import com.didi.unifylogin.country.CountryManager;
import com.didi.unifylogin.utils.LoginOmegaUtil;

public class CountrySwitchView extends RelativeLayout {
    private TextView switchCountryTv;
    private TextView codeTv;

    /**
     * When set, a tap calls this instead of opening the country list.
     */
    private OnCountryChangeListener onCountryChangeListener;

    public void setOnCountryChangeListener(OnCountryChangeListener onCountryChangeListener) {
        this.onCountryChangeListener = onCountryChangeListener;
    }

    public interface OnCountryChangeListener {
        void onCountryChange();
    }

    public CountrySwitchView(Context context) {
        super(context);
        // Every constructor passes the application context, which is why the click handler adds
        // FLAG_ACTIVITY_NEW_TASK.
        initView(context.getApplicationContext());
    }

    public CountrySwitchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context.getApplicationContext());
    }

    public CountrySwitchView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context.getApplicationContext());
    }

    private void initView(final Context context) {
        View rootView =  LayoutInflater.from(context).inflate(R.layout.login_unify_view_country_switch, this);
        switchCountryTv = rootView.findViewById(R.id.tv_switch_country_code);
        codeTv = rootView.findViewById(R.id.tv_code);

        // The manager receives the context before the default country is read below.
        CountryManager.getIns().setContext(context);
        // With no default country, both views keep the text from the layout.
        if (CountryManager.getIns().getDefCountry() != null) {
            codeTv.setText(CountryManager.getIns().getDefCountry().calling_code);
            switchCountryTv.setText(CountryManager.getIns().getDefCountry().calling_code);
        }

        switchCountryTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either branch is followed by the same click event report through LoginOmegaUtil.
                if (onCountryChangeListener != null) {
                    onCountryChangeListener.onCountryChange();
                } else {
                    Intent intent = new Intent(context, CountryListActivity.class);
                    // Needed because the context is the application context, not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                LoginOmegaUtil omegaUtil = new LoginOmegaUtil("tone_p_x_login_country_ck");
                omegaUtil.send();
            }
        });

        // Exactly one of the two views is visible, and the other is GONE so it takes no space.
        if (LoginPreferredConfig.isCanSwitchCountry()) {
            switchCountryTv.setVisibility(VISIBLE);
            codeTv.setVisibility(GONE);
        } else {
            codeTv.setVisibility(VISIBLE);
            switchCountryTv.setVisibility(GONE);
        }
    }

    public void allowSwitch() {
        codeTv.setVisibility(GONE);
        switchCountryTv.setVisibility(VISIBLE);
    }

    public void forbidSwitch() {
        codeTv.setVisibility(VISIBLE);
        switchCountryTv.setVisibility(GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Focus returns, for example, when the country list activity closes, so this picks up the
        // newly chosen code.
        if (CountryManager.getIns().getDefCountry() != null) {
            switchCountryTv.setText(CountryManager.getIns().getDefCountry().calling_code);
            codeTv.setText(CountryManager.getIns().getDefCountry().calling_code);
        }
    }

    /**
     * Lets callers refresh both views at once without waiting for a focus change.
     */
    public void updateCallingCode() {
        switchCountryTv.setText(CountryManager.getIns().getDefCountry().calling_code);
        codeTv.setText(CountryManager.getIns().getDefCountry().calling_code);
    }
}
