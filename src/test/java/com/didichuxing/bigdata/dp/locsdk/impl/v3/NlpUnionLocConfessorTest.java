/*
 * Checks that NlpUnionLocConfessor's loop requests a location in its first round, even when the
 * work thread runs that round before posting returns. The manager is replaced with a subclass that
 * only records requests. ThreadDispatcher's private handler field is swapped by reflection for a
 * main-looper handler that runs due messages inline. The field is restored and the loop stopped in
 * finally.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The network-union location loop asks its manager for a location on each round. */
@RunWith(RobolectricTestRunner.class)
public class NlpUnionLocConfessorTest {

    @Test
    public void aFirstRoundTheWorkThreadRunsAtOnceStillAsksForALocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<DIDINLPUnionManager.DIDINLPLocationCallback> requests = new ArrayList<>();
        NlpUnionLocConfessor confessor = new NlpUnionLocConfessor(app);
        confessor.mNlpUnionManager = new DIDINLPUnionManager(app) {
            @Override
            public void requestLocation(DIDINLPLocationCallback callback) {
                requests.add(callback);
            }
        };
        // the work thread is quicker than the caller: a round posted now runs before post returns
        ThreadDispatcher worker = ThreadDispatcher.getWorkThread();
        Field handlerField = ThreadDispatcher.class.getDeclaredField("handler");
        handlerField.setAccessible(true);
        Object handler = handlerField.get(worker);
        // A message with a callback that is due now or earlier runs inline on the calling thread
        // and counts as sent. Delayed or callback-less messages go to the main looper as usual,
        // where they stay queued because the looper is not idled here.
        handlerField.set(worker, new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                if (msg.getCallback() != null && uptimeMillis <= SystemClock.uptimeMillis()) {
                    msg.getCallback().run();
                    return true;
                }
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        });
        try {
            confessor.startLoop("test");
        } finally {
            // The original handler is put back before stopLoop, so stopping and any later use of
            // the work thread go through the real handler.
            handlerField.set(worker, handler);
            confessor.stopLoop();
        }
        // Exactly one request: the inline first round asked once, and no later round ran.
        assertEquals(1, requests.size());
    }
}
