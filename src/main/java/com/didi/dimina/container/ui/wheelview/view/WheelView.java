/*
 * Draws a picker column from an adapter and lets the user drag or fling it, keeping the whole
 * position in one number, totalScrollY, measured in pixels from the item at initPosition. Touch
 * moves change that number directly, while flings and settling are run as repeating tasks on one
 * shared timer thread, with one task per wheel held in future. Drawing, getCurrentItem and the
 * settle offset all derive row indices from totalScrollY and itemHeight. Calling setCurrentItem or
 * setAdapter resets the scroll, so the position is measured again from initPosition.
 */
package com.didi.dimina.container.ui.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.didi.dimina.container.ui.wheelview.adapter.WheelAdapter;
import com.didi.dimina.container.ui.wheelview.interfaces.IPickerViewData;
import com.didi.dimina.container.ui.wheelview.listener.LoopViewGestureListener;
import com.didi.dimina.container.ui.wheelview.timer.InertiaTimerTask;
import com.didi.dimina.container.ui.wheelview.timer.MessageHandler;
import com.didi.dimina.container.ui.wheelview.timer.SmoothScrollTimerTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A picker wheel: the adapter's items in a column, the middle one selected. Dragging scrolls it,
 * a fling scrolls on with falling speed (InertiaTimerTask), and the wheel then settles on the
 * nearest item (SmoothScrollTimerTask) and reports it.
 */
public class WheelView extends View {

    public enum ACTION {
        CLICK, FLING, DAGGLE
    }

    /** Told the index of the item the wheel settled on. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * The wheel is always five rows tall, and its centre row is row 2 because of integer division.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final float LINE_SPACING_MULTIPLIER = 2.0F;

    /**
     * A MessageHandler that getHandler returns in place of the view's usual handler.
     */
    private final Handler handler;
    private final GestureDetector gestureDetector;
    /** One timer thread moves every wheel. */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WheelView");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * The running inertia or settle task; cancelFuture stops it before another one starts.
     */
    private ScheduledFuture<?> future;
    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean loop = true;
    private float itemHeight;
    private float totalScrollY;
    private int initPosition;
    /**
     * Written back by getCurrentItem each time it is called.
     */
    private int selectedItem;
    private float previousY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new MessageHandler(this);
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        // The item height is twice the text size, for example 18sp at a scaledDensity of 3 gives
        // 54px text and 108px rows.
        float textSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
        paintOuterText.setColor(0xFFA8A8A8);
        paintOuterText.setTextSize(textSize);
        paintCenterText.setColor(0xFF2A2A2A);
        paintCenterText.setTextSize(textSize);
        paintDivider.setColor(0xFFD5D5D5);
        itemHeight = textSize * LINE_SPACING_MULTIPLIER;
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        // The scroll resets, but initPosition is kept, so the same index comes back to the middle.
        totalScrollY = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        loop = cyclic;
    }

    public void setCurrentItem(int currentItem) {
        selectedItem = currentItem;
        initPosition = currentItem;
        // Clearing the scroll makes initPosition alone pick the middle item.
        totalScrollY = 0;
        invalidate();
    }

    /** The index of the item in the middle of the wheel. */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // Math.round picks the nearest row: with itemHeight 100, initPosition 3 and totalScrollY
        // 250, change is 3 and index is 6, which becomes 1 with looping over 5 items and 4 without
        // it.
        int change = Math.round(totalScrollY / itemHeight);
        int index = initPosition + change;
        if (loop) {
            // The double modulo keeps negative indices in range, so -1 with a count of 5 gives 4.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        selectedItem = index;
        return index;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public boolean isLoop() {
        return loop;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public void cancelFuture() {
        // cancel(true) interrupts the task if it is running; the field is cleared only when a live
        // task was cancelled.
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /** Goes on scrolling with the fling's speed (pixels per second) until it dies down. */
    public final void scrollBy(float velocityY) {
        cancelFuture();
        // Fires every 5ms with no start delay and replaces any task that was already running.
        future = EXECUTOR.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    /** Moves the wheel the rest of the way onto the nearest item. */
    public void smoothScroll(ACTION action) {
        cancelFuture();
        int offset = 0;
        if (action == ACTION.FLING || action == ACTION.DAGGLE) {
            // The double modulo makes rest lie in [0, itemHeight) even for a negative scroll.
            float rest = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
            // This snaps to the nearer row: with itemHeight 100 and totalScrollY -130, rest is 70,
            // offset is +30 and the scroll ends at -100; at 130, rest is 30 and offset is -30.
            // CLICK leaves the offset at 0.
            offset = (int) (rest > itemHeight / 2.0F ? itemHeight - rest : -rest);
        }
        future = EXECUTOR.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, offset), 0, 10, TimeUnit.MILLISECONDS);
    }

    public final void onItemSelected() {
        if (onItemSelectedListener != null) {
            // The index is read now, then delivered 200ms later.
            final int index = getCurrentItem();
            postDelayed(() -> onItemSelectedListener.onItemSelected(index), 200L);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (itemHeight * VISIBLE_ITEMS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerTop = itemHeight * (VISIBLE_ITEMS / 2);
        canvas.drawLine(0, centerTop, getWidth(), centerTop, paintDivider);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, paintDivider);
        // Math.floor keeps offset within [0, itemHeight) for negative scrolls too.
        int change = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - change * itemHeight;
        // Rows -1 through 5 are drawn, one more than the five visible rows on each side, so rows
        // that are partly scrolled in are drawn as well.
        for (int row = -1; row <= VISIBLE_ITEMS; row++) {
            // Row 2 shows initPosition + change; without looping, indices past either end are
            // skipped, which leaves those rows blank.
            int index = initPosition + change + row - VISIBLE_ITEMS / 2;
            if (loop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = textOf(adapter.getItem(index));
            float top = row * itemHeight - offset;
            // With totalScrollY 250 and itemHeight 100, offset is 50, so row 3 has top 250, falls
            // inside (150, 250] around centerTop 200, and gets the centre paint.
            boolean center = top > centerTop - itemHeight / 2 && top <= centerTop + itemHeight / 2;
            Paint paint = center ? paintCenterText : paintOuterText;
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            float x = (getWidth() - paint.measureText(text)) / 2;
            // The baseline is placed so the text's bounding box is centred vertically in its row.
            float y = top + (itemHeight + bounds.height()) / 2;
            canvas.drawText(text, x, y, paint);
        }
    }

    private static String textOf(Object item) {
        if (item == null) {
            return "";
        }
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        if (item instanceof Integer) {
            // Integers are padded to two digits, so 7 is shown as "07".
            return String.format("%02d", (Integer) item);
        }
        return item.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean fling = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                previousY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up makes dy positive and scrolls toward later items.
                float dy = previousY - event.getRawY();
                previousY = event.getRawY();
                totalScrollY += dy;
                if (!loop) {
                    // Without looping, the scroll is kept between the first and last item: with
                    // initPosition 3, 5 items and itemHeight 100, that range is [-300, 100].
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            default:
                // The default case covers up, cancel and every other action; the wheel settles
                // unless the gesture detector consumed the event.
                if (!fling) {
                    smoothScroll(ACTION.DAGGLE);
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer task so it no longer acts on a view that has left the window.
        cancelFuture();
        super.onDetachedFromWindow();
    }
}
