/*
 * Declares the callbacks a web plugin receives: activity-style lifecycle events plus
 * onActivityResult and onSaveInstanceState, with onCreate getting a WebActivityParamsModel that
 * bundles the activity, intent, bridge and saved state.
 */
package com.didi.express.ps_foundation.webview.plugin;

import android.content.Intent;
import android.os.Bundle;

import com.didi.express.ps_foundation.webview.plugin.model.WebActivityParamsModel;

public interface WebPlugin {

     void onCreate(WebActivityParamsModel paramsModel);

     void onActivityResult(int requestCode, int resultCode, Intent data);

     void onStart();

     void onReStart();

     void onPause();

     void onResume();

     void onStop();

     void onDestroy();

     void onSaveInstanceState(Bundle outState);
}
