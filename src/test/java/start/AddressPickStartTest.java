package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.express.ps_foundation.R;
import com.didi.map.sdk.assistant.VoiceTestSupport;
import com.didi.map.sdk.assistant.orange.haitun.HaitunOrangePresenter;
import com.didi.map.sdk.assistant.orange.sug.FloatOrangeView;
import com.didichuxing.apollo.sdk.net.ApolloServer;
import com.sdk.address.AddressTestSupport;
import com.sdk.address.address.confirm.departure.DepartureConfirmActivity;
import com.sdk.address.address.view.AddressActivity;
import com.sdk.address.address.view.PoiSelectActivity;
import com.sdk.address.address.widget.SweepView;
import com.sdk.address.widget.PoiSelectHeaderView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import localpoi.LocalPoiServer;
import localserver.AsrServer;
import passportserver.PassportServer;

/**
 * A web page that the home opens (openByUrl didifreight://one/webview) asks for an address and an
 * order through its bridge (fusion://invokeNative), against the local POI server.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox (see AppStartTest): one app start per sandbox.
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.addresspick")
public class AddressPickStartTest {

    /**
     * Kept in a field so tearDown stops whichever server is current, including the one the
     * departure test starts in its place.
     */
    private LocalPoiServer server;
    private AppDriver driver;
    private Activity home;
    private Activity web;

    @Before
    public void openThePage() throws Exception {
        server = AddressTestSupport.startServer();
        driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
        // the user allows location
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // home is the first activity; its page receives the openByUrl call that opens the web view
        // on trip.html.
        home = driver.start();
        driver.call(AppDriver.page(home), "FreightBridgeModule.openByUrl",
                new JSONObject().put("url", "didifreight://one/webview?url=http://127.0.0.1/trip.html").toString());
        web = driver.openNext();
    }

    @After
    public void tearDown() {
        AddressTestSupport.stopServer(server);
    }

    @Test
    public void aPlacePickedInTheSearchPageReturnsToThePage() throws Exception {
        // Asks for addressType 2 with a departure at Tiananmen in Beijing; the answer must come
        // back under callback id 8.
        invoke("SugPageModule", "startSugPage", new JSONObject().put("addressType", 2)
                .put("departureAddress", new JSONObject("{lat:39.9055,lng:116.3976,cityId:1,cityName:'Beijing'}")), "8");
        Activity search = driver.openNext();
        assertTrue(search instanceof AddressActivity);

        ((EditText) AppDriver.find(search.getWindow().getDecorView(), EditText.class)).setText("Wangfujing");
        ListView list = AppDriver.find(search.getWindow().getDecorView(), ListView.class);
        // The wait holds only when the list has exactly one row and that row's text1 reads
        // Wangfujing Mall, so a stale or longer list keeps it waiting.
        driver.await("the places for the keyword", () -> list.getChildCount() == 1
                && "Wangfujing Mall".contentEquals(((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText()));
        list.performItemClick(list.getChildAt(0), 0, 0);
        driver.await("the pick", search::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        // The search's result goes to the web activity, which answers the page by loading a
        // javascript: URL.
        driver.returnResult(web, search);
        String answer = lastLoaded();
        // The place is carried as a JSON string inside the callback's argument array, so its
        // quotes appear backslash-escaped.
        assertTrue(answer, answer.startsWith("javascript:Fusion.callbackJS('8', [-1,"));
        assertTrue(answer, answer.contains("\\\"poi_id\\\":\\\"p4\\\""));
        assertTrue(answer, answer.contains("Wangfujing St 138"));
    }

    @Test
    public void aPlacePickedForARideReturnsToThePage() throws Exception {
        // callSug opens the ride address page, not the plain search, and its answer is due under
        // callback id 10.
        invoke("DidiBridgeAdapter", "callSug", new JSONObject().put("place_type", 2), "10");
        Activity search = driver.openNext();
        assertTrue(search instanceof PoiSelectActivity);

        PoiSelectHeaderView header = search.findViewById(com.sdk.address.R.id.poi_select_header_view);
        // The keyword goes into the erasable search box of the header's currently focused city
        // item.
        header.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().setText("Wangfujing");
        AddressTestSupport.waitFor("the places for the keyword", () -> AddressTestSupport.shown(search, "Wangfujing Mall") != null);
        AddressTestSupport.tap(search, AddressTestSupport.shown(search, "Wangfujing Mall"));
        // The tap alone finishes the page, so this is checked at once without waiting.
        assertTrue(search.isFinishing());

        driver.returnResult(web, search);
        String answer = lastLoaded();
        assertTrue(answer, answer.startsWith("javascript:Fusion.callbackJS('10', ["));
        assertTrue(answer, answer.contains("p4"));
    }

    @Test
    // its own sandbox (see AppStartTest): the fix stays with the location SDK
    @Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.departureconfirm")
    public void anOrderToConfirmOpensTheDepartureConfirmPage() throws Exception {
        // the POI server's places with boarding points near Wangfujing, where the phone has a fix
        int port = URI.create(server.url()).getPort();
        // Restarting on the port the server already had keeps the URL the app reaches the same
        // while the place data changes.
        server.stop();
        server = LocalPoiServer.fromStream(getClass().getResourceAsStream("/localpoi/minibus.json"));
        server.start(port);
        // The GPS fix lies about 36 m from the mall's point (0.0001° of latitude is about 11 m,
        // and 0.0004° of longitude at this latitude is about 34 m), with 10 m accuracy and the
        // current wall-clock and elapsed-realtime stamps.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9140);
        fix.setLongitude(116.4105);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) driver.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Two seconds of main-looper time are run so work scheduled after the fix has happened
        // before the order is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // needConfirm 1 with type 0 and the mall as end point; the answer is due under callback id
        // 9.
        invoke("DidiBridgeAdapter", "submitOrder", new JSONObject().put("needConfirm", 1).put("type", 0)
                .put("endPoi", new JSONObject("{poi_id:'p4',displayname:'Wangfujing Mall',lat:39.9139,lng:116.4109,city_id:1}")), "9");
        Activity page = driver.openNext();
        assertTrue(page instanceof DepartureConfirmActivity);

        // the card heads with the server's departure at the fix, its boarding point below
        View card = page.findViewById(com.sdk.address.R.id.departure_bottom_normal_layout);
        RecyclerView rows = card.findViewById(com.sdk.address.R.id.guide_list);
        TextView headline = card.findViewById(com.sdk.address.R.id.tv_search_item_top_content);
        // The card's list fills later, so the test waits for its single boarding-point row.
        driver.await("the boarding point", () -> rows.getChildCount() == 1);
        assertEquals("Wangfujing Mall", headline.getText().toString());
        assertEquals("Wangfujing St 138", ((TextView) card.findViewById(com.sdk.address.R.id.tv_search_item_bottom_content)).getText().toString());

        // a tap on the boarding point's row selects it: the headline and the departure follow
        AddressTestSupport.tap(page, rows.getChildAt(0).findViewById(com.sdk.address.R.id.departure_card_item_name_view));
        // The headline changes at once on the tap, while the activity's departure is only waited
        // for.
        assertEquals("Wangfujing South Stop", headline.getText().toString());
        // The departure is read straight from the activity's field; b1 is the id the selected
        // boarding point is expected to carry.
        driver.await("the departure at the boarding point",
                () -> "b1".equals(((DepartureConfirmActivity) page).mDepartureAddress.getAddress().base_info.poi_id));
    }

    /**
     * With the voice assistant switched on, the address page opens for a signed-in user, and the
     * words the user says become the list's search: the places found, or none.
     */
    @Test
    @Config(qualifiers = "zh-rCN") // the page has the assistant in Chinese only
    public void spokenWordsSearchTheAddressPageWithTheVoiceAssistantOn() throws Exception {
        // Both servers are made before the try, so the finally block can stop them.
        PassportServer passport = new PassportServer().start();
        AsrServer asr = new AsrServer();
        try {
            System.setProperty("passport.base.url", passport.baseUrl());
            driver.signIn(AppDriver.page(home), passport, "13800001111", false);
            // The feature config turns on the poi_select_voice_assistant toggle, and the finally
            // block clears it.
            ApolloServer.setConfig("{\"namespace\":\"ns\",\"toggles\":[{\"name\":\"poi_select_voice_assistant\",\"allow\":1}]}");
            File clips = Files.createTempDirectory("clips").toFile();
            // each clip its own tones (see say)
            for (String words : new String[] {"Wangfujing", "Atlantis"}) {
                // The tones come from the word's length, 10 for Wangfujing and 8 for Atlantis, so
                // the two clips differ; a text file with the words sits beside each clip under the
                // same base name.
                Files.write(new File(clips, words + ".pcm").toPath(), VoiceTestSupport.speech(words.length(), 700));
                Files.write(new File(clips, words + ".txt").toPath(), words.getBytes());
            }
            // The ASR server gets the clip folder, and its URL is published as a system property
            // that the finally block clears.
            asr.addClips(clips);
            System.setProperty("speech.asr.url", asr.url());
            VoiceTestSupport.service();
            shadowOf(driver.app).grantPermissions(Manifest.permission.RECORD_AUDIO);

            invoke("DidiBridgeAdapter", "callSug", new JSONObject().put("place_type", 2), "11");
            PoiSelectActivity search = (PoiSelectActivity) driver.openNext();
            assertTrue("the assistant's status reaches the page", SweepView.isShowing());
            EditText box = ((PoiSelectHeaderView) search.findViewById(com.sdk.address.R.id.poi_select_header_view))
                    .getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable();
            // without a fix the page asks for the city first
            AddressTestSupport.waitFor("the cities", () -> !shown(search, "Beijing").isEmpty());
            // The matched text's parent is taken as the city row and the row's parent as the city
            // ListView, whose item click picks Beijing.
            View beijing = (View) shown(search, "Beijing").get(0).getParent();
            ListView cities = (ListView) beijing.getParent();
            cities.performItemClick(beijing, cities.getPositionForView(beijing), 0);
            // the user taps the search box and the keyboard comes up: the window's visible frame
            // loses its lower 300 px
            box.requestFocus();
            Display display = ShadowDisplay.getDefaultDisplay();
            // The default display is shortened by 300 px and the page relaid out, so it lays out
            // for the smaller visible frame.
            shadowOf(display).setHeight(display.getHeight() - 300);
            search.getWindow().getDecorView().requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
            say(search, box, "Wangfujing");
            AddressTestSupport.waitFor("the places for the words", () -> AddressTestSupport.shown(search, "Wangfujing Mall") != null);
            say(search, box, "Atlantis");
            // The no-result title is read from the page's resources, so it is the text for the
            // zh-rCN locale the test runs in.
            String none = search.getString(com.sdk.address.R.string.rec_sug_no_result_title_text);
            AddressTestSupport.waitFor("no place for the words", () -> !shown(search, none).isEmpty());
        } finally {
            // The config and ASR URL are reset and both servers stopped even when a step fails.
            ApolloServer.setConfig(null);
            System.clearProperty("speech.asr.url");
            passport.stop();
            asr.stop();
        }
    }

    /** The shown views whose text holds the words. */
    private static ArrayList<View> shown(Activity page, String words) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT collects the views under the decor view
        // whose text holds the words; an empty list means none.
        ArrayList<View> views = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(views, words, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    /** The user empties the search box, taps the voice entry over the keyboard and says the words. */
    private void say(PoiSelectActivity page, EditText box, String words) {
        // The box is emptied first, so the wait below can pass only once the recognized words
        // arrive.
        box.setText("");
        // The microphone plays the same tones as the matching clip, built from the word's length
        // and 700.
        VoiceTestSupport.microphonePlays(VoiceTestSupport.speech(words.length(), 700));
        // The entry is searched for only inside the page's bottom container.
        FloatOrangeView entry = AppDriver.find(page.bottomContainer, FloatOrangeView.class);
        assertTrue("the voice entry shows in the page", entry != null && entry.isShown());
        HaitunOrangePresenter.lastClickTime = 0; // the user's taps are seconds apart
        entry.container.performClick();
        // The wait needs the box text to equal the words exactly.
        driver.await("the words in the search box", () -> words.equals(box.getText().toString()));
    }

    /** The page's bridge call: it loads fusion://invokeNative. */
    private void invoke(String module, String method, JSONObject argument, String callbackId) {
        WebView view = web.findViewById(R.id.web_view);
        // The argument is wrapped in a JSON array and percent-encoded with Uri.encode before it
        // joins module, method and callback id; the client is called directly, as if the page had
        // loaded that URL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "fusion://invokeNative?module=" + module + "&method=" + method
                + "&arguments=" + Uri.encode("[" + argument + "]") + "&callback_id=" + callbackId);
        // Idling runs the work the bridge call posted, so the caller sees its effects on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastLoaded() {
        // The shadow WebView keeps the last URL loaded, which is where the page's javascript:
        // answer lands.
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
