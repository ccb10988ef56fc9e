/*
 * Drives three entry screens of the login module under Robolectric and checks how each reacts to
 * missing or present input. Each test first runs OneLoginFacade.init. It then either takes the
 * Intent the facade started or builds one itself, and runs the activity through setup. Finally it
 * checks whether the activity is finishing and, for the multi-factor screen, what the listener was
 * told.
 */
package com.didi.unifylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.didi.unifylogin.api.LoginInitParam;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.entrance.AuthorizeActivity;
import com.didi.unifylogin.entrance.BizAuthorActivity;
import com.didi.unifylogin.entrance.MultiFactorAuthActivity;
import com.didi.unifylogin.listener.LoginListeners;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Test
    public void multiFactorWithoutSessionFailsAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        OneLoginFacade.init(app, new LoginInitParam(1));
        final List<String> events = new ArrayList<>();
        // Each callback appends a tagged string to events in arrival order, so index 0 is the
        // first outcome the screen reports; a failure is recorded as "fail:" followed by its
        // exception message.
        OneLoginFacade.getAction().go2VerifyPersonalData(app, 3, "session-1", new LoginListeners.MultiFactorListener() {
            @Override public void onSuccess(Activity activity) { events.add("success"); }
            @Override public void onFail(Exception e) { events.add("fail:" + e.getMessage()); }
            @Override public void onCancel() { events.add("cancel"); }
        });
        // The facade opens the screen by starting an Intent, which the shadow application keeps;
        // building the activity from it gives the screen exactly the Intent the facade sent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        MultiFactorAuthActivity activity = Robolectric.buildActivity(MultiFactorAuthActivity.class, intent).setup().get();
        assertEquals("fail:illegal params", events.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qrAuthorizeAndBizAuthorCloseWithoutTheirData() {
        OneLoginFacade.init(RuntimeEnvironment.getApplication(), new LoginInitParam(1));
        // An empty Intent carries no data and the screen must finish during setup; the second
        // screen gets an ACTION_VIEW Uri whose query holds qr_code_sign and must stay open.
        assertTrue(Robolectric.buildActivity(AuthorizeActivity.class, new Intent()).setup().get().isFinishing());
        AuthorizeActivity qr = Robolectric.buildActivity(AuthorizeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("app://login/authorize?qr_code_sign=abc"))).setup().get();
        assertTrue(!qr.isFinishing());
        // Built with no Intent of its own, this screen must close as well.
        assertTrue(Robolectric.buildActivity(BizAuthorActivity.class).setup().get().isFinishing());
    }
}
