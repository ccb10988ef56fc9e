/*
 * A repeating timer step that turns a fling velocity into decaying scroll on the wheel. Each run
 * moves totalScrollY by velocity/100 pixels, brings the speed 20 closer to zero and posts
 * MSG_INVALIDATE. Once the speed is within 20, it stops through cancelFuture and posts MSG_FLING
 * so the wheel settles on an item.
 */
package com.didi.dimina.container.ui.wheelview.timer;

import com.didi.dimina.container.ui.wheelview.view.WheelView;

import java.util.TimerTask;

/**
 * 处理手指滑动后的惯性效果
 */
public final class InertiaTimerTask extends TimerTask {

    public final WheelView wheelView;
    /**
     * 手指离开屏幕时的初始速度
     */
    public final float initialVelocity;
    public float currentVelocity;

    public InertiaTimerTask(WheelView wheelView, float initialVelocity) {
        this.wheelView = wheelView;
        this.initialVelocity = initialVelocity;
        // Integer.MAX_VALUE marks "not started"; the first run replaces it with the clamped
        // initial velocity.
        currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            //通过y轴的速度，来判断是正滚动还是负滚动
            if (Math.abs(initialVelocity) > 2000F) {
                if (initialVelocity > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = initialVelocity;
            }
        }
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(MessageHandler.MSG_FLING);
            return;
        }
        int y = (int) ((currentVelocity) / 100F);
        // The subtraction means a positive velocity lowers totalScrollY.
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - y);
        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            float top = (-wheelView.getInitPosition()) * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            // top and bottom are the offsets of the first and last items. Within a quarter item of
            // an end, the limit becomes the position before this step, so the step is undone. The
            // velocity is then set to ±40, which moves 0 px (40/100 truncates) and drops to 20
            // here, so the next run stops at the edge.
            if (wheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
                top = wheelView.getTotalScrollY() + y;
            } else if (wheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                bottom = wheelView.getTotalScrollY() + y;
            }

            if (wheelView.getTotalScrollY() <= top) {
                currentVelocity = 40F;
                wheelView.setTotalScrollY((int) top);
            } else if (wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY((int) bottom);
                currentVelocity = -40F;
            }
        }
        if (currentVelocity < 0.0F) {
            currentVelocity += 20F;
        } else {
            currentVelocity -= 20F;
        }

        wheelView.getHandler().sendEmptyMessage(MessageHandler.MSG_INVALIDATE);
    }
}
