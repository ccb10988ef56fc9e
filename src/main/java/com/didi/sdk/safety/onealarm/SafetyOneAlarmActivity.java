/*
 * Shows the one-tap alarm screen. It sets up a title-less window with a white light status bar and
 * closes at once if SafetyManager is not initialized. Otherwise it copies the launching intent's
 * extras into a bundle and shows SafetyOneAlarmFragment with it. Back presses go to
 * BackHandlerHelper first.
 */
package com.didi.sdk.safety.onealarm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.didi.commoninterfacelib.permission.TheOneBaseActivity;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.sdk.safety.manager.SafetyManager;

import sdk.didi.com.safety.R;

public class SafetyOneAlarmActivity extends TheOneBaseActivity {
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_safety_one_alarm);
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, Color.WHITE);
        Intent intent = getIntent();
        // A null intent leaves the layout showing with no fragment attached.
        if (intent == null) {
            return;
        }
        // If the manager is not initialized, the screen closes before any fragment is created.
        if (!SafetyManager.getInstance().isInitial()) {
            finish();
            return;
        }
        String token = intent.getStringExtra("token");
        // product defaults to 256 when absent; lng and lat default to 0.
        int product = intent.getIntExtra("product", 256);
        String oid = intent.getStringExtra("oid");
        String dataType = intent.getStringExtra("dataType");
        double lng = intent.getDoubleExtra("lng", 0);
        double lat = intent.getDoubleExtra("lat", 0);
        String daijiaToken = intent.getStringExtra("daijiaToken");
        String daijiaPid = intent.getStringExtra("daijiaPid");
        String channel = intent.getStringExtra("channel");
        String lang = intent.getStringExtra("lang");
        String maptype = intent.getStringExtra("maptype");

        // Starting from the intent's own extras lets unlisted keys still reach the fragment. The
        // puts below rewrite the listed keys, so an absent string extra becomes an explicit null
        // entry.
        Bundle args = getIntent().getExtras();
        if (args == null) {
            args = new Bundle();
        }
        args.putString("token", token);
        args.putInt("product", product);
        args.putString("oid", oid);
        args.putString("dataType", dataType);
        args.putDouble("lng", lng);
        args.putDouble("lat", lat);
        args.putString("daijiaToken", daijiaToken);
        args.putString("daijiaPid", daijiaPid);
        args.putString("channel", channel);
        args.putString("lang", lang);
        args.putString("maptype", maptype);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        Fragment oneAlarmFragment = Fragment.instantiate(this, SafetyOneAlarmFragment.class.getName());
        oneAlarmFragment.setArguments(args);
        // replace swaps out any fragment already in the container, such as one restored from
        // savedInstanceState.
        trans.replace(R.id.one_alarm_fragment, oneAlarmFragment);
        trans.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back behavior runs only when the helper reports it did not consume the
        // press.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}
