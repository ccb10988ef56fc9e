package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.express.ps_foundation.R;
import com.sdk.address.AddressTestSupport;
import com.sdk.address.address.confirm.departure.DepartureConfirmActivity;
import com.sdk.address.address.view.AddressActivity;
import com.sdk.address.address.view.PoiSelectActivity;
import com.sdk.address.widget.PoiSelectHeaderView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.io.PrintStream;

import localpoi.LocalPoiServer;

/**
 * A web page that the home opens (openByUrl didifreight://one/webview) asks for an address and an
 * order through its bridge (fusion://invokeNative), against the local POI server.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox (see AppStartTest): one app start per sandbox.
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.addresspick")
public class AddressPickStartTest {

    private LocalPoiServer server;
    private AppDriver driver;
    private Activity web;

    @Before
    public void openThePage() throws Exception {
        server = AddressTestSupport.startServer();
        driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
        Activity home = driver.start();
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
        invoke("SugPageModule", "startSugPage", new JSONObject().put("addressType", 2)
                .put("departureAddress", new JSONObject("{lat:39.9055,lng:116.3976,cityId:1,cityName:'Beijing'}")), "8");
        Activity search = driver.openNext();
        assertTrue(search instanceof AddressActivity);

        ((EditText) AppDriver.find(search.getWindow().getDecorView(), EditText.class)).setText("Wangfujing");
        ListView list = AppDriver.find(search.getWindow().getDecorView(), ListView.class);
        driver.await("the places for the keyword", () -> list.getChildCount() == 1
                && "Wangfujing Mall".contentEquals(((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText()));
        list.performItemClick(list.getChildAt(0), 0, 0);
        driver.await("the pick", search::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        driver.returnResult(web, search);
        String answer = lastLoaded();
        assertTrue(answer, answer.startsWith("javascript:Fusion.callbackJS('8', [-1,"));
        assertTrue(answer, answer.contains("\\\"poi_id\\\":\\\"p4\\\""));
        assertTrue(answer, answer.contains("Wangfujing St 138"));
    }

    @Test
    public void aPlacePickedForARideReturnsToThePage() throws Exception {
        invoke("DidiBridgeAdapter", "callSug", new JSONObject().put("place_type", 2), "10");
        Activity search = driver.openNext();
        assertTrue(search instanceof PoiSelectActivity);

        PoiSelectHeaderView header = search.findViewById(com.sdk.address.R.id.poi_select_header_view);
        header.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().setText("Wangfujing");
        AddressTestSupport.waitFor("the places for the keyword", () -> AddressTestSupport.shown(search, "Wangfujing Mall") != null);
        AddressTestSupport.tap(search, AddressTestSupport.shown(search, "Wangfujing Mall"));
        assertTrue(search.isFinishing());

        driver.returnResult(web, search);
        String answer = lastLoaded();
        assertTrue(answer, answer.startsWith("javascript:Fusion.callbackJS('10', ["));
        assertTrue(answer, answer.contains("p4"));
    }

    @Test
    public void anOrderToConfirmOpensTheDepartureConfirmPage() throws Exception {
        invoke("DidiBridgeAdapter", "submitOrder", new JSONObject().put("needConfirm", 1).put("type", 0)
                .put("endPoi", new JSONObject("{poi_id:'p4',displayname:'Wangfujing Mall',lat:39.9139,lng:116.4109,city_id:1}")), "9");
        assertTrue(driver.openNext() instanceof DepartureConfirmActivity);
    }

    /** The page's bridge call: it loads fusion://invokeNative. */
    private void invoke(String module, String method, JSONObject argument, String callbackId) {
        WebView view = web.findViewById(R.id.web_view);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "fusion://invokeNative?module=" + module + "&method=" + method
                + "&arguments=" + Uri.encode("[" + argument + "]") + "&callback_id=" + callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastLoaded() {
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
