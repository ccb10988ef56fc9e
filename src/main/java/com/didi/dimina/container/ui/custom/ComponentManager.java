package com.didi.dimina.container.ui.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.DMWebViewContainer;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.PixUtil;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The custom-component system: plugins register a component class for a tag; a page creates,
 * updates and removes components of a registered tag by bridge call ("insertCustomComponent",
 * "updateCustomComponent", "removeCustomComponent" with {type, id, x, y, width, height, ...}).
 * Component views sit in the page's bottom layer, at the page's position in CSS pixels.
 */
public class ComponentManager {

    private static final String TAG = "ComponentManager";
    public static final String INSERT = "insertCustomComponent";
    public static final String UPDATE = "updateCustomComponent";
    public static final String REMOVE = "removeCustomComponent";

    private static final Map<String, Class<? extends CustomComponent>> TYPES = new ConcurrentHashMap<>();
    private static final Map<DMPage, Map<String, CustomComponent>> PAGES = new WeakHashMap<>();

    /** Makes a tag available to pages. */
    public static void register(String type, Class<? extends CustomComponent> componentClass) {
        TYPES.put(type, componentClass);
    }

    /** Whether a tag is drawn by a registered native component. */
    public static boolean isNativeComponent(String type) {
        return type != null && TYPES.containsKey(type);
    }

    /** Whether a bridge call is one of the component calls. */
    public static boolean handles(String method) {
        return INSERT.equals(method) || UPDATE.equals(method) || REMOVE.equals(method);
    }

    /** The components a page holds now (empty when none). */
    public static synchronized Collection<CustomComponent> getComponents(@Nullable DMPage page) {
        Map<String, CustomComponent> components = page == null ? null : PAGES.get(page);
        return components == null ? Collections.emptyList() : new java.util.ArrayList<>(components.values());
    }

    @Nullable
    public static synchronized CustomComponent getComponent(DMPage page, String id) {
        Map<String, CustomComponent> components = PAGES.get(page);
        return components == null ? null : components.get(id);
    }

    /** Runs a component call of a page; the callback gets the result. Runs on the main thread. */
    public static void invoke(DMPage page, String method, JSONObject data, CallbackFunction callback) {
        String id = data.optString("id");
        if (page == null || id.isEmpty()) {
            CallBackUtil.onFail(null, "component call without page or id", -1, callback);
            return;
        }
        if (INSERT.equals(method)) {
            if (insert(page, data.optString("type"), id, data) == null) {
                CallBackUtil.onFail(null, "cannot create component " + data.optString("type"), -1, callback);
                return;
            }
        } else if (UPDATE.equals(method)) {
            if (!update(page, id, data)) {
                CallBackUtil.onFail(null, "no component " + id, -1, callback);
                return;
            }
        } else if (!remove(page, id)) {
            CallBackUtil.onFail(null, "no component " + id, -1, callback);
            return;
        }
        CallBackUtil.onSuccess((JSONObject) null, callback);
    }

    /** Makes a component of a registered tag and shows its view; null when that fails. */
    @Nullable
    public static CustomComponent insert(DMPage page, String type, String id, JSONObject properties) {
        Class<? extends CustomComponent> componentClass = type == null ? null : TYPES.get(type);
        DMWebViewContainer container = page.getWebViewContainer();
        if (componentClass == null || container == null) {
            LogUtil.eRelease(TAG, "no component for " + type);
            return null;
        }
        remove(page, id);
        CustomComponent component;
        try {
            component = componentClass.newInstance();
        } catch (ReflectiveOperationException e) {
            LogUtil.eRelease(TAG, "cannot create " + componentClass.getName() + ": " + e);
            return null;
        }
        component.dmPage = page;
        component.webViewEngine = page.getWebViewEngine();
        component.type = type;
        component.componentId = id;
        Context context = container.getContext();
        View view = component.createView(context, properties);
        if (view == null) {
            return null;
        }
        component.setView(view);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.obtainBottomLayer().addView(view, layout(context, properties, null));
        synchronized (ComponentManager.class) {
            Map<String, CustomComponent> components = PAGES.get(page);
            if (components == null) {
                components = new LinkedHashMap<>();
                PAGES.put(page, components);
            }
            components.put(id, component);
        }
        return component;
    }

    /** New properties for a component: its position follows them, then the component is told. */
    public static boolean update(DMPage page, String id, JSONObject properties) {
        CustomComponent component = getComponent(page, id);
        if (component == null) {
            return false;
        }
        View view = component.getView();
        if (view != null && !component.isHostHidden()) {
            view.setLayoutParams(layout(view.getContext(), properties, view.getLayoutParams()));
        }
        component.onPropertiesUpdate(properties);
        return true;
    }

    public static boolean remove(DMPage page, String id) {
        CustomComponent component;
        synchronized (ComponentManager.class) {
            Map<String, CustomComponent> components = PAGES.get(page);
            component = components == null ? null : components.remove(id);
        }
        if (component == null) {
            return false;
        }
        destroy(component);
        return true;
    }

    /** The page goes away: so do its components. */
    public static void removeAll(DMPage page) {
        Map<String, CustomComponent> components;
        synchronized (ComponentManager.class) {
            components = PAGES.remove(page);
        }
        if (components != null) {
            for (CustomComponent component : components.values()) {
                destroy(component);
            }
        }
    }

    private static void destroy(CustomComponent component) {
        component.onDestroy();
        View view = component.getView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Position and size from the page's CSS pixels (x, y, width, height); absent values stay. */
    private static FrameLayout.LayoutParams layout(Context context, JSONObject properties, @Nullable ViewGroup.LayoutParams old) {
        FrameLayout.LayoutParams params = old instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) old
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (properties.has("width")) {
            params.width = PixUtil.dip2px(context, (float) properties.optDouble("width"));
        }
        if (properties.has("height")) {
            params.height = PixUtil.dip2px(context, (float) properties.optDouble("height"));
        }
        if (properties.has("x")) {
            params.leftMargin = PixUtil.dip2px(context, (float) properties.optDouble("x"));
        }
        if (properties.has("y")) {
            params.topMargin = PixUtil.dip2px(context, (float) properties.optDouble("y"));
        }
        return params;
    }
}
