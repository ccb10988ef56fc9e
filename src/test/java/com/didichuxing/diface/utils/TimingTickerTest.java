/*
 * Checks TimingTicker's countdown by starting one with a 1000 ms total, 0 delay and 250 ms period.
 * The test pumps the main looper until onStop runs or 5 seconds pass, then compares the recorded
 * ticks.
 */
package com.didichuxing.diface.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class TimingTickerTest {

    @Test
    public void aOneSecondCountdownTickingEveryQuarterSecondStopsAfterOneSecond() throws Exception {
        List<Integer> ticks = new ArrayList<>();
        AtomicBoolean stopped = new AtomicBoolean();
        TimingTicker ticker = new TimingTicker(1000, 0, 250, TimeUnit.MILLISECONDS, new TimingTicker.ITicker() {
            @Override
            public void onTick(int seconds) {
                ticks.add(seconds);
            }

            @Override
            public void onStop() {
                stopped.set(true);
            }
        });
        ticker.startTimer();
        long end = System.currentTimeMillis() + 5000;
        while (!stopped.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Called whether or not onStop fired, so the ticker is also stopped when the loop gave up
        // after 5 seconds.
        ticker.stopTimer();

        assertTrue(stopped.get());
        // Four ticks of 250 ms fill the 1000 ms, and each reports 1 as its seconds value.
        assertEquals(List.of(1, 1, 1, 1), ticks);
    }
}
