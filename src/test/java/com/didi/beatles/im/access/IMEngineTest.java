/*
 * End-to-end tests of the IM engine against a local ImServer. Before each test a new server is
 * started and the engine is initialised with a fixed IMContext whose URL delegate sends every host
 * to that server. The push notifier handed back by the engine is kept for later use. A test sends
 * a text, has the server hold a peer message, fires a push naming the session, and then waits on
 * the session listener, the history load and the unread counts. Results come back asynchronously,
 * so waitFor polls, draining the main looper between sleeps.
 */
package com.didi.beatles.im.access;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.didi.beatles.im.access.core.IMNotifyLister;
import com.didi.beatles.im.access.core.IMSessionMessageListener;
import com.didi.beatles.im.access.msg.IMMsg;
import com.didi.beatles.im.access.outAbility.IMCoreOutAbility;
import com.didi.beatles.im.access.utils.ConfigLoadListener;
import com.didi.beatles.im.api.entity.IMCommonWord;
import com.didi.beatles.im.api.url.IMBaseUrl;
import com.didi.beatles.im.manager.IMManager;
import com.didi.beatles.im.module.IMMessageCallBackImp;
import com.didi.beatles.im.module.entity.IMBusinessParam;
import com.didi.beatles.im.module.entity.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.ImServer;

@RunWith(RobolectricTestRunner.class)
public class IMEngineTest {
    /**
     * Static so the anonymous IMBaseUrl inside Me reads whichever server setUp created last.
     */
    static ImServer server;
    /**
     * The notifier the engine passes to the init callback; calling onPushArrive on it stands in
     * for a push arriving.
     */
    IMNotifyLister notify;

    /**
     * A fixed logged-in identity: uid 1, device "d1", token "token-1". Both hosts are looked up at
     * call time, so they follow the current server.
     */
    static class Me extends IMContext {
        @Override public String getDeviceId() { return "d1"; }
        @Override public String getToken() { return "token-1"; }
        @Override public long getUid() { return 1L; }
        @Override public String getVersionName() { return "1.0"; }
        @Override public Class<?> getAppMainClass() { return Object.class; }
        @Override public boolean isMainActivityAlive() { return true; }
        @Override public boolean isLoginNow() { return true; }
        @Override public IMBaseUrl getIMUrlDelegate() {
            return new IMBaseUrl() {
                @Override public String getProfileHost() { return server.url(); }
                @Override public String getCommonHost(int type) { return server.url(); }
            };
        }
    }

