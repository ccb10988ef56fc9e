/*
 * A my-location map marker that keeps all of its superclass's behavior and only supplies its own
 * resource ids for the regular location point's background arrow and its avatar picture.
 */
package com.sdk.address.address.widget;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.sdk.map.common.base.location.MyLocationMarker;
import com.sdk.address.R;

import org.jetbrains.annotations.Nullable;

public final class MiniBusLocationMarker extends MyLocationMarker {

    public MiniBusLocationMarker(@Nullable Context context, @Nullable Map map) {
        super(context, map);
    }

    @Override
    public int getMapPointLocationRegularBg() {
        return R.drawable.common_map_location_arrow;
    }

    @Override
    public int getMapPointLocationRegularPic() {
        return R.drawable.common_map_location_avator;
    }
}
