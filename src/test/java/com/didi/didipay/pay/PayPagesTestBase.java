package com.didi.didipay.pay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didichuxing.omega.sdk.Omega;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.WalletServer;

/**
 * What the pay page tests share: one wallet server for the tests of this class loader, on a free
 * port, the app's start for the pay pages, and waiting for and reading the page shown.
 */
abstract class PayPagesTestBase {

    static WalletServer server;

    /**
     * Each test class points the setting the pay SDK reads when it inits ("didipay.http.head") at
     * the server again: the setting is global, and tests of another sandbox may have pointed it at
     * their own server in between.
     */
    @BeforeClass
    public static synchronized void startServer() throws IOException {
        if (server == null) {
            server = new WalletServer();
        }
        System.setProperty("didipay.http.head", server.baseUrl());
    }

    /**
     * What the app's start sets up for the pay pages: the activity tracking they ask whether the
     * app is in front, and the router table they are opened through.
     */
    @Before
    public void startApp() {
        Omega.init(RuntimeEnvironment.getApplication());
        DRouter.init(RuntimeEnvironment.getApplication());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
