package com.didi.map.outer.map;

import com.didi.map.outer.model.IMapElement;

/**
 * What a plain marker and a collision marker share: visibility, info window and removal.
 */
public interface DMarker extends IMapElement {
    String getId();

    void setVisible(boolean visible);

    boolean isVisible();

    void showInfoWindow();

    void hideInfoWindow();

    boolean isInfoWindowShown();

    void setInfoWindowEnable(boolean enable);

    void remove();
}
