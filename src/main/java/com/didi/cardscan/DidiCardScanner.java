/*
 * Singleton entry point for bank-card scanning that holds the scan, back and change-mode callbacks
 * set by callers and exposed through getters. scan launches CardOcrScanActivity with the account
 * name and hint flag as extras, and reports a null context as a CardScanResult code through the
 * scan callback. init creates a BankcardScanner on the application context and releases it once
 * its initialisation reports ready.
 */
package com.didi.cardscan;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.aoe.core.AoeClient;
import com.didi.aoe.ocr.BankcardScanner;
import com.didi.cardscan.view.CardOcrScanActivity;

@Keep
public class DidiCardScanner {

    /**
     * Intent extra keys; the receiving activity has to read these same keys.
     */
    public static final String ACCOUNT_NAME = "account_name";
    public static final String HIDE_TOP_HINT = "hide_top_hint";

    /**
     * The instance field is initialised when SingleHolder is first loaded, which happens on the
     * first getInstance call.
     */
    public static class SingleHolder {
        public static DidiCardScanner instance = new DidiCardScanner();

        public static DidiCardScanner getInstance() {
            return instance;
        }
    }

    public static DidiCardScanner getInstance() {
        return SingleHolder.getInstance();
    }

    private ScanCallback mScanCallback;
    private BackCallback mBackCallback;
    private ChangeModeCallback mChangeModeCallback;

    /**
     * Errors reach callers only through the scan callback; with none set, the error is dropped.
     */
    private void setErrResult(int code) {
        if (mScanCallback != null) {
            CardScanResult result = new CardScanResult();
            result.resultCode = code;
            mScanCallback.onScanResult(result);
        }
    }

    public BackCallback getBackCallback() {
        return mBackCallback;
    }

    public ChangeModeCallback getChangeModeCallback() {
        return mChangeModeCallback;
    }

    public ScanCallback getScanCallback() {
        return mScanCallback;
    }

    /**
     * The scanner is released in the ready listener whether init succeeded or not; exceptions are
     * printed and swallowed.
     */
    public void init(@NonNull final Context context) {
        try {
            final BankcardScanner cardScanner = new BankcardScanner(context.getApplicationContext());
            cardScanner.init(false, new AoeClient.ReadyListener() {
                @Override
                public void onReady(boolean success) {
                    cardScanner.release();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the scan callback is cleared; the back and change-mode callbacks stay set.
     */
    public void release() {
        mScanCallback = null;
    }

    public void scan(@NonNull final Context context, String accountName) {
        // Defaults hideTopHint to false.
        scan(context, accountName, false);
    }

    public void setBackCallback(BackCallback backCallback) {
        this.mBackCallback = backCallback;
    }

    public void setChangeModeCallback(ChangeModeCallback changeModeCallback) {
        this.mChangeModeCallback = changeModeCallback;
    }

    public void setScanCallback(ScanCallback scanCallback) {
        mScanCallback = scanCallback;
    }

    public void scan(@NonNull final Context context, String accountName, boolean hideTopHint) {
        // No activity can be launched without a context, so RESULT_CONTEXT_NULL goes to the scan
        // callback instead.
        if (context == null) {
            setErrResult(CardScanResult.RESULT_CONTEXT_NULL);
            return;
        }
        Intent intent = new Intent(context, CardOcrScanActivity.class);
        intent.putExtra(ACCOUNT_NAME, accountName);
        intent.putExtra(HIDE_TOP_HINT, hideTopHint);
        context.startActivity(intent);
    }

}
