/*
 * Shows one target place on a map screen. launch packs a name, address, coordinates and zoom into
 * a Serializable MapParameter intent extra, and the activity reads it back on each resume to fill
 * the name and address labels. On the first resume it waits for the map and calls applyLocation,
 * which drops a marker on the target and animates the camera there. A location helper and an
 * orientation manager meanwhile move and turn the user's own marker, but only after the first
 * map-ready callback has created it. The map view receives the activity's lifecycle calls, and
 * both feeds are stopped in onDestroy.
 */
package com.bralavan.dimina.bridge.plugin.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.sensor.OrientationListener;
import com.didi.commoninterfacelib.permission.TheOneBaseActivity;
import com.didi.dimina.container.mina.IDMCommonAction;
import com.didi.dimina.container.secondparty.jsmodule.jsbridge.location.LocationHelper;
import com.didi.dimina.container.ui.title.CommonTitleBar;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.bralavan.dimina.bridge.plugin.map.location.MyLocationMarker;
import com.bralavan.dimina.bridge.plugin.map.location.MyOrientationManager;
import com.bralavan.dimina.plugin.bridge.map.R;

import java.io.Serializable;

public class OpenLocationActivity extends TheOneBaseActivity implements OrientationListener {
    public static final String EXTRA_OPEN_LOCATION_PARAMS = "open_location_params";

    public TextView nameView;
    public TextView addressView;
    /**
     * Assigned in onResume, which runs before the user can press the reset button, so the button
     * can read its scale.
     */
    public MapParameter parameter;
    public MapView mapView;

    public MyLocationMarker locationMarker;
    public LocationHelper locationHelper;
    public MyOrientationManager orientationManager;
    public ImageView resetButton;
    /**
     * Lives only as long as this instance; a recreated activity starts with false again and
     * reapplies the target.
     */
    private boolean targetRequested;

    public void onBack(View view) {
        finish();
    }

    /**
     * The five values travel as one Serializable extra under EXTRA_OPEN_LOCATION_PARAMS, which
     * getMapParameter reads back.
     */
    public static void launch(Context context, String name, String address,
                              double latitude, double longitude, double scale) {
        MapParameter parameter = new MapParameter(name, address, latitude, longitude, scale);

        Intent intent = new Intent(context, OpenLocationActivity.class);
        intent.putExtra(EXTRA_OPEN_LOCATION_PARAMS, parameter);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIntent().hasExtra(EXTRA_OPEN_LOCATION_PARAMS)) {
            finish();
        }
        setContentView(R.layout.dimina_open_location);

        final CommonTitleBar commonTitle = findViewById(R.id.common_title);
        commonTitle.setTitle("查看位置");
        nameView = findViewById(R.id.tv_location_name);
        addressView = findViewById(R.id.tv_location_address);

        resetButton = findViewById(R.id.map_reset_button);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recentres on the user's last known fix in gcj02, the same coordinate system the
                // updates below request, at the zoom given by the caller's scale.
                final DIDILocation location = locationHelper.getLastLocation("gcj02");
                CameraUpdate update = CameraUpdateFactory.newLatLng(
                        new LatLng(location.getLatitude(), location.getLongitude()));

                update.zoom = parameter.scale;

