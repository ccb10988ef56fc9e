/*
 * Each test registers one back-facing camera, grants the camera permission and collects every
 * CardScanResult the scanner reports. startScan launches from a plain host activity, checks the
 * intent it recorded, and builds the scan activity from that intent. The last test swaps in a
 * camera shadow whose open throws, to cover the error path.
 */
package com.didi.cardscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.didi.aoe.bankocr.model.pojo.DetectInfo;
import com.didi.aoe.model.VisionImage;
import com.didi.aoe.ocr.BankcardInfo;
import com.didi.cardscan.view.CardNumberContainer;
import com.didi.cardscan.view.CardNumberEditView;
import com.didi.cardscan.view.CardOcrScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Bank card scan: DidiCardScanner starts the scan screen; with the on-device recognizer absent,
 * frames give no result and manual entry hands control back to the caller; a card number shown
 * for checking and corrected by the user returns through CardScanResult.
 */
@RunWith(RobolectricTestRunner.class)
public class DidiCardScannerTest {

    /**
     * Every reported result in order; the tests check the count to prove a single report.
     */
    final List<CardScanResult> results = new ArrayList<>();

    @Before
    public void setUp() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Camera 0 is back-facing at 90 degrees, so the scan screen has a camera to open.
        ShadowCamera.addCameraInfo(0, info);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The callback is set again for each test because results belongs to the test instance.
        DidiCardScanner.getInstance().setScanCallback(results::add);
    }

    CardOcrScanActivity startScan() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DidiCardScanner.getInstance().scan(host, "6222");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CardOcrScanActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started intent, so the scan activity is built from it here.
        return Robolectric.buildActivity(CardOcrScanActivity.class, started).setup().get();
    }

    @Test
    public void withoutRecognizerFramesGiveNothingAndManualEntryReturnsToCaller() {
        final boolean[] manual = {false};
        DidiCardScanner.getInstance().setChangeModeCallback(() -> manual[0] = true);
        CardOcrScanActivity scan = startScan();

        // A preview buffer sized width*height*3/2, as a 4:2:0 frame, is delivered through the
        // camera shadow's preview callback.
        shadowOf(scan.scanner.camera).invokePreviewCallback(new byte[CardOcrScanActivity.previewWidth * CardOcrScanActivity.previewHeight * 3 / 2]);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        // No result dialog is showing either.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        scan.findViewById(R.id.overlay_scan_manual_input).performClick();
        assertTrue(manual[0]);
        // Manual input runs the change-mode callback, reports one RESULT_CANCEL and finishes the
        // screen.
        assertEquals(1, results.size());
        assertEquals(CardScanResult.RESULT_CANCEL, results.get(0).resultCode);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void correctedCardNumberReturnsToCaller() throws Exception {
        CardOcrScanActivity scan = startScan();
        // The recognizer's output for a read card (its engine is native and not present here).
        Constructor<BankcardInfo> constructor = BankcardInfo.class.getDeclaredConstructor(int.class, String.class, VisionImage.class, DetectInfo.class);
        constructor.setAccessible(true);
        // A recognised 16-digit number fed in as if the recognizer had produced it.
        scan.scanner.onResult(constructor.newInstance(BankcardInfo.STATE_RECOGNIZED, "6222020200112233", null, null));

        Dialog dialog = ShadowDialog.getLatestDialog();
        CardNumberContainer container = dialog.findViewById(R.id.dialog_scan_result_container);
        // The 16 digits are shown as four groups, each in its own edit view.
        assertEquals(4, container.getChildCount());
        EditText lastGroup = ((CardNumberEditView) container.getChildAt(3)).getEdit();
        // Replacing the last group "2233" with "2239" should give "6222020200112239" on confirm,
        // so the result is built from the edited groups.
        lastGroup.setText("2239");
        dialog.findViewById(R.id.dialog_scan_result_confirm).performClick();

        assertEquals(1, results.size());
        assertEquals(CardScanResult.RESULT_OK, results.get(0).resultCode);
        assertEquals("6222020200112239", results.get(0).cardNumber);
    }

    /** A camera held by another app: opening it fails, as on a device. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Throws on open, as the platform does when another app holds the camera.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void busyCameraIsReportedOnceAsOpenError() {
        CardOcrScanActivity scan = startScan();

        // Exactly one open-camera error is reported, and the screen finishes.
        assertEquals(1, results.size());
        assertEquals(CardScanResult.RESULT_OPEN_CAMERA_ERROR, results.get(0).resultCode);
        assertTrue(scan.isFinishing());
    }
}
