/*
 * Shows the countries from CountryManager in a sectioned list; tapping a country row saves it as
 * the default and closes the screen, while taps on letter headers are ignored.
 */
package com.didi.unifylogin.country;

import android.app.Activity;
import android.os.Bundle;

/** Lets the user pick the country of their phone number. */
public class CountryListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PinnedHeaderListView listView = new PinnedHeaderListView(this);
        final CountrySectionedAdapter adapter = new CountrySectionedAdapter(this, CountryManager.getIns().getCountries());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Header rows are plain strings, not countries, so the cast below needs this check.
            if (!adapter.isSectionHeader(position)) {
                CountryManager.getIns().setDefCountry((CountryManager.Country) adapter.getItem(position));
                finish();
            }
        });
        setContentView(listView);
    }
}
