/*
 * Eager singleton holding a fixed list of four countries and the chosen one. getDefCountry lazily
 * picks the country whose id matches the login store's country id; setDefCountry replaces the
 * choice and saves its calling code to the store.
 */
package com.didi.unifylogin.country;

import android.content.Context;
import com.didi.unifylogin.store.LoginStore;
import java.util.ArrayList;
import java.util.List;

/** The countries a phone number may belong to, and the one chosen. */
public class CountryManager {
    private static final CountryManager ins = new CountryManager();
    private final List<Country> countries = new ArrayList<>();
    private Context context;
    /**
     * Null until looked up or set; while no country matches, each getDefCountry call scans again
     * and returns null.
     */
    private Country defCountry;

    public static class Country {
        public int country_id;
        public String calling_code;
        public String name;
        public String group;

        public Country(int countryId, String callingCode, String name, String group) {
            this.country_id = countryId;
            this.calling_code = callingCode;
            this.name = name;
            this.group = group;
        }
    }

    private CountryManager() {
        countries.add(new Country(86, "+86", "China", "C"));
        countries.add(new Country(852, "+852", "Hong Kong", "H"));
        countries.add(new Country(853, "+853", "Macau", "M"));
        countries.add(new Country(886, "+886", "Taiwan", "T"));
    }

    public static CountryManager getIns() {
        return ins;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public Country getDefCountry() {
        if (defCountry == null) {
            int id = LoginStore.getInstance().getCountryId();
            // Example: store id 852 selects the +852 entry.
            for (Country c : countries) {
                if (c.country_id == id) {
                    defCountry = c;
                }
            }
        }
        return defCountry;
    }

    public void setDefCountry(Country country) {
        this.defCountry = country;
        // The store gets the calling code, not the id; getDefCountry only reads the id while
        // defCountry is still null.
        LoginStore.getInstance().setCountryCode(country.calling_code);
    }
}
