/*
 * Serves as the client callback behind RealNameAuthenticationResultWrapper: it either launches an
 * activity named in the reply or forwards the reply. When the bundle's startActivity value is 1,
 * onResult builds an explicit intent from activityPackageName and activityPath and copies
 * packageName and encryptData into its extras. It starts that intent through the stored context
 * only if isLaunchable allows it. Any other bundle goes to the client callback, and errors are
 * always forwarded.
 */
package com.unionpay.tsmservice.result.wrapper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.ITsmCallback$Stub;

class RealNameAuthenticationResultWrapper$ActivityCallbackWrapper extends ITsmCallback$Stub {

    private final ITsmCallback callback;
    private final Context context;

    RealNameAuthenticationResultWrapper$ActivityCallbackWrapper(ITsmCallback callback, Context context) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onError(String errorCode, String errorDesc) throws RemoteException {

        if (callback != null) {
            callback.onError(errorCode, errorDesc);
        }
    }

    @Override
    public void onResult(Bundle resultBundle) throws RemoteException {

        // The caller's identity is read on entry, inside the incoming binder call, and is later
        // used for the permission check on the target activity.
        int callingPid = Binder.getCallingPid();
        int callingUid = Binder.getCallingUid();
        // A missing key yields -1, so only an explicit 1 selects the launch path.
        int flag = resultBundle.getInt("startActivity", -1);
        if (flag == 1) {//交由SDK拉起UI
            String packageNameNew = resultBundle.getString("activityPackageName", "");
            String activityPath = resultBundle.getString("activityPath", "");
            int activityFlag = resultBundle.getInt("startActivityFlag", -1);

            // Without a context, package name or activity path, nothing is launched.
            if (context != null && !TextUtils.isEmpty(packageNameNew) && !TextUtils.isEmpty(activityPath)) {
                ComponentName componentName = new ComponentName(packageNameNew, activityPath);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("packageName", resultBundle.getString("packageName"));
                bundle.putString("encryptData", resultBundle.getString("encryptData"));
                intent.putExtras(bundle);
                // -1 means no flags were sent; any other value replaces all of the intent's flags.
                if (activityFlag != -1) {
                    intent.setFlags(activityFlag);
                }

                intent.setComponent(componentName);
                if (isLaunchable(intent, callingPid, callingUid)) {
                    context.startActivity(intent);
                }
            }
            // The launch path never reaches the client callback, whether or not an activity was
            // started.
            return;
        }

        if (callback != null) {
            callback.onResult(resultBundle);
        }
    }

    private boolean isLaunchable(Intent intent, int callingPid, int callingUid) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // An intent that resolves to no activity counts as launchable here and is passed to
        // startActivity as is.
        if (info == null || info.activityInfo == null) {
            return true;
        }
        ActivityInfo activityInfo = info.activityInfo;
        // An activity that is not exported is refused.
        if (!activityInfo.exported) {
            return false;
        }
        // An exported activity with no permission is allowed. One guarded by a permission requires
        // that permission to be granted to the pid and uid captured in onResult.
        return activityInfo.permission == null
                || context.checkPermission(activityInfo.permission, callingPid, callingUid)
                == PackageManager.PERMISSION_GRANTED;
    }
}
