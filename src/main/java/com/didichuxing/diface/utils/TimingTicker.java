/*
 * Counts down seconds on a java.util.Timer background thread and delivers each step to an ITicker
 * on the thread that built the object, through the Handler created in the constructor. startTimer
 * resets remainingSeconds and schedules a repeating task; each run posts MSG_TICK with the seconds
 * left or, once none remain, stops the timer and posts MSG_STOP, and handleMessage forwards these
 * to onTick or onStop. The instance lock guards timer and remainingSeconds, which both the caller
 * thread and the timer thread touch. The constructor must run on a thread that has a Looper.
 */
package com.didichuxing.diface.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/*
 * 倒计时（停止功能）封装
 */
public class TimingTicker implements android.os.Handler.Callback {

    public static final int MSG_TICK = 1;
    public static final int MSG_STOP = 2;
    public final ITicker listener;
    public final int totalSeconds;//总倒计时时间
    public final int initialDelayMs;//首次间隔时间
    public final int periodMs;//后续间隔时间
    public final Handler handler;
    public Timer timer;
    public int remainingSeconds; //剩余秒数

    public TimingTicker(int totalTime, int initialDelayMs, int periodMs,
                        TimeUnit timeUnit, ITicker listener) {
        // All three inputs use the same unit and are truncated: TimeUnit.SECONDS with 10, 0, 1
        // gives 10 s, 0 ms and 1000 ms, while MILLISECONDS 1500 gives totalSeconds 1.
        totalSeconds = (int) timeUnit.toSeconds(totalTime);
        this.listener = listener;
        this.initialDelayMs = (int) timeUnit.toMillis(initialDelayMs);
        this.periodMs = (int) timeUnit.toMillis(periodMs);
        // The handler is bound to the Looper of the constructing thread, so listener callbacks run
        // there.
        handler = new Handler(this);
    }

    public synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // After cancel, purge removes cancelled tasks; nulling timer marks the countdown as
            // stopped for the task's identity check.
            timer.purge();
            timer = null;
        }
    }

    public synchronized void startTimer() {
        if (timer != null) {
            stopTimer();
        }
        // The local reference lets each task tell whether its timer is still the active one.
        final Timer current = new Timer();
        timer = current;
        remainingSeconds = totalSeconds;
        current.schedule(new TimerTask() {
            int elapsedMs;

            @Override
            public void run() {
                synchronized (TimingTicker.this) {
                    // A run of a timer that was stopped or replaced posts nothing, so a restart
                    // never mixes old ticks into the new countdown.
                    if (timer != current) {
                        return;
                    }
                    // With totalSeconds 3 and a 1000 ms period, runs post 3, 2 and 1, and the
                    // fourth run stops; the value is posted before it is lowered, so the first
                    // tick shows the full total.
                    if (remainingSeconds <= 0) {
                        stopTimer();
                        handler.obtainMessage(MSG_STOP).sendToTarget();
                    } else {
                        handler.obtainMessage(MSG_TICK, remainingSeconds, 0).sendToTarget();
                    }
                    // The countdown steps down by the whole seconds elapsed: 2000 ms subtracts 2 each
                    // run, 250 ms subtracts 1 every fourth run.
                    elapsedMs += periodMs;
                    remainingSeconds = totalSeconds - elapsedMs / 1000;
                }
            }
        }, initialDelayMs, periodMs);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_TICK:
                if (listener != null) {
                    listener.onTick(message.arg1);
                }
                break;

            case MSG_STOP:
                if (listener != null) {
                    listener.onStop();
                }
                break;

        }

        // Returning false lets the Handler's own handleMessage run too, which a plain Handler
        // leaves empty.
        return false;
    }

    public interface ITicker {
        /**
         * arg1 carries the seconds remaining at that tick.
         */
        void onTick(int arg1);

        void onStop();
    }

    /**
     * Empty implementations, so a caller can override only the callback it needs.
     */
    public static class TickerAdapter implements ITicker {
        @Override
        public void onTick(int arg1) {
        }

        @Override
        public void onStop() {
        }
    }
}
