/*
 * Runs the OCR flow against a local safety gateway and checks each step. The component is created
 * with a keeper id and a listener, and a recognised identity card is then handed to the static
 * handleResp, which starts the result page. On that page, submit with an empty end date sends
 * nothing. Picking "long-term" in the date picker fills the field, and the second submit sends the
 * confirmed fields to the gateway, reports FIRST_CODE to the listener and finishes the page. setUp
 * and tearDown switch the static SafetyHttp override on and off around each test.
 */
package com.didi.bizsafety.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.didi.bizsafety.ocr.greatwall.SafetyOcrComponent;
import com.didi.greatwall.protocol.ComponentListener;
import com.didi.safety.god.R;
import com.didi.safety.god.http.SafetyHttp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import localserver.SafetyGateway;

/**
 * The OCR procedure hands the recognised identity card to the result page: the fields are shown,
 * the empty validity date is picked ("long-term") in the date picker and the confirmed fields go
 * to the gateway; the procedure's listener gets the success event.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrResultsTest {

    private SafetyGateway gateway;

    @Before
    public void setUp() throws Exception {
        // The gateway knows keeper-2, the id passed in the component's arguments below.
        gateway = new SafetyGateway();
        gateway.person("keeper-2", Collections.singletonMap("name", "张三"));
        // Static fields redirect SafetyHttp to the local gateway. tearDown resets them, so no
        // other test talks to a stopped server.
        SafetyHttp.baseUrlOverride = gateway.baseUrl();
        SafetyHttp.setEnabled(true);
    }

    @After
    public void tearDown() {
        gateway.stop();
        SafetyHttp.baseUrlOverride = null;
        SafetyHttp.setEnabled(false);
    }

    @Test
    public void recognisedFieldsAreCorrectedWithTheDatePickerAndConfirmed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An array, so the anonymous listener can write the event back to the test.
        final int[] event = {-1};
        Bundle args = new Bundle();
        args.putString("keeperId", "keeper-2");
        args.putString("cards", "S");
        // The listener given here is the one later checked for FIRST_CODE.
        new SafetyOcrComponent().onCreate(app, args, new ComponentListener() {
            @Override
            public void onEvent(int eventName, JSONObject obj) {
                event[0] = eventName;
            }
        });
        // The empty id_valid_date is the case the result page must refuse until a date is picked.
        SafetyOcrComponent.handleResp(new JSONObject().put("name", "张三").put("id_no", "110101199001011234")
                .put("id_valid_date", ""), app);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OcrResultsAct.class.getName(), intent.getComponent().getClassName());
        OcrResultsAct act = Robolectric.buildActivity(OcrResultsAct.class, intent).setup().get();
        LinearLayout fields = act.findViewById(R.id.ocr_fileds_container);
        // One row each for name, id number and end date.
        assertEquals(3, fields.getChildCount());
        assertEquals("110101199001011234", act.fieldViews.get("idcard").getText().toString());

        // an empty date keeps submit from sending anything
        act.submitButton.performClick();
        ShadowLooper.idleMainLooper();
        // Null means the gateway received no confirmation for keeper-2.
        assertEquals(null, gateway.confirmed("keeper-2"));

        EditText endDate = act.fieldViews.get("endDate");
        endDate.performClick();
        // Lets the date picker's fragment transaction commit, so the picker can be found among the
        // fragments.
        ShadowLooper.idleMainLooper();
        List<Fragment> shown = act.getSupportFragmentManager().getFragments();
        // The picker is the last fragment added, so it is taken from the end of the list.
        View longDate = shown.get(shown.size() - 1).getView().findViewById(R.id.long_date_btn);
        assertNotNull(longDate);
        longDate.performClick();
        assertEquals(act.getString(R.string.safety_ocr_long_valid_date_text), endDate.getText().toString());

        act.submitButton.performClick();
        // Waits up to 200 × 20 ms (about four seconds), idling the main looper so the callbacks of
        // the network result can run.
        for (int i = 0; i < 200 && event[0] != ComponentListener.FIRST_CODE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(ComponentListener.FIRST_CODE, event[0]);
        String submitted = gateway.confirmed("keeper-2").get("cardImgCodes");
        // The long-term date goes out as FOREVER, next to the id number.
        assertTrue(submitted, submitted.contains("FOREVER") && submitted.contains("110101199001011234"));
        assertTrue(act.isFinishing());
    }
}
