/*
 * Pairs each of the two shortcuts with a field holding its saved address. A null field means none
 * is saved: the shortcut shows the prompt text and the matching has method returns false. setHome
 * and setCompany are the only writers of these fields, and the tap listeners are set on each
 * shortcut's whole layout.
 */
package com.didi.sdk.address.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.address.R;
import com.didi.sdk.address.address.entity.CommonAddress;

/**
 * The home and company shortcuts above the address list: each shows the saved place, or the
 * prompt to set one.
 */
public class CommonAddressView extends LinearLayout {

    private final View mHomeLayout;
    private final View mCompanyLayout;
    private final TextView mHomeText;
    private final TextView mCompanyText;
    /**
     * The has and get methods read these fields rather than the shown text.
     */
    private CommonAddress mHomeAddress;
    private CommonAddress mCompanyAddress;

    public CommonAddressView(Context context) {
        this(context, null);
    }

    public CommonAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.one_address_common_address_view, this);
        mHomeLayout = findViewById(R.id.layout_common_home);
        mCompanyLayout = findViewById(R.id.layout_common_company);
        mHomeText = findViewById(R.id.text_common_home);
        mCompanyText = findViewById(R.id.text_common_company);
        // Starting from null shows both set-prompts until real addresses arrive.
        setHome(null);
        setCompany(null);
    }

    public void setHomeClickListener(OnClickListener listener) {
        mHomeLayout.setOnClickListener(listener);
    }

    public void setCompanyClickListener(OnClickListener listener) {
        mCompanyLayout.setOnClickListener(listener);
    }

    public void setHome(CommonAddress home) {
        mHomeAddress = home;
        // A non-null home whose displayName is null shows empty text, yet hasHomeAddress still
        // returns true.
        mHomeText.setText(home == null ? getContext().getString(R.string.one_address_set_home) : home.displayName);
    }

    public void setCompany(CommonAddress company) {
        mCompanyAddress = company;
        mCompanyText.setText(company == null ? getContext().getString(R.string.one_address_set_company) : company.displayName);
    }

    /**
     * True only after setHome last received a non-null address.
     */
    public boolean hasHomeAddress() {
        return mHomeAddress != null;
    }

    public CommonAddress getHomeAddress() {
        return mHomeAddress;
    }

    public boolean hasCompanyAddress() {
        return mCompanyAddress != null;
    }

    public CommonAddress getCompanyAddress() {
        return mCompanyAddress;
    }
}
