/*
 * Robolectric tests showing that the on-device models report "not ready" when their native library
 * or model file is missing. The bank card case drives BankcardScanner through init, start and one
 * frame. It then checks the interceptor on its own against the model option read from its model
 * directory. The VDR case goes through the AoeSDK instance, and a third case checks that the
 * licence manager refuses.
 */
package com.didi.aoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.didi.aoe.bankocr.BankOcrInterceptor;
import com.didi.aoe.core.AoeClient;
import com.didi.aoe.didivdr.AoeSDK;
import com.didi.aoe.maplib.IFXLicenseManger;
import com.didi.aoe.model.ModelOption;
import com.didi.aoe.ocr.BankcardScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AoeClientTest {

    @Test
    public void bankcardModelIsNotReadyWithoutItsNativeLibrary() {
        Context context = RuntimeEnvironment.getApplication();
        BankcardScanner scanner = new BankcardScanner(context);
        final List<Boolean> reports = new ArrayList<>();
        // init reports readiness through the callback, and the assertions right after it expect
        // exactly one report, false, already delivered.
        scanner.init(false, reports::add);

        assertEquals(1, reports.size());
        assertFalse(reports.get(0));
        assertFalse(scanner.isReady());
        // Any result delivered from here on fails the test, so the frame below must be dropped.
        scanner.setCallback(info -> fail("no result without a model"));
        scanner.start();
        // The buffer is sized as a 4:2:0 frame at one and a half bytes per pixel, 16*16*3/2 = 384
        // bytes.
        scanner.scanFrame(new byte[16 * 16 * 3 / 2], 16, 16, 0);

        // the model's interpreter (chained in from the SPI registry) cannot load without its
        // native library
        ModelOption option = new AoeClient(context, BankOcrInterceptor.MODEL_DIR).getModelOption();
        // The option is valid and the interceptor accepts it, so a false init points at loading,
        // not at configuration.
        assertTrue(option.valid());
        BankOcrInterceptor interpreter = new BankOcrInterceptor();
        assertTrue(interpreter.accept(option));
        assertFalse(interpreter.init(context, option));
    }

    @Test
    public void vdrModelIsNotReadyWithoutModel() {
        Context context = RuntimeEnvironment.getApplication();
        AoeSDK sdk = AoeSDK.getInstance();
        sdk.init(context, AoeSDK.Version.NINTH_MODEL);
        final List<Boolean> reports = new ArrayList<>();
        // The listener is added after init, and the assertions expect it to be told the current
        // state at once.
        sdk.listenReady(reports::add);

        assertEquals(1, reports.size());
        assertFalse(reports.get(0));
        assertFalse(sdk.isReady());
        // No model file is located, so the getter gives null.
        assertNull(sdk.getModelFile());
    }

    @Test
    public void licenceCheckRefuses() {
        IFXLicenseManger manager = IFXLicenseManger.getInstance(RuntimeEnvironment.getApplication());
        // Any licence string is refused, and the manager stays unauthorised afterwards.
        assertFalse(manager.checkLicense("any-licence"));
        assertFalse(manager.isAuthorized());
    }
}