    /**
     * Polls until the list holds at least size elements or 200 rounds of 20 ms (about 4 seconds)
     * pass. It returns quietly on timeout, so the assertion after it is what fails.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 200 && list.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Before
    public void setUp() throws Exception {
        // A new server for each test, stopped in tearDown.
        server = new ImServer(null, 4096);
        Application app = RuntimeEnvironment.getApplication();
        // Initialising again for each test points the engine at the new server and captures that
        // server's notifier.
        IMEngine.getInstance(app).initIMEngine(new Me(), lister -> notify = lister);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static IMBusinessParam chatWith(long peer) {
        IMBusinessParam param = new IMBusinessParam();
        // The session id comes from generateSessionId for business 612 and the peer, and the same
        // id is used for sending, posting and reading.
        param.setSessionId(IMEngine.generateSessionId(612, peer, true));
        param.setBusinessId(612);
        param.setPeerUid(peer);
        return param;
    }

    private static List<IMMsg> listenForArrivals() {
        // A copy-on-write list, because the listener may add from another thread while the test
        // polls its size.
        final List<IMMsg> arrived = new CopyOnWriteArrayList<>();
        IMEngine.addSessionMessageListener(new IMSessionMessageListener() {
            @Override
            public void onSessionMessageArriveAllMsg(List<IMMsg> msgList) {
                arrived.addAll(msgList);
            }

            @Override
            public void onSessionMessageArrive(java.util.Set<Long> sessionIds) {
            }
        });
        return arrived;
    }

    @Test
    public void sentMessageIsStoredAndPushedReplyArrivesAsUnread() throws Exception {
        final List<IMMsg> arrived = listenForArrivals();

        IMBusinessParam param = chatWith(2L);
        long sid = param.getSessionId();
        final List<Integer> sent = new CopyOnWriteArrayList<>();
        // The callback records errNo, and 0 is the success the test expects.
        IMEngine.sendTextMessage(param, "where are you?", 65536, (errNo, content, errMsg) -> sent.add(errNo));
        waitFor(sent, 1);
        assertEquals(Integer.valueOf(0), sent.get(0));

        // The server holds a message from peer 2 to user 1 in this session; the arguments are
        // session, sender, receiver, type, text and business.
        server.post(sid, 2L, 1L, 65536, "at the gate", 612);
        // The push carries only the session id, so the reply has to be pulled from the server.
        notify.onPushArrive("{\"sid\":" + sid + "}", 104);
        waitFor(arrived, 1);
        // Exactly one arrival: the reply, not the user's own sent text.
        assertEquals(1, arrived.size());
        assertEquals("at the gate", arrived.get(0).content);

        final List<List<IMMessage>> stored = new CopyOnWriteArrayList<>();
        // Reads the locally stored history of the session. Both messages are expected, the sent
        // one first and marked SUCCESS, then the pulled reply.
        IMManager.getInstance().getMessageModel().loadHistoryMessage(sid, 0, 20, false, false, new IMMessageCallBackImp() {
            @Override
            public void onHistoryMessageLoad(List<IMMessage> messages, boolean hasMore) {
                stored.add(messages);
            }
        }, -1, -1);
        waitFor(stored, 1);
        assertEquals(2, stored.get(0).size());
        assertEquals("where are you?", stored.get(0).get(0).getContent());
        assertEquals(IMMessage.SUCCESS, stored.get(0).get(0).getStatus());
        assertEquals("at the gate", stored.get(0).get(1).getContent());

        final List<Integer> counts = new CopyOnWriteArrayList<>();
        // The counts are read right after each call without waitFor, so both answers must already
        // be delivered. counts[0] is the session's one unread reply, and counts[1] is the total
        // after marking the session read, 0.
        IMEngine.getUnreadMessageCount(sid, counts::add);
        assertEquals(Integer.valueOf(1), counts.get(0));
        IMEngine.markSessionRead(sid);
        IMEngine.getAllUnreadMessageCount(counts::add);
        assertEquals(Integer.valueOf(0), counts.get(1));
    }

    @Test
    public void peerMessageOlderThanOwnSentMessageIsStillPulled() throws Exception {
        final List<IMMsg> arrived = listenForArrivals();
        // another user, so the messages the other cases store do not count here
        IMEngine.getInstance(RuntimeEnvironment.getApplication()).initIMEngine(new Me() {
            @Override public long getUid() { return 5L; }
        }, lister -> notify = lister);
        IMBusinessParam param = chatWith(4L);
        long sid = param.getSessionId();
        // The peer message is posted before the user's own send, so it is older. The push after
        // the send must still bring it in.
        server.post(sid, 4L, 5L, 65536, "I am at door 2", 612);
        final List<Integer> sent = new CopyOnWriteArrayList<>();
        IMEngine.sendTextMessage(param, "which door?", 65536, (errNo, content, errMsg) -> sent.add(errNo));
        waitFor(sent, 1);
        notify.onPushArrive("{\"sid\":" + sid + "}", 104);
        waitFor(arrived, 1);
        assertEquals(1, arrived.size());
        assertEquals("I am at door 2", arrived.get(0).content);
    }

    @Test
    public void commonWordsJoinTheUsersOwnWithTheConfiguredQuickReplies() throws Exception {
        // For business 612 the listener supplies one configured quick reply, "on my way".
        IMEngine.getIMBusinessConfigAbility().registerConfigLoadListener(612, businessId -> new ArrayList<>(Arrays.asList("on my way")));
        IMBusinessParam param = chatWith(3L);
        // The core is initialised with business 612's current config before its common words are
        // updated.
        IMCoreOutAbility.INSTANCE.coreInit(param, IMEngine.getInstance(RuntimeEnvironment.getApplication()).getCurrentBusinessConfig(612));
        final List<List<? extends IMCommonWord>> words = new CopyOnWriteArrayList<>();
        IMCoreOutAbility.CommonWordCallback callback = new IMCoreOutAbility.CommonWordCallback() {
            @Override
            public void onSuccess(List<? extends IMCommonWord> usefulList) {
                words.add(usefulList);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        };
        // Adds "five minutes" as the user's own word. The callback's list is expected to hold the
        // custom word first and the configured quick reply second.
        IMCoreOutAbility.INSTANCE.updateUsefulExpression(param, IMEngine.getInstance(RuntimeEnvironment.getApplication()).getCurrentBusinessConfig(612),
                1, "", "five minutes", "", "", callback);
        waitFor(words, 1);
        List<? extends IMCommonWord> list = words.get(0);
        assertEquals(2, list.size());
        assertEquals("five minutes", list.get(0).getText());
        assertEquals(IMCommonWord.TYPE_CUSTOM, list.get(0).getType());
        assertEquals("on my way", list.get(1).getText());
        assertEquals(IMCommonWord.TYPE_QUICK, list.get(1).getType());
    }
}
