/*
 * Supplies the safety SDK with session, location and app values through a service-provider
 * registration, and opens the SDK's web pages. Most getters delegate to the login proxy, the
 * location service or the locale store, and several return fixed values. openURL sends users who
 * are not logged in to the login screen for two safety modules. For every module except the
 * third-party one, it passes the URL through appendTokenToUrl before starting the web activity.
 * appendTokenToUrl first applies replaceLegacyUrl. It then rebuilds the query with new token,
 * appId and cityId values, dropping any old ones through isReservedParam.
 */
package com.didi.express.pulsar.safetyguard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.common.map.MapVendor;
import com.didi.dimina.container.secondparty.util.ApolloUtil;
import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.express.ps_foundation.location.PSLocationService;
import com.didi.express.ps_foundation.login.LoginProxy;
import com.didi.express.ps_foundation.webview.WebActivity;
import com.didi.express.ps_foundation.webview.WebViewModel;
import com.didi.express.ps_foundation.webview.other.MultiLocaleStore;
import com.didi.express.pulsar.R;
import com.didi.sdk.safety.SafetyDataGenerator;
import com.didi.sdk.safetyguard.api.SafetyRequestCallback;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.Set;

@ServiceProvider(SafetyDataGenerator.class)
public class DiDISafetyDataGenerator implements SafetyDataGenerator {
    /**
     * One shared callback instance, handed out unchanged by getSafetyRequestCallback; its
     * red-point display flag is fixed to false.
     */
    public SafetyRequestCallback safetyRequestCallback = new SafetyRequestCallback() {
        @Override
        public Drawable getRedPointDrawable() {
            return PulsarContext.getContext().getDrawable(R.drawable.sidebar_red_dot);
        }

        @Override
        public boolean getTelProtectionStatus(String phone, String bindPhone) {
            return false;
        }

        @Override
        public boolean needDisplayRedPoint() {
            return false;
        }
    };

    @Override
    public String getToken() {
        return LoginProxy.getInstance().getToken4();
    }

    @Override
    public String getAppId() {
        return "YOUR_SAFETY_APP_ID";
    }

    @Override
    public String getPhone() {
        return LoginProxy.getInstance().phone();
    }

    @Override
    public int getCityID() {
        return PSLocationService.getInstance().getCityId();
    }

    @Override
    public String getAddress() {
        return "";
    }

    @Override
    public String getOrderId() {
        return "";
    }

    @Override
    public int getOrderStatus() {
        return 0;
    }

    @Override
    public String getChannel() {
        return "";
    }

    @Override
    public String getUid() {
        return LoginProxy.getInstance().getUid3();
    }

    @Override
    public int getRole() {
        return 0;
    }

    @Override
    public String getLang(Context context) {
        return MultiLocaleStore.getInstance().getDefaultLocale();
    }

    @Override
    public double getLat(Context context) {
        return PSLocationService.getInstance().getLatitude();
    }

    @Override
    public double getLng(Context context) {
        return PSLocationService.getInstance().getLongitude();
    }

    @Override
    public String getDaijiaPid() {
        return LoginProxy.getInstance().getToken4();
    }

    @Override
    public String getDaijiaToken() {
        return LoginProxy.getInstance().getToken4();
    }

    @Override
    public int getCurrentBizId() {
        return 612;
    }

    @Override
    public String getMapVender() {
        return MapVendor.DIDI.toString();
    }

    @Override
    public void openURL(Context context, String url, String title, String module) {
        // Login gate: for the safety center and safety dialog modules, a logged-out user is sent
        // to login and the page is not opened at all; other modules open regardless of login
        // state.
        if (!OneLoginFacade.getStore().isLoginNow()) {
            if (TextUtils.equals(module, "module_safety_center") || TextUtils.equals(module, "MODULE_SAFETY_DIALOG")) {
                OneLoginFacade.getAction().go2Login(context);
                return;
            }
        }

        // 非第三方模块时为URL追加公共参数（token、appId、cityId）
        boolean isThirdPart = "module_third_part".equals(module);
        // A null or unknown module counts as not third-party, so it also gets the auth parameters
        // appended.
        String finalUrl = isThirdPart ? url : appendTokenToUrl(url);

        Intent intent = new Intent(context, WebActivity.class);
        // Needed because the caller's context may not be an Activity, and starting an activity
        // from a non-Activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Restricting the intent to this app's package only happens when the remote switch is on;
        // otherwise the explicit WebActivity component alone targets it.
        if (ApolloUtil.isEnabled("pulsar_webview_set_package")) {
            String packageName = WsgSecInfo.packageName(context);
            intent.setPackage(packageName);
        }

        WebViewModel viewModel = new WebViewModel();
        viewModel.title = title;
        viewModel.url = finalUrl;
        viewModel.isThirdPart = isThirdPart;
        intent.putExtra("web_view_model", viewModel);

        context.startActivity(intent);
    }

