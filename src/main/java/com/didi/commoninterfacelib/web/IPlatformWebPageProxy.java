package com.didi.commoninterfacelib.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * What a web page hands on to the proxy that shapes it: its lifecycle, results, and the JS
 * functions the proxy adds to the page, by name.
 */
public interface IPlatformWebPageProxy {

    interface JsExeCallBack {
        void onExecute(String functionName, JSONObject params);
    }

    HashMap<String, JsExeCallBack> getJsFunctions();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onAttach(Activity activity);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onFinish();

    void onPause();

    void onReStart();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();
}
