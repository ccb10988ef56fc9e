/*
 * An ImageView that shows the map's logo, built from a context alone.
 */
package com.didi.hawaii.mapsdkv2.widget;


/** The map's logo. */
public class LogoView extends android.widget.ImageView {
    public LogoView(android.content.Context context) {
        super(context);
    }
}
