package com.sdk.address.favorites;

import static com.sdk.address.AddressTestSupport.startServer;
import static com.sdk.address.AddressTestSupport.stopServer;
import static com.sdk.address.AddressTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.didichuxing.apollo.sdk.net.ApolloServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sdk.address.AddressTestSupport;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.IDidiAddressApi;
import com.sdk.address.R;
import com.sdk.address.address.view.PoiSelectActivity;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.address.widget.PoiSelectHeaderView;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.favorites.FavoriteRepository;
import com.sdk.poibase.homecompany.AddressRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import localpoi.LocalPoiServer;

/**
 * Favourites on the search page as a product opens it through {@link DidiAddressApiFactory}: the
 * row's favourite button adds the place and removes it again, on the local POI server.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private LocalPoiServer server;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Favourites are switched on for this user's app, and their store is the plain database
        // (the encrypted one needs SQLCipher's native library, which this host cannot load).
        ApolloServer.setConfig("{\"namespace\":\"ns\",\"toggles\":[{\"name\":\"didi_user_favorites\",\"allow\":1,"
                + "\"experiment\":{\"name\":\"g\",\"params\":{\"Favorites\":1,\"Point_limit\":14}}},"
                + "{\"name\":\"map_poi_database_no_encrypt\",\"allow\":1,"
                + "\"experiment\":{\"name\":\"g\",\"params\":{\"uid\":\"u1\",\"plan\":0}}}]}");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PoiSelectorCommonUtil.lastClickTime = 0L;
    }

    @After
    public void tearDown() {
        stopServer(server);
        ApolloServer.setConfig(null);
        AddressRepository.homeCompanySwitch = AddressRepository.SWITCH_OFF;
        PoiSelectorCommonUtil.lastClickTime = 0L;
    }

    /** A signed-in user at Tiananmen, Beijing, looking for where to go, who keeps favourites. */
    private static PoiSelectParam<Object, Object> param() {
        PoiSelectParam<Object, Object> param = AddressTestSupport.param();
        param.userId = "u1";
        param.isSupportFavorite = true;
        return param;
    }

    /** The row of the page's list that shows the place name, or null. */
    private static View row(PoiSelectActivity page, String name) {
        RecyclerView list = page.findViewById(R.id.poi_one_address_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private TextView favouriteButton(PoiSelectActivity page) {
        View row = row(page, "Capital Airport T3");
        return row == null ? null : row.findViewById(R.id.tv_favorite);
    }

    private static boolean sheetShows(FragmentActivity page, String name) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null && shows(fragment.getView(), name)) {
                return true;
            }
        }
        return false;
    }

    /** The poi ids of the user's favourites, as the server holds them. */
    private List<String> serverFavourites() throws Exception {
        List<String> out = new ArrayList<>();
        try (Reader in = new InputStreamReader(new URL(server.url() + "/gethomeandcompany?user_id=u1").openStream(), StandardCharsets.UTF_8)) {
            JsonObject answer = JsonParser.parseReader(in).getAsJsonObject();
            for (JsonElement poi : answer.getAsJsonArray("common_poi")) {
                out.add(poi.getAsJsonObject().getAsJsonObject("base_info").get("poi_id").getAsString());
            }
        }
        return out;
    }

    @Test
    public void aFavouriteAddedAndRemovedOnTheSearchPageIsKeptOnTheServer() throws Exception {
        // The user keeps home, company and favourites on the server.
        // (The repository is made once per process: as in a fresh one, it talks through this app's POI api.)
        AddressRepository repository = AddressRepository.getInstance(host);
        repository.setApi(PoiBaseApiFactory.create(host));
        repository.batchSync(param(), true, null);
        waitFor("the sync switch", () -> AddressRepository.homeCompanySwitch == AddressRepository.SWITCH_ON);
        IDidiAddressApi api = DidiAddressApiFactory.create(host);
        // The host starts the address library for its user: local store and favourites.
        api.initialize(host, param());
        waitFor("the favourites store", () -> FavoriteRepository.getInstance().poiBaseApi != null);

        // The open is dropped within a second of the last tap anywhere (the guard reads the wall clock).
        PoiSelectorCommonUtil.lastClickTime = Long.MIN_VALUE / 2;
        api.selectPoiSelectActivity(host, param(), 7, false);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PoiSelectActivity page = Robolectric.buildActivity(PoiSelectActivity.class, intent).setup().get();
        PoiSelectHeaderView header = page.findViewById(R.id.poi_select_header_view);
        header.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().setText("Airport");
        waitFor("places for the keyword", () -> favouriteButton(page) != null);
        assertFalse(favouriteButton(page).isSelected());

        favouriteButton(page).performClick();
        waitFor("the favourite on the server", () -> serverFavourites().contains("p1"));
        waitFor("the row marked", () -> favouriteButton(page).isSelected());
        assertEquals(page.getString(R.string.poi_one_address_favorite_cancel), favouriteButton(page).getText().toString());

        // A page opened afresh lists it in its favourites sheet, as the server keeps it.
        PoiSelectorCommonUtil.lastClickTime = Long.MIN_VALUE / 2;
        api.selectPoiSelectActivity(host, param(), 7, false);
        intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PoiSelectActivity again = Robolectric.buildActivity(PoiSelectActivity.class, intent).setup().get();
        View entrance = again.findViewById(R.id.layout_favorites_address);
        waitFor("the favourites entrance", entrance::isShown);
        entrance.performClick();
        waitFor("the favourites sheet", () -> sheetShows(again, "Capital Airport T3"));

        favouriteButton(page).performClick();
        waitFor("the favourite gone from the server", () -> serverFavourites().isEmpty());
        waitFor("the row unmarked", () -> !favouriteButton(page).isSelected());
    }

    @Test
    public void aLocalFavouriteDeletedByItsPoiIdIsGoneFromTheUsersStore() throws Exception {
        // Favourites stay on the phone (no sync): the host starts the library for its user, who keeps one.
        // (The repository is made once per process; its api shows when this start has set it up.)
        FavoriteRepository.getInstance().poiBaseApi = null;
        DidiAddressApiFactory.create(host).initialize(host, param());
        waitFor("the favourites store", () -> FavoriteRepository.getInstance().poiBaseApi != null);
        FavoriteRepository.getInstance().addFavoriteLocal("u1", AddressTestSupport.poi("p7", "Capital Airport T3", 40.08, 116.59), null);
        waitFor("the favourite kept", () -> FavoriteManager.INSTANCE.isFavorite("p7"));

        FavoriteManager.INSTANCE.deleteFavorite(host, "p7");

        // The user's favourites, read back from the store, no longer hold it.
        FavoriteRepository.getInstance().reloadFavoriteIds("u1");
        assertFalse(FavoriteManager.INSTANCE.isFavorite("p7"));
    }
}
