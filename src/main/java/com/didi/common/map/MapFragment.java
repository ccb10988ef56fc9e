/*
 * Fragment that owns a MapView and passes its lifecycle on to it. onCreate builds the view, picks
 * the vendor from the "map_vendor" argument (GOOGLE when that argument or the whole arguments
 * bundle is missing), and restores it from its saved bundle. onCreateView puts the view into a new
 * full-size FrameLayout, and onDestroyView takes it out again, so the same MapView lives on across
 * view recreation until onDestroy destroys it. Callers get the map through getMapAsync; getMap
 * returns the public map field, which this class does not assign itself.
 */
package com.didi.common.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * @description (地图的Fragment)
 *
 */
public class MapFragment extends Fragment {
    
    /**
     * Key under which the map view's saved state is stored, and read back in onCreate.
     */
    public static final String BUNDLE_KEY_MAP_VIEW = "MapViewBundleKey";
    public static final String VENDOR_KEY = "map_vendor";

    public boolean interactive = true;
    public Map map;
    public MapView mapView;
    public FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From this point on mapView is non-null, which every null-checking lifecycle method below
        // relies on; getActivity must not be null here.
        mapView = new MapView(getActivity().getApplicationContext());

        Bundle bundle = null;
        if (savedInstanceState != null) {
            bundle = savedInstanceState.getBundle(BUNDLE_KEY_MAP_VIEW);
        }
        Bundle argument = getArguments();
        if (argument != null) {
            // A present vendor goes through setMapVendor, which needs the mapView built above.
            MapVendor mapVendor = (MapVendor) argument.getSerializable(VENDOR_KEY);
            if (mapVendor == null) {
                mapView.setMapVendor(MapVendor.GOOGLE);
            } else {
                setMapVendor(mapVendor);
            }
        } else {
            mapView.setMapVendor(MapVendor.GOOGLE);
        }
        // bundle stays null on first creation or when no map state was saved under the key.
        mapView.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mapView.setLayoutParams(params);
        // onDestroyView removes the view from this container, so a later onCreateView can add the
        // same MapView to a new container without it still having a parent.
        container.addView(mapView);
        return container;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map is destroyed here only, not in onDestroyView, so it survives view recreation.
        if (mapView != null) {
            mapView.destroyMap();
        }
   }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (container != null && mapView != null) {
            container.removeView(mapView);
        }
    }



    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.pauseMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.resumeMap();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
        // If the map view wrote nothing under the key, an empty Bundle is stored so onCreate's
        // getBundle still finds one; state already stored there is left as it is.
        Bundle mapViewSaveState = outState.getBundle(BUNDLE_KEY_MAP_VIEW);
        if (mapViewSaveState == null) {
            mapViewSaveState = new Bundle();

            outState.putBundle(BUNDLE_KEY_MAP_VIEW, mapViewSaveState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.startMap();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.stopMap();
        }
    }

    public final Map getMap() {
        return map;
    }

    /**
     * Before onCreate has run, mapView is null and the callback is dropped without ever being
     * invoked.
     */
    public void getMapAsync(OnMapReadyCallBack onMapReadyCallBack) {
        if (mapView != null) {
            mapView.getMapAsync(onMapReadyCallBack);
        }
    }

    public MapVendor getMapVendor() {
        // Before onCreate has run, DIDI is returned here.
        if (mapView != null) {
            return mapView.getMapVendor();
        }
        return MapVendor.DIDI;
    }

    public final MapView getMapView() {
        return mapView;
    }


    /**
     * 切换底图
     */
    public void setMapVendor(MapVendor mapVendor) {
        // Unlike the other methods this one does not check mapView for null, so it must only be
        // called after onCreate has built the view.
        mapView.setMapVendor(mapVendor);
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }
}
