/*
 * Robolectric test of a pass-through push message going through the vendor receiver into
 * MessageCenter after init and a subscription for MiPushMsg. The delivery must reach the handler's
 * arrive callback, be stored in PushHistory under its p_id, and show one notification. Recreating
 * DispatchMsgActivity with that notification's saved intent must reach onMessageClick. A repeat
 * delivery of the same p_id must not be handled again, and after a second message arrives the
 * first notification must still open message 7.
 */
package com.didi.sdk.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.didi.sdk.messagecenter.db.MessageCenterDB;
import com.didi.sdk.messagecenter.db.PushHistory;
import com.didi.sdk.messagecenter.dispatcher.DispatchMsgActivity;
import com.didi.sdk.messagecenter.model.ExternalMessage;
import com.didi.sdk.push.mi.MiPushReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * Gives up silently after 200 rounds of 20 ms, about 4 seconds; callers assert the size
     * themselves afterwards.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 200 && list.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void vendorMessageIsStoredHandledAndItsNotificationClickReachesTheHandler() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        MessageCenter.init(app);
        // Copy-on-write lists, since the callbacks that add to them need not run on the test
        // thread.
        final List<ExternalMessage> arrived = new CopyOnWriteArrayList<>();
        final List<ExternalMessage> clicked = new CopyOnWriteArrayList<>();
        MessageCenter.create(this).subscribe(ExternalMessage.MiPushMsg.class).handler(new ExternalMessage.Handler(android.R.drawable.ic_dialog_info) {
            @Override
            public void onPassThroughMessageArrive(ExternalMessage message) {
                arrived.add(message);
                // Calling super keeps the base handler's own work for the message alongside the
                // recording.
                super.onPassThroughMessageArrive(message);
            }

            @Override
            public void onMessageClick(ExternalMessage message) {
                clicked.add(message);
            }
        });

        String body = "{\"p_id\":7,\"title\":\"Trip\",\"content\":\"Driver arrived\"}";
        MiPushMessage message = new MiPushMessage();
        message.setContent(body);
        // The extras carry the message under "key_message" and mark it with message_type
        // "pass_through".
        Intent delivery = new Intent().putExtra("key_message", message).putExtra("message_type", "pass_through");
        new MiPushReceiver().onReceive(app, delivery);
        waitFor(arrived, 1);

        assertEquals(1, arrived.size());
        assertEquals(7L, arrived.get(0).pId);
        assertEquals(ExternalMessage.Action.PASS_THROUGH_ARRIVE, arrived.get(0).action);
        // The lookup runs on its own executor thread while the test blocks on the result; rows are
        // keyed by p_id as a string, here "7".
        PushHistory stored = Executors.newSingleThreadExecutor().submit(() -> MessageCenterDB.get(app).pushHistoryDao().find("7")).get();
        assertEquals(body, stored.msg);

        // The same body is delivered again; with no count to wait for, the test sleeps and drains
        // the looper, then expects still one arrival.
        new MiPushReceiver().onReceive(app, delivery);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, arrived.size());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // The saved intent inside the notification's PendingIntent is replayed by creating
        // DispatchMsgActivity with it, as a tap would.
        Intent click = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(DispatchMsgActivity.class, click).create();
        waitFor(clicked, 1);
        assertEquals(1, clicked.size());
        assertNotNull(clicked.get(0).body);

        // A second message arrives before the first notification is tapped; the first still opens its own.
        MiPushMessage second = new MiPushMessage();
        second.setContent("{\"p_id\":8,\"title\":\"Fare\",\"content\":\"Paid\"}");
        new MiPushReceiver().onReceive(app, new Intent().putExtra("key_message", second).putExtra("message_type", "pass_through"));
        waitFor(arrived, 2);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Message 7's notification is found by its title "Trip"; contentEquals compares
            // against the CharSequence extra.
            if ("Trip".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE))) {
                Robolectric.buildActivity(DispatchMsgActivity.class, shadowOf(n.contentIntent).getSavedIntent()).create();
            }
        }
        waitFor(clicked, 2);
        // The second click must still carry p_id 7, so the second message did not replace the
        // first notification's intent.
        assertEquals(7L, clicked.get(1).pId);
    }
}
