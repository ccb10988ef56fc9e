package com.didi.sdk.map.mappoiselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The departure pin on the home map: when the map settles, the pin's controller reverse-geocodes
 * the new map centre through the POI service and tells the page the departure address; near a
 * recommended boarding point the pin snaps onto that point.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartureControllerTest extends DepartureMapTestBase<DepartureController> {
    private static final String PLACES = "["
            + "{\"poi_id\":\"p1\",\"displayname\":\"Tiananmen Square\",\"address\":\"Dongcheng\",\"lat\":39.9055,\"lng\":116.3976,\"city_id\":1,\"city_name\":\"Beijing\"},"
            + "{\"poi_id\":\"p2\",\"displayname\":\"Wangfujing Mall\",\"address\":\"Wangfujing St\",\"lat\":39.9139,\"lng\":116.4109,\"city_id\":1,\"city_name\":\"Beijing\"},"
            + "{\"poi_id\":\"b1\",\"displayname\":\"Wangfujing North Gate\",\"address\":\"Wangfujing St\",\"lat\":39.9143,\"lng\":116.4112,\"city_id\":1,\"city_name\":\"Beijing\",\"boarding\":true}"
            + "]";

    public DepartureControllerTest() {
        super(PLACES);
    }

    @Override
    DepartureController newController(IDepartureParamModel param) {
        return new DepartureController(param);
    }

    @Test
    public void settledMapLooksUpTheAddressUnderThePin() throws Exception {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9050, 116.3970), 17));
        // the map has settled on its new centre
        controller.forceMapStable();
        ShadowLooper.idleMainLooper();

        waitFor(() -> lastAddress != null);
        RpcPoi poi = lastAddress.getAddress();
        assertEquals("Tiananmen Square", poi.base_info.displayname);
        assertFalse(lastAddress.isRecommendPoi());
        // the pin stands on the map and asked the server about the map centre
        assertTrue(controller.isShowDepartureMarker());
        assertTrue(server.requests().contains("poiinfo"));
        LatLng center = map.getCameraPosition().target;
        assertEquals(center.latitude, DepartureLocationStore.getInstance().getDepartureLatLng().latitude, 1e-9);
    }

    @Test
    public void pinNearARecommendedBoardingPointSnapsOntoIt() throws Exception {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9140, 116.4110), 17));
        // the map has settled on its new centre
        controller.forceMapStable();
        ShadowLooper.idleMainLooper();

        waitFor(() -> lastAddress != null);
        assertEquals("Wangfujing North Gate", lastAddress.getAddress().base_info.displayname);
        assertTrue(lastAddress.isRecommendPoi());
        // the camera moved the pin onto the boarding point, which is drawn as a recommended marker
        waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - 39.9143) < 1e-6);
        assertEquals(116.4112, map.getCameraPosition().target.longitude, 1e-6);
        assertNotNull(controller.getRecommendDepartureController().findMarker(new LatLng(39.9143, 116.4112)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recommendedPointOffTheV8PageHasTheLayoutsIcon() throws Exception {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9140, 116.4110), 17));
        controller.forceMapStable();
        ShadowLooper.idleMainLooper();

        waitFor(() -> controller.getRecommendDepartureController().findMarker(new LatLng(39.9143, 116.4112)) != null);
        RecommendDepartureMarker marker = controller.getRecommendDepartureController().findMarker(new LatLng(39.9143, 116.4112));
        Bitmap icon = marker.getMarkerWrapper().getOptions().getIcon().getBitmap();
        // this page is not the V8 home page, so the point is the layout's green, not the V8 one
        boolean layoutGreen = false;
        for (int x = 0; x < icon.getWidth(); x++) {
            for (int y = 0; y < icon.getHeight(); y++) {
                layoutGreen |= icon.getPixel(x, y) == 0xFF17B078;
            }
        }
        assertTrue(layoutGreen);
    }

    @Test
    public void recommendedPointWithAColouredTagIsDrawn() {
        RpcPoi poi = new RpcPoi();
        poi.base_info = new RpcPoiBaseInfo();
        poi.base_info.displayname = "Wangfujing North Gate";
        poi.extend_info = new RpcPoiExtendInfo();
        poi.extend_info.startTagRecommendInfo = new ContentAndColor();
        poi.extend_info.startTagRecommendInfo.content = "Recommended";
        poi.extend_info.startTagRecommendInfo.backgroundColor = "#FFEAF7F3";
        RecommendDepartureMarker marker = new RecommendDepartureMarker(RuntimeEnvironment.getApplication(), map);
        marker.setAddress(poi);
        marker.setAddressName("Wangfujing North Gate");

        marker.showMarker(39.9143, 116.4112);

        assertNotNull(marker.getMarkerWrapper());
    }
}
