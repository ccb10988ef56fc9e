/*
 * Checks that the navigator module's clearNavBarMoreItem reaches the hosting page's clearNaviMore
 * with the raw argument string and answers the script with WX_SUCCESS. Page overrides both
 * more-item hooks to log calls instead of acting on a title bar, so the log shows exactly which
 * hook ran and with what argument.
 */
package com.didi.thanos.weex.extend.module;

import static org.junit.Assert.assertEquals;

import com.didi.thanos.weex.ThanosPageActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The navigator module's nav bar calls from a page in a Thanos page reach the page's title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigatorModuleTest {

    /** A Thanos page that notes the more-item calls its title bar gets. */
    public static class Page extends ThanosPageActivity {
        /**
         * Calls in order, each entry the hook's verb followed by the argument it got.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void setNaviMore(String url) {
            calls.add("set " + url);
        }

        @Override
        public void clearNaviMore(String url) {
            calls.add("clear " + url);
        }
    }

    @Test
    public void clearNavBarMoreItemClearsTheMoreItem() {
        // get() without setup only constructs the activity; no lifecycle method runs before the
        // module call.
        Page page = Robolectric.buildActivity(Page.class).get();
        NavigatorModule module = new NavigatorModule();
        // The SDK instance wraps the page, which is how the module reaches it.
        module.mWXSDKInstance = new WXSDKInstance(page);
        final List<Object> answers = new ArrayList<>();
        // Both callback methods log, so the answer is recorded whichever one the module uses.
        module.clearNavBarMoreItem("{}", new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        });

        assertEquals(Arrays.asList("clear {}"), page.calls);
        assertEquals(Arrays.asList("WX_SUCCESS"), answers);
    }
}
