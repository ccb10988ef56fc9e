/*
 * Declares access to a map view and a map object, plus an asynchronous request for a marker info
 * view. The nested default implementation reports that no map is present.
 */
package com.didi.dimina.container.service;

import android.view.View;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface MapService {

    @Nullable
    View getMapView();

    @Nullable
    Object getMap();

    boolean isMapReady();

    void setMarkerInfoView(JSONObject markerInfo, final MarkerInfoViewCallback callback);

    interface MarkerInfoViewCallback {

        void onInfoViewReady(final View view);

    }

    class DefaultMapServiceImpl implements MapService {


        @Override
        public View getMapView() {
            return null;
        }

        @Override
        public boolean isMapReady() {
            return false;
        }

        @Override
        public void setMarkerInfoView(JSONObject markerInfo, MarkerInfoViewCallback callback) {
            // The default answers at once, on the caller's thread, with a null view. It skips the
            // call when no callback is given. Callbacks must therefore accept a null view.
            if (callback != null) {
                callback.onInfoViewReady(null);
            }
        }

        @Override
        public Object getMap() {
            return null;
        }
    }
}