                mapView.getMap().animateCamera(update);
            }
        });

        mapView = findViewById(R.id.map_view);
        mapView.setMapVendor(MapVendor.DIDI);
        // This first ready callback only creates the user's marker, and only when the UI settings are
        // non-null. Until then locationMarker stays null, and location and orientation updates are
        // ignored.
        mapView.getMapAsync(new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map didiMap) {
                if (didiMap.getUiSettings() != null) {
                    didiMap.getUiSettings().setTiltGesturesEnabled(false);

                    locationMarker = new MyLocationMarker(OpenLocationActivity.this, didiMap);
                    locationMarker.addSelf();
                }
            }
        });
        // The map view gets the same lifecycle calls as the activity: onCreate here, then start,
        // resume, pause, stop and destroy in the matching callbacks below.
        mapView.onCreate(savedInstanceState);
        locationHelper = new LocationHelper(this);
        // Fixes that arrive before the map is ready are dropped rather than queued, because
        // locationMarker is still null.
        locationHelper.startLocationUpdates("gcj02", false, 500L, 0.0F, new IDMCommonAction<DIDILocation>() {
            @Override
            public void callback(DIDILocation didiLocation) {
                if (locationMarker != null) {
                    LatLng latLng = new LatLng(
                            didiLocation.getLatitude(),
                            didiLocation.getLongitude());
                    locationMarker.setPosition(latLng);
                }
            }
        });
        // Heading changes come back to this activity through onOrientationChanged.
        orientationManager = new MyOrientationManager(this);
        orientationManager.register(this);
    }

    @Override
    public void onDestroy() {
        // Releases the map and stops the orientation and location feeds that onCreate started.
        super.onDestroy();
        mapView.destroyMap();
        orientationManager.unregister();
        locationHelper.stopLocationUpdates();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        event.getRepeatCount();
        return super.onKeyDown(keyCode, event);
    }

    public void onClick(View view) {
    }

    @Override
    public void onOrientationChanged(float azimuth, float pitch, float roll) {
        if (locationMarker != null) {
            locationMarker.setRotation(azimuth);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.pauseMap();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.resumeMap();

        // Re-read on every resume. The labels are only ever shown here, never hidden, so a null or
        // empty name or address leaves that label at its layout visibility.
        parameter = getMapParameter();
        if (!TextUtils.isEmpty(parameter.name)) {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(parameter.name);
        }
        if (!TextUtils.isEmpty(parameter.address)) {
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(parameter.address);
        }

        // The ready callback is registered on the first resume only, so applyLocation runs once.
        if (targetRequested) {
            return;
        }
        targetRequested = true;
        // Created on the main thread during onResume, so applyLocation's post later runs the
        // marker work on the main looper.
        final Handler handler = new Handler();
        mapView.getMapAsync(new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map didiMap) {
                applyLocation(OpenLocationActivity.this, handler, didiMap, parameter);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.startMap();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.stopMap();
        mapView.getMap();
    }

    public MapParameter getMapParameter() {
        return (MapParameter) getIntent().getSerializableExtra(EXTRA_OPEN_LOCATION_PARAMS);
    }

    /**
     * Posts the work through the handler instead of running it inside the map-ready callback. A
     * target whose latitude or longitude is exactly 0 gets neither a marker nor a camera move.
     */
    public void applyLocation(final Context context, Handler handler, final Map map,
                              final MapParameter mapParameter) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (map == null) {
                    return;
                }

                LatLng location = null;
                // 显示目标位置标志
                if (mapParameter != null && mapParameter.latitude != 0 && mapParameter.longitude != 0) {
                    // location is assigned before the marker is built. If adding the marker
                    // throws, the camera still animates to the target. If building the LatLng
                    // throws, location stays null and nothing moves.
                    try {
                        location = new LatLng(mapParameter.latitude, mapParameter.longitude);
                        MarkerOptions options = new MarkerOptions();
                        options.setPosition(location);
                        map.addMarkerOptions(options);
                    } catch (Exception e) {

                    }
                }

                if (location != null) {
                    CameraUpdate update = CameraUpdateFactory.newLatLng(location);
                    // The caller's scale becomes the camera zoom; for example, a scale of 16
                    // animates to the target at zoom 16.
                    update.zoom = mapParameter.scale;
                    map.animateCamera(update);
                }
            }
        });
    }

    /**
     * Carries the launch arguments through the intent; every field is public and mutable.
     */
    public static class MapParameter implements Serializable {
        public String name;
        public String address;
        public double latitude;
        public double longitude;
        public double scale;

        public MapParameter(final String name, final String address, final double latitude,
                            final double longitude, final double scale) {
            this.name = name;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
            this.scale = scale;
        }
    }
}
