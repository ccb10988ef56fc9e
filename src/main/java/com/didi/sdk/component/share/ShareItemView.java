/*
 * Shows one share target as a vertical, centered item: an image loaded from a url above a text
 * label. ShareView.createShareItemView sets its id and binds it.
 */
package com.didi.sdk.component.share;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;

/** An icon (loaded from a url) over a name. */
public class ShareItemView extends LinearLayout {
    private final ImageView icon;
    private final TextView name;

    public ShareItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        name = new TextView(context);
        // The icon is added first, so it sits above the name in the vertical layout.
        addView(icon);
        addView(name);
    }

    public void bind(String iconUrl, String text) {
        // Glide fills the icon later, while the label text is set at once.
        Glide.with(getContext()).load(iconUrl).into(icon);
        name.setText(text);
    }

    public CharSequence getName() {
        return name.getText();
    }
}
