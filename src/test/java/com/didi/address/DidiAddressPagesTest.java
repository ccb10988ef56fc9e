/*
 * Robolectric tests of the address search page and the favourites page, opened through the API
 * factory from a bare host activity, with a local POI server started before each test and stopped
 * after it. Each page is taken from the intent its caller started and is built from that intent.
 * Text is typed into the search box, helpers wait until the lists fill, and rows are then built
 * straight from the adapters and tapped. Two tests bind one place-row view twice and check that
 * tags and icons from the first place do not remain.
 */
package com.didi.address;

import static com.sdk.address.AddressTestSupport.startServer;
import static com.sdk.address.AddressTestSupport.stopServer;
import static com.sdk.address.AddressTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.address.collection.CollectionActivity;
import com.didi.address.search.SearchAddressActivity;
import com.didi.address.search.result.ISearchCallback;
import com.didi.address.search.result.SearchCallbackProvider;
import com.didi.address.search.result.SearchResultCallback;
import com.didi.address.search.viewmodel.SearchAddressViewModel;
import com.didi.address.search.widget.itemview.PoiItemView;
import com.didi.address.util.PoiSelectUtils;
import com.didi.express.ps_foundation.fusionbridge.entity.AddressLoginManager;
import com.sdk.address.AddressTestSupport;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.DolphinPoiBaseApiImpl;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.search.SearchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import localpoi.LocalPoiServer;

/**
 * The search page and the favourites page as a product opens them through
 * {@link DidiAddressApiFactory}, against the local POI server.
 */
@RunWith(RobolectricTestRunner.class)
public class DidiAddressPagesTest {

    private LocalPoiServer server;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        server = startServer(DolphinPoiBaseApiImpl.class);
        // The host is a plain FragmentActivity brought up to resumed; the factory starts pages
        // from it, and Robolectric records each start instead of running it.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Robolectric starts every test at the same clock time, while the pages' guard against
        // double taps keeps the last tap of the process: each test starts as a fresh process.
        for (String tap : new String[]{"lastClick", "lastDoubleClick"}) {
            Field field = PoiSelectUtils.class.getDeclaredField(tap);
            field.setAccessible(true);
            // The fields are static, so null is the receiver; 0 puts the next tap far from any
            // earlier one.
            field.setLong(null, 0L);
        }
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /** A signed-in user at Tiananmen, Beijing, looking for where to go. */
    private static AddressParam<Object, Object> param() {
        // A new param is built on each call, so a test that sets fields on its own copy, such as a
        // result callback, does not affect the others.
        RpcPoiBaseInfo here = new RpcPoiBaseInfo();
        here.lat = 39.9055;
        here.lng = 116.3976;
        here.city_id = 1;
        here.city_name = "Beijing";
        AddressParam<Object, Object> param = new AddressParam<>();
        param.currentAddress = here;
        param.targetAddress = here;
        param.city_id = 1;
        param.addressType = 2;
        param.productid = 260;
        param.callerId = "dolphin";
        param.getUserInfoCallback = new AddressTestSupport.User();
        param.managerCallback = new AddressLoginManager();
        return param;
    }

