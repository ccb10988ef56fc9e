/*
 * Starts the QR scanning activity on the UI thread and relays its result to a bridge callback.
 * scanQrCode launches SimpleQrCodeActivity through ActivityLauncher with an inline result
 * callback. When the returned code matches REQUEST_SCAN_RESULT and extras are present, the
 * "resultText" extra is packaged as {"err":0,"ret":...}, sent as an analytics event tagged with
 * TYPE_BRIDGE, and then passed to the callback.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.didi.express.ps_foundation.webview.scan.SimpleQrCodeActivity;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.payment.base.router.ActivityLauncher;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QrCodeScanModule {
    /**
     * Keys and values for the analytics event map built from each scan result.
     */
    public static final String KEY_SCAN_TEXT = "scan_text";
    public static final String KEY_TYPE = "type";
    public static final String TYPE_BRIDGE = "bridge";
    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_BLACK = "black";
    public static final String KEY_IS_ACTION_BAR = "is_action_bar";
    /**
     * Activity the scanner starts from; it also provides the UI thread, so it must be non-null
     * before scanQrCode runs.
     */
    public Activity mActivity;

    /** 跳转扫一扫的请求码 */

    /** 扫码结果的请求吗 */
    public static final int REQUEST_SCAN_RESULT = 1001;

    public QrCodeScanModule(Activity activity){
        this.mActivity = activity;
    }

    /**
     * 打开二维码扫描页面，并把扫描结果回调给调用方
     */
    public void scanQrCode(JSONObject args, final CallbackFunction callbackFunction) {
        // Launching on the UI thread lets scanQrCode be called from any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, SimpleQrCodeActivity.class);
                ActivityLauncher.fromActivity(mActivity).startForResult(intent, new ActivityLauncher.Callback() {

                    @Override
                    public void onResult(int resultCode, Intent data) {
                        // Only results for REQUEST_SCAN_RESULT are handled. A result with no extras
                        // produces no callback.
                        if (resultCode == QrCodeScanModule.REQUEST_SCAN_RESULT) {
                            BaseBundle bundle  = data.getExtras();
                            if(bundle != null){
                                String resultText = bundle.getString("resultText");
                                try{
                                    Map resultMap = new HashMap();
                                    resultMap.put("err",0);
                                    // A missing or empty text leaves "ret" out, so the callback
                                    // receives only {"err":0}.
                                    if(resultText != null && !TextUtils.isEmpty(resultText)){
                                        resultMap.put("ret", resultText);
                                    }
                                    // 添加埋点
                                    Map<String, Object> map = new HashMap<>();
                                    map.put(KEY_TYPE, QrCodeScanModule.TYPE_BRIDGE);
                                    // The analytics map records the raw text, which may be null.
                                    map.put(KEY_SCAN_TEXT, resultText);
                                    map.put(KEY_IS_ACTION_BAR, 0);
                                    // The event is sent before the callback; if building or
                                    // sending it throws, the catch below swallows the error and
                                    // the callback is skipped.
                                    Omega.trackEvent("wyc_scan_result_ck", map);
                                    callbackFunction.onCallBack(new JSONObject(resultMap));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                });
            }
        });
    }
}
