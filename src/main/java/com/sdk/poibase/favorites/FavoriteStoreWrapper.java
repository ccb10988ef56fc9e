/*
 * Makes sure the business id is among those reported by ConstantHolder's listener, then returns
 * the shared AddressPoiStore instance.
 */
package com.sdk.poibase.favorites;

import android.content.Context;

import com.didi.sdk.dependency.ConstantHolder;
import com.didi.sdk.dependency.ConstantListener;
import com.sdk.poibase.store.AddressPoiStore;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 收藏点存储包装器
 */
public class FavoriteStoreWrapper {
    public static final String BUSINESS_ID = "didimap_favorite";

    public static AddressPoiStore createStore(Context context) {
        ConstantListener constantListener = ConstantHolder.getInstance().getConstantListener();
        ArrayList<String> businessIds = new ArrayList<>();
        if (constantListener != null) {
            // Ids from an existing listener are copied first, so replacing the listener keeps
            // them.
            Collections.addAll(businessIds, ConstantHolder.getInstance().getConstantListener().getBusinessIds());
        }
        if (!businessIds.contains(BUSINESS_ID)) {
            businessIds.add(BUSINESS_ID);
            // The listener is replaced only when the id was missing; the new listener returns the
            // merged list.
            ConstantHolder.getInstance().setConstantListener(new ConstantListener() {

                @Override
                public String[] getBusinessIds() {
                    return businessIds.toArray(new String[businessIds.size()]);
                }

            });
        }
        return AddressPoiStore.getInstance(context);
    }
}
