package com.didi.sdk.keyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;

import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.callback.FetchEventVoteDetailCallBack;
import com.didi.sdk.keyreport.history.ReportHistoryParameter;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.tools.ApolloUtil;
import com.didi.sdk.keyreport.tools.ReportUtil;
import com.didi.sdk.keyreport.ui.MapParameter;
import com.didi.sdk.keyreport.ui.historylist.ReportedListActivity;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteDetail;
import com.didi.sdk.keyreport.unity.fromserver.ReportResult;
import com.didichuxing.foundation.rpc.RpcService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import localserver.KeyReportServer;

/** Road-event reports against the local report server: sending one, the history list and the event's details. */
@RunWith(RobolectricTestRunner.class)
public class KeyReportTest {
    private KeyReportServer server;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        server = new KeyReportServer();
        System.setProperty(NetworkParameter.SERVER_URL_PROPERTY, server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReportUtil.resetEnvironment();
    }

    @After
    public void tearDown() {
        System.clearProperty(NetworkParameter.SERVER_URL_PROPERTY);
        server.stop();
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FixInfo fixInfo() {
        return new FixInfo.Builder().userid("42").usertype("2").productid("260").build();
    }

    /** A report of the dialog's "Accident" type, sent as the more-info page sends it. */
    private ReportItem sendAccident(String orderId, AtomicReference<ReportResult> result) throws IOException {
        DialogInfo config = ApolloUtil.getDialogInfo(activity, null, false, false, false);
        ItemShowInfo accident = null;
        for (Iterator<ItemShowInfo> it = config.groups.values().iterator().next().iterator(); it.hasNext(); ) {
            ItemShowInfo i = it.next();
            if ("2".equals(i.report_type)) {
                accident = i;
            }
        }
        assertNotNull(accident);
        ReportItem item = new ReportItem(accident, new MapParameter("116.40", "39.90", "Main Street", "30000"));
        item.extraInfo.mDescription = "two cars, left lane blocked";
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        item.extraInfo.mGalleryImagePath = photo.getAbsolutePath();
        ReportUtil.tryReport(activity, item, fixInfo(), SugRealTime.withOrder(orderId), "", new RpcService.Callback<ReportResult>() {
            @Override
            public void onSuccess(ReportResult r) {
                result.set(r);
            }

            @Override
            public void onFailure(IOException e) {
                result.set(new ReportResult());
            }
        });
        await(() -> result.get() != null);
        return item;
    }

    @Test
    public void reportReachesTheServerWithTypePositionTextAndPhoto() throws IOException {
        AtomicReference<ReportResult> result = new AtomicReference<>();
        sendAccident("order-1", result);

        assertEquals(0, result.get().errno);
        assertEquals(1, server.reports().size());
        KeyReportServer.Report stored = server.reports().get(0);
        assertEquals("2", stored.fields.get("reporttype"));
        assertEquals("116.40", stored.fields.get("locationx"));
        assertEquals("39.90", stored.fields.get("locationy"));
        assertEquals("two cars, left lane blocked", stored.fields.get("description"));
        assertTrue(stored.files.get("photocontent").length > 0);
    }

    @Test
    public void historyListShowsTheOrdersReports() throws IOException {
        sendAccident("order-7", new AtomicReference<>());
        ReportHistoryParameter parameter = new ReportHistoryParameter();
        parameter.context = activity;
        parameter.orderId = "order-7";
        ReportEntry.showReportHistory(parameter);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportedListActivity.class.getName(), started.getComponent().getClassName());
        ReportedListActivity list = Robolectric.buildActivity(ReportedListActivity.class, started).setup().get();
        ListView listView = list.findViewById(R.id.list_view);
        await(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 1);
        assertEquals(2, listView.getAdapter().getCount());
    }

    @Test
    public void eventDetailsComeFromTheStoredReport() throws IOException {
        AtomicReference<ReportResult> result = new AtomicReference<>();
        sendAccident("order-2", result);
        String eventId = server.reports().get(0).id;
        AtomicReference<EventVoteDetail> detail = new AtomicReference<>();
        new ReportEntry(activity, fixInfo(), SugRealTime.withOrder("order-2"))
                .fetchEventVoteDetail(eventId, null, new FetchEventVoteDetailCallBack() {
                    @Override
                    public void onSuccess(String id, EventVoteDetail d) {
                        detail.set(d);
                    }

                    @Override
                    public void onFailure(String id, String message) {
                        detail.set(new EventVoteDetail());
                    }
                });
        await(() -> detail.get() != null);

        assertEquals(0, detail.get().errno);
        assertEquals("two cars, left lane blocked", detail.get().detail_desc);
        assertEquals(1, detail.get().url_list.size());
    }
}
