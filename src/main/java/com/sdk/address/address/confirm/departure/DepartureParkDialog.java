/*
 * Manages one shared departure-recommendation card view that MapFlowCardManger supplies under the
 * key "departure_rec_type", and controls where it is placed, whether it is visible and how it
 * enters. loadCard binds the config once and attaches the returned view. After that, show, hide
 * and the card's own callbacks toggle it, and destroy clears the shared instance and view and
 * removes the card from the manager. Until loadCard yields a view, the show, hide and slideIn
 * methods do nothing.
 */
package com.sdk.address.address.confirm.departure;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.didi.map.element.card.MapFlowCardManger;
import com.didi.map.element.card.entity.MapFlowCardOutPutModel;
import com.didi.map.element.card.entity.MapFlowControllCallback;
import com.didi.map.element.card.entity.MapFlowInputConfig;
import com.sdk.address.animation.AnimationInterPolatorManager;

public class DepartureParkDialog {
    /**
     * Lazily created by getInstance and reset to null by destroy, so the next getInstance builds a
     * fresh object.
     */
    public static DepartureParkDialog instance = null;
    public View view = null;
    public ObjectAnimator animator;
    public OnParkDialiogListener listener;

    public static DepartureParkDialog getInstance() {
        if (instance == null) {
            instance = new DepartureParkDialog();
        }
        return instance;
    }

    public final void attachTo(ViewGroup container) {
        if (view == null || container == null) {
            return;
        }
        // Empties the container so it holds only this card, then detaches the view from any
        // earlier parent, because addView rejects a view that already has one.
        container.removeAllViews();
        ViewGroup oldContainer = (ViewGroup) view.getParent();
        if (oldContainer != null) {
            oldContainer.removeView(view);
        }
        container.addView(view);
    }

    public final void slideIn() {
        if (view == null) {
            return;
        }
        // Cancels a running slide first so two animators never drive translationY at the same
        // time.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Slides from one view height below rest up to zero; before layout getHeight is 0, so no
        // motion is seen.
        animator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        animator.setDuration(200);
        animator.setInterpolator(AnimationInterPolatorManager.getInstance().getInterpolator());
        animator.start();
    }

    public void hide() {
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    public void loadCard(ViewGroup container) {
        if (view != null) {
            // 已经 load 过卡片, 不再 load
            return;
        }

        MapFlowControllCallback callback = new MapFlowControllCallback() {
            @Override
            public void onConfirm() {
                if (view != null) {
                    view.setVisibility(View.GONE);
                    // Unlike onCancel, confirming only hides the card and does not notify the
                    // listener.
                    MapFlowCardManger.getInstance().setCardVisibility("departure_rec_type", false);
                }
            }

            @Override
            public void onCancel() {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onDismiss();
                }
            }

            @Override
            public boolean shouldIntercept() {
                // The card asks to intercept only while it is visible.
                return view != null && view.getVisibility() == View.VISIBLE;
            }
        };

        MapFlowInputConfig departureConfigs = new MapFlowInputConfig("departure_rec_type", callback);
        MapFlowCardOutPutModel model = MapFlowCardManger.getInstance().bindConfig(departureConfigs);
        // A null model leaves view null, so a later loadCard call will try binding again.
        if (model == null) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return;
        }
        view = model.getView();
        attachTo(container);
    }

    public boolean isShowing() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * 整体删除
     */
    public void destroy() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        if (animator != null) {
            animator.cancel();
        }

        // Clearing both fields lets the next getInstance and loadCard bind a new card.
        instance = null;
        view = null;
        MapFlowCardManger.getInstance().removeView("departure_rec_type");
    }

    public void setListener(OnParkDialiogListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (view == null) {
            return;
        }
        // Only a hidden-to-visible change updates the manager and animates; on an already visible
        // card, show just sets VISIBLE again.
        if (view.getVisibility() != View.VISIBLE) {
            MapFlowCardManger.getInstance().setCardVisibility("departure_rec_type", true);
            slideIn();
        }
        view.setVisibility(View.VISIBLE);
    }

    public interface OnParkDialiogListener {
        void onDismiss();
    }
}