    /** The page the caller started last, created from the intent it was started with. */
    private static <T extends Activity> T startedFrom(Activity caller, Class<T> page) {
        // getNextStartedActivity removes the intent it returns, so each call takes the next page
        // start in order, and null means the caller started nothing.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("no page started", intent);
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // The page is built and set up from that same intent, so it sees the extras the caller put
        // in.
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The place rows the search list shows now, built as the list builds them. */
    private static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Header and footer rows are skipped so only place rows count: with 1 header, 3 places and
        // 1 footer the count is 5, end is 4, and indexes 1 to 3 are built. A null adapter gives
        // end 0 and an empty list.
        int end = adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount();
        for (int i = list.getHeaderViewsCount(); i < end; i++) {
            // A null convertView makes the adapter build a new row each time, so the rows returned
            // are not the ones the list is showing.
            out.add(adapter.getView(i, null, list));
        }
        return out;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.sug_name)).getText().toString();
    }

    /**
     * Taps the view a moment after the last tap: the pages drop a tap that follows another within
     * their double-tap guard, and the test's clock only moves when the pages have work waiting.
     */
    private static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Types the keyword into the page's box and picks the first place the list then shows. */
    private static void searchAndPick(Activity page, String keyword, String expected) throws Exception {
        ((EditText) page.findViewById(R.id.edit_search_address)).setText(keyword);
        final ListView list = page.findViewById(R.id.list_content);
        // The answer comes from the local server asynchronously, so the rows are rebuilt and
        // checked until at least one exists.
        waitFor("places for " + keyword, () -> !rows(list).isEmpty());
        View first = rows(list).get(0);
        assertEquals(expected, name(first));
        // The click goes to item_container inside the row, not to the row's root view.
        tap(first.findViewById(R.id.item_container));
        // Idling the main looper runs the work the pick posted, such as the result callback,
        // before the caller's checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aKeywordListsPlacesAndPickingOneReturnsIt() throws Exception {
        AddressParam<Object, Object> param = param();
        param.isClosePage = true;
        param.requestCode = 7;
        param.resultCallback = new SearchResultCallback();
        // The key ties the page to the callback registered just below under the same key in the
        // shared provider.
        param.openAddressKey = param.generateOpenAddressKey();
        // A one-slot array lets the anonymous callback store the result where the test can read
        // it.
        final SearchResult[] picked = new SearchResult[1];
        SearchCallbackProvider.INSTANCE.putCallback(param.openAddressKey, new ISearchCallback() {
            @Override
            public void onSearchResult(SearchResult result) {
                picked[0] = result;
            }

            @Override
            public void onSearchStart() {
            }

            @Override
            public void onSearchFinished() {
            }
        });

        // Request code 7 is set on param and passed here as well, and the result that comes back
        // must carry 7.
        DidiAddressApiFactory.create(host).startSearchForResult(host, param, null, null, null, 7, false);
        SearchAddressActivity page = startedFrom(host, SearchAddressActivity.class);
        searchAndPick(page, "Airport", "Capital Airport T3");

        assertNotNull("no place returned", picked[0]);
        assertEquals("Capital Airport T3", picked[0].address.currentPoi.base_info.displayname);
        assertEquals(7, picked[0].requestCode);
        assertTrue("the page stays open", page.isFinishing());
    }

    @Test
    public void aKeywordWithoutPlacesListsNone() throws Exception {
        DidiAddressApiFactory.create(host).startSearchForResult(host, param(), null, null, null, 7, false);
        SearchAddressActivity page = startedFrom(host, SearchAddressActivity.class);
        // The model is taken from the search fragment, so it is the instance the page uses, and
        // its live data holds the latest answer.
        SearchAddressViewModel model = ViewModelProviders.of(page.getSupportFragmentManager().findFragmentById(R.id.search_fragment)).get(SearchAddressViewModel.class);
        ((EditText) page.findViewById(R.id.edit_search_address)).setText("Zzyzx");
        // Waits for an RpcRecSug with a non-null result list, since an earlier value may be of
        // another type or not yet filled.
        waitFor("the answer", () -> model.getObjectLiveData().getValue() instanceof RpcRecSug
                && ((RpcRecSug) model.getObjectLiveData().getValue()).result != null);
        // A keyword with no matches gives an empty result list, not null, and the list then shows
        // no place rows.
        assertTrue(((RpcRecSug) model.getObjectLiveData().getValue()).result.isEmpty());
        assertTrue(rows((ListView) page.findViewById(R.id.list_content)).isEmpty());
    }

    @Test
    public void aPlaceRowReusedForAPlaceWithoutExtendInfoShowsNoTagsOfTheLastPlace() {
        ContentAndColor score = new ContentAndColor();
        score.type = ContentAndColor.typeText;
        score.content = "4.8";
        // The rated place has extend info with one text tag in both deep-info lists, so the first
        // bind makes the deep-info view visible.
        RpcPoi rated = new RpcPoi(new RpcPoiBaseInfo(), new RpcPoiExtendInfo());
        rated.base_info.displayname = "Capital Airport T3";
        rated.extend_info.deepInfoList = new ArrayList<>(Collections.singletonList(score));
        rated.extend_info.subDeepInfoList = new ArrayList<>(Collections.singletonList(score));
        PoiItemView row = new PoiItemView(host);
        row.bindPoi(rated, false, Gravity.TOP, 0);
        View deepInfo = row.findViewById(R.id.sug_in_depth_info);
        View subDeepInfo = row.findViewById(R.id.sub_depth_info);
        assertEquals(View.VISIBLE, deepInfo.getVisibility());

        // Built without extend info; binding it to the same row must hide both deep-info views
        // that the first bind showed.
        RpcPoi plain = new RpcPoi(new RpcPoiBaseInfo());
        plain.base_info.displayname = "Tiananmen";
        row.bindPoi(plain, false, Gravity.TOP, 0);
        assertEquals(View.GONE, deepInfo.getVisibility());
        assertEquals(View.GONE, subDeepInfo.getVisibility());
    }

    @Test
    public void aPlaceRowReusedForAPlaceWithoutExtendInfoDropsTheIconOfTheLastPlace() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 10 by 10 fully transparent PNG, sent as a data URL so the icon loads without a network
        // fetch.
        ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB), "png", png);
        RpcPoi iconed = new RpcPoi(new RpcPoiBaseInfo(), new RpcPoiExtendInfo());
        iconed.extend_info.poi_left_icon = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        PoiItemView row = new PoiItemView(host);
        row.bindPoi(iconed, false, Gravity.TOP, 0);
        ImageView icon = row.findViewById(R.id.sug_icon);
        // The drawable shown before loading is kept, so the wait can tell when the loaded icon has
        // replaced it.
        Drawable placeholder = icon.getDrawable();
        waitFor("the icon", () -> icon.getDrawable() != placeholder);
        Drawable shown = icon.getDrawable();

        row.bindPoi(new RpcPoi(new RpcPoiBaseInfo()), false, Gravity.TOP, 0);
        // Runs the UI tasks, delayed ones included, so a stale icon load finishing after the
        // rebind would already show here.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // Only checks that the loaded drawable is gone; what replaced it is not checked.
        assertNotSame(shown, icon.getDrawable());
    }

    private static CollectionActivity openFavourites(Activity host) throws Exception {
        AddressParam<Object, Object> param = param();
        DidiAddressApiFactory.create(host).startCollectionActivity(host, param, 8888, false);
        final CollectionActivity page = startedFrom(host, CollectionActivity.class);
        // Waits until the list has any item at all, which holds even with no favourites, as the
        // first check of the favourites test shows.
        waitFor("the favourites", () -> page.adapter.getItemCount() > 0);
        return page;
    }

    private static List<String> favourites(CollectionActivity page) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < page.adapter.getItemCount(); i++) {
            // Only items of view type 0 count as favourites and have their display names
            // collected; items of any other type are skipped.
            if (page.adapter.getItemViewType(i) == 0) {
                out.add(page.adapter.getItem(i).base_info.displayname);
            }
        }
        return out;
    }

    /** The row the list shows at the position, built and bound as the list does it. */
    private static View row(CollectionActivity page, int position) {
        RecyclerView list = page.recyclerView;
        // Creates and binds a new holder for the position, so the tap goes to a view wired as the
        // list would wire it, without any scrolling.
        RecyclerView.ViewHolder holder = page.adapter.createViewHolder(list, page.adapter.getItemViewType(position));
        page.adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void theFavouritesPageListsAddsAndRemovesFavouritesKeptOnTheServer() throws Exception {
        final CollectionActivity page = openFavourites(host);
        assertTrue(favourites(page).isEmpty());

        // Adding goes through the search page, opened from the home row's add button.
        tap(row(page, 1).findViewById(R.id.add_common_address_btn));
        // The add button opens the search page from the favourites page, so the started intent is
        // read from that page and not from the host.
        SearchAddressActivity search = startedFrom(page, SearchAddressActivity.class);
        searchAndPick(search, "Airport", "Capital Airport T3");
        // The favourites list updates asynchronously after the pick, so the test polls until the
        // name appears.
        waitFor("the added favourite", () -> favourites(page).contains("Capital Airport T3"));

        // A page opened afresh reads it back from the server.
        final CollectionActivity again = openFavourites(host);
        assertEquals(1, favourites(again).size());
        assertEquals("Capital Airport T3", favourites(again).get(0));

        // The last item is taken as the one favourite's row, and its delete button is tapped.
        int position = again.adapter.getItemCount() - 1;
        tap(row(again, position).findViewById(R.id.button_delete));
        waitFor("the removal", () -> favourites(again).isEmpty());
        // A third page, opened afresh, shows the removal reached the server and not just the list
        // in memory.
        assertTrue(favourites(openFavourites(host)).isEmpty());
    }
}
