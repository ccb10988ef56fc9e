/*
 * Mounts a Lottie animation view for a page element keyed by its "id" prop and registers it with
 * the bridge shared by the page's DMMina, so JS commands sent by that id reach it. Commands that
 * arrived before the view existed are replayed once it is registered. When an animation ends, an
 * event carrying the id goes back to JS. createView sets bridge and lottieId, which onDestroy then
 * uses to unregister the view.
 */
package com.bralavan.dimina.bridge.plugin.lottie;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import com.didi.dimina.container.ui.custom.CustomComponent;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.util.LogUtil;

import org.json.JSONObject;

public class LottieComponent extends CustomComponent {
    public LottieSubJSBridge bridge;
    public String lottieId;

    /**
     * Removes both the view and any queued actions under this id, so later JS calls for the id are
     * queued instead of reaching this view.
     */
    @Override public void onDestroy() {
        LogUtil.i("LottieComponent onDestroyed");
        bridge.getViewManager().removeView(lottieId);
        bridge.removePendingActions(lottieId);
    }

    @Override public View createView(Context context, JSONObject props) {
        LogUtil.i("LottieComponent onMounted");
        // No view is created without a non-empty id, because the id is the key every bridge lookup
        // uses.
        if (props == null || !props.has("id")) {
            return null;
        }
        lottieId = props.optString("id");
        if (lottieId.isEmpty()) {
            return null;
        }

        // One bridge exists per DMMina, so JS calls from anywhere in the same mini-program find
        // the view registered here.
        bridge = LottieSubJSBridge.getInstance(dmPage.getDMMina());
        LottieView lottieView = new LottieView(context);
        addCompletionListener(lottieView);

        // The view is registered before flushing because queued actions look it up by id through
        // the view manager; flushing first would find nothing.
        bridge.getViewManager().addView(lottieId, lottieView);
        bridge.flushPendingActions(lottieId);

        return bridge.getViewManager().getView(lottieId);
    }

    /**
     * The listener reads lottieId when the animation ends, not when it is attached.
     */
    public void addCompletionListener(LottieView lottieView) {
        lottieView.addAnimatorListener(
                new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animation) {

                    }

                    // Dispatches {"data":{"lottieId":id},"success":true} as the event
                    // onCompletionCallbackLottie; exceptions are only printed, so a failed
                    // dispatch does not reach the animator.
                    @Override public void onAnimationEnd(Animator animation) {
                        try {
                            JSONObject data = new JSONObject();
                            JSONUtil.putObject(data, "lottieId", lottieId);

                            JSONObject sendVal = new JSONObject();
                            JSONUtil.putObject(sendVal, "data", data);
                            JSONUtil.putBoolean(sendVal, "success", true);
                            dmPage.getDMMina()
                                    .getMessenger()
                                    .dispatchEvent("onCompletionCallbackLottie", sendVal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override public void onAnimationCancel(Animator animation) {

                    }

                    @Override public void onAnimationRepeat(Animator animation) {

                    }
                });
    }
}
