/*
 * Opens the city picker from a web page and checks its list. A local POI server on the bundled
 * places is started and the app is pointed at it before the app starts. The test then opens a web
 * screen through the freight bridge and feeds its WebView client a fusion request for the sug
 * page. The city picker must show Beijing and Shanghai, and typing "Shang" must leave only
 * Shanghai. The server and property are undone in finally.
 */
package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.address.city.view.CityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import localpoi.LocalPoiServer;

/** A web page's address pick without departure or fix opens the city picker, which shows the cities and narrows them by typing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.citypicker")
public class CityPickerStartTest {

    /** Whether a shown text view with this text takes room on the screen. */
    private static boolean shows(View view, String text) {
        // An invisible view hides its whole subtree, so the search stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The height check treats a text view that is laid out with no room as not shown.
        if (view instanceof TextView && view.getHeight() > 0 && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void cityPickerShowsTheCitiesAndTypingNarrowsThem() throws Exception {
        LocalPoiServer poi = new LocalPoiServer(new InputStreamReader(
                getClass().getResourceAsStream("/localpoi/places.json"), StandardCharsets.UTF_8));
        poi.start();
        // Set before the app starts so the app reads the local server's address.
        System.setProperty("poi.base.url", poi.url());
        try {
            AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
            Activity home = driver.start();
            // The call answers without waiting for the web screen it asks for, so openNext below
            // brings that screen up.
            driver.call(AppDriver.page(home), "FreightBridgeModule.openByUrl", "{\"url\":\"didifreight://one/webview?url=http://127.0.0.1/order.html\"}");
            WebView web = AppDriver.find(driver.openNext().getWindow().getDecorView(), WebView.class);
            // Acts as if the page navigated to this fusion URL; the arguments are "[{}]",
            // URI-encoded, so the request carries no departure or fix.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fusion://invokeNative?module=SugPageModule"
                    + "&method=startSugPage&arguments=" + Uri.encode("[{}]") + "&callback_id=1");
            Activity city = driver.openNext();
            // String.valueOf names the opened activity, or null, in the failure message.
            assertTrue(String.valueOf(city), city instanceof CityActivity);

            View screen = city.getWindow().getDecorView();
            // await turns the main looper until both cities are laid out with room.
            driver.await("the cities", () -> shows(screen, "Beijing") && shows(screen, "Shanghai"));
            ((EditText) city.findViewById(R.id.poi_city_search_input)).setText("Shang");
            driver.await("the typed city alone", () -> shows(screen, "Shanghai") && !shows(screen, "Beijing"));
        } finally {
            // Run even when the test fails, so later tests in this JVM do not read the stopped
            // server's address.
            poi.stop();
            System.clearProperty("poi.base.url");
        }
    }
}
