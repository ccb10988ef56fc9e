/*
 * Opens the commute settings page the way a product does, through DidiAddressApiFactory, against a
 * local POI server that is started and stopped around each test. open() lets the API start the
 * page from a plain host activity, takes the intent Robolectric recorded, checks its target class
 * and builds the page from that intent. The first test picks a work time in the time picker and
 * waits for the label to show it. It then opens a new page and expects the same time there. The
 * second test shows the explanation dialog on a bare host and checks it survives recreation.
 */
package com.sdk.address.commute;

import static com.sdk.address.AddressTestSupport.startServer;
import static com.sdk.address.AddressTestSupport.stopServer;
import static com.sdk.address.AddressTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.view.picker.NumberPickerView;
import com.sdk.address.AddressTestSupport;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.commute.container.TripRemindContainer;
import com.sdk.address.commute.dialog.CommonExplainDialog;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import localpoi.LocalPoiServer;

/** The commute settings page as the address API opens it, against the local POI server. */
@RunWith(RobolectricTestRunner.class)
public class CommuteSettingsActivityTest {

    private LocalPoiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /** Opens the page through the address API, as a signed-in user's product does. */
    private static CommuteSettingsActivity open() throws Exception {
        // Robolectric records the activity the API starts rather than launching it, which is why
        // the intent is read back below.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The same point near Tiananmen serves as both current and target address, with city 1 on
        // both the place and the param.
        RpcPoiBaseInfo here = new RpcPoiBaseInfo();
        here.lat = 39.9055;
        here.lng = 116.3976;
        here.city_id = 1;
        AddressParam<Object, Object> param = new AddressParam<>();
        param.currentAddress = here;
        param.targetAddress = here;
        param.city_id = 1;
        param.mapType = "dmap";
        param.getUserInfoCallback = new AddressTestSupport.User();
        // Request code 9; the page is then built from the captured intent, so it gets exactly the
        // extras the API put in.
        DidiAddressApiFactory.create(host).startCommuteSettingsActivity(host, param, 9, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CommuteSettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommuteSettingsActivity.class, intent).setup().get();
    }

    private static TextView workTime(CommuteSettingsActivity page) {
        // The time text is the content view inside the work-time row, not the row itself.
        return page.findViewById(R.id.trip_remind_work_time_view).findViewById(R.id.quick_item_content_view);
    }

    @Test
    public void aWorkTimePickedIsKeptOnTheServerAndShownNextTime() throws Exception {
        CommuteSettingsActivity page = open();
        // Waits until the server's request log includes a homecominfo call, then idles the main
        // looper so the page applies the reply.
        waitFor("the settings", () -> server.requests().contains("homecominfo"));
        ShadowLooper.idleMainLooper();

        // Tapping the row's hot area, not the text, opens the picker, which is then found by its
        // tag.
        page.findViewById(R.id.trip_remind_work_time_view).findViewById(R.id.quick_item_content_hot_area).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag(TripRemindContainer.TAG_SELECT_COMMUTE_TIME);
        assertNotNull("no time picker", picker);
        View dialog = picker.requireView();
        ((NumberPickerView) dialog.findViewById(R.id.time_picker_hour_view)).setValue(9);
        // the minutes go in steps of ten
        ((NumberPickerView) dialog.findViewById(R.id.time_picker_minute_view)).setValue(3);
        // With hour 9 and minute value 3 (three steps of ten), confirming should set the label to
        // "09:30".
        dialog.findViewById(R.id.time_picker_confirm_view).performClick();
        waitFor("the new time", () -> "09:30".contentEquals(workTime(page).getText()));

        // The second page is a new activity, so it can show 09:30 only from what the server
        // returns.
        CommuteSettingsActivity again = open();
        waitFor("the kept time", () -> "09:30".contentEquals(workTime(again).getText()));
    }

    @Test
    public void anExplanationOnScreenIsShownAgainAfterARotation() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        new CommonExplainDialog.Builder().setTitle(R.string.commute_text_abnormal_remind_explain).build()
                .show(host.get().getSupportFragmentManager(), TripRemindContainer.TAG_ABNORMAL_REMIND_EXPLAIN);
        // Idling lets the fragment transaction from show() complete before recreation.
        ShadowLooper.idleMainLooper();

        // After recreate() the dialog is looked up in the new activity's fragment manager by the
        // same tag, and its restored view must still carry the title.
        host.recreate();
        DialogFragment explain = (DialogFragment) host.get().getSupportFragmentManager()
                .findFragmentByTag(TripRemindContainer.TAG_ABNORMAL_REMIND_EXPLAIN);
        TextView title = explain.requireView().findViewById(R.id.explain_dialog_title_view);
        assertEquals(host.get().getString(R.string.commute_text_abnormal_remind_explain), title.getText().toString());
    }
}
