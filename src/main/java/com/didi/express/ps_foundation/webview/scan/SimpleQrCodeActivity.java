/*
 * Runs a barcode scan screen on top of BaseQrCodeScanActivity, with a close button, a torch button
 * and a page-view event. A remote toggle decides whether the torch turns on by itself. Scans
 * arrive through onScanResult and go to handleResult. The first scan with text is passed to
 * returnResult, which sends it back as a "resultText" extra and finishes the activity.
 */
package com.didi.express.ps_foundation.webview.scan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.fusionbridge.module.QrCodeScanModule;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.zxing.barcodescanner.BarcodeResult;
import com.didi.zxing.scan.BaseQrCodeScanActivity;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class SimpleQrCodeActivity extends BaseQrCodeScanActivity {
    public RelativeLayout closeView;
    public ImageView flashLightView;
    public boolean flashOn;
    public Logger logger = LoggerFactory.getLogger("QrCodeScanActivity");
    /**
     * Starts as an empty string, so any first scan with text counts as new.
     */
    public String lastResult = "";

    @Override
    public int getLayoutId() {
        // This layout must contain the close and flash views looked up in initViews.
        return R.layout.a_qr_code_scan_custom_layout;
    }

    @Override
    public void initViews() {
        // Both ids must exist in the layout from getLayoutId, or the setOnClickListener calls below throw
        // NullPointerException.
        closeView = findViewById(R.id.qr_code_iv_scanner_close);
        flashLightView = findViewById(R.id.qr_code_iv_flash_light);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleQrCodeActivity.this.finish();
            }
        });
        flashLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The torch is only flipped here. The matching icon is set in onTorchChanged, not
                // in this handler.
                restartScanning(SimpleQrCodeActivity.this);
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("is_action_bar", 0);
        // Page-view event, with is_action_bar set to 0 for this screen.
        Omega.trackEvent("wyc_scan_page_sw", params);
    }


    @Override
    public boolean isAutoTorchEnabled() {
        // The remote toggle decides auto-torch. The base class default applies only when getToggle
        // returns null.
        IToggle iToggle = Apollo.getToggle("home_scan_autolight",false);
        if (iToggle != null) {
            return iToggle.allow();
        }
        return super.isAutoTorchEnabled();
    }

    public void returnResult(String result) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("resultText", result);
        intent.putExtras(bundle);
        // The result code is QrCodeScanModule.REQUEST_SCAN_RESULT rather than RESULT_OK, so the
        // caller must check for that code to read "resultText".
        this.setResult(QrCodeScanModule.REQUEST_SCAN_RESULT, intent);
        finish();
    }

    @Override
    public void onScanResult(final BarcodeResult result) {
        handleResult(result);
    }

    @Override
    public void onTorchChanged(boolean on) {
        // Keeps the torch state and switches the button icon to the on or off selector to match
        // it.
        this.flashOn = on;
        if (on) {
            flashLightView.setImageResource(R.drawable.qr_code_flashlight_on_icon_selector);
        } else {
            flashLightView.setImageResource(R.drawable.qr_code_flashlight_icon_selector);
        }
    }

    public final void handleResult(BarcodeResult result) {
        String rawResult = result.getText();
        // TextUtils.isEmpty covers both null and "". Such scans are dropped and the screen stays
        // open.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Ignore a repeated delivery of the same scanned code
        if (rawResult.equals(lastResult)) {
            return;
        } else {
            // lastResult holds the text while returnResult sets the result and finishes. It is
            // cleared to null once that call returns.
            lastResult = rawResult;
            returnResult(rawResult);
            lastResult = null;
        }
    }

    public static void restartScanning(SimpleQrCodeActivity activity) {
        // Flips the torch through the base class's toggleTorch, whatever its current state.
        activity.toggleTorch();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the stored scan text when the activity is destroyed.
        lastResult = null;
    }
}
