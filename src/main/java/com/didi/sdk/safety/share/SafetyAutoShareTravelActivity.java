/*
 * Full-screen activity with no title bar that hosts SafetyAutoShareTravelFragment. It passes the
 * intent's toShareTravel flag (false when absent) to the fragment as its argument.
 */
package com.didi.sdk.safety.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.didi.commoninterfacelib.permission.TheOneBaseActivity;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;

import sdk.didi.com.safety.R;

public class SafetyAutoShareTravelActivity extends TheOneBaseActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the activity even when super only popped a fragment from the back stack.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_safety_travel);

        StatusBarLightingCompat.setStatusBarBgLightning(this, true, Color.WHITE);

        Intent intent = getIntent();
        // With no intent the layout is shown but no fragment is added.
        if (intent == null) {
            return;
        }

        boolean shareTravel = intent.getBooleanExtra("toShareTravel", false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        @SuppressLint("CommitTransaction") FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment = Fragment.instantiate(this,
                SafetyAutoShareTravelFragment.class.getName());
        Bundle rootBundle = new Bundle();
        rootBundle.putBoolean("toShareTravel", shareTravel);
        fragment.setArguments(rootBundle);
        // replace puts the fragment in the one_alarm_fragment container, and the transaction is
        // not added to the back stack.
        transaction.replace(R.id.one_alarm_fragment, fragment);
        transaction.commit();
    }

}
