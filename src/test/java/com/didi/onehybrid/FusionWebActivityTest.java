/*
 * Robolectric tests of FusionWebActivity's launch rule. With a "url" extra, it creates its web
 * view, loads exactly that URL and binds the view to itself. With no such extra, it builds no web
 * view and finishes with RESULT_CANCELED.
 */
package com.didi.onehybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FusionWebActivityTest {

    /**
     * setup() runs create, start and resume, so each test sees the activity after its launch
     * checks have run.
     */
    private ActivityController<FusionWebActivity> launch(Intent intent) {
        return Robolectric.buildActivity(FusionWebActivity.class, intent).setup();
    }

    @Test
    public void opensTheUrlFromItsIntentInTheWebView() {
        String url = "https://pages.example.com/help?id=3";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FusionWebActivity.class)
                .putExtra("url", url);
        FusionWebActivity activity = launch(intent).get();

        assertNotNull(activity.getWebView());
        // The shadow records the last loadUrl argument, and the query string must arrive
        // unchanged.
        assertEquals(url, shadowOf(activity.getWebView()).getLastLoadedUrl());
        // This is an identity check: the web view must report the very activity that hosts it.
        assertEquals(activity, activity.getWebView().getActivity());
    }

    @Test
    public void withoutUrlItClosesCancelled() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FusionWebActivity.class);
        FusionWebActivity activity = launch(intent).get();

        // A null web view shows that the activity stopped before building one, as well as
        // finishing.
        assertNull(activity.getWebView());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
