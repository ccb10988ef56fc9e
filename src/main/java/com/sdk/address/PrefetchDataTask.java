/*
 * Runs on the API's executor to prepare SDK state in order: it inflates the departure item, then
 * initialises the selector data manager when PoiSelectApollo enables preloading, then the
 * recommendation manager and favorites, each with the application context and the current user id.
 * An exception at any step stops the remaining steps, is tracked by message, and schedules one
 * inflation retry on the UI thread.
 */
package com.sdk.address;

import android.content.Context;

import com.didi.sdk.util.UiThreadHandler;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.storage.PoiSelectorDataManger;
import com.sdk.address.util.PoiSelectApollo;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.favorites.FavoriteRepository;

class PrefetchDataTask implements Runnable {

    public final DidiAddressApiImpl api;
    public final Context context;

    public PrefetchDataTask(DidiAddressApiImpl api, Context context) {
        this.api = api;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            DidiAddressApiImpl.proxyInflateDepartureItem(api, context);
            if (PoiSelectApollo.isPreloadEnabled(context)) {
                PoiSelectorDataManger.getInstance().init(context.getApplicationContext(), DidiAddressApiImpl.getUserId(api));
            }
            PoiBaseLibDataManger.getInstance().initRecManager(context.getApplicationContext(), DidiAddressApiImpl.getUserId(api));
            FavoriteRepository.getInstance().init(context.getApplicationContext(), DidiAddressApiImpl.getUserId(api));
        } catch (Exception e) {
            AddressTrack.trackInitialViewThreadError(e.getMessage());
            // The retry only repeats the inflation; initialisations skipped by the exception are
            // not run again.
            UiThreadHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            DidiAddressApiImpl.proxyInflateDepartureItem(api, context);
                        }
                    }
            );
        }
    }
}
