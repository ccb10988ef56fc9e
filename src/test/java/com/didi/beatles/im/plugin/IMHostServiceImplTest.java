/*
 * Checks that the IM host comes from the app's service registry, and that a text sent without
 * storing it goes through the IM send ability and the host proxy to the registered chat-page
 * listener, with its arguments unchanged. The page double records only the arguments of that one
 * call. It is registered just for the send, and the later direct host call then finds no listener
 * and returns false.
 */
package com.didi.beatles.im.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.didi.beatles.im.access.callback.IMAccessSendMessageCallback;
import com.didi.beatles.im.access.outAbility.IMSendOutAbility;
import com.didi.beatles.im.event.IMSendAddressEvent;
import com.didi.beatles.im.protocol.host.IMHostLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat host comes from the app's service registry; a text that is not stored reaches the open
 * chat page through it.
 */
@RunWith(RobolectricTestRunner.class)
public class IMHostServiceImplTest {

    /**
     * Only sendPluginTextMessageNotInsertDb records anything. The other callbacks do nothing, so a
     * call routed to them leaves the fields unset and the assertions fail.
     */
    static class Page implements IMPluginSendListener {
        String message;
        long messageExtra;
        Object extra;

        @Override
        public void sendLocationMessage(IMSendAddressEvent event, boolean callback) {
        }

        @Override
        public void sendPluginMessage(int actionId, String actionEventType, String params, int delayExe) {
        }

        @Override
        public void sendPluginTextMessage(int msgType, String message, int delayExe, Object extra) {
        }

        @Override
        public void sendPluginTextMessageNotInsertDb(String message, int delayExe, long messageExtra, Object extra,
                                                     IMAccessSendMessageCallback callback) {
            this.message = message;
            this.messageExtra = messageExtra;
            this.extra = extra;
        }

        @Override
        public void sendStreetViewMessage(int type) {
        }
    }

    @Test
    public void unstoredTextGoesThroughTheOpenChatPage() {
        // The host must be the registry-provided implementation, or the send below would not go
        // through the proxy.
        assertTrue(IMHostLoader.getHost() instanceof IMHostServiceImpl);
        IMAccessSendMessageCallback callback = (errNo, content, errMsg) -> { };
        Page page = new Page();
        IMHostProxy.getInstance().registerPluginSendListener(page);
        try {
            IMSendOutAbility.INSTANCE.sendTextMessageNotInsertDb("on my way", 42L, "card", callback);
        } finally {
            // Unregistered in finally, so the page never stays attached. The final check depends
            // on no listener being present.
            IMHostProxy.getInstance().unregisterPluginSendListener(page);
        }
        assertEquals("on my way", page.message);
        assertEquals(42L, page.messageExtra);
        assertEquals("card", page.extra);

        // no chat page open: nothing is sent
        assertFalse(IMHostLoader.getHost().invoke("send_text_message_not_insert_db", "again", 1L, "card", callback));
    }
}
