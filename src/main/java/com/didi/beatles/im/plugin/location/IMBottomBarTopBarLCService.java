/*
 * Registers a bottom-bar top-tab service under the same id string that its getter returns. On a
 * tab click it forwards the context, tab data, position and panel source to the location event
 * handler taken from IMContextInfoHelper.
 */
package com.didi.beatles.im.plugin.location;

import android.content.Context;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.protocol.other.IMBottomBarTopTabService;
import com.didi.beatles.im.protocol.other.WrapBottomBarTopData;
import com.didi.beatles.im.utils.IMLog;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ServiceProvider(value = IMBottomBarTopTabService.class, alias = "pos_id_send_location")
public final class IMBottomBarTopBarLCService implements IMBottomBarTopTabService {
    public IMBottomBarTopBarLCService() {}

    @Override
    @NotNull
    public String getBarTopTabIdStr() {
        // Same string as the ServiceProvider alias above; keep the two in step.
        return "pos_id_send_location";
    }

    @Override
    public void onClickBottomBarTopTab(@Nullable Context context, @Nullable WrapBottomBarTopData wrapBottomBarTopData, int position, @Nullable String panelOpenSource) {
        IMLocationEventBuilder locationEvent = IMContextInfoHelper.getLocationEventImpl();
        // With no handler the click does nothing, not even the debug log.
        if (locationEvent != null) {
            IMLog.d("点击了发送定位按钮");
            locationEvent.clickSendLocationMessage(context, wrapBottomBarTopData, position, panelOpenSource);
        }

    }
}
