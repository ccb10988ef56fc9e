/*
 * Hosts the city picker screen. It reads an optional CityParam and theme from the launching
 * Intent, configures a CityFragment with them and places it in the list container. Each edit in
 * the header's search box is tracked and passed to the fragment's filter. When the fragment
 * reports a selection, the city is tracked with the current query. It is then returned as a
 * CityResult under "ExtraCityResult" with RESULT_OK, and the activity closes with a bottom-out
 * animation.
 */
package com.didi.sdk.address.city.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.didi.sdk.address.AddressBaseActivity;
import com.sdk.address.address.DidiAddressTheme;
import com.didi.sdk.address.R;
import com.didi.sdk.address.city.CityParam;
import com.didi.sdk.address.city.CityResult;
import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.address.city.track.CityTrack;
import com.didi.sdk.address.city.widget.CityHeaderView;
import com.didi.sdk.address.util.LogUtils;
import com.didi.sdk.fastframe.util.CollectionUtil;

public class CityActivity extends AddressBaseActivity implements ICityFragment {

    private ViewGroup mContentLayout = null;
    private CityFragment mCityFragment = null;
    private DidiAddressTheme mTheme = null;
    private CityParam mCityParam = null;
    private CityHeaderView mSearchCityHeader;

    /**
     * The content is built in onCreate, so this hook does nothing.
     */
    @Override
    public void loadContentView(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_address_activity_city);
        setToolbarVisibility(View.GONE);
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are optional; if the Intent lacks them they stay null and the fallbacks
            // below apply.
            mCityParam = (CityParam) intent.getSerializableExtra("ExtraCityParam");
            mTheme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");
        }
        mSearchCityHeader = ((CityHeaderView) findViewById(R.id.header_view_title));
        mSearchCityHeader.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchCityHeader.addSearchCityTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, including clearing the box, so each keystroke
                // produces its own tracking event.
                String query = s.toString();
                CityTrack.trackQueryCity(query);
                // Filtering waits until the fragment is attached; text typed before then is not
                // applied by this call.
                if (mCityFragment != null && mCityFragment.isAdded()) {
                    mCityFragment.filterView(query);
                }
            }
        });
        mContentLayout = (ViewGroup) findViewById(R.id.layout_content);
        if (mTheme != null) {
            mContentLayout.setBackgroundColor(mTheme.defaultBackgroundColor);
        }
        mCityFragment = new CityFragment();
        if (mCityParam != null) {
            mCityFragment.setProductId(mCityParam.productId);
            mCityFragment.setGatherHotCity(mCityParam.isGatherCity);
            mCityFragment.setCity(mCityParam.currentCity);
            mCityFragment.setFirstClassCity(mCityParam.isShowAllCity);
            // An empty city list in the parameters is not passed on, so the fragment's cities stay
            // unset.
            if (!CollectionUtil.isEmpty(mCityParam.getCities())) {
                mCityFragment.setCities(mCityParam.getCities());
            }
        } else {
            // Without parameters the fragment gets product id -1, no hot-city gathering, no
            // current city and no preset cities; setFirstClassCity is not called on this path.
            mCityFragment.setProductId(-1);
            mCityFragment.setGatherHotCity(false);
            mCityFragment.setCity(null);
            mCityFragment.setCities(null);
        }
        mCityFragment.setCitySelectedListener(new CityFragment.OnCitySelectedListener() {
            @Override
            public void onCitySelected(City city) {
                // The header's current query decides which selection event CityTrack sends.
                CityTrack.trackSelectCity(city,mSearchCityHeader.getQueryMessage());
                setResultBack(city);
            }
        });
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Committing on a destroyed FragmentManager throws, so the fragment is not added in that
        // case.
        if (supportFragmentManager.isDestroyed() || mCityFragment == null) {
            return;
        }
        // commitAllowingStateLoss lets the transaction go through even after state has been saved;
        // if the activity is later restored, this transaction may be lost.
        supportFragmentManager.beginTransaction().replace(R.id.layout_city_list, mCityFragment).commitAllowingStateLoss();
    }





    @Override
    public void setResultBack(City city) {
        Intent intent = new Intent();
        CityResult result = new CityResult();
        // The city is passed through as given, so a null selection comes back as a CityResult with
        // a null city.
        result.city = city;
        LogUtils.d("TAG_ADDRESS", "city:%s", city);
        intent.putExtra("ExtraCityResult", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Both cancel and selection end through finish(), so both use this transition: no enter
        // animation and a bottom-out exit.
        overridePendingTransition(0, R.anim.one_address_bottom_out);
    }
}