    /**
     * 为URL追加Token参数
     * 对于SPA应用的Hash模式URL，将参数追加到Hash部分
     *
     * @param url 原始URL
     * @return 包含Token参数的URL
     */
    public final String appendTokenToUrl(String url) {
        // Null or empty URLs are returned as-is, so openURL would then pass them through to the
        // web view model.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        try {
            // The legacy rewrite runs first, so the hash check below sees the new address; the
            // rewritten targets contain no '#', so they take the Uri branch unless the kept suffix
            // has one.
            String safetyUrl = replaceLegacyUrl(url);
            String token = getToken();
            String appId = getAppId();
            int cityId = getCityID();
            // With no token the rewritten URL is returned without any appId or cityId either.
            if (TextUtils.isEmpty(token)) {
                return safetyUrl;
            }

            int hashIndex = safetyUrl.indexOf('#');
            if (hashIndex != -1 && hashIndex < safetyUrl.length() - 1) {
                String baseUrl = safetyUrl.substring(0, hashIndex);
                String fragment = safetyUrl.substring(hashIndex + 1);

                String fragmentPath;
                String fragmentQuery;
                int queryIndex = fragment.indexOf('?');
                if (queryIndex != -1) {
                    fragmentPath = fragment.substring(0, queryIndex);
                    // Example: fragment "/a?x=1&token=old" gives path "/a" and query
                    // "x=1&token=old". The result is then "base#/a?x=1&token=T&appId=A&cityId=5".
                    // A fragment "/home" with no '?' becomes "#/home?token=T&appId=A&cityId=5".
                    fragmentQuery = queryIndex + 1 < fragment.length() ? fragment.substring(queryIndex + 1) : "";
                } else {
                    fragmentPath = fragment;
                    fragmentQuery = "";
                }

                String newFragmentQuery = buildQueryWithToken(fragmentQuery, token, appId, String.valueOf(cityId));
                return baseUrl + "#" + fragmentPath + "?" + newFragmentQuery;
            } else {
                Uri uri = Uri.parse(safetyUrl);
                Uri.Builder builder = uri.buildUpon();

                // The query is cleared and re-added name by name so that old reserved values are
                // removed. getQueryParameter returns only the first value for each name, so
                // repeated names collapse to one.
                builder.clearQuery();
                Set<String> queryParameterNames = uri.getQueryParameterNames();
                if (queryParameterNames != null) {
                    for (String name : queryParameterNames) {
                        if (!isReservedParam(name)) {
                            String value = uri.getQueryParameter(name);
                            builder.appendQueryParameter(name, value);
                        }
                    }
                }

                // Appended last, after the kept parameters; Uri.Builder encodes each value.
                appendAuthParams(builder, token, appId, String.valueOf(cityId));
                return builder.build().toString();
            }
        } catch (Exception e) {
        }

        // Reached only when an exception was swallowed above; the caller then gets the untouched
        // input, without the legacy rewrite.
        return url;
    }

    /**
     * Maps two old hash-route prefixes to newer path-based addresses and keeps whatever follows
     * the prefix, e.g. prefix + "?a=1" keeps "?a=1".
     */
    public final String replaceLegacyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (url.startsWith("https://page.legacy.example/public-biz/safetyCenter/#/pages/tool_page/index")) {
            return url.replace("https://page.legacy.example/public-biz/safetyCenter/#/pages/tool_page/index",
                    "https://safe.center.example/safe-tools/index");
        }

        if (url.startsWith("https://page.legacy.example/public-biz/safetyCenter/#/pages/column_page/index")) {
            return url.replace("https://page.legacy.example/public-biz/safetyCenter/#/pages/column_page/index",
                    "https://safe.center.example/safe-column/index");
        }

        return url;
    }

    /**
     * Builds a hand-made query string for hash routes. Kept pairs are copied byte for byte without
     * re-encoding, and only the token is percent-encoded.
     */
    public final String buildQueryWithToken(String originalQuery, String token, String appId, String cityId) {
        StringBuilder newQuery = new StringBuilder();

        if (!TextUtils.isEmpty(originalQuery)) {
            String[] params = originalQuery.split("&");
            for (String param : params) {
                String[] kv = param.split("=", 2);
                // Pieces without '=' are dropped ("flag" disappears), while "a=" is kept because
                // the two-way split yields an empty value.
                if (kv.length == 2) {
                    String key = kv[0];
                    String value = kv[1];

                    if (!isReservedParam(key)) {
                        if (newQuery.length() > 0) {
                            newQuery.append("&");
                        }
                        newQuery.append(key).append("=").append(value);
                    }
                }
            }
        }

        // Example: original "x=1&appId=9" yields "x=1&token=T&appId=A&cityId=5"; an empty original
        // yields just the three auth pairs.
        if (newQuery.length() > 0) {
            newQuery.append("&");
        }
        newQuery.append("token=").append(Uri.encode(token));
        newQuery.append("&appId=").append(appId);
        newQuery.append("&cityId=").append(cityId);

        return newQuery.toString();
    }

    public final void appendAuthParams(Uri.Builder builder, String token, String appId, String cityId) {
        builder.appendQueryParameter("token", token);
        builder.appendQueryParameter("appId", appId);
        builder.appendQueryParameter("cityId", cityId);
    }

    /**
     * Exact, case-sensitive names; "Token" or "cityid" are kept alongside the fresh values.
     */
    public final boolean isReservedParam(String key) {
        return "token".equals(key) || "appId".equals(key) || "cityId".equals(key);
    }

    @Override
    public SafetyRequestCallback getSafetyRequestCallback() {
        return safetyRequestCallback;
    }
}
