/*
 * Wraps a shared card-scanner singleton for Android activities: startScan installs a callback that
 * passes each result to the caller, then reports success or failure to analytics. Success is timed
 * from a start timestamp held in a static field, so overlapping scans share one start time.
 * checkBankcardReady separately initializes a bankcard scanner and reports whether it is ready.
 */
package com.didi.payment.creditcard.global.ocr;

import android.app.Activity;
import android.content.Context;

import com.didi.aoe.core.AoeClient;
import com.didi.aoe.ocr.BankcardScanner;
import com.didi.cardscan.CardScanResult;
import com.didi.cardscan.DidiCardScanner;
import com.didi.cardscan.ScanCallback;
import com.didi.payment.creditcard.global.omega.GlobalOmegaUtils;

public class ScanHelper {
    /**
     * Set just before each scan starts and read on success to compute elapsed milliseconds.
     */
    private static long scanStartMillis;

    // Scanning is always reported as supported.
    public static boolean isScanSupported(Context context) {
        return true;
    }

    public static void startScan(final Activity activity, String config, final ScanCallback scanCallback){
        // Returns without calling scanCallback, so the caller gets no result in this case.
        if(activity == null || activity.isFinishing()){
            return;
        }

        DidiCardScanner scanner = DidiCardScanner.getInstance();
        // Replaces any callback an earlier call set on the shared scanner.
        scanner.setScanCallback(new ScanCallback() {
            @Override
            public void onScanResult(CardScanResult result) {
                if (scanCallback != null) {
                    scanCallback.onScanResult(result);
                }
                // Only resultCode 0 counts as success; a null result or any other code is tracked
                // as a failure, after the caller's callback has run.
                if (result != null && result.resultCode == 0) {
                    trackScanSuccess(activity);
                } else {
                    trackScanFailure(activity);
                }

            }
        });

        // Recorded before scan so the success duration covers the whole scan; a start at 1000 and
        // a success at 4200 reports 3200.
        scanStartMillis = System.currentTimeMillis();
        trackScanStart(activity);

        scanner.scan(activity, config, true);

    }

    public static void checkBankcardReady(Context context, final AoeClient.ReadyListener readyListener){

        final BankcardScanner scanner = new BankcardScanner(context);

        scanner.init(false, new AoeClient.ReadyListener() {
            @Override
            public void onReady(boolean b) {
                // The flag passed to onReady is ignored and readiness is read from
                // scanner.isReady(); readyListener must not be null.
                readyListener.onReady(scanner.isReady());
            }
        });
    }


    private static void trackScanStart(Context context) {
        GlobalOmegaUtils.trackOcrScanStart(context);
    }

    private static void trackScanSuccess(Context context) {
        long elapsedTime = System.currentTimeMillis() - scanStartMillis;
        GlobalOmegaUtils.trackOcrScanSuccess(context, elapsedTime);
    }

    private static void trackScanFailure(Context context) {
        GlobalOmegaUtils.trackOcrScanFailure(context);
    }

    private static void trackScanCancel(Context context) {
        GlobalOmegaUtils.trackOcrScanCancel(context);
    }
}
