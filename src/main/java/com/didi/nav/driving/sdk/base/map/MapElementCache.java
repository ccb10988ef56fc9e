/*
 * Registry of map elements drawn under a string id, each id holding a MapElementInfo with one or
 * more elements and an optional tag. The put methods replace whatever the id held before. Getters
 * read by id and optional index, and the typed getters narrow to Marker or CollisionMarker by an
 * instanceof check. Every method treats a null id as absent.
 */
package com.didi.nav.driving.sdk.base.map;

import androidx.annotation.Nullable;

import com.didi.map.outer.model.CollisionMarker;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapElementCache {

    /**
     * ConcurrentHashMap rejects null keys and values, which is why every method checks the id
     * before touching it.
     */
    public Map<String, MapElementInfo> cache = new ConcurrentHashMap<>();

    public void clear() {
        cache.clear();
    }

    public boolean contains(String id) {
        return id != null && cache.containsKey(id);
    }

    @Nullable
    public MapElementInfo getInfo(String id) {
        return id != null ? cache.get(id) : null;
    }

    public Map<String, MapElementInfo> getAllInfos() {
        // Shallow copy: later puts and removes don't show in it, but the MapElementInfo objects
        // and their lists are shared.
        return new HashMap<>(cache);
    }

    @Nullable
    public List<IMapElement> getElements(String id) {
        MapElementInfo mapElementInfo;
        if (id != null && (mapElementInfo = cache.get(id)) != null && (mapElementInfo.elements != null && !mapElementInfo.elements.isEmpty())) {
            // Returns the stored list itself, not a copy; a missing or empty list yields null.
            return mapElementInfo.elements;
        }
        return null;
    }

    @Nullable
    public CollisionMarker getCollisionMarker(String id) {
        IMapElement element = getElement(id);
        // Returns null both when the id is unknown and when the first element is a different type.
        if (element instanceof CollisionMarker) {
            return (CollisionMarker) element;
        }
        return null;
    }

    @Nullable
    public CollisionMarker getCollisionMarker(String id, int index) {
        IMapElement element = getElement(id, index);
        if (element instanceof CollisionMarker) {
            return (CollisionMarker) element;
        }
        return null;
    }

    @Nullable
    public Object getTag(String id) {
        if (id != null) {
            MapElementInfo mapElementInfo = cache.get(id);
            if (mapElementInfo != null) {
                // Null is returned both for an unknown id and for an entry stored without a tag,
                // so callers cannot tell these apart here.
                return mapElementInfo.tag;
            }
        }
        return null;
    }

    @Nullable
    public IMapElement getElement(String id) {
        return getElement(id, 0);
    }

    @Nullable
    public IMapElement getElement(String id, int index) {
        MapElementInfo mapElementInfo;
        // Example: with two elements under the id, index 1 returns the second, while index 2 or -1
        // returns null instead of throwing.
        if (id != null && (mapElementInfo = cache.get(id)) != null && (mapElementInfo.elements != null && !mapElementInfo.elements.isEmpty() && index >= 0 && index < mapElementInfo.elements.size())) {
            return mapElementInfo.elements.get(index);
        }
        return null;
    }

    @Nullable
    public Marker getMarker(String id) {
        IMapElement element = getElement(id);
        if (element instanceof Marker) {
            return (Marker) element;
        }
        return null;
    }

    public Marker getMarker(String id, int index) {
        IMapElement element = getElement(id, index);
        if (element instanceof Marker) {
            return (Marker) element;
        }
        return null;
    }

    public void putElement(String id, IMapElement mapElement) {
        putElement(id, mapElement, null);
    }

    public void putElement(String id, IMapElement mapElement, Object tag) {
        if (id != null && mapElement != null) {
            // A single element is wrapped in a one-item list, so single and grouped entries are
            // read the same way through getElement(id, index).
            List<IMapElement> list = new ArrayList<>(1);
            list.add(mapElement);
            cache.put(id, new MapElementInfo(list, tag));
        }
    }

    public void putElements(String id, List<IMapElement> elements, Object tag) {
        // A null or empty list is ignored, leaving any earlier entry under the id in place. A
        // non-empty list is stored as given, so later changes to it show through the cache.
        if (id != null && elements != null && !elements.isEmpty()) {
            cache.put(id, new MapElementInfo(elements, tag));
        }
    }

    public void removeElements(String id) {
        if (id != null) {
            cache.remove(id);
        }
    }

    public int size() {
        return cache.size();
    }

}
