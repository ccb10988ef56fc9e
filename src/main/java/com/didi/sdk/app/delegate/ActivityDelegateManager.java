/*
 * Forwards Activity lifecycle callbacks to pluggable ActivityDelegate instances. The constructor
 * first makes sure the shared DelegateManager is initialised and copies its activity black list.
 * It then loads delegates through loadDelegates and tags each one with a BizInfo holding its load
 * key as business id. Every notify method walks the delegates in insertion order and forwards only
 * to those whose business id is in the fixed white list and absent from the black list.
 */
package com.didi.sdk.app.delegate;

import android.app.Activity;
import android.content.Intent;

import com.didi.sdk.home.model.BizInfo;

import java.util.LinkedHashSet;
import java.util.Set;

public class ActivityDelegateManager extends AbstractDelegateManager<ActivityDelegate> {

    private Set<ActivityDelegate> delegates = new LinkedHashSet<>();
    private Set<String> blackList = new LinkedHashSet<>();
    private Set<String> whiteList = new LinkedHashSet<>();
    private Activity activity;

    public ActivityDelegateManager(Activity activity) {
        this.activity = activity;
        // The white list is hard-coded, so only these five business ids can ever receive
        // callbacks, whatever the black list holds.
        whiteList.add("carmate");
        whiteList.add("extended");
        whiteList.add("flash");
        whiteList.add("dache");
        whiteList.add("bike");

        blackList.clear();
        // DelegateManager.init does its work only on the first call in the process, so calling it
        // here is harmless if it already ran and guarantees the lists are loaded before they are
        // read.
        DelegateManager.getInstance().init(activity.getApplication());
        try {
            // This list stays empty unless the stored remote-config hit flag was true when
            // DelegateManager was initialised.
            blackList.addAll(DelegateManager.getInstance().getActivityBlackList());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        loadDelegates(ActivityDelegate.class, new DelegateListener<ActivityDelegate>() {
            @Override
            public void onDelegate(String key, ActivityDelegate delegate) {
                delegates.add(delegate);
                // The load key becomes the business id that isShouldNotify later checks against
                // the white and black lists.
                BizInfo bizInfo = new BizInfo();
                bizInfo.setBusinessId(key);
                delegate.setBizInfo(bizInfo);
            }
        });
    }

    /**
     * Example: "bike" with an empty black list returns true, "bike" with "bike" black-listed
     * returns false, and any id outside the white list returns false.
     */
    private boolean isShouldNotify(ActivityDelegate delegate) {
        String businessId = delegate.getBizInfo().getBusinessId();
        if (whiteList.contains(businessId)) {
            boolean state = !blackList.contains(businessId);
            return state;
        }
        return false;
    }

    /**
     * isShouldNotify reads getBizInfo().getBusinessId(), so a delegate added here needs a BizInfo
     * set before any notify call.
     */
    public void addActivityDelegate(ActivityDelegate delegate) {
        delegates.add(delegate);
    }

    public void notifyNewIntentMethod(Intent intent) {
        // A delegate that calls removeActivityDelegate or addActivityDelegate from inside a
        // callback would make this LinkedHashSet iterator throw ConcurrentModificationException.
        for (ActivityDelegate delegate : delegates) {
            if (isShouldNotify(delegate)) {
                delegate.onNewIntent(intent);
            }
        }
    }

    public void notifyOnCreateMethod() {
        for (ActivityDelegate delegate : delegates) {
            if (isShouldNotify(delegate)) {
                delegate.onCreate(activity);
            }
        }
    }

    public void notifyOnDestroyMethod() {
        for (ActivityDelegate delegate : delegates) {
            if (isShouldNotify(delegate)) {
                delegate.onDestroy(activity);
            }
        }
    }

    public void notifyOnPauseMethod() {
        for (ActivityDelegate delegate : delegates) {
            if (isShouldNotify(delegate)) {
                delegate.onPause(activity);
            }
        }
    }

    public void notifyOnPreCreateMethod() {
        for (ActivityDelegate delegate : delegates) {
            if (isShouldNotify(delegate)) {
                delegate.onPreCreate(activity);
            }
        }
    }

    public void notifyOnResumeMethod() {
        for (ActivityDelegate delegate : delegates) {
            if (isShouldNotify(delegate)) {
                delegate.onResume(activity);
            }
        }
    }

    public void notifyOnStartMethod() {
        for (ActivityDelegate delegate : delegates) {
            if (isShouldNotify(delegate)) {
                delegate.onStart(activity);
            }
        }
    }

    public void notifyOnStopMethod() {
        for (ActivityDelegate delegate : delegates) {
            if (isShouldNotify(delegate)) {
                delegate.onStop(activity);
            }
        }
    }

    public void notifyOnWindowFocusChanged(boolean hasFocus) {
        for (ActivityDelegate delegate : delegates) {
            if (isShouldNotify(delegate)) {
                delegate.onWindowFocusChanged(hasFocus);
            }
        }
    }

    public void removeActivityDelegate(ActivityDelegate delegate) {
        delegates.remove(delegate);
    }
}
