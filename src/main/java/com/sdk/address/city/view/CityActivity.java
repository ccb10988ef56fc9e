/*
 * Adds or reuses the city fragment, forwards each change of the search box to it, and on a pick
 * sets the activity result, sends a local broadcast with the same city and closes. Without a
 * CityParam extra, the defaults of a new CityParam apply.
 */
package com.sdk.address.city.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sdk.address.R;
import com.sdk.address.city.CityParam;
import com.sdk.address.util.Constent;
import com.sdk.poibase.model.city.RpcCity;

/**
 * The city picker page. Typing narrows the list; picking a city hands it back as the result
 * (extra "city") and tells the address flows waiting for it (CITY_SELECTED_ACTION_FOR_INNER).
 */
public class CityActivity extends FragmentActivity implements CityFragment.OnCitySelectedListener {
    public static final String EXTRA_CITY = "city";

    private CityFragment cityFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_one_address_activity_city);
        CityParam param = (CityParam) getIntent().getSerializableExtra(CityParam.EXTRA_CITY_PARAM);
        if (param == null) {
            param = new CityParam();
        }
        // After the activity is recreated, the fragment manager already holds the fragment, so a
        // new one is made only when none is found. commitNow adds it at once.
        cityFragment = (CityFragment) getSupportFragmentManager().findFragmentById(R.id.poi_city_fragment_container);
        if (cityFragment == null) {
            cityFragment = new CityFragment();
            cityFragment.setProductId(CityFragment.NO_PRODUCTLINE);
            cityFragment.setNeedDisplayCityTopTab(param.isDisplayTopCityTab);
            getSupportFragmentManager().beginTransaction().add(R.id.poi_city_fragment_container, cityFragment).commitNow();
        }
        // Set on every create, including for a reused fragment, so picks reach this activity
        // instance.
        cityFragment.setCitySelectedListener(this);
        EditText input = findViewById(R.id.poi_city_search_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text goes to the fragment on each change; an emptied box
                // passes an empty string.
                cityFragment.filterView(0, s.toString());
            }
        });
    }

    @Override
    public void onCitySelected(RpcCity city) {
        // A null pick is ignored and the page stays open.
        if (city == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_CITY, city);
        setResult(RESULT_OK, data);
        // LocalBroadcastManager reaches only receivers registered in this app's process.
        Intent broadcast = new Intent(Constent.CITY_SELECTED_ACTION_FOR_INNER);
        broadcast.putExtra(EXTRA_CITY, city);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        finish();
    }
}
