/*
 * Opens the address library's pages under Robolectric as a product would, each backed by a
 * LocalPoiServer loaded from the places.json resource. setUp points the address and POI base URLs
 * at that server through system properties and creates the API on a FragmentActivity host;
 * tearDown clears them and stops the server. Each test calls an api method, builds the started
 * page from the intent the host recorded, and waits for server data to fill its lists. It reads
 * and taps rows through titles and clickRow, then reads the result code and serializable extra
 * from the page's shadow.
 */
package com.didi.sdk.address;

import static com.sdk.address.AddressTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.AddressResult;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.address.address.view.AddressActivity;
import com.didi.sdk.address.address.view.CommonAddressActivity;
import com.didi.sdk.address.city.CityParam;
import com.didi.sdk.address.city.CityResult;
import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.address.city.view.CityActivity;
import com.didi.sdk.fastframe.model.ResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;

import localpoi.LocalPoiServer;

/**
 * The address library's pages as a product opens them through {@link DidiAddressApiFactory},
 * against the local POI server.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressPagesTest {

    private LocalPoiServer server;
    private FragmentActivity host;
    private IDidiAddressApi api;

    @Before
    public void setUp() throws Exception {
        // The places, cities and ids the tests expect are served from this resource.
        server = LocalPoiServer.fromStream(getClass().getResourceAsStream("/localpoi/places.json"));
        server.start();
        // System properties are global to the JVM, so tearDown clears both before stopping the
        // server.
        System.setProperty("address.url", server.url());
        System.setProperty("address.poi.url", server.url());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        api = DidiAddressApiFactory.createDidiAddress(host);
    }

    @After
    public void tearDown() {
        System.clearProperty("address.url");
        System.clearProperty("address.poi.url");
        server.stop();
    }

    /** A user at Tiananmen, Beijing, signed in, picking the given address type. */
    private static AddressParam param(int addressType) {
        Address here = new Address();
        here.latitude = 39.9055;
        here.longitude = 116.3976;
        here.cityId = 1;
        here.cityName = "Beijing";
        AddressParam param = new AddressParam();
        // The same object serves as current and target address, so the page starts in Beijing,
        // city id 1.
        param.currentAddress = here;
        param.targetAddress = here;
        param.addressType = addressType;
        param.mapType = "soso";
        param.sdkMapType = "didi";
        param.uid = "u1";
        param.token = "t1";
        param.productid = 260;
        return param;
    }

    /** The page the last call started, created from the intent it was started with. */
    private static <T extends Activity> ActivityController<T> startedFrom(Activity caller, Class<T> page) {
        // Reads the next intent the caller started, so it is called once per started page, in
        // order.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("no page started", intent);
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup();
    }

    private static ArrayList<String> titles(ListView list) {
        // Positions from the header count on are data rows, since the adapter of a list with
        // headers counts the headers too; a null adapter gives an empty list. Each row is built by
        // getView with no recycled view. A row with text_title gives that text, and any other row
        // must have search_city_name, or it throws.
        ArrayList<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView title = row.findViewById(R.id.text_title);
            out.add(title == null ? ((TextView) row.findViewById(R.id.search_city_name)).getText().toString()
                    : title.getText().toString());
        }
        return out;
    }

    private static void clickRow(ListView list, String title) {
        ListAdapter adapter = list.getAdapter();
        // Address rows handle their own clicks, so performClick is used; city rows are picked
        // through the list's item click, with position and id both i. A title not found fails and
        // lists the titles that were shown.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView text = row.findViewById(R.id.text_title);
            if (text != null && title.equals(text.getText().toString())) {
                row.performClick();
                return;
            }
            TextView city = row.findViewById(R.id.search_city_name);
            if (city != null && title.equals(city.getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(title + " not in the list " + titles(list));
    }

    @Test
    public void searchInAnotherCityReturnsThePickedPlace() throws Exception {
        // Address type 2 with request code 7; the page is the activity the host then started.
        api.selectAddress(host, param(2), 7);
        AddressActivity page = startedFrom(host, AddressActivity.class).get();
        final ListView list = page.findViewById(R.id.list_content);
        waitFor("the recommended places", () -> titles(list).contains("Tiananmen Square"));
        // The city label starts from the param's current address.
        assertEquals("Beijing", ((TextView) page.findViewById(R.id.text_select_city)).getText().toString());

        // switch the city: the city list comes from the server
        page.findViewById(R.id.layout_select_city).performClick();
        waitFor("the city list", () -> {
            ListView cities = page.findViewById(R.id.search_city_list);
            return cities != null && cities.isShown() && titles(cities).contains("Shanghai");
        });
        // Shanghai is a city row, so clickRow picks it through the list's item click.
        clickRow(page.findViewById(R.id.search_city_list), "Shanghai");
        assertEquals("Shanghai", ((TextView) page.findViewById(R.id.text_select_city)).getText().toString());

        // a keyword now searches Shanghai only
        ((TextView) page.findViewById(R.id.edit_search_address)).setText("airport");
        // A single row means the list holds only the Shanghai match.
        waitFor("the suggestions", () -> titles(list).contains("Hongqiao Airport T2"));
        assertEquals(1, titles(list).size());

        clickRow(list, "Hongqiao Airport T2");
        ShadowActivity shadow = shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The page returns RESULT_OK with an AddressResult under "ExtraAddressResult". Its address
        // keeps the server's uid and the switched city's id, 4, not Beijing's 1.
        AddressResult result = (AddressResult) shadow.getResultIntent().getSerializableExtra("ExtraAddressResult");
        assertEquals(1, result.type);
        assertEquals("p5", result.address.uid);
        assertEquals(4, result.address.cityId);
    }

    @Test
    public void homeAndCompanyAreSetFromTheCommonAddressPage() throws Exception {
        api.setCommonAddress(host, param(2), 8);
        CommonAddressActivity page = startedFrom(host, CommonAddressActivity.class).get();
        TextView homeText = page.findViewById(R.id.commonaddress_home).findViewById(R.id.text_common_item_address);
        TextView companyText = page.findViewById(R.id.commonaddress_company).findViewById(R.id.text_common_item_address);
        // The wait ends once the home row shows its empty-state text, the sign the saved addresses
        // were loaded.
        waitFor("the saved addresses", () -> "Set home address".equals(homeText.getText().toString()));

        pick(page, R.id.commonaddress_home, "Wangfujing Mall");
        assertEquals("Wangfujing Mall", homeText.getText().toString());
        pick(page, R.id.commonaddress_company, "Beijing South Railway Station");
        assertEquals("Beijing South Railway Station", companyText.getText().toString());

        // the server keeps both
        final ArrayList<CommonAddress>[] saved = new ArrayList[1];
        // Reads the common addresses back from the server through the API; the answer comes
        // asynchronously, and a failure turns into an assertion error.
        api.getCommonAddress(host, param(2), new ResultCallback<ArrayList<CommonAddress>>() {
            @Override
            public void success(ArrayList<CommonAddress> list) {
                saved[0] = list;
            }

            @Override
            public void failure(IOException e) {
                throw new AssertionError(e);
            }
        });
        waitFor("the common addresses", () -> saved[0] != null);
        // Home comes first, then company, both as set by the picks above.
        assertEquals(2, saved[0].size());
        assertEquals("home", saved[0].get(0).name);
        assertEquals("Wangfujing Mall", saved[0].get(0).displayName);
        assertEquals("company", saved[0].get(1).name);
    }

    @Test
    public void theCommonAddressesStayWhenThePageIsRecreated() throws Exception {
        api.setCommonAddress(host, param(2), 8);
        ActivityController<CommonAddressActivity> controller = startedFrom(host, CommonAddressActivity.class);
        TextView homeText = controller.get().findViewById(R.id.commonaddress_home).findViewById(R.id.text_common_item_address);
        waitFor("the saved addresses", () -> "Set home address".equals(homeText.getText().toString()));
        pick(controller.get(), R.id.commonaddress_home, "Wangfujing Mall");

        // recreate gives a new activity with new views, so the label is looked up again; the home
        // address must come back through the reload, not from the old view.
        TextView turned = controller.recreate().get().findViewById(R.id.commonaddress_home).findViewById(R.id.text_common_item_address);
        waitFor("the home address again", () -> "Wangfujing Mall".equals(turned.getText().toString()));
    }

    /** Taps the row, picks the place on the address page it opens, and hands the result back. */
    private void pick(CommonAddressActivity page, int row, String place) throws Exception {
        // Tapping the row starts the address page for a result; that page is built from the intent
        // the common-address page recorded.
        page.findViewById(row).findViewById(R.id.layout_common_item).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        AddressActivity picker = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        final ListView list = picker.findViewById(R.id.list_content);
        waitFor("the places", () -> titles(list).contains(place));
        clickRow(list, place);
        // Finishing is waited for, not checked at once, since the picker may not finish in the
        // same step as the click.
        waitFor("the address saved", picker::isFinishing);
        // The picker's result code and intent are handed to the common-address page's
        // onActivityResult, as the framework would after the picker closes.
        shadowOf(page).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void cityPickedFromTheServerList() throws Exception {
        CityParam param = new CityParam();
        param.productId = 260;
        // Product id 260 as in param; request code 9.
        api.selectCity(host, param, 9);
        CityActivity page = startedFrom(host, CityActivity.class).get();
        final ListView cities = page.findViewById(R.id.search_city_list);
        waitFor("the city list", () -> titles(cities).contains("Beijing") && titles(cities).contains("Shanghai"));

        ((TextView) page.findViewById(R.id.edit_search_city)).setText("shang");
        assertEquals(1, titles(cities).size());
        clickRow(cities, "Shanghai");

        assertTrue(page.isFinishing());
        // The picked city comes back under "ExtraCityResult" with the server's id for Shanghai.
        CityResult result = (CityResult) shadowOf(page).getResultIntent().getSerializableExtra("ExtraCityResult");
        City city = result.city;
        assertEquals(4, city.cityId);
        assertEquals("Shanghai", city.name);
    }
}
