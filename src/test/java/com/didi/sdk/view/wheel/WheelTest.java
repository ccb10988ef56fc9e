/*
 * Robolectric tests of Wheel with ten items "0" to "9", laid out in an activity's content view.
 * The first drags, lets the snap run two frames, drags again and runs frames until nothing is
 * scheduled, then expects the selection listener to have fired exactly once, with the final index.
 * The second draws once, sets a colour and a doubled text size, and expects the next draw's text
 * paint to carry both, capturing paints with a Canvas that overrides drawText.
 */
package com.didi.sdk.view.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelTest {

    /** The snap re-posts itself each frame, so the looper is stepped one task per frame. */
    private static void frames(int count) {
        // Each step moves the clock 16 ms and runs one task; the loop ends at count steps or when
        // the next scheduled time reads 0, taken as nothing pending.
        for (int i = 0; i < count && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() != 0; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /**
     * Four events over 300 ms at x 50: down, a move halfway, a move to the end, and up at the end.
     */
    private static void drag(Wheel wheel, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 50, toY, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void aSecondReleaseDuringTheSnapSettlesOnceOnOneItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Wheel wheel = new Wheel(activity, null);
        wheel.setData(new ArrayList<>(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")));
        List<Integer> changes = new ArrayList<>();
        wheel.setOnItemSelectedListener(changes::add);
        activity.setContentView(wheel);
        shadowOf(Looper.getMainLooper()).idle();
        // A first draw happens before any touch, as it would on screen.
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));

        float middle = wheel.getHeight() / 2f;
        drag(wheel, middle, middle - 100);
        // Only two frames run, so the first snap is still under way when the second drag starts.
        frames(2);
        drag(wheel, middle, middle - 100);
        frames(200);

        // A list holding just the final index: no notice from the interrupted first snap and no
        // second notice for the same settle.
        assertEquals(Arrays.asList(wheel.getSelectedIndex()), changes);
    }

    private static Wheel laidOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Wheel wheel = new Wheel(activity, null);
        wheel.setData(new ArrayList<>(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")));
        activity.setContentView(wheel);
        shadowOf(Looper.getMainLooper()).idle();
        return wheel;
    }

    /** Draws the wheel and returns the paint each row's text was drawn with. */
    private static List<Paint> drawnText(Wheel wheel) {
        List<Paint> paints = new ArrayList<>();
        // Only the drawText(String, float, float, Paint) overload is overridden; text drawn
        // through other overloads is not captured.
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                paints.add(paint);
            }
        });
        return paints;
    }

    @Test
    public void aTextSizeAndColourSetAfterTheFirstDrawAreDrawn() {
        Wheel wheel = laidOut();
        drawnText(wheel);
        wheel.setTextColor(Color.RED);
        wheel.setTextSize(wheel.getTextSize() * 2);
        // get(0) is the first row drawn and throws if no text was drawn.
        Paint paint = drawnText(wheel).get(0);
        assertEquals(Color.RED, paint.getColor());
        // A delta of 0 requires the paint's size to equal the wheel's exactly.
        assertEquals(wheel.getTextSize(), paint.getTextSize(), 0f);
    }
}
