/*
 * Host-injected permission handling that checks and requests permissions and shows a permission
 * fragment. Results for an InvisiblePermissionFragment come back through onPermissionResult.
 * SpiLoader looks the implementation up on first use.
 */
package com.didi.map.sdk.assistant.spi;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.map.sdk.assistant.ui.InvisiblePermissionFragment;
import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

@ServiceProviderInterface
public interface IPermissionProvider {

    boolean hasPermissions(FragmentActivity activity);

    void requestPermissions(Activity activity);

    void showPermissionFragment(FragmentActivity activity);

    void onPermissionResult(InvisiblePermissionFragment fragment,
                            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void attachPermissionFragment(Fragment fragment);

}
