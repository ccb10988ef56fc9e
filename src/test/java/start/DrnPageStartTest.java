package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.drn.R;
import com.didi.drn.container.DRNView;
import com.facebook.react.ReactRootView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

/** Script-UI (drn://) pages the home page opens by their links, from the started app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.drn")
public class DrnPageStartTest {

    @Test
    public void homePageOpensAScriptPageFromItsBundleAndShowsTheFailureForAMissingOne() throws Exception {
        AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
        Activity home = driver.start();
        File bundle = File.createTempFile("home", ".bundle");
        // The bundle only has to register the component that drnPage=Home names.
        Files.writeString(bundle.toPath(), "AppRegistry.registerComponent('Home', () => Home);");

        // Uri.encode escapes the file path's slashes, so the whole path stays one drnURLs query
        // value.
        Activity page = open(driver, home, "drn://router/page?drnURLs=" + Uri.encode(bundle.getPath()) + "&drnPage=Home");
        assertTrue(shown(page) instanceof ReactRootView);

        Activity missing = open(driver, home, "drn://router/page?drnBundle=drn-wyc-favorites&drnPage=app-index");
        // The error text is compared with the app's own default string, so the assertion holds in
        // any locale the resources provide.
        assertEquals(missing.getString(R.string.rn_error_text_default),
                ((TextView) shown(missing).findViewById(R.id.rn_error_text)).getText().toString());
    }

    /**
     * The bridge call only asks for the page; its activity is created after the start request
     * appears, and that activity is returned.
     */
    private static Activity open(AppDriver driver, Activity home, String url) throws Exception {
        driver.call(AppDriver.page(home), "FreightBridgeModule.openByUrl", new JSONObject().put("url", url).toString());
        driver.await("the page of " + url, driver::hasStartRequest);
        return driver.openNext();
    }

    private static View shown(Activity page) {
        // The root view's first child is the DRNView container, and its first child is what it
        // shows: the script's root view or the error layout.
        DRNView container = (DRNView) ((ViewGroup) page.findViewById(R.id.root_view)).getChildAt(0);
        return container.getChildAt(0);
    }
}
