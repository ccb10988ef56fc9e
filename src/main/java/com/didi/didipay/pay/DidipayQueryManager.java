/*
 * Polls the payment result by calling DidipayHttpManager.query on a CountDownTimer and reports
 * through a DidipayQueryListener when the timer runs out. startQuery resets the shared static
 * counter and start time, restarts the timer, and registers an app-state listener. That listener
 * stops polling when the app goes to the background and restarts it on return. The listener set
 * through setQueryListener is wrapped so each terminal callback also unregisters the app-state
 * listener, and the single instance comes from SingletonHolder.
 */
package com.didi.didipay.pay;

import android.os.CountDownTimer;

import com.didi.didipay.pay.net.DidipayHttpManager;
import com.didi.didipay.pay.net.response.DidipayBaseResponse;
import com.didichuxing.omega.sdk.analysis.AnalysisActivityListener;
import com.didichuxing.omega.sdk.analysis.AppStateListener;

public class DidipayQueryManager {

    private static final String BACKGROUND_REQUEST_TAG = "BACKGROUND_REQUEST_TAG";

    /** 当前次数 */
    private static int count = -1;
    public static int getCount() {
        return count;
    }

    /** 默认轮询间隔 2s */
    private static int QUERY_INVER_TIME = 2000;
    /** 轮询最大时长 */
    private static int QUERY_MAX_TIME = 25 * 1000;

    private static long startTime = -1;

    public static long getStartTime() {
        return startTime;
    }

    public static boolean isQueryRunning() {
        // Only startQuery and clear change count, so this stays true after the timer finishes or
        // is stopped, until clear() is called.
        return count >= 0;
    }

    public static void clear() {
        count = -1;
        startTime = -1;
    }

    private static int getQueryInverTime() {
        return QUERY_INVER_TIME;
    }

    private static int getQueryMaxTime() {
        return QUERY_MAX_TIME;
    }

    public interface DidipayQueryListener {
        void onQuerySuccess(DidipayBaseResponse response);
        void onQueryEnd(int errno, String errmsg);
        void onPrepayError(int errno, String errmsg);
    }

    private DidipayQueryListener queryListener;

    public DidipayQueryListener getQueryListener() {
        return queryListener;
    }

    public void setQueryListener(final DidipayQueryListener queryListener) {
        if (queryListener == null) {
            return;
        }

        // The caller's listener runs first and the app-state listener is removed afterwards, so a
        // finished query is not restarted when the app returns to the foreground.
        this.queryListener = new DidipayQueryListener() {
            @Override
            public void onQuerySuccess(DidipayBaseResponse response) {
                queryListener.onQuerySuccess(response);
                removeAppStateListener();
            }

            @Override
            public void onQueryEnd(int errno, String errmsg) {
                queryListener.onQueryEnd(errno, errmsg);
                removeAppStateListener();
            }

            @Override
            public void onPrepayError(int errno, String errmsg) {
                queryListener.onPrepayError(errno, errmsg);
                removeAppStateListener();
            }
        };
    }

    private AppStateListener appStateListener;
    /**
     * A 25 s window at a 2 s interval gives roughly a dozen query calls per start; both values are
     * read once when the instance is built.
     */
    private final CountDownTimer mQueryTimer = new CountDownTimer(getQueryMaxTime(), getQueryInverTime()) {
        @Override
        public void onTick(long millisUntilFinished) {
            count++;

            DidipayHttpManager.getInstance().query();
        }

        @Override
        public void onFinish() {
            removeAppStateListener();
            if (getQueryListener() != null) {
                // Reports code 555 with an empty message when the window ends without being
                // cancelled.
                getQueryListener().onQueryEnd(555, "");
            }
        }
    };

    private void addAppStateListener() {
        if (appStateListener != null) {
            return;
        }
        appStateListener = new AppStateListener() {
            @Override
            public void applicationForegrounded() {
                // Returning to the foreground calls startQuery, which resets count and startTime
                // and gives a fresh full window rather than resuming the old one.
                startQuery();
            }

            @Override
            public void applicationBackgrounded() {
                stopQuery();
            }
        };
        AnalysisActivityListener.addAppStateListener(appStateListener);
    }

    private void removeAppStateListener() {
        if (appStateListener != null) {
            AnalysisActivityListener.removeAppStateListener(appStateListener);
            appStateListener = null;
        }
    }

    public void startQuery() {
        count = 0;
        startTime = System.currentTimeMillis();
        stopQuery();
        mQueryTimer.start();
        addAppStateListener();
    }

    public void stopQuery() {
        mQueryTimer.cancel();
    }

    private DidipayQueryManager(){}

    public static synchronized DidipayQueryManager getInstance() {
        return DidipayQueryManager.SingletonHolder.instance;
    }

    public static class SingletonHolder {
        private static final DidipayQueryManager instance = new DidipayQueryManager();

        private SingletonHolder() {}
    }
}
