/*
 * Each test builds a wheel that does not loop, over eight hour labels, with item 1 selected and a
 * listener that appends every reported index to a shared list. It then drags the wheel with touch
 * events or scrolls it directly. awaitSelection advances the main looper in small steps so the
 * posted settle animation runs and the listener fires. The tests check both the reported index and
 * the scroll offset the wheel settles on.
 */
package com.didi.dimina.container.ui.wheelview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.didi.dimina.container.ui.wheelview.adapter.WheelAdapter;
import com.didi.dimina.container.ui.wheelview.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The picker wheel: a drag or a fling ends on the nearest whole item, which is reported; a wheel
 * that does not loop stops at its last item.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /**
     * Eight labels, so the valid indices are 0 to 7 and the last one, "15", is index 7.
     */
    private static final List<String> HOURS = Arrays.asList("08", "09", "10", "11", "12", "13", "14", "15");

    /**
     * Every lookup reads HOURS directly; indexOf gives -1 for a label not in the list.
     */
    private static WheelAdapter<String> adapter() {
        return new WheelAdapter<String>() {
            public String getItem(int index) { return HOURS.get(index); }
            public int getItemCount() { return HOURS.size(); }
            public int indexOf(String object) { return HOURS.indexOf(object); }
        };
    }

    /**
     * Each round sleeps 10 ms and moves the looper clock on by 10 ms, so animation frames and the
     * selection callback can run; after 10 s of wall time it gives up, and selected.get(0) then
     * throws, failing the test.
     */
    private static int awaitSelection(List<Integer> selected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (selected.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return selected.get(0);
    }

    /**
     * The adapter is set before setCurrentItem(1), so index 1 ("09") refers to a filled wheel;
     * non-cyclic makes both ends hard stops.
     */
    private static WheelView wheel(List<Integer> selected) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        wheel.setAdapter(adapter());
        wheel.setCyclic(false);
        wheel.setCurrentItem(1);
        wheel.setOnItemSelectedListener(selected::add);
        activity.setContentView(wheel);
        return wheel;
    }

    @Test
    public void dragSettlesOnTheNearestItem() throws Exception {
        List<Integer> selected = new CopyOnWriteArrayList<>();
        WheelView wheel = wheel(selected);
        // All touch coordinates are derived from the measured row height, so the distances stay in
        // rows whatever the density.
        float h = wheel.getItemHeight();
        long t = SystemClock.uptimeMillis();
        // up by 2.4 rows, slowly: no fling, the wheel moves on to 2 rows further
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        // Twelve moves 100 ms apart, each 0.2 rows higher, reach 2.4 rows after 1.2 s; this slow
        // pace keeps the release velocity too low to fling.
        for (int step = 1; step <= 12; step++) {
            wheel.onTouchEvent(MotionEvent.obtain(t, t + step * 100, MotionEvent.ACTION_MOVE, 50, 400 - step * 0.2f * h, 0));
        }
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 50, 400 - 2.4f * h, 0));
        // Starting at index 1, 2.4 rows rounds to 2, so the reported index is 1 + 2 = 3 ("11").
        assertEquals(3, awaitSelection(selected));
        // The offset ends on whole rows, 2h within 2 px, not on the 2.4 rows dragged.
        assertEquals(2 * h, wheel.getTotalScrollY(), 2f);
    }

    @Test
    public void flingOfAWheelThatDoesNotLoopStopsAtTheLastItem() throws Exception {
        List<Integer> selected = new CopyOnWriteArrayList<>();
        WheelView wheel = wheel(selected);
        // The test expects this large negative scroll to run far past the seven rows below item 1,
        // and the wheel to clamp at index 7.
        wheel.scrollBy(-8000f);
        assertEquals(HOURS.size() - 1, awaitSelection(selected));
        // The current item agrees with what the listener reported, checked through the adapter's
        // label.
        assertEquals("15", wheel.getAdapter().getItem(wheel.getCurrentItem()));
    }
}
