/*
 * Each test takes a card view from the singleton MapFlowCardManger, binds data assembled by the
 * small builders at the bottom, attaches the view to a Robolectric activity and checks the texts
 * it shows. Binding a config with a MapFlowControllCallback connects the card's buttons to the
 * page, and the confirms counter records each onConfirm. The manager outlives a single test, so
 * tearDown removes everything it holds before the next test runs.
 */
package com.didi.map.element.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.map.element.card.entity.MapFlowCardOutPutModel;
import com.didi.map.element.card.entity.MapFlowCardType;
import com.didi.map.element.card.entity.MapFlowControllCallback;
import com.didi.map.element.card.entity.MapFlowInputConfig;
import com.didi.map.element.card.gallery.DepartureLiveGalleryUtil;
import com.didi.map.element.card.gallery.DepartureLiveGalleryView;
import com.didi.map.element.card.gallery.model.DepartureLiveGalleryPageId;
import com.didi.map.element.card.parking.DepartureRecCardView;
import com.didi.map.element.card.station.view.StationCardParentView;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.PickupGuidePicCard;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.PickUpShiftBoxInfo;
import com.sdk.poibase.model.poi.StationV3FunctionArea;
import com.sdk.poibase.model.poi.StationV3Info;
import com.sdk.poibase.model.scene.PicsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The map's cards for a pick-up point, as the departure page gets them from the card manager:
 * the live-picture card names the place of the picture shown, the recommendation card shows the
 * server's title and text and hands the confirm tap to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MapFlowCardTest {
    private Activity activity;
    /**
     * Counts onConfirm calls; JUnit creates a new instance for each test, so it starts at 0 each
     * time.
     */
    private int confirms;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The manager is a singleton, so whatever a test registered would otherwise leak into the
        // next test.
        MapFlowCardManger.getInstance().removeAll();
    }

    @Test
    public void liveGalleryCardNamesThePlaceOfThePictureShown() {
        MapFlowCardManger manager = MapFlowCardManger.getInstance();
        DepartureLiveGalleryView view = manager.getDepartureLiveGalleryView(activity);
        // Binding the gallery type returns a model that wraps the very view instance fetched
        // above.
        MapFlowCardOutPutModel model = manager.bindConfig(new MapFlowInputConfig("departure_live_gallery_type", callback()));
        assertSame(view, model.getView());

        PickupGuidePicCard card = new PickupGuidePicCard();
        // Two pictures, for poi ids p1 and p2, which match the two POIs built below.
        card.pics = Arrays.asList(pic("p1"), pic("p2"));
        card.hint_text = new ContentAndColor();
        card.hint_text.content = "Walk to the gate";
        card.hint_text.contentColor = "#FFFFFF";
        // mapPicsToPois pairs each picture with the POI of the same id, giving p1 → North Gate and
        // p2 → South Gate.
        List<RpcPoi> pois = new ArrayList<>(Arrays.asList(poi("p1", "North Gate"), poi("p2", "South Gate")));
        MapFlowSceneParam scene = new MapFlowSceneParam();
        scene.context = activity;
        scene.pageId = DepartureLiveGalleryPageId.PICKUPCONFIRM;

        activity.setContentView(view);
        // Starts at index 0, so the name shown is the place of the first picture.
        view.bind(card, scene, DepartureLiveGalleryUtil.INSTANCE.mapPicsToPois(card, pois), 0);
        // Runs UI work that binding posted to the main looper before the texts are read.
        ShadowLooper.idleMainLooper();

        TextView name = view.findViewById(com.didi.map.element.draw.R.id.departure_live_gallery_departure_name_tv);
        TextView hint = view.findViewById(com.didi.map.element.draw.R.id.departure_live_gallery_tips_tv);
        assertEquals("North Gate", name.getText().toString());
        assertEquals("Walk to the gate", hint.getText().toString());
        // The second picture maps to poi id p2.
        assertEquals("p2", view.getPoiId(1));
    }

    @Test
    public void liveGalleryShowsTheNewCardsPicturesWhenOpenedAgain() {
        // The manager hands out the same shared view, which is bound twice in this test.
        DepartureLiveGalleryView view = MapFlowCardManger.getInstance().getDepartureLiveGalleryView(activity);
        MapFlowSceneParam scene = new MapFlowSceneParam();
        scene.context = activity;
        scene.pageId = DepartureLiveGalleryPageId.PICKUPCONFIRM;
        activity.setContentView(view);
        PickupGuidePicCard first = new PickupGuidePicCard();
        first.pics = Arrays.asList(pic("p1"), pic("p2"));
        view.bind(first, scene, new HashMap<>(), 0);

        // The dialog is closed (release resets the shared view) and opened for another place.
        view.reset();
        PickupGuidePicCard second = new PickupGuidePicCard();
        second.pics = Arrays.asList(pic("p3"), pic("p4"), pic("p5"));
        // The second card has three pictures, where the first had two.
        view.bind(second, scene, new HashMap<>(), 0);
        ShadowLooper.idleMainLooper();

        RecyclerView list = view.findViewById(com.didi.map.element.draw.R.id.departure_live_gallery_recyclerview);
        // Three items means the list reflects the second card, not the first (2) and not both
        // combined (5).
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void stationCardNamesAnAreaWithoutRecommendedPoints() {
        StationCardParentView view = MapFlowCardManger.getInstance().getStationCardParentView(activity);
        activity.setContentView(view);
        // An area that has only a name and no recommended points.
        StationV3FunctionArea area = new StationV3FunctionArea();
        area.functionArea = "East Hall";
        StationV3Info info = new StationV3Info();
        info.topTitle = "Central Station";
        info.functionAreaList = new ArrayList<>(Arrays.asList(area));
        MapFlowSceneParam scene = new MapFlowSceneParam();
        scene.context = activity;

        // null is passed for the first and fourth arguments, and the listener ignores every event.
        view.bind(null, scene, info, null, new StationCardParentView.OnStationCardDataListener() {
            @Override public void onSceneEnter() { }
            @Override public void onTouchEnableChanged(boolean enable) { }
            @Override public void onFunctionAreaSelected(StationV3FunctionArea functionArea) { }
        });
        view.showCard(MapFlowCardType.TYPE_STATION, false);

        // Only checks that the bubble mentions the area, not its full wording.
        assertTrue(view.getBubbleText().contains("East Hall"));
    }

    @Test
    public void recommendationCardShowsTheServersTextAndConfirms() {
        MapFlowCardManger manager = MapFlowCardManger.getInstance();
        DepartureRecCardView view = manager.getDepartureRecCardView(activity);
        manager.bindConfig(new MapFlowInputConfig("departure_rec_type", callback()));
        PickUpShiftBoxInfo info = new PickUpShiftBoxInfo();
        // Only the title carries a colour; the content and cancel texts have none.
        info.title = text("Better pick-up nearby", "#FF0000");
        info.content = text("Wangfujing North Gate, 80 m", null);
        info.cancleButton = text("Stay here", null);
        MapFlowSceneParam scene = new MapFlowSceneParam();
        scene.context = activity;
        activity.setContentView(view);
        view.bindData(info, scene);

        assertEquals("Better pick-up nearby", view.titleView.getText().toString());
        // The title's colour string is applied as the text colour.
        assertEquals(Color.parseColor("#FF0000"), view.titleView.getCurrentTextColor());
        assertEquals("Wangfujing North Gate, 80 m", view.contentView.getText().toString());
        assertEquals("Stay here", view.leaveTextView.getText().toString());

        // The click reaches the callback registered through bindConfig and raises confirms from 0
        // to 1.
        view.confirmButton.performClick();
        assertEquals(1, confirms);
    }

    /**
     * A callback that never intercepts and counts each confirm.
     */
    private MapFlowControllCallback callback() {
        return new MapFlowControllCallback() {
            @Override public boolean shouldIntercept() { return false; }
            @Override public void onCancel() { }
            @Override public void onConfirm() { confirms++; }
        };
    }

    private static ContentAndColor text(String content, String color) {
        ContentAndColor c = new ContentAndColor();
        c.content = content;
        c.contentColor = color;
        return c;
    }

    private static PicsInfo pic(String poiId) {
        PicsInfo pic = new PicsInfo();
        pic.poiId = poiId;
        // The image URI points at a local port, so no outside host is involved.
        pic.uri = "http://127.0.0.1:1/" + poiId + ".jpg";
        return pic;
    }

    private static RpcPoi poi(String id, String name) {
        RpcPoi poi = new RpcPoi();
        poi.base_info = new RpcPoiBaseInfo();
        poi.base_info.poi_id = id;
        poi.base_info.displayname = name;
        return poi;
    }
}
