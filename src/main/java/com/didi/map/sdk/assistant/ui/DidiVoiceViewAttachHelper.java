/*
 * Adds the voice view to a window or container and removes it again, finding it through the
 * ddvoice_layout_id id. If such a view is already present, attaching returns its presenter.
 * Otherwise it creates the view, adds it with a top margin, takes its presenter from the view or,
 * when switching orientation, from VoiceManager, and registers the listener. Detaching removes the
 * view, unregisters its presenter from VoiceManager, clears click listeners of its direct
 * children, and also detaches the loading view from the same parent.
 */
package com.didi.map.sdk.assistant.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.didi.map.sdk.assistant.R;
import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.ui.loading.LoadingViewAttachHelper;

/**
 * 语音助手对话框的添加与移除帮助类
 */
public class DidiVoiceViewAttachHelper {
    /**
     * Attaches in portrait without orientation exchange.
     */
    public static DidiVoiceViewPresenter attachDidiVoiceView(Activity context, ViewGroup parent, boolean innavi,
                                            boolean speaking, boolean daytime, int voiceViewTopMargin,
                                            String sessionId, DidiVoiceViewPresenter.DidiVoiceListener didiVoiceListener, WakeScene wakeScene) {
        return attachDidiVoiceView(context, parent, innavi, speaking, daytime, voiceViewTopMargin, sessionId,
                didiVoiceListener, wakeScene, false, false);
    }

    public static DidiVoiceViewPresenter attachDidiVoiceView(Activity activity, ViewGroup parent, boolean innavi,
                                            boolean speaking, boolean daytime,
                                            int topMargin, String sessionId,
                                            DidiVoiceViewPresenter.DidiVoiceListener listener,
                                            @Nullable WakeScene wakeScene,
                                            boolean isLandscape,
                                            boolean exchange) {
        // A null parent falls back to the activity's decor view; when both are null, nothing is
        // attached and null is returned.
        if (parent == null) {
            if (activity == null) {
                return null;
            }
            parent = (ViewGroup) activity.getWindow().getDecorView();
        }
        // An existing view with this id is reused: its presenter is returned and the new listener
        // and other arguments are ignored. Any other view type holding the id yields null.
        View view = parent.findViewById(R.id.ddvoice_layout_id);
        if (null != view) {
            if (view instanceof DidiVoiceView) {
                DidiVoiceView didiVoiceView = (DidiVoiceView) view;
                return didiVoiceView.getPresenter();
            } else {
                return null;
            }
        }
        // FrameLayout params carry the topMargin; the decor view used as fallback is a
        // FrameLayout.
        FrameLayout.LayoutParams frameLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.topMargin = topMargin;
        DidiVoiceView didiVoiceView = new DidiVoiceView(activity, innavi, speaking,
                daytime, sessionId, wakeScene, isLandscape);
        // This id lets a later attach find and reuse the view and lets detach find it.
        didiVoiceView.setId(R.id.ddvoice_layout_id);
        parent.addView(didiVoiceView, frameLayoutParams);
        DidiVoiceViewPresenter presenter = null;
        // With exchange, the presenter comes from VoiceManager for this sessionId and may be null,
        // in which case no listener is added; otherwise the listener replaces those of the page
        // the view left.
        if (exchange) {
            presenter = VoiceManager.getInstance().exchangePortraitAndLandscape(sessionId, didiVoiceView);
        } else {
            presenter = didiVoiceView.getPresenter();
        }
        if (null != presenter) {
            if (exchange) {
                presenter.listeners.clear();
            }
            presenter.addListener(listener);
        }
        return presenter;
    }

    /**
     * Attaches to the activity's decor view with no wake scene.
     */
    public static DidiVoiceViewPresenter attachDidiVoiceView(Activity context, boolean innavi,
                                                             boolean speaking, boolean daytime,
                                                             int voiceViewTopMargin, String sessionId,
                                                             DidiVoiceViewPresenter.DidiVoiceListener didiVoiceListener) {
        return attachDidiVoiceView(context, null, innavi, speaking, daytime,
                voiceViewTopMargin, sessionId, didiVoiceListener, null);
    }

    /**
     * 从activity中移除DidiVoiceView界面
     */
    public static void detachDidiVoiceView(Activity activity) {
        if (activity == null) {
            return;
        }
        // Detaches from the whole window, which is the parent that attach uses when it gets a null
        // parent.
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        detachDidiVoiceView(parent);
    }

    /**
     * 从ViewGroup parent中移除DidiVoiceView界面
     */
    public static void detachDidiVoiceView(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        ViewGroup view = parent.findViewById(R.id.ddvoice_layout_id);
        if (view != null) {
            parent.removeView(view);

            // Unregistering the presenter from VoiceManager pairs with the removal of its view.
            if (view instanceof DidiVoiceView) {
                DidiVoiceViewPresenter presenter = ((DidiVoiceView) view).getPresenter();
                if (presenter != null) {
                    VoiceManager.getInstance().removeDidiVoicePresenter(presenter);
                }
            }

            // Only direct children of the removed view are cleared; views nested deeper keep their
            // click listeners.
            for (int i = 0; i < view.getChildCount(); i++) {
                View v = view.getChildAt(i);
                if (v != null) {
                    v.setOnClickListener(null);
                }
            }
        }
        // Runs even when no voice view was found.
        LoadingViewAttachHelper.detach(parent);
    }

    /**
     * Like the single-argument form, but runs disposer after the presenter is unregistered and
     * before child listeners are cleared; an exception from it is logged and does not stop the
     * detach.
     */
    public static void detachDidiVoiceView(ViewGroup parent, Runnable disposer) {
        if (parent == null) {
            return;
        }
        ViewGroup view = parent.findViewById(R.id.ddvoice_layout_id);
        if (view != null) {
            parent.removeView(view);

            if (view instanceof DidiVoiceView) {
                DidiVoiceViewPresenter presenter = ((DidiVoiceView) view).getPresenter();
                if (presenter != null) {
                    VoiceManager.getInstance().removeDidiVoicePresenter(presenter);
                }
            }

            if (disposer != null) {
                try {
                    disposer.run();
                } catch (Exception e) {
                    NaviAssistantLogger.getInstance().log("VoiceManager", "detachDidiVoiceView runnable failed for " + e);
                }
            }

            for (int i = 0; i < view.getChildCount(); i++) {
                View v = view.getChildAt(i);
                if (v != null) {
                    v.setOnClickListener(null);
                }
            }
        }
        LoadingViewAttachHelper.detach(parent);
    }

}
