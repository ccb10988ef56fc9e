/*
 * Lets the user pick a point on a map and returns it to the caller as a MapParameter result.
 * onResume reads the MapParameter from the launching intent and overwrites its bussinessId. Once
 * the map is ready, it centres the camera on the stored coordinates and places the departure
 * marker. Each time the map settles after a gesture, onMapStable reverse-geocodes the camera
 * target and writes the address, poiid and coordinates into the shared mMapParameter. The confirm
 * button returns that object through setResult. The gesture listener is attached in onCreate's map
 * callback and in onStart, and removed in onStop.
 */
package com.didi.sdk.keyreport.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.constant.DiDiMapLanguage;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.immersive.TransparentStatusBarManager;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.LanguageUtils;
import com.didi.sdk.keyreport.ui.widge.HpDepartureMarker;
import com.didi.sdk.keyreport.ui.widge.TwoSidesDepartureBubble;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.sdk.poibase.PoiBaseLog;

/**
 * 地图展示基类
 */
public class MapActivity extends Activity implements Map.OnMapGestureListener, View.OnClickListener {

    /**
     * Found in the layout during onCreate. Every lifecycle method forwards to it, so it must exist
     * before any of them runs.
     */
    protected MapView mMapView = null;
    /**
     * Added lazily on the first map-ready pass of initialMap and null until then, which is why the
     * gesture callbacks check it first.
     */
    protected HpDepartureMarker mHpDepartureMarker;

    /**
     * Replaced on each onResume from the launching intent and changed in place by onMapStable. It
     * is the object handed back to the caller.
     */
    protected MapParameter mMapParameter;

    /**
     * Subclasses may override this, but the layout must still contain the confirm button, map view
     * and title ids that onCreate looks up.
     */
    public int getLayoutId() {
        return R.layout.keyreport_activity_more_map;
    }

    /**
     * 返回地址和经纬度
     */
    public boolean addressConfirm() {
        Intent mapIntent = new Intent();
        // Returns the mMapParameter that onMapStable last updated, under the same key
        // getMapParameter reads from the incoming intent.
        mapIntent.putExtra("report_more_map_parameter_key", mMapParameter);
        setResult(Activity.RESULT_OK, mapIntent);
        finish();
        return true;
    }

