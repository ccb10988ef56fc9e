/*
 * Screen registered with the router annotation under the /permissionManager page path. onCreate
 * only inflates activity_permission_manager, which supplies all of its content.
 */
package com.didi.express.pulsar.person;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.annotation.Router;
import com.didi.express.pulsar.R;

@Router(scheme = "didifreight", host = "page", path = "/permissionManager")
public class PermissionManagerActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_manager);

    }
}
