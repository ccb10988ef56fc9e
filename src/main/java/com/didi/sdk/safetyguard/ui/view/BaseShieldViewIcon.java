/*
 * Finds the safety shield image inside a given view and changes its drawable and visibility to
 * match a level string. The passenger shield id is tried first and the driver shield id is the
 * fallback. Each update looks the view up again, so the stored view and role always follow the
 * view passed in last.
 */
package com.didi.sdk.safetyguard.ui.view;

import android.view.View;
import android.widget.ImageView;

import com.didi.sdk.safetyguard.R;

public class BaseShieldViewIcon {

    /**
     * Shield view from the latest lookup. updateShieldIcon casts it to ImageView, and the
     * ScanAnimation subclass inherits it.
     */
    public View mShieldView;

    /**
     * True when the passenger id was absent and the driver id was used. It chooses which drawable
     * set updateShieldIcon applies.
     */
    private boolean mIsDriver;

    public BaseShieldViewIcon(View view) {
        genShieldView(view);
    }

    /**
     * A view holding both ids counts as passenger. If neither id is found, this throws instead of
     * leaving a null view.
     */
    private void genShieldView(View view) {
        mShieldView = view.findViewById(R.id.sg_oc_safety_guard_shield_psg);
        if (mShieldView != null) {
            mIsDriver = false;
        } else {
            mShieldView = view.findViewById(R.id.sg_oc_safety_guard_shield_drv);
            mIsDriver = true;
        }

        if (mShieldView == null) {
            throw new IllegalStateException("Can't get shield view!");
        }
    }

    /**
     * A null or unknown level matches no branch, so nothing changes. For drivers, "white" also
     * does nothing. Only the passenger icon hides on "white" and shows again on yellow, red or
     * blue.
     */
    public void updateShieldIcon(View view, String level) {
        // May throw IllegalStateException if the passed view holds neither shield id.
        genShieldView(view);
        if (mIsDriver) {
            if ("yellow".equals(level)) {
                ((ImageView) mShieldView).setImageResource(R.drawable.sg_ic_safety_guard_shield_driver_y);
            } else if ("red".equals(level)) {
                ((ImageView) mShieldView).setImageResource(R.drawable.sg_ic_safety_guard_shield_driver_r);
            } else if ("blue".equals(level)) {
                ((ImageView) mShieldView).setImageResource(R.drawable.sg_ic_safety_guard_shield_driver);
            }
        } else {
            if ("yellow".equals(level)) {
                mShieldView.setVisibility(View.VISIBLE);
                ((ImageView) mShieldView).setImageResource(R.drawable.sg_ic_safety_guard_shield_y);
            } else if ("red".equals(level)) {
                ((ImageView) mShieldView).setImageResource(R.drawable.sg_ic_safety_guard_shield_r);
                mShieldView.setVisibility(View.VISIBLE);
            } else if ("blue".equals(level)) {
                ((ImageView) mShieldView).setImageResource(R.drawable.sg_ic_safety_guard_shield);
                mShieldView.setVisibility(View.VISIBLE);
            } else if ("white".equals(level)) {
                mShieldView.setVisibility(View.GONE);
            }
        }
    }
}
