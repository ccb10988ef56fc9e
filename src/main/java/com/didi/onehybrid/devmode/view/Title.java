/*
 * Builds a horizontal, vertically centred title bar in code: a padded "<" view followed by a view
 * holding the page name. Callers set and read the name, and register a listener that only the back
 * view triggers. Taps on the name do nothing.
 */
package com.didi.onehybrid.devmode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onehybrid.devmode.interfaces.OnItemClickListener;

/**
 * The dev-mode pages' title bar: a back button and the page name.
 */
public class Title extends LinearLayout {

    private final TextView back;
    private final TextView name;

    public Title(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        back = new TextView(context);
        back.setText("<");
        // These paddings are raw pixels, not dp, so the tap area is smaller on dense screens.
        back.setPadding(24, 12, 24, 12);
        name = new TextView(context);
        addView(back);
        addView(name);
    }

    public void setTitleName(String title) {
        name.setText(title);
    }

    public String getTitleName() {
        return name.getText().toString();
    }

    /**
     * Each call replaces the back view's previous click listener.
     */
    public void setOnClickLinstener(final OnItemClickListener listener) {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick();
            }
        });
    }
}
