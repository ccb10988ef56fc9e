/*
 * A dialog that hosts caller content in a LinearLayout driven by a BottomSheetBehavior subclass,
 * so it opens and closes by animated sheet-state changes. While the sheet is visible, cancel and
 * dismiss do not close the dialog at once. Instead they record a request flag and move the sheet
 * to STATE_HIDDEN, and the state callback then calls them again, which now reach the Dialog
 * implementation. show expands the sheet on the next animation frame and resets the flags, and
 * onStart moves a hidden sheet back to collapsed. Dragging is turned off, the outside area cancels
 * on tap under the cancelable flags, and the standard content-view setters throw, so content goes
 * in through inflateContent or addContent.
 */
package com.didi.address.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.didi.address.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class MBottomSheet extends AppCompatDialog {

    public interface OnBottomSheetShowListener {
        void onShow();
    }

    public LinearLayout contentLayout;
    public MBottomSheetBehavior<LinearLayout> behavior;
    /**
     * Mirrors the Dialog's cancelable setting and also decides whether the sheet may be hidden.
     */
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    /**
     * Set by cancel and dismiss while the sheet is still visible, so the STATE_HIDDEN callback
     * knows which close started the hide.
     */
    public boolean cancelRequested = false;
    public boolean dismissRequested = false;
    public OnBottomSheetShowListener showListener;

    public MBottomSheet(Context context) {
        super(context, R.style.DolphinPoiSelector_BottomSheet);
        initView(context);
    }

    private void initView(Context context) {
        // The window feature is requested before the content view is set below.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        ViewGroup root = (ViewGroup) View.inflate(context, R.layout.dolphin_widget_bottom_sheet_dialog, null);
        contentLayout = (LinearLayout) root.findViewById(R.id.bottom_sheet_root);

        this.behavior = new MBottomSheetBehavior<>();
        // With dragging off, the behavior ignores touches and nested scrolls, so the sheet moves
        // only through setState.
        behavior.setDragEnabled(false);
        behavior.setHideable(cancelable);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Re-entering cancel or dismiss here reaches the super call because the state is
                // now hidden; a hide with neither flag set is treated as a cancel.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if (cancelRequested) {
                        MBottomSheet.this.cancel();
                    } else if (dismissRequested) {
                        MBottomSheet.this.dismiss();
                    } else {
                        MBottomSheet.this.cancel();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // A peek height of 0 means the collapsed state shows none of the sheet, and skipping
        // collapsed lets a hide go from expanded straight to hidden.
        behavior.setPeekHeight(0);
        behavior.setSkipCollapsed(true);
        ((CoordinatorLayout.LayoutParams) contentLayout.getLayoutParams()).setBehavior(behavior);

        // Outside taps cancel only while the dialog is cancelable, showing and set to cancel on
        // outside touch.
        root.findViewById(R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable && isShowing() && canceledOnTouchOutside) {
                    cancel();
                }
            }
        });

        // 防止点到内容导致cancel
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps taps on the content from reaching the touch_outside
                // view behind it.
                return true;
            }
        });

        // Calls the super method directly because this class's setContentView overloads throw.
        super.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // super is always called, but the sheet's hideable flag changes only when the value
        // actually changes.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            behavior.setHideable(cancelable);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Turning outside cancel on also makes the dialog cancelable and the sheet hideable;
        // turning it off leaves cancelable as it was.
        if (cancel && !cancelable) {
            cancelable = true;
            behavior.setHideable(true);
        }
        canceledOnTouchOutside = cancel;
    }

    @Override
    public void cancel() {
        // Two passes: from expanded the first call sets cancelRequested and starts the hide, then
        // the callback calls cancel again with the state hidden, which reaches super.cancel.
        if (behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            cancelRequested = false;
            super.cancel();
        } else {
            cancelRequested = true;
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void dismiss() {
        if (behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            dismissRequested = false;
            super.dismiss();
        } else {
            dismissRequested = true;
            // Forces hideable so the sheet can reach STATE_HIDDEN even when the dialog is not
            // cancelable; show restores it from cancelable.
            behavior.setHideable(true);
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void show() {
        super.show();

        if (showListener != null) {
            showListener.onShow();
        }
        if (behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            // The expand is posted to the next animation frame so it runs after the newly shown
            // window has laid out the sheet.
            contentLayout.postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });
        }
        // Clears requests left over from the previous close, so a later hide is not misread, and
        // sets hideable back to follow cancelable.
        cancelRequested = false;
        dismissRequested = false;
        behavior.setHideable(cancelable);
    }

    /**
     * 工具方法，将content布局填充到view中
     */
    public void inflateContent(int layoutResId) {
        // Attaches the inflated layout as the last child of contentLayout, after any content added
        // before.
        LayoutInflater.from(contentLayout.getContext()).inflate(layoutResId, contentLayout, true);
    }

    /**
     * 工具方法，在content中添加一个child
     */
    public void addContent(View view) {
        contentLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addContentWithParams(View view, LinearLayout.LayoutParams params) {
        contentLayout.addView(view, params);
    }

    public MBottomSheetBehavior getBehavior() {
        return behavior;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public void setShowListener(OnBottomSheetShowListener listener) {
        this.showListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Makes the window fill the screen and draw its own system bar backgrounds, then asks for
        // insets to be dispatched to the content.
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ViewCompat.requestApplyInsets(contentLayout);
    }

    @Override
    public void onStart() {
        super.onStart();

        // 从隐藏态重新显示时先回到折叠态
        if (behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            // With a peek height of 0 the collapsed sheet is off screen, so show's posted expand
            // then animates it up.
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        // Every standard content-view setter throws, because the root layout is set once in
        // initView and content belongs inside contentLayout.
        throw new IllegalStateException("Use addContentView(int) for replacement");
    }

    @Override
    public void setContentView(View view) {
        throw new IllegalStateException("Use addContentView(View, LinearLayout.LayoutParams) for replacement");
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        throw new IllegalStateException("Use addContentView(View, LinearLayout.LayoutParams) for replacement");
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        throw new IllegalStateException("Use addContentView(View, LinearLayout.LayoutParams) for replacement");
    }

    /**
     * When draggable is false, the touch and nested-scroll hooks return false, so the user cannot
     * move the sheet and only setState changes it.
     */
    public static class MBottomSheetBehavior<V extends ViewGroup> extends BottomSheetBehavior<V> {

        public boolean draggable = true;

        @Override
        public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
            if (!draggable) {
                return false;
            }
            return super.onInterceptTouchEvent(parent, child, event);
        }

        @Override
        public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
            if (!draggable) {
                return false;
            }
            return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
        }

        @Override
        public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
            if (!draggable) {
                return false;
            }
            return super.onTouchEvent(parent, child, event);
        }

        public void setDragEnabled(boolean draggable) {
            this.draggable = draggable;
        }
    }

}
