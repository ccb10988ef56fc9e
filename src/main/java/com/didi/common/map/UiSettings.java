/*
 * Forwards map control, gesture, logo and scale settings to the engine's settings delegate, which
 * is held in a public field. Gesture, compass, toolbar and zoom/scale-control calls catch the
 * engine's missing-API exception, pass it to MapExceptionHandler and carry on; getters of that
 * kind then report false. Logo and scale layout calls, zoom-control gravity and the scroll-gesture
 * query have no catch, so whatever the delegate throws reaches the caller. No method checks the
 * delegate for null, so it must be set before the first call.
 */
package com.didi.common.map;

import android.widget.RelativeLayout;

import com.didi.common.map.internal.IUiSettingsDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * Map controls and gestures; each call goes to the engine's settings delegate.
 */
public class UiSettings {
    /**
     * Public and reassignable. Every method reads it at call time, so replacing it sends all later
     * calls to the new delegate.
     */
    public IUiSettingsDelegate delegate;

    public UiSettings(IUiSettingsDelegate delegate) {
        this.delegate = delegate;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        try {
            delegate.setZoomGesturesEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /**
     * Gravity and four margins go over in one call, unchecked and without a catch, like the other
     * logo and scale layout setters.
     */
    public void setLogoGravityWithMargin(int gravity, int left, int top, int right, int bottom) {
        delegate.setLogoGravityWithMargin(gravity, left, top, right, bottom);
    }

    /**
     * Unguarded, unlike the other gesture getters, which fall back to false when the engine lacks
     * the API.
     */
    public boolean isScrollGesturesEnabled() {
        return delegate.isScrollGesturesEnabled();
    }

    public void setScaleVisible(boolean visible) {
        delegate.setScaleVisible(visible);
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        try {
            delegate.setIndoorLevelPickerEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setLogoLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        delegate.setLogoLayoutParams(layoutParams);
    }

    public void setLogoGravity(int gravity) {
        delegate.setLogoGravity(gravity);
    }

    public void setMapToolbarEnabled(boolean enabled) {
        try {
            delegate.setMapToolbarEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setScaleGravity(int gravity) {
        delegate.setScaleGravity(gravity);
    }

    /**
     * False is also the fallback after a handled missing-API exception, so a false result does not
     * prove that the gesture is off.
     */
    public boolean isRotateGesturesEnabled() {
        try {
            return delegate.isRotateGesturesEnabled();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        // Reached only after the exception was handled, because the try block otherwise returns
        // the delegate's answer.
        return false;
    }

    public boolean isZoomControlsEnabled() {
        try {
            return delegate.isZoomControlsEnabled();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        return false;
    }

    public void setLogoLeftMargin(int margin) {
        delegate.setLogoLeftMargin(margin);
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        try {
            delegate.setTiltGesturesEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public boolean isTiltGesturesEnabled() {
        try {
            return delegate.isTiltGesturesEnabled();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        return false;
    }

    public void setLogoBottomMargin(int margin) {
        delegate.setLogoBottomMargin(margin);
    }

    public boolean isZoomEnabled() {
        try {
            return delegate.isZoomEnabled();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        return false;
    }

    /**
     * Like the zoom query above, this reports false when the engine cannot answer.
     */
    public boolean isTouchEnabled() {
        try {
            return delegate.isTouchEnabled();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        return false;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        try {
            delegate.setScrollGesturesEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setZoomControlsGravity(int gravity) {
        delegate.setZoomControlsGravity(gravity);
    }

    public void setScaleGravityWithMargin(int gravity, int left, int top, int right, int bottom) {
        delegate.setScaleGravityWithMargin(gravity, left, top, right, bottom);
    }

    /**
     * Both paddings are passed through as given, with no range or sign check.
     */
    public void setCompassExtraPadding(int paddingX, int paddingY) {
        try {
            delegate.setCompassExtraPadding(paddingX, paddingY);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /**
     * One switch covering every gesture. How it combines with the individual gesture flags is
     * decided by the delegate.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        try {
            delegate.setAllGesturesEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setCompassEnabled(boolean enabled) {
        try {
            delegate.setCompassEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        try {
            delegate.setMyLocationButtonEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        try {
            delegate.setRotateGesturesEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /**
     * The mode value is forwarded unchecked; its meaning is defined on the delegate side.
     */
    public void setScaleAndLogoMode(int mode) {
        delegate.setScaleAndLogoMode(mode);
    }

    public void setScaleViewBottom(int bottom) {
        delegate.setScaleViewBottom(bottom);
    }

    public void setScaleViewLeft(int left) {
        delegate.setScaleViewLeft(left);
    }

    /**
     * Turns the zoom controls on or off; their placement is set separately through
     * setZoomControlsGravity.
     */
    public void setZoomControlsEnabled(boolean enabled) {
        try {
            delegate.setZoomControlsEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setScaleControlsEnabled(boolean enabled) {
        try {
            delegate.setScaleControlsEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }
}
