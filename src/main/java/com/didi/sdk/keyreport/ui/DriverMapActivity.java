/*
 * Reuses MapActivity's map picker unchanged except for inflating a driver layout.
 */
package com.didi.sdk.keyreport.ui;

import com.didi.sdk.keyreport.R;

public class DriverMapActivity extends MapActivity {

    @Override
    public int getLayoutId(){
        return R.layout.driver_keyreport_activity_more_map;
    }

}
