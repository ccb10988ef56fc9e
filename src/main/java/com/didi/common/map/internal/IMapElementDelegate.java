package com.didi.common.map.internal;

import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * Engine-side handle of one map element. getTag and getOriginal have defaults because only some
 * delegates hold a tag or an engine object to hand back.
 */
public interface IMapElementDelegate extends IMapInterface {
    void setVisible(boolean visible) throws MapNotExistApiException;

    boolean isVisible() throws MapNotExistApiException;

    void setZIndex(int zIndex) throws MapNotExistApiException;

    int getZIndex() throws MapNotExistApiException;

    boolean isClickable() throws MapNotExistApiException;

    default Object getTag() {
        return null;
    }

    default Object getOriginal() {
        return null;
    }
}
