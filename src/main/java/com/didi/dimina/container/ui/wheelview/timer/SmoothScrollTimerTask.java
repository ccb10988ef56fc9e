/*
 * A repeating timer step that scrolls the wheel by a given distance with easing. Each run moves
 * 10% of what remains, at least 1 px, and posts MSG_INVALIDATE. Once at most 1 px remains, it
 * stops through cancelFuture and posts MSG_STOP so the selection is reported.
 */
package com.didi.dimina.container.ui.wheelview.timer;

import com.didi.dimina.container.ui.wheelview.view.WheelView;

import java.util.TimerTask;

/**
 * 平滑滚动的实现
 */
public final class SmoothScrollTimerTask extends TimerTask {

    public final WheelView wheelView;

    public int remainingDistance;

    public int step;

    public final int totalDistance;

    public SmoothScrollTimerTask(WheelView wheelView, int totalDistance) {
        this.wheelView = wheelView;
        this.totalDistance = totalDistance;

        // Integer.MAX_VALUE marks "not started"; the first run loads totalDistance.
        remainingDistance = Integer.MAX_VALUE;
        step = 0;
    }

    @Override
    public final void run() {
        if (remainingDistance == Integer.MAX_VALUE) {
            remainingDistance = totalDistance;
        }
        // Truncation makes the steps shrink: 50 gives steps 5, 4, 4, 3 and so on. Below 10
        // remaining, the step is ±1 in the sign of the remainder.
        step = (int) (remainingDistance * 0.1F);

        if (step == 0) {
            if (remainingDistance < 0) {
                step = -1;
            } else {
                step = 1;
            }
        }

        // The last pixel or less is not applied before stopping.
        if (Math.abs(remainingDistance) <= 1) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(MessageHandler.MSG_STOP);
        } else {
            wheelView.setTotalScrollY(wheelView.getTotalScrollY() + step);

            if (!wheelView.isLoop()) {
                float itemHeight = wheelView.getItemHeight();
                float top = (-wheelView.getInitPosition()) * itemHeight;
                float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
                // In non-loop mode, reaching the first or last item's offset undoes this step and
                // stops, so this task does not move the wheel past an end.
                if (wheelView.getTotalScrollY() <= top || wheelView.getTotalScrollY() >= bottom) {
                    wheelView.setTotalScrollY(wheelView.getTotalScrollY() - step);
                    wheelView.cancelFuture();
                    wheelView.getHandler().sendEmptyMessage(MessageHandler.MSG_STOP);
                    return;
                }
            }

            wheelView.getHandler().sendEmptyMessage(MessageHandler.MSG_INVALIDATE);
            remainingDistance -= step;
        }
    }
}
