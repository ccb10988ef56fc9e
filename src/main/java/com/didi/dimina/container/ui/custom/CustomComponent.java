package com.didi.dimina.container.ui.custom;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.webengine.WebViewEngine;

import org.json.JSONObject;

/**
 * A native view a page places among its web content (map, camera, animation...): made by
 * {@link ComponentManager} for a tag the page names, laid out where the page says.
 */
public abstract class CustomComponent {

    /** The page the component belongs to. */
    public DMPage dmPage;
    /** The web view of that page. */
    public WebViewEngine webViewEngine;
    /** The tag the page created it by. */
    public String type;
    /** The page's id for this component. */
    public String componentId;

    private View mView;

    /** Makes the component's view from the page's properties; null when it cannot be shown. */
    public abstract View createView(Context context, JSONObject properties);

    /** The page changed properties of the component. */
    public void onPropertiesUpdate(JSONObject properties) {
    }

    /** The component leaves the page. */
    public void onDestroy() {
    }

    @Nullable
    public View getView() {
        return mView;
    }

    void setView(View view) {
        mView = view;
    }

    /** Whether the page holding the component is hidden now; updates may then wait. */
    public boolean isHostHidden() {
        return false;
    }

    /** How far the component's content centre is shifted from its view's centre, or null. */
    @Nullable
    public Point getCenterOffset() {
        return null;
    }

    /** Layout the component asks for over the page's own, or null. */
    @Nullable
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }
}
