/*
 * Holds the settings every map element's options share, which subclasses inherit and the engine
 * reads when it draws the element. Each field is a plain stored value with its own getter and
 * setter.
 */
package com.didi.common.map.internal;

/**
 * What all element options share: z-index, visibility, clickability and a caller tag.
 */
public abstract class IMapElementOptions {
    /**
     * Defaults to 0, and both setZIndex and setElementZIndex write this field, so whichever of the
     * two runs last wins.
     */
    private int elementZIndex;
    /**
     * Elements start visible and clickable unless these flags are cleared.
     */
    private boolean elementVisible = true;
    private boolean elementClickable = true;
    private Object tag;
    /**
     * Defaults to false and is only stored and returned here; nothing in this class reads it.
     */
    private boolean selfCallbackPreferred;

    public void setZIndex(int zIndex) {
        this.elementZIndex = zIndex;
    }

    public void setElementZIndex(int zIndex) {
        this.elementZIndex = zIndex;
    }

    public int getElementZIndex() {
        return elementZIndex;
    }

    public void setElementVisible(boolean visible) {
        this.elementVisible = visible;
    }

    public boolean isElementVisible() {
        return elementVisible;
    }

    public void setElementClickable(boolean clickable) {
        this.elementClickable = clickable;
    }

    public boolean isElementClickable() {
        return elementClickable;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setSelfCallbackPreferred(boolean selfCallbackPreferred) {
        this.selfCallbackPreferred = selfCallbackPreferred;
    }

    public boolean isSelfCallbackPreferred() {
        return selfCallbackPreferred;
    }
}