    /**
     * 初始化地图
     */
    public void initialMap(final Context context, Handler handler, final Map map, final MapParameter mapParameter) {
        // Posted through the handler so the marker and camera set-up run after the ready callback
        // returns.
        handler.post(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                if (map == null) {
                    return;
                }
                // The marker is reused across resumes, so repeated map-ready callbacks do not add
                // a second one.
                if (mHpDepartureMarker == null) {
                    mHpDepartureMarker = HpDepartureMarker.addMarker(context, map);
                }
                mHpDepartureMarker.setMainColor(
                        Color.parseColor("#4a4c5b"),
                        Color.parseColor("#3a3a48"),
                        Color.BLACK);
                isDriverType(mapParameter.userType);
                TwoSidesDepartureBubble bubble = new TwoSidesDepartureBubble(mHpDepartureMarker
                        .getMarker().getBubbleLayout());
                bubble.setRightText(LanguageUtils.getLocalizedString(MapActivity.this,R.string.report_more_address_bubble_hint)).show();

                LatLng latLng;
                // Coordinates arrive as strings. An empty value, or one Float.valueOf cannot parse
                // such as "abc", falls back to the default position.
                if (mapParameter != null && !TextUtils.isEmpty(mapParameter.latitude)
                        && !TextUtils.isEmpty(mapParameter.longitude)) {
                    try {
                        latLng = new LatLng(Float.valueOf(mapParameter.latitude),
                                Float.valueOf(mapParameter.longitude));
                    } catch (Exception e) {
                        latLng = CommonUtil.getDefaultPosition(context);
                    }
                } else {
                    latLng = CommonUtil.getDefaultPosition(context);
                }
                // Zoom is 60% of the map's maximum; for example, a maximum of 20 gives 12.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng,
                        (float) map.getMaxZoomLevel() * 0.6f);
                map.moveCamera(cameraUpdate);

            }
        });

    }

    /**
     * 判断是否为司机
     */
    public boolean isDriverType(String userType) {
        // Only the exact string "1" counts as a driver; null or any other value returns false.
        if ("1".equals(userType)) {
            return true;
        } else {
            return false;
        }
    }

    public void onBack(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_info_map_address_confirm:
                addressConfirm();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives a host-registered listener the chance to make the status bar transparent before
        // the content view is inflated.
        TransparentStatusBarManager.OnStatusBarTransparentListener onStatusBarTransparentListener
                = TransparentStatusBarManager.getInstance().getOnStatusBarTransparentListener();
        if (onStatusBarTransparentListener != null){
            onStatusBarTransparentListener.OnStartusBarTransparent(this);
        }
        setContentView(getLayoutId());
        final TextView confirmButton = (TextView) findViewById(R.id.more_info_map_address_confirm);
        confirmButton.setText(LanguageUtils.getLocalizedString(this,R.string.more_info_report_confirm_button_text));
        mMapView = (MapView) findViewById(R.id.map_view);
        mMapView.setMapVendor(MapVendor.TENCENT);
        mMapView.getMapAsync(new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map map) {
                if (map == null) {
                    PoiBaseLog.info("MapActivity", "" + (map == null));
                    return;
                }
                if (map.getUiSettings() != null) {
                    map.getUiSettings().setCompassEnabled(false);
                }

                // Chinese is the default. Only the locale codes zh-hk and en-us, compared
                // case-insensitively, select LAN_CHINESE_FON or English.
                DiDiMapLanguage lan = DiDiMapLanguage.LAN_CHINESE;
                if ("zh-hk".equalsIgnoreCase(LocaleCodeHolder.getInstance().getCurrentLang())) {
                    lan = DiDiMapLanguage.LAN_CHINESE_FON;
                } else if ("en-us".equalsIgnoreCase(LocaleCodeHolder.getInstance().getCurrentLang())) {
                    lan = DiDiMapLanguage.LAN_ENGLISH;
                }
                map.setLanguage(lan);
                map.addOnMapGestureListener(MapActivity.this);
            }
        });
        // Forwards the activity's creation to the map view, as the pause, resume, start, stop and
        // shutdown calls do in the other lifecycle methods.
        mMapView.onCreate(savedInstanceState);

        ((TextView)findViewById(R.id.txt_title)).setText(LanguageUtils.getLocalizedString(this,R.string.report_map_select_position));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.shutdownMap();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        event.getRepeatCount();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMapStable() {
        // Nothing is updated unless both the marker has been placed and the map is available.
        if (mHpDepartureMarker != null && mMapView.getMap() != null) {
            final LatLng position = mMapView.getMap().getCameraPosition().target;
            // The camera target is captured before the request, so the callback stores the
            // position that was actually geocoded even if the map has moved since.
            CommonUtil.reverseTop(this, position, mMapParameter.bussinessId, new CommonUtil.ReverseCallback() {
                @Override
                public void onReverseSuccess(String address, String addressAmend, String poiid) {
                    mHpDepartureMarker.startJumpAnimation(null);
                    resetMapParameter(address, addressAmend, poiid, position);
                }

                @Override
                public void onReverseFail(int code, Exception e) {
                    // On failure the marker is reset and the address becomes the localized
                    // default, with addressAmend equal to it and an empty poiid. The coordinates
                    // are still updated.
                    mHpDepartureMarker.setNormal();
                    mHpDepartureMarker.startJumpAnimation(null);
                    String address = LanguageUtils.getLocalizedString(MapActivity.this,R.string.report_more_default_address);
                    String addressAmend = address;
                    String poiid = "";
                    resetMapParameter(address, addressAmend, poiid, position);
                }

                private void resetMapParameter(String address, String addressAmend, String poiid, LatLng position) {
                    // setAddressText both displays the text and returns it, substituting the
                    // default for an empty address, so the stored and shown addresses match.
                    mMapParameter.address = setAddressText(address);
                    mMapParameter.addressAmend = addressAmend;
                    mMapParameter.poiid = poiid;
                    // Stored as strings, the same form initialMap parses back into a LatLng.
                    mMapParameter.latitude = String.valueOf(position.latitude);
                    mMapParameter.longitude = String.valueOf(position.longitude);
                }
            });
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.pauseMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.resumeMap();
        MapParameter mapParameter = getMapParameter();
        mMapParameter = mapParameter;
        // A missing extra ends the activity, since every later step depends on it.
        if (mapParameter == null) {
            finish();
            return;
        }
        // Whatever bussinessId the caller sent is overwritten with this fixed value before any
        // reverse geocoding uses it.
        mapParameter.bussinessId = "30000";
        setAddressText(mapParameter.address);
        final Handler handler = new Handler();
        mMapView.getMapAsync(new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map map) {
                initialMap(MapActivity.this, handler, map, mMapParameter);
            }
        });

    }

    @Override
    public boolean onScroll(float x, float y) {
        if (mHpDepartureMarker != null) {
            // While scrolling, the bubble is cleared and a loading state is shown until the
            // geocode in onMapStable answers. Returning false leaves the gesture unconsumed.
            mHpDepartureMarker.getMarker().getBubbleLayout().removeAllViewsInLayout();
            mHpDepartureMarker.startLoadingAnimation();//展示气泡的加载效果
        }
        setAddressText(LanguageUtils.getLocalizedString(this,R.string.report_more_address_loading));//将功能地址更改为加载文字
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapView.startMap();
        if (mMapView.getMap() != null) {
            // Removing the listener before adding it keeps it from being registered twice when
            // onCreate's callback or an earlier start already added it.
            mMapView.getMap().removeOnMapGestureListener(this);
            mMapView.getMap().addOnMapGestureListener(this);
        }
        findViewById(R.id.more_info_map_address_confirm).setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mMapView.stopMap();
        if (mMapView.getMap() != null) {
            mMapView.getMap().removeOnMapGestureListener(this);
        }
    }

    /**
     * 设置地址文字，为空时使用默认地址，返回实际展示的文字
     */
    public String setAddressText(String text) {
        TextView addressTextView = (TextView) findViewById(R.id.map_address_text);
        // A missing view also forces the default text, so setAddressText("") or an absent view
        // both return the localized default address.
        if (addressTextView == null || TextUtils.isEmpty(text)) {
            text = LanguageUtils.getLocalizedString(this,R.string.report_more_default_address);
        }
        if (addressTextView != null) {
            addressTextView.setText(text);
        }
        return text;
    }

    public MapParameter getMapParameter() {
        Intent intent = getIntent();
        // Returns null when the extra is absent, which onResume treats as a reason to finish.
        return (MapParameter) intent
                .getSerializableExtra("report_more_map_parameter_key");
    }

    /**
     * This and the remaining gesture callbacks do nothing and return false, leaving those events
     * unconsumed.
     */
    @Override
    public boolean onSingleTap(float x, float y) {
        return false;
    }

    @Override
    public boolean onDoubleTap(float x, float y) {
        return false;
    }

    @Override
    public boolean onDown(float x, float y) {
        return false;
    }

    @Override
    public boolean onUp(float x, float y) {
        return false;
    }

    @Override
    public boolean onFling(float x, float y) {
        return false;
    }

    @Override
    public boolean onLongPress(float x, float y) {
        return false;
    }

}
