/*
 * Robolectric tests that launch the two dev-mode pages and read their views. The render-info page
 * receives a FusionRuntimeInfo through an intent extra and must show the recorded page URL and
 * HTTP URLs. The cache-detail page is launched with no extras and must show its title. Each test
 * calls setup() to create, start and resume the activity before it reads any view.
 */
package com.didi.onehybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.didi.onehybrid.devmode.CacheDetailActivity;
import com.didi.onehybrid.devmode.DevRenderInfoActivity;
import com.didi.onehybrid.devmode.FusionRuntimeInfo;
import com.didi.onehybrid.devmode.view.Title;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevModePagesTest {

    @Test
    public void renderInfoPageShowsWhatThePageRunRecorded() {
        FusionRuntimeInfo info = new FusionRuntimeInfo();
        // The URL keeps its query string, and the assertion below compares it whole, so the page
        // must show it unchanged.
        info.setUrl("https://pages.example.com/a?dchn=x1");
        info.getHttpUrls().add("https://pages.example.com/a.js");
        // The extra key "fusionRuntimeInfo" must be the key the activity reads. Passing the object
        // through putExtra means FusionRuntimeInfo is Parcelable or Serializable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevRenderInfoActivity.class)
                .putExtra("fusionRuntimeInfo", info);

        DevRenderInfoActivity activity = Robolectric.buildActivity(DevRenderInfoActivity.class, intent).setup().get();

        assertEquals("https://pages.example.com/a?dchn=x1",
                ((TextView) activity.findViewById(R.id.url_content)).getText().toString());
        // Only containment is checked, so the field may show other text around the recorded URL.
        assertTrue(((TextView) activity.findViewById(R.id.http_content)).getText().toString()
                .contains("https://pages.example.com/a.js"));
    }

    @Test
    public void cacheDetailPageOpensWithItsTitle() {
        CacheDetailActivity activity = Robolectric.buildActivity(CacheDetailActivity.class).setup().get();

        // The title is compared as an exact string, dashes included.
        assertEquals("-缓存-", ((Title) activity.findViewById(R.id.title_cache)).getTitleName());
    }
}
