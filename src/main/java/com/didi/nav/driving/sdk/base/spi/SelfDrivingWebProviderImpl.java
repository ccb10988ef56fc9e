/*
 * Answers every web, settings, share and close request with false and does nothing else; no page
 * is opened, so no activity result ever arrives for the request codes passed to the for-result
 * methods.
 */
package com.didi.nav.driving.sdk.base.spi;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.nav.driving.sdk.base.model.BaseShareInfo;

import java.util.List;
import java.util.Map;

/**
 * Public, with an implicit no-argument constructor and no fields, so instances hold no state and
 * any one serves as well as another.
 */
public class SelfDrivingWebProviderImpl implements SelfDrivingWebProvider {


    @Override
    public boolean openWebFragment(Fragment fragment, String url) {
        return false;
    }

    @Override
    public boolean openSettingsPage(Activity activity) {
        return false;
    }

    @Override
    public boolean openWebPage(Activity activity, String url, Map<String, String> params) {
        return false;
    }

    @Override
    public boolean openWebWithRequestCode(Context context, String url, String token, int styleType, int requestCode) {
        return false;
    }


    @Override
    public boolean openWebForResult(Activity activity, String url, String params, int requestCode, int flag) {
        // requestCode and flag are ignored; the result is false for any value.
        return false;
    }

    @Override
    public boolean closeWebPage(Activity activity) {
        return false;
    }

    @Override
    public boolean openWebFragmentForResult(Fragment fragment, String url, String params, int requestCode, int flag) {
        return false;
    }

    @Override
    public boolean openWebFragmentWithType(Fragment fragment, String url, int type) {
        return false;
    }

    @Override
    public boolean showShareDialog(FragmentActivity activity, List<BaseShareInfo> shareInfos) {
        // shareInfos is not read, so an empty or null list gives the same false.
        return false;
    }
    @Override
    public boolean openExternalUrl(Context context, String url) {
        return false;
    }


}
