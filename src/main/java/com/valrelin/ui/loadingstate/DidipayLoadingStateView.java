/*
 * Builds a column, centred both ways, that holds a spinner above one line of text. The visibility
 * of the whole view follows a two-value state: only LOADING_STATE makes it visible, and
 * HIDE_LOADING, the starting value, takes it out of layout. setText changes the line under the
 * spinner without touching the state.
 */
package com.valrelin.ui.loadingstate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A page-sized loading state: a spinner with a line of text, shown or hidden by state.
 */
public class DidipayLoadingStateView extends LinearLayout {

    public enum State {
        LOADING_STATE,
        HIDE_LOADING
    }

    private final TextView textView;
    private State state = State.HIDE_LOADING;

    public DidipayLoadingStateView(Context context) {
        this(context, null);
    }

    public DidipayLoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    public void setState(State state) {
        this.state = state;
        // GONE rather than INVISIBLE, so a hidden view takes no room in its parent's layout.
        setVisibility(state == State.LOADING_STATE ? VISIBLE : GONE);
    }

    public State getState() {
        return state;
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
