/*
 * Checks that an ACTION_VIEW intent for a router URI, restricted to the app's package, resolves
 * through the manifest to SchemeDispatcherActivity, and that creating that activity hands the URI
 * to the router. privacyOff installs a privacy API that reports itself disabled, so the
 * dispatcher's work runs inside onCreate. The test registers a handler on the route key that
 * records the request, and removes it in finally so the route cannot leak into other tests. The
 * asserts cover the routed URI, an origin_launch_url equal to the full launch URI including its
 * query, the static created flag, and the activity finishing itself.
 */
package com.didi.sdk.app.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Request;
import com.didi.drouter.store.IRegister;
import com.didi.drouter.store.RouterKey;
import com.didiglobal.privacy.OkPrivacy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SchemeDispatcherActivityTest {

    /** Privacy gating off: the dispatcher's tasks run at once on the caller's thread. */
    static void privacyOff() {
        // OkPrivacy.INSTANCE is shared, so this setting stays in place after the test; the webx
        // launch test calls it too.
        OkPrivacy.INSTANCE.setApi(new OkPrivacy.AppApi() {
            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public void onAppContext(Context context) {
            }

            @Override
            public void onClick(boolean agreed) {
            }
        });
    }

    @Test
    public void launchUriIsRoutedWithItsOriginAndTheActivityFinishes() {
        privacyOff();
        AtomicReference<Request> routed = new AtomicReference<>();
        // The key is built without the query, yet the launch URI with ?from=push still reaches
        // this handler.
        IRegister register = DRouter.register(RouterKey.build("onetravel://router/page/signlist"),
                (request, result) -> routed.set(request));
        try {
            String uri = "onetravel://router/page/signlist?from=push";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertEquals(SchemeDispatcherActivity.class.getName(), target.activityInfo.name);
            // Only create is run; routing and finishing are both checked straight after it.
            ActivityController<SchemeDispatcherActivity> controller =
                    Robolectric.buildActivity(SchemeDispatcherActivity.class, intent).create();

            Request request = routed.get();
            assertNotNull("the launch URI reached its route", request);
            assertEquals(uri, request.getUri().toString());
            assertEquals(uri, request.getString("origin_launch_url"));
            assertTrue(SchemeDispatcherActivity.isSchemeDispatcherActivityCreated());
            assertTrue(controller.get().isFinishing());
        } finally {
            register.unregister();
        }
    }
}
