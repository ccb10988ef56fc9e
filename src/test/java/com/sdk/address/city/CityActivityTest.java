/*
 * Drives the city picker activity under Robolectric against a local POI server seeded from a
 * places resource. Each test gets a freshly started server whose address goes into the
 * poi.base.url system property, and the city model's preferences are cleared first. The start
 * helper builds the picker with a CityParam extra. The names and click helpers read and tap the
 * list through its adapter, treating every item as an RpcCity. Tests wait for the server's cities
 * to load, then filter by keyword, pick a city, check the empty view, or recreate the activity.
 */
package com.sdk.address.city;

import static com.sdk.address.AddressTestSupport.stopServer;
import static com.sdk.address.AddressTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.sdk.address.R;
import com.sdk.address.city.view.CityActivity;
import com.sdk.poibase.model.city.RpcCity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import localpoi.LocalPoiServer;

/** The city picker as the address API opens it (intent extra "ExtraCityParam"), against the local POI server. */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    private LocalPoiServer server;

    @Before
    public void setUp() throws Exception {
        // getResourceAsStream returns null when the resource is not on the test classpath.
        server = LocalPoiServer.fromStream(getClass().getResourceAsStream("/localpoi/places.json"));
        server.start();
        // The property is set before any picker is built in a test, so the activity created later
        // sees this server's address.
        System.setProperty("poi.base.url", server.url());
        // commit() writes synchronously, so the cleared preferences are in place before the test
        // opens the picker.
        RuntimeEnvironment.getApplication().getSharedPreferences(
                "com.sdk.address.city.model.CityModel", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /**
     * Drops the controller; the rotation test uses start() instead because it needs the controller
     * to call recreate().
     */
    private static CityActivity open() {
        return start().get();
    }

    /**
     * setup() runs the activity through create, start and resume, so its views exist when this
     * returns.
     */
    private static ActivityController<CityActivity> start() {
        CityParam param = new CityParam();
        param.isDisplayTopCityTab = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityActivity.class);
        intent.putExtra("ExtraCityParam", param);
        // The CityParam goes in under the "ExtraCityParam" key, and isDisplayTopCityTab is set to
        // false before that.
        return Robolectric.buildActivity(CityActivity.class, intent).setup();
    }

    /**
     * Returns an empty list while the adapter is still null, so waitFor conditions can be checked
     * before the cities have loaded.
     */
    private static ArrayList<String> names(ListView list) {
        ArrayList<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(((RpcCity) adapter.getItem(i)).name);
        }
        return out;
    }

    /**
     * Matches names exactly and case-sensitively, and assumes the adapter is already set.
     */
    private static void click(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(((RpcCity) adapter.getItem(i)).name)) {
                // A fresh row view is built for position i, and i also serves as the item id.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void pickedCityComesBackToTheCallerAndTheWaitingFlow() throws Exception {
        // A one-element array lets the anonymous receiver hand its result back despite the
        // effectively-final rule.
        final RpcCity[] told = new RpcCity[1];
        // The receiver is registered before the picker opens so it is in place when the selection
        // is broadcast.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = (RpcCity) intent.getSerializableExtra("city");
            }
        }, new IntentFilter("sdk_address_city_selected_action_for_inner"));

        CityActivity page = open();
        final ListView list = page.findViewById(R.id.search_city_list);
        waitFor("the server's cities", () -> names(list).contains("Beijing") && names(list).contains("Shanghai"));

        ((EditText) page.findViewById(R.id.poi_city_search_input)).setText("shang");
        // Typing "shang" must leave only Shanghai out of the two loaded cities.
        assertEquals(1, names(list).size());
        click(list, "Shanghai");

        // Picking a city finishes the page; the result intent carries the RpcCity under "city",
        // which is cityId 4 for Shanghai here.
        assertTrue(page.isFinishing());
        RpcCity city = (RpcCity) shadowOf(page).getResultIntent().getSerializableExtra("city");
        assertEquals(4, city.cityId);
        // LocalBroadcastManager delivers through the main looper, so told[0] stays null until that
        // queued work runs.
        ShadowLooper.idleMainLooper();
        assertEquals(4, told[0].cityId);
    }

    @Test
    public void keywordWithoutMatchShowsNoResultAndClearingBringsTheWholeListBack() throws Exception {
        CityActivity page = open();
        final ListView list = page.findViewById(R.id.search_city_list);
        // Exactly two cities are expected from the places resource.
        waitFor("the server's cities", () -> names(list).size() == 2);

        EditText input = page.findViewById(R.id.poi_city_search_input);
        input.setText("nowhere");
        // With no match the list is hidden and the error view shows the change-keyword message.
        assertEquals(View.GONE, list.getVisibility());
        View empty = page.findViewById(R.id.empty_view_error);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(page.getString(R.string.poi_one_address_error_search_change_keyword),
                ((TextView) empty.findViewById(R.id.poi_empty_error_text)).getText().toString());

        // Clearing the text must restore both cities and the list's visibility.
        input.setText("");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, names(list).size());
    }

    @Test
    public void pickerRecreatedAfterARotationListsTheCitiesAgain() throws Exception {
        ActivityController<CityActivity> controller = start();
        final ListView list = controller.get().findViewById(R.id.search_city_list);
        waitFor("the server's cities", () -> names(list).size() == 2);

        // recreate() destroys and rebuilds the activity, so the list is looked up again on the new
        // instance and must refill from scratch.
        final ListView turned = controller.recreate().get().findViewById(R.id.search_city_list);
        waitFor("the cities again", () -> names(turned).size() == 2);
    }
}
