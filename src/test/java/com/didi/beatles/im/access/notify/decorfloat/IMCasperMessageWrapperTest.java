/*
 * Registers a float service with the app's service registry, wraps a message in the card wrapper
 * and checks three paths: the service's view reaches the show callback inside the wrapper's card,
 * a tap on the card's inner layout reaches the service's listener as event 4, and an upward drag
 * reports dismissal with the value 1. The service and the test share two static fields. The
 * registry builds the service from its class, so the test cannot reach that instance and reads the
 * recorded events through the static list. The static activity must be set before getView, because
 * the service builds its TextView from it.
 */
package com.didi.beatles.im.access.notify.decorfloat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.access.notify.decorfloat.listener.IMFloatWindowEventOptionsListener;
import com.didi.beatles.im.access.notify.decorfloat.listener.IMFloatWindowGetViewCallBack;
import com.didi.beatles.im.access.notify.decorfloat.listener.IMFloatWindowShowCallBack;
import com.didi.beatles.im.access.notify.decorfloat.wrapper.IMCasperMessageWrapper;
import com.didi.beatles.im.module.entity.IMMessage;
import com.didichuxing.foundation.spi.ServiceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The card message in the decor-float style: the app's float service builds the card's view, a
 * tap on it goes to the app's listener as event 4, and a swipe up asks the float to be dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class IMCasperMessageWrapperTest {

    /**
     * The service's listener appends each event type here. The list is never cleared, so
     * events.get(0) only holds the tap if nothing earlier in the same run recorded an event.
     */
    static final List<Integer> events = new ArrayList<>();

    /** The app's float service: its view shows the message's content. */
    public static class AppFloatService implements IMFloatWindowService {
        @Override
        public boolean checkMessageNeedShow(IMMessage imMessage) {
            return true;
        }

        @Override
        public void getFloatWindowThreeCardView(IMMessage imMessage, String args, IMFloatWindowGetViewCallBack callBack) {
            // Reads the static context, which the test sets before it calls getView.
            TextView view = new TextView(context);
            // Whatever the wrapper passes as args becomes the text. The test asserts it equals the
            // message's whole content string.
            view.setText(args);
            // The test checks the shown list right after getView returns, so this callback has to
            // fire synchronously for the card to be counted.
            callBack.getThreeCardView(view);
        }

        @Override
        public Animator getFloatWindowEnterAnimator(View view, IMMessage imMessage) {
            return ValueAnimator.ofFloat(0f, 1f);
        }

        @Override
        public Animator getFloatWindowExitAnimator(View view, IMMessage imMessage) {
            return ValueAnimator.ofFloat(1f, 0f);
        }

        @Override
        public IMFloatWindowEventOptionsListener getFloatWindowListener(IMMessage imMessage) {
            return (eventType, message) -> events.add(eventType);
        }

        @Override
        public long getFloatWindowDisplayDuration(IMMessage imMessage) {
            // The test asserts this value through wrapper.getDisplayDuration().
            return 5000L;
        }
    }

    static Activity context;

    @Test
    public void cardShowsTheAppViewTapsGoToTheAppAndASwipeUpDismisses() {
        // Registered before the wrapper is built, so the wrapper's lookup finds this service.
        ServiceRegistry.register(IMFloatWindowService.class, AppFloatService.class);
        context = Robolectric.buildActivity(Activity.class).setup().get();
        IMMessage message = new IMMessage();
        message.setBusinessId(612);
        message.setContent("{\"title\":\"Your driver is here\"}");
        IMCasperMessageWrapper wrapper = new IMCasperMessageWrapper(message);
        final List<View> shown = new ArrayList<>();
        final List<Integer> dismissed = new ArrayList<>();

        // The dismiss listener receives an int, which dismissed::add collects for the check at the
        // end.
        wrapper.getView(context, dismissed::add, new IMFloatWindowShowCallBack() {
            @Override
            public void onHasCardView(View card) {
                shown.add(card);
            }

            @Override
            public void onThrowsCardView() {
            }
        });

        assertEquals(5000L, wrapper.getDisplayDuration());
        assertEquals(1, shown.size());
        ViewGroup card = (ViewGroup) shown.get(0);
        // The app's view ends up as the first child of this layout, and this layout is the one
        // that takes the tap.
        ViewGroup parent = card.findViewById(R.id.parent_ll);
        assertNotNull(parent);
        assertEquals(message.getContent(), ((TextView) parent.getChildAt(0)).getText().toString());
        // The card is laid out at 1080 px wide with a free height, so its touch area has real
        // bounds before the drag is dispatched.
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The height floor of 1 keeps y = height - 1 at 0 or more, so the drag starts inside the
        // card.
        card.layout(0, 0, 1080, Math.max(card.getMeasuredHeight(), 1));
        int height = card.getHeight();
        assertTrue(height > 0);

        parent.performClick();
        assertEquals(4, (int) events.get(0));

        long t = SystemClock.uptimeMillis();
        // The drag starts on the bottom row and moves 200 px up. For example, a 60 px card gives y
        // 59 on down and -141 on move and up.
        float y = height - 1;
        // All three events share downTime t and are spaced 30 ms apart. The 5 px sideways shift
        // keeps the gesture almost purely vertical.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 505, y - 200, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 505, y - 200, 0));
        assertEquals(1, dismissed.size());
        // A single dismissal reported with the value 1 is what an upward swipe produces here.
        assertEquals(1, (int) dismissed.get(0));
    }
}
