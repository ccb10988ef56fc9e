package com.didi.sdk.map.mappoiselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.newbubble.NewCommonBubble;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The pick-up confirm page's pin: when the map settles the pin's controller looks up the start point
 * under it, and the page puts the address in the bubble over the pin.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartureController60Test extends DepartureMapTestBase<DepartureController60> {
    private static final String PLACES = "["
            + "{\"poi_id\":\"p1\",\"displayname\":\"Tiananmen Square\",\"address\":\"Dongcheng\",\"lat\":39.9055,\"lng\":116.3976,\"city_id\":1,\"city_name\":\"Beijing\"},"
            + "{\"poi_id\":\"p2\",\"displayname\":\"Wangfujing Mall\",\"address\":\"Wangfujing St\",\"lat\":39.9139,\"lng\":116.4109,\"city_id\":1,\"city_name\":\"Beijing\"}"
            + "]";

    public DepartureController60Test() {
        super(PLACES);
    }

    @Override
    DepartureController60 newController(IDepartureParamModel param) {
        return new DepartureController60(param);
    }

    @Test
    public void pinShowsTheLookedUpStartAddressInItsBubble() throws Exception {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9140, 116.4100), 17));
        // the map has settled on its new centre
        controller.forceMapStable();
        ShadowLooper.idleMainLooper();

        waitFor(() -> lastAddress != null);
        assertEquals("Wangfujing Mall", lastAddress.getAddress().base_info.displayname);
        assertTrue(server.requests().contains("startinfo"));

        // as the confirm page does: a bubble on the pin with the address in it
        NewCommonBubble bubble = controller.createNewCommonBubble(NewCommonBubble.class);
        assertNotNull(bubble);
        bubble.setText(lastAddress.getAddress().base_info.displayname);
        bubble.show();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertTrue(controller.isShowDepartureBubble());
        TextView text = bubble.getBubbleView().findViewById(com.didi.sdk.map.common.R.id.tv_text);
        assertEquals("Wangfujing Mall", text.getText().toString());
    }
}
