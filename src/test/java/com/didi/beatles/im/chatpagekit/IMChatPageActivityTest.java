/*
 * Drives the chat page end to end against a local IM server. The engine is initialised with a
 * context whose hosts all point at that server. A typed message is sent and must appear in the
 * list. A message stored on the server is then pulled in through a push notification, and a quick
 * reply picked from the quick list is sent. The static server is shared between the test and the
 * context's URL delegate, and tearDown stops it. waitFor repeatedly pumps the main looper, because
 * sending and pulling finish asynchronously.
 */
package com.didi.beatles.im.chatpagekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.access.IMContext;
import com.didi.beatles.im.access.IMEngine;
import com.didi.beatles.im.access.core.IMNotifyLister;
import com.didi.beatles.im.api.url.IMBaseUrl;
import com.didi.beatles.im.chatpagekit.view.IMChatPageActivity;
import com.didi.beatles.im.module.entity.IMBusinessParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import localserver.ImServer;

/** Own sandbox (instrumentedPackages): the chat engine keeps the first test's engine state. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.didi.beatles.im")
public class IMChatPageActivityTest {
    /**
     * Static because Me's URL delegate reads it when the engine asks for a host.
     */
    static ImServer server;

    /**
     * The context handed to the engine: user 1, logged in, with one quick reply and every host
     * pointing at the local server.
     */
    static class Me extends IMContext {
        @Override public String getDeviceId() { return "d1"; }
        @Override public String getToken() { return "token-1"; }
        @Override public long getUid() { return 1L; }
        @Override public String getVersionName() { return "1.0"; }
        @Override public Class<?> getAppMainClass() { return Object.class; }
        @Override public boolean isMainActivityAlive() { return true; }
        @Override public boolean isLoginNow() { return true; }
        /**
         * The single entry "on my way" is what the quick list later shows and sends.
         */
        @Override public ArrayList<String> getQuickReplyList(int type) {
            ArrayList<String> list = new ArrayList<>();
            list.add("on my way");
            return list;
        }
        @Override public IMBaseUrl getIMUrlDelegate() {
            return new IMBaseUrl() {
                @Override public String getProfileHost() { return server.url(); }
                @Override public String getCommonHost(int type) { return server.url(); }
            };
        }
    }

    /**
     * Tries up to 250 times, idling the main looper and then sleeping 20 ms, so it gives up after
     * roughly five seconds. It returns false on timeout, so the caller's assertTrue message names
     * the step that stalled.
     */
    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The texts shown in the message list, top to bottom. */
    private static ArrayList<String> shownTexts(RecyclerView list) {
        // A RecyclerView only creates child rows during layout, so the list is measured and laid
        // out at 1080x1920 on every call to pick up newly added messages.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    /**
     * Walks the tree depth-first and keeps visible TextViews with non-empty text. Gone, invisible
     * and empty ones are skipped, and the order follows child order.
     */
    private static void collect(View view, ArrayList<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @After
    public void tearDown() {
        // The null check covers a test that failed before it created the server.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void typedMessageIsSentAndTheReplyShowsInTheList() throws Exception {
        server = new ImServer(null, 4096);
        Application app = RuntimeEnvironment.getApplication();
        final IMNotifyLister[] notify = new IMNotifyLister[1];
        // The engine hands its push listener to the second argument; the array keeps it, so the
        // test can simulate a push later.
        IMEngine.getInstance(app).initIMEngine(new Me(), lister -> notify[0] = lister);

        final long sid = IMEngine.generateSessionId(612, 2L, true);
        IMBusinessParam param = new IMBusinessParam();
        param.setSessionId(sid);
        param.setBusinessId(612);
        param.setPeerUid(2L);
        // The cast picks the Parcelable overload of putExtra.
        Intent intent = new Intent(app, IMChatPageActivity.class).putExtra(IMChatPageActivity.EXTRA_TAG_BUSINESS_PARAM, (android.os.Parcelable) param);
        final IMChatPageActivity activity = Robolectric.buildActivity(IMChatPageActivity.class, intent).setup().get();
        // The bottom bar's input may be added after setup returns, so the test waits for it.
        assertTrue("bottom bar", waitFor(() -> activity.findViewById(R.id.im_et_input) != null));
        final RecyclerView list = activity.findViewById(R.id.im_conversation_recyclerview);

        EditText input = activity.findViewById(R.id.im_et_input);
        input.setText("where are you?");
        activity.findViewById(R.id.im_btn_send).performClick();
        // The input is already empty right after the click, so clearing it does not wait for the
        // server.
        assertEquals("", input.getText().toString());
        assertTrue("own message", waitFor(() -> shownTexts(list).contains("where are you?")));

        server.post(sid, 2L, 1L, 65536, "at the gate", 612);
        // The push carries only the session id. The reply text reaches the list only after the
        // engine fetches it from the server.
        notify[0].onPushArrive("{\"sid\":" + sid + "}", 104);
        assertTrue("reply " + shownTexts(list), waitFor(() -> shownTexts(list).contains("at the gate")));

        // Opens the quick-reply list, which is filled from Me.getQuickReplyList.
        activity.findViewById(R.id.im_btn_quick).performClick();
        RecyclerView quick = activity.findViewById(R.id.im_btm_msg_list);
        assertTrue(waitFor(() -> shownTexts(quick).contains("on my way")));
        // Tapping the first row sends its text into the chat.
        quick.getChildAt(0).performClick();
        assertTrue("quick reply", waitFor(() -> shownTexts(list).contains("on my way")));
        ArrayList<String> texts = shownTexts(list);
        // Exactly three visible texts are expected: the typed message, the reply and the quick
        // reply. Any extra visible label in a row would change the count.
        assertEquals(texts.toString(), 3, texts.size());
    }
}
