/*
 * Turns a JSON string of trip endpoints into an Intent that opens a map or routing screen. Each
 * concrete subclass reports a type constant and a string resource for display. Its onSelect reads
 * the keys fromLat, fromLng, fromName, toLat, toLng and toName, builds a URI and starts an
 * activity on the given context. The Baidu variant first shifts the coordinates with
 * convertToBaiduCoords. Each onSelect prints the stack trace of what its catch covers (Gaode only
 * JSONException), and only the internal variant also shows a toast.
 */
package com.didi.express.ps_foundation.webview.other.sdk.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.dimina.container.secondparty.util.ApolloUtil;
import com.didi.express.ps_foundation.R;
import com.didi.sdk.log.Logger;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.security.safecollector.WsgSecInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NavigationModel {

    /**
     * Each subclass returns its own one of these three values from getNavigationType, so a caller
     * can tell the choices apart.
     */
    public static final int TYPE_GAODE = 1;
    public static final int TYPE_BAIDU = 2;
    public static final int TYPE_INTERNAL = 3;

    abstract public int getNavigationType();

    abstract public int getNameResId();

    /**
     * params must be a JSON object string; implementations read endpoint fields from it and start
     * an activity built from them.
     */
    abstract public void onSelect(Context context, String params);

    /**
     *	火星坐标→百度坐标
     */
    public static double[] convertToBaiduCoords(double lng, double lat) {
        double pi = Math.PI;
        // Works in polar form: the radius z and angle theta each get a small periodic offset, then
        // fixed offsets are added to both axes. Example: lng=0, lat=0 gives z=0 and
        // theta=0.000003, so the result is [0.0065, 0.006].
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * pi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * pi);
        lat = z * Math.sin(theta) + 0.006;
        lng = z * Math.cos(theta) + 0.0065;
        // The array order is longitude then latitude, the reverse of most map URIs.
        return new double[]{lng, lat};
    }

    // 高德
    public static class GaodeNavigation extends NavigationModel {

        @Override
        public int getNavigationType() {
            return TYPE_GAODE;
        }

        @Override
        public int getNameResId() {
            return R.string.navigation_select_gaode;
        }

        @Override
        public void onSelect(Context context, String params) {

            // An empty params string starts nothing.
            if (TextUtil.isEmpty(params))
                return;
            try {
                JSONObject obj = new JSONObject(params);

                StringBuffer stringBuffer = new StringBuffer("androidamap://route?sourceApplication=");
                stringBuffer.append(WsgSecInfo.packageName(context));

                // optString returns an empty string for a missing key, so the start point is
                // written only when both start coordinates are present. Otherwise the URI has no
                // slat or slon.
                if ((!TextUtils.isEmpty(obj.optString("fromLat")) && (!TextUtils.isEmpty(obj.optString("fromLng")))))
                {
                    stringBuffer.append("&slat=").append(obj.optDouble("fromLat")).append("&slon=").append(obj.optDouble("fromLng"));
                    if (!TextUtils.isEmpty(obj.optString("fromName"))) {
                        stringBuffer.append("&sname=").append(obj.optString("fromName"));
                    }
                }

                stringBuffer.append("&dlat=").append(obj.optDouble("toLat")).append("&dlon=").append(obj.optDouble("toLng"));
                stringBuffer.append("&dev=").append(0).append("&t=").append(0);
                if (!TextUtils.isEmpty(obj.optString("toName")))
                {
                    stringBuffer.append("&dname=").append(obj.optString("toName"));
                }
                Logger.d("uri:" + stringBuffer.toString());

                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(stringBuffer.toString()));
                // Only the named package can receive this intent.
                intent.setPackage("com.autonavi.minimap");
                context.startActivity(intent);

                Logger.d("GaodeNavigation onSelect");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    // 百度
    public static class BaiduNavigation extends NavigationModel {

        @Override
        public int getNavigationType() {
            return TYPE_BAIDU;
        }

        @Override
        public int getNameResId() {
            return R.string.navigation_select_baidu;
        }

        @Override
        public void onSelect(Context context, String params) {

			if (TextUtil.isEmpty(params))
				return;

            try {
                JSONObject obj = new JSONObject(params);

                // No action or package is set, so the data URI alone decides which activity
                // handles it.
                Intent i = new Intent();
                double[] slatlon = null;
                if ((!TextUtils.isEmpty(obj.optString("fromLat")) && (!TextUtils.isEmpty(obj.optString("fromLng")))))
                {
                    // The arguments are passed as (lng, lat) to match the converter, so index 1
                    // holds latitude and index 0 longitude in the format calls below.
                    slatlon = convertToBaiduCoords(obj.optDouble("fromLng"), obj.optDouble("fromLat"));
                }
                double[] dlatlon = convertToBaiduCoords(obj.optDouble("toLng"), obj.optDouble("toLat"));

                StringBuffer stringBuffer = new StringBuffer("baidumap://map/direction?");
                stringBuffer.append("mode=driving");
                if (null != slatlon)
                {
                    if (!TextUtils.isEmpty(obj.optString("fromName"))) {
                        // %f writes six decimal places. The name part is added only when a start
                        // name exists.
                        stringBuffer.append(String.format("&origin=latlng:%f,%f|name:%s", slatlon[1], slatlon[0], obj.optString("fromName")));
                    } else {
                        stringBuffer.append(String.format("&origin=%f,%f", slatlon[1], slatlon[0]));
                    }
                }

                if (!TextUtils.isEmpty(obj.optString("toName"))) {
                    stringBuffer.append(String.format("&destination=latlng:%f,%f|name:%s", dlatlon[1], dlatlon[0], obj.optString("toName")));
                } else {
                    stringBuffer.append(String.format("&destination=%f,%f",dlatlon[1], dlatlon[0]));
                }

                stringBuffer.append("&src=").append(WsgSecInfo.packageName(context));
                i.setData(Uri.parse(stringBuffer.toString()));
                context.startActivity(i);
                Logger.d("BaiduNavigation onSelect");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 内部导航
    public static class InternalNavigation extends NavigationModel {

        @Override
        public int getNavigationType() {
            return TYPE_INTERNAL;
        }

        @Override
        public int getNameResId() {
            return R.string.navigation_select_internal;
        }

        @Override
        public void onSelect(Context context, String params) {
            // There is no empty check here, so empty params make the JSONObject constructor throw,
            // which leads to the toast below.
            try {
                JSONObject obj = new JSONObject(params);
                // Values are copied as raw strings, so a missing key becomes an empty query value.
                String url = String.format("diditravel://com.didi.passengerapp/beatles_navpage?productid=259&to_lat=%s&to_lng=%s&to_name=%s",
                        obj.optString("toLat"),
                        obj.optString("toLng"),
                        obj.optString("toName"));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Only when ApolloUtil.isEnabled returns true for this key is the intent pinned to the
                // package from WsgSecInfo.packageName.
                if(ApolloUtil.isEnabled("pulsar_webview_set_package")){
                    intent.setPackage(WsgSecInfo.packageName(context));
                }
                context.startActivity(intent);
                Logger.d("InternalNavigation onSelect");
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in parsing or launching tells the user through this toast.
                ToastHelper.showShortInfo(context, R.string.navigation_select_internal_error);
            }
        }
    }
}
