/*
 * Decides whether this layout takes touch gestures away from its children, with the first child
 * expected to be a web view engine. On a primary-pointer DOWN it tests the point against the
 * rectangles from updateFrames. A hit leaves the gesture to the children. A miss intercepts only
 * if shouldInterceptForComponents agrees. The result is stored in intercepted and reused for the
 * rest of the gesture. When disallowIntercept is set, a DOWN inside a rectangle also asks the
 * parent not to intercept until UP.
 */
package com.didi.dimina.container.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.ui.custom.ComponentManager;
import com.didi.dimina.container.ui.custom.CustomComponent;
import com.didi.dimina.container.util.SnapShotUtil;
import com.didi.dimina.container.webengine.WebViewEngine;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TouchInterceptFrameLayout extends FrameLayout {

    /**
     * Gates all interception; resetState clears it, so nothing is intercepted until
     * setInterceptEnabled(true).
     */
    public boolean interceptEnabled;
    /**
     * Rectangles in this layout's own coordinates, matching ev.getX()/getY(); updateFrames swaps
     * in a new list instead of mutating this one.
     */
    public CopyOnWriteArrayList<TouchInterceptFrame> frames;
    /**
     * Decided only on a primary-pointer DOWN; MOVE, UP and other events reuse the last value.
     */
    public boolean intercepted;
    public boolean disallowIntercept = false;

    public TouchInterceptFrameLayout(Context context) {
        super(context);
        resetState();
    }

    public TouchInterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetState();
    }

    public TouchInterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetState();
    }

    /**
     * Final because every constructor calls it; it also drops any frames set earlier.
     */
    public final void resetState() {
        interceptEnabled = false;
        intercepted = false;
        frames = new CopyOnWriteArrayList<>();
    }

    /**
     * Map keys are ignored and all value lists are merged into one; an empty map leaves no frames,
     * so every DOWN then misses.
     */
    public void updateFrames(Map<String, List<TouchInterceptFrame>> viewIdList) {
        frames = new CopyOnWriteArrayList<>();
        for (List<TouchInterceptFrame> frameList : viewIdList.values()) {
            frames.addAll(frameList);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The bounds test is strict: with frame.x=10 and width=100, a touch at x=10 or x=110
        // misses, while x=50 hits.
        if (disallowIntercept) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Only the first finger of a gesture (pointer id 0) starts the request, so later
                // fingers do not repeat it.
                if (ev.getPointerId(ev.getActionIndex()) == 0) {
                    for (TouchInterceptFrame frame : frames) {
                        if (frame != null && frame.x < ev.getX() && ev.getX() < frame.x + frame.width && frame.y < ev.getY() && ev.getY() < frame.y + frame.height) {
                            if (getParent() != null) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            break;
                        }
                    }
                }
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                // Lifts the request made on DOWN so the parent may intercept gestures again.
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any touch that reaches the interception check ends a running snapshot capture.
        if (SnapShotUtil.getInstance().isCapturing()) {
            SnapShotUtil.getInstance().stopCapture();
        }
        if (!interceptEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getPointerId(ev.getActionIndex()) == 0) {
            intercepted = true;
            for (TouchInterceptFrame frame : frames) {
                if (frame != null && frame.x < ev.getX() && ev.getX() < frame.x + frame.width && frame.y < ev.getY() && ev.getY() < frame.y + frame.height) {
                    intercepted = false;
                    break;
                }
            }
            // Only touches outside every frame reach the component check.
            if (intercepted) {
                intercepted = shouldInterceptForComponents(ev);
            }
        }
        if (!intercepted) {
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

    /**
     * Returns true (intercept) whenever a prerequisite is missing: no engine child, custom
     * components turned off, no page, or no components. Returns false only when components exist
     * and none of them is hit.
     */
    public final boolean shouldInterceptForComponents(MotionEvent ev) {
        try {
            View childView = getChildAt(0);
            if (!(childView instanceof WebViewEngine)) {
                return true;
            }
            WebViewEngine rootView = (WebViewEngine) childView;
            if (!rootView.getDmMina().getConfig().getUIConfig().isCustomComponentEnabled()) {
                return true;
            }
            DMPage page = rootView.getDmPage();
            if (page == null) {
                return true;
            }
            Collection<CustomComponent> components = ComponentManager.getComponents(page);
            if (components == null || components.isEmpty()) {
                return true;
            }
            // Intercept only when the touch lands on a visible native component
            for (CustomComponent component : components) {
                View componentView = component.getView();
                if (componentView == null || componentView.getParent() == null || !ComponentManager.isNativeComponent(component.type)) {
                    continue;
                }
                int[] location = new int[2];
                componentView.getLocationInWindow(location);
                int[] selfLocation = new int[2];
                getLocationInWindow(selfLocation);
                // Converts window coordinates into this layout's space: a component at window
                // (300,500) inside a layout at (0,200) becomes (300,300).
                location[0] -= selfLocation[0];
                location[1] -= selfLocation[1];
                int w = componentView.getMeasuredWidth();
                int h = componentView.getMeasuredHeight();
                ViewGroup.LayoutParams layoutParams = component.getLayoutParams();
                // Positive layout sizes override the measured size; MATCH_PARENT and WRAP_CONTENT
                // are negative, so in those cases the measured size is kept.
                if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
                    w = layoutParams.width;
                    h = layoutParams.height;
                }
                if (ev.getX() > location[0] && ev.getX() < location[0] + w && ev.getY() > location[1] && ev.getY() < location[1] + h) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Only affects dispatchTouchEvent's parent requests; it does not change this layout's own
     * interception.
     */
    public void setDisallowInterceptTouchEvent(boolean disallowInterceptTouchEvent) {
        disallowIntercept = disallowInterceptTouchEvent;
    }

    public void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }

}
