/*
 * Checks two third-party login helpers in an environment where neither external app is installed:
 * one must report failure through ThirdPartyLoginListener, and the other must report that it is
 * not supported.
 */
package com.didi.unifylogin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.didi.alipaylogin.AliPayLoginHelper;
import com.didi.thirdpartylogin.base.ThirdPartyLoginListener;
import com.didi.wechatlogin.WechatLoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private String token;
    private Exception failure;

    /**
     * Records whichever callback arrives; token and failure stay null until then.
     */
    private final ThirdPartyLoginListener listener = new ThirdPartyLoginListener() {
        @Override public void onSucess(String t, String clientId) { token = t; }
        @Override public void onFailure(Exception e) { failure = e; }
    };

    @Test
    public void paymentAppLoginReportsItsAppMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No looper is run after startLogin, so the failure must be reported during the call
        // itself; its message is expected to begin with "4001".
        new AliPayLoginHelper(activity, "client", "app").startLogin(activity, listener);
        assertNull(token);
        assertNotNull(failure);
        assertTrue(failure.getMessage().startsWith("4001"));
    }

    @Test
    public void chatAppLoginIsNotOfferedWithoutTheApp() {
        WechatLoginHelper helper = new WechatLoginHelper(RuntimeEnvironment.getApplication(), "wx_app");
        // Built on the application context with no matching app present, the helper must say the
        // login is unavailable.
        assertFalse(helper.isSupport());
    }
}
