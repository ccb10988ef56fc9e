/*
 * Drives the link-conversion SDK against a local link service that maps the code spring2024 to a
 * web page and a native URL. The class setup registers that mapping once on the shared service.
 * Each test then re-initialises the SDK singleton with one launch-link prefix and one
 * operation-link prefix. It starts a conversion whose callback stores the result in an
 * AtomicReference and pumps the main looper until the answer arrives. Launch conversions are
 * checked for their code and both URLs; operation clicks are checked for the loading dialog and
 * for the error page opened on a 404.
 */
package com.didi.webx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.didi.webx.api.WebxNaSDK;
import com.didi.webx.api.Xenv;
import com.didi.webx.entity.ConvertModel;
import com.didi.webx.entity.ConvertResult;
import com.didi.webx.view.ErrorActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class WebxLinkConvertTest {

    @BeforeClass
    public static void startService() throws Exception {
        // The mapping is done once for the class because SharedLinkService keeps one server for
        // the whole run. Calling get also sets the base-URL system property before any test
        // initialises the SDK.
        SharedLinkService.get().map("spring2024", "https://pages.example.com/spring", "app://spring");
    }

    @Before
    public void setUp() {
        // The two prefix lists match the links used below: launch links start with the first
        // prefix and operation links with the second. The last lambda ignores its argument.
        WebxNaSDK.INSTANCE.init(RuntimeEnvironment.getApplication(), Xenv.PASSENGER,
                Collections.singletonList("https://go.example.com/s/"), Collections.singletonList("webx://op/"),
                result -> Unit.INSTANCE);
    }

    /**
     * Polls for at most 200 rounds of 25 ms, roughly five seconds. Each round runs pending
     * main-looper tasks so callbacks posted there can fire, then sleeps so work on other threads
     * can progress. If no answer has arrived by then, the test fails with the link named in the
     * message.
     */
    private ConvertResult await(AtomicReference<ConvertResult> result, String link) throws InterruptedException {
        for (int i = 0; i < 200 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertNotNull("no answer for " + link, result.get());
        return result.get();
    }

    @Test
    public void shortLinkIsConvertedByTheLinkService() throws Exception {
        AtomicReference<ConvertResult> answer = new AtomicReference<>();
        WebxNaSDK.INSTANCE.launch().convertUrl("https://go.example.com/s/spring2024?from=sms", true, r -> {
            answer.set(r);
            return Unit.INSTANCE;
        });
        ConvertResult result = await(answer, "launch link");

        // Code 0 is the expected success value; passing the result's toString as the message shows
        // the whole answer when the code is wrong.
        assertEquals(result.toString(), Integer.valueOf(0), result.getCode());
        assertEquals("app://spring", result.getNativeUrl());
        assertEquals("https://pages.example.com/spring", result.getH5Url());
    }

    @Test
    public void shortLinkWithASlashInItsQueryIsConverted() throws Exception {
        AtomicReference<ConvertResult> answer = new AtomicReference<>();
        // The back parameter puts extra slashes after the code. The test expects the same native
        // URL as for the plain link, so those slashes must not change which code is looked up.
        String link = "https://go.example.com/s/spring2024?back=https://pages.example.com/home";
        WebxNaSDK.INSTANCE.launch().convertUrl(link, true, r -> {
            answer.set(r);
            return Unit.INSTANCE;
        });
        ConvertResult result = await(answer, link);

        assertEquals(result.toString(), Integer.valueOf(0), result.getCode());
        assertEquals("app://spring", result.getNativeUrl());
    }

    @Test
    public void clickWithDefaultLoadingShowsAndClosesTheSpinner() throws Exception {
        // A set-up activity is needed because the model uses it both as the activity and as the
        // lifecycle owner of the click.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConvertModel model = new ConvertModel();
        model.setShortUrl("webx://op/spring2024");
        model.setActivity(page);
        model.setLifecycleOwner(page);
        model.setShowDefaultLoading(true);
        AtomicReference<ConvertResult> answer = new AtomicReference<>();
        WebxNaSDK.INSTANCE.operation().click(null, model).execute(r -> {
            answer.set(r);
            return Unit.INSTANCE;
        });
        ConvertResult result = await(answer, "operation link");

        assertEquals(result.toString(), Integer.valueOf(0), result.getCode());
        assertEquals("app://spring", result.getNativeUrl());
        // The latest dialog must exist, which shows the spinner was created, and must no longer be
        // showing, which shows it was closed by the time the result arrived.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedConversionShowsTheErrorPage() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConvertModel model = new ConvertModel();
        // Only spring2024 is mapped on the link service, so this code is expected to come back
        // with 404.
        model.setShortUrl("webx://op/unknown1");
        model.setActivity(page);
        model.setLifecycleOwner(page);
        // Loading is off and the default error view is on, so the next started activity should be
        // the error page.
        model.setShowDefaultLoading(false);
        model.setShowDefaultErrorView(true);
        AtomicReference<ConvertResult> answer = new AtomicReference<>();
        WebxNaSDK.INSTANCE.operation().click(null, model).execute(r -> {
            answer.set(r);
            return Unit.INSTANCE;
        });
        ConvertResult result = await(answer, "operation link");

        assertEquals(Integer.valueOf(404), result.getCode());
        // getNextStartedActivity returns the intent the application recorded, and its component
        // names the activity that was opened.
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(shown);
        assertEquals(ErrorActivity.class.getName(), shown.getComponent().getClassName());
    }
}
