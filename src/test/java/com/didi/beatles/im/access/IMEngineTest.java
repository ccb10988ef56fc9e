package com.didi.beatles.im.access;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.didi.beatles.im.access.core.IMNotifyLister;
import com.didi.beatles.im.access.core.IMSessionMessageListener;
import com.didi.beatles.im.access.msg.IMMsg;
import com.didi.beatles.im.api.url.IMBaseUrl;
import com.didi.beatles.im.module.entity.IMBusinessParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.ImServer;

@RunWith(RobolectricTestRunner.class)
public class IMEngineTest {
    static ImServer server;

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

    private static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 200 && list.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void sentMessageIsStoredAndPushedReplyArrivesAsUnread() throws Exception {
        server = new ImServer(null, 4096);
        Application app = RuntimeEnvironment.getApplication();
        final IMNotifyLister[] notify = new IMNotifyLister[1];
        IMEngine.getInstance(app).initIMEngine(new Me(), lister -> notify[0] = lister);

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

        long sid = IMEngine.generateSessionId(612, 2L, true);
        IMBusinessParam param = new IMBusinessParam();
        param.setSessionId(sid);
        param.setPeerUid(2L);
        final List<Integer> sent = new CopyOnWriteArrayList<>();
        IMEngine.sendTextMessage(param, "where are you?", 0, (errNo, content, errMsg) -> sent.add(errNo));
        waitFor(sent, 1);
        assertEquals(Integer.valueOf(0), sent.get(0));

        server.post(sid, 2L, 1L, 0, "at the gate");
        notify[0].onPushArrive("{\"sid\":" + sid + "}", 104);
        waitFor(arrived, 2);
        assertEquals(2, arrived.size());
        assertEquals("at the gate", arrived.get(1).content);

        final List<Integer> counts = new CopyOnWriteArrayList<>();
        IMEngine.getUnreadMessageCount(sid, counts::add);
        waitFor(counts, 1);
        assertEquals(Integer.valueOf(1), counts.get(0));
        IMEngine.markSessionRead(sid);
        IMEngine.getAllUnreadMessageCount(counts::add);
        waitFor(counts, 2);
        assertEquals(Integer.valueOf(0), counts.get(1));
        server.stop();
    }
}
