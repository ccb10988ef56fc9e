/*
 * Builds a popup guide bubble from Builder settings and places it next to a target view on show.
 * The constructor inflates the bubble, sets its text, width limit and close mark, and hooks the
 * popup's dismiss event to the caller's listener. So closing by the mark, by dismiss or by an
 * outside touch all report through that listener. show measures the bubble and computes its window
 * position from the target's location and size.
 */
package com.didi.beatles.im.views.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A guide bubble pointing at a view (e.g. the title bar's phone icon), with an optional close
 * mark. layoutGravity: 1 above the target, 2 below it; gravity: 3 aligned to the target's right
 * edge, otherwise its left edge. Built with Builder.
 */
public class IMSimpleGuideView {
    private final PopupWindow popup;
    private final View target;
    private final int layoutGravity;
    private final int gravity;

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Builder defaults are no close mark, no outside touch and no width limit. layoutGravity and
     * gravity both start at 0, which place the bubble below the target and on its left edge.
     */
    private IMSimpleGuideView(Builder b) {
        View root = LayoutInflater.from(b.context).inflate(com.didi.beatles.im.R.layout.im_simple_guide_view, null);
        TextView text = root.findViewById(com.didi.beatles.im.R.id.im_guide_text);
        text.setText(b.guideText);
        // Zero or a negative value leaves the text width unlimited.
        if (b.maxWordNumSingleLine > 0) {
            text.setMaxEms(b.maxWordNumSingleLine);
        }
        View fork = root.findViewById(com.didi.beatles.im.R.id.im_guide_fork);
        fork.setVisibility(b.showForkView ? View.VISIBLE : View.GONE);
        popup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(b.outsideTouchable);
        // Dismissing here also fires the popup's dismiss listener set below.
        fork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        final OnDismissListener listener = b.dismissListener;
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        target = b.targetView;
        layoutGravity = b.layoutGravity;
        gravity = b.gravity;
    }

    public void show() {
        // Without a target, or without a window token because the target is not attached, nothing
        // is shown and no error is raised.
        if (target == null || target.getWindowToken() == null) {
            return;
        }
        View content = popup.getContentView();
        // The bubble is measured without limits before it is shown, so its width and height are
        // known for the offsets below.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        target.getLocationInWindow(location);
        // With gravity 3 the right edges meet: a target at left 500, 100 wide, and a bubble 240
        // wide give x 360. Any other value puts x at the target's left edge.
        int x = gravity == 3 ? location[0] + target.getWidth() - content.getMeasuredWidth() : location[0];
        // Only 1 means above: a target top of 80 and a bubble 60 high give y 20. Any other value,
        // 0 and 2 included, puts the bubble right under the target.
        int y = layoutGravity == 1 ? location[1] - content.getMeasuredHeight() : location[1] + target.getHeight();
        popup.showAtLocation(target, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private boolean showForkView;
        private CharSequence guideText;
        private View targetView;
        private boolean outsideTouchable;
        private int maxWordNumSingleLine;
        private int layoutGravity;
        private int gravity;
        private OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder isShowForkView(boolean show) {
            showForkView = show;
            return this;
        }

        public Builder setGuideText(CharSequence text) {
            guideText = text;
            return this;
        }

        public Builder setTargetView(View view) {
            targetView = view;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            outsideTouchable = touchable;
            return this;
        }

        public Builder setMaxWordNumSingleLine(int num) {
            maxWordNumSingleLine = num;
            return this;
        }

        public Builder setLayoutGravity(int layoutGravity) {
            this.layoutGravity = layoutGravity;
            return this;
        }

        public Builder setGrivaty(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setDismissListener(OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public IMSimpleGuideView create() {
            return new IMSimpleGuideView(this);
        }
    }
}
