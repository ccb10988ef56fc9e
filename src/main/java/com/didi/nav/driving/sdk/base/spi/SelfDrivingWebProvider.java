/*
 * Declares web and page actions that take an Activity, Fragment or Context and report a boolean
 * result: opening URLs in the app or externally, opening them for a result with a request code,
 * opening settings, closing a page and showing a share dialog.
 */
package com.didi.nav.driving.sdk.base.spi;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.nav.driving.sdk.base.model.BaseShareInfo;
import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

import java.util.List;
import java.util.Map;

@ServiceProviderInterface
public interface SelfDrivingWebProvider {

    /**
     * As interface fields these keys are implicitly public static final, so every implementer and
     * caller sees the same values.
     */
    String LOC_PERMISSION_SETTING = "loc_permission_setting";
    String LOC_SWITCH_SETTING = "loc_switch_setting";

    boolean openWebFragment(Fragment fragment, String url);

    boolean openSettingsPage(Activity activity);

    boolean openWebPage(Activity activity, String url, Map<String,String> params);

    boolean openWebWithRequestCode(Context context, String url, String token, int styleType, int requestCode);

    boolean openWebForResult(Activity activity,String url, String params, int requestCode, int flag);

    boolean closeWebPage(Activity activity);

    boolean openWebFragmentForResult(Fragment fragment,String url, String params, int requestCode, int flag);

    boolean openWebFragmentWithType(Fragment fragment, String url, int type);

    boolean showShareDialog(FragmentActivity activity, List<BaseShareInfo> shareInfos);

    boolean openExternalUrl(Context context, String url);
}
