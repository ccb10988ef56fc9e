/*
 * Adapts the common map UI-settings interface onto a DidiMap and the UiSettings object it
 * supplies. The constructor fetches map.getUiSettings() once, and most setters and queries forward
 * to that cached object. Logo and scale placement and compass padding go to the map itself. Each
 * method that does work first checks the reference it needs; when that reference is null it does
 * nothing or returns false, so a delegate built with a null map stays inert instead of throwing.
 * Several interface methods have empty bodies, and the four gravity methods share one table from
 * gravity values to anchor indices 0 to 5.
 */
package com.didi.common.map.adapter.didiadapter;

import android.widget.RelativeLayout;

import com.didi.common.map.internal.IUiSettingsDelegate;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.UiSettings;

public class UiSettingsDelegate implements IUiSettingsDelegate {
    /**
     * Used for logo, scale and compass calls and by isZoomEnabled; when null, those methods do
     * nothing or return false.
     */
    public DidiMap map;
    /**
     * Fetched only once, in the constructor, and then reused; it stays null when the map was null,
     * and reassigning the public map field later does not refresh it.
     */
    public UiSettings uiSettings;
    /**
     * A null map is accepted; both fields then stay null and every forwarding call below is
     * skipped.
     */
    public UiSettingsDelegate(DidiMap map) {
        this.map = map;
        if (map != null) {
            uiSettings = map.getUiSettings();
        }
    }

    /**
     * Does nothing when no settings object was obtained.
     */
    @Override
    public void setZoomGesturesEnabled(boolean enabled) throws MapNotExistApiException {
        if (uiSettings != null) {
            uiSettings.setZoomGesturesEnabled(enabled);
        }
    }

    /**
     * Only the gravity is translated; the margins pass through unchanged. 83, 3, 80 and any
     * unlisted value give anchor 0; 85 and 5 give 1; 53 gives 2; 51 and 48 give 3; 81 and 17 give
     * 4; 49 gives 5. For example, gravity 85 with margins (10, 0, 0, 20) calls
     * setLogoAnchorWithMargin(1, 10, 0, 0, 20).
     */
    @Override
    public void setLogoGravityWithMargin(int gravity, int left, int top, int right, int bottom) {
        if (map != null) {
            // Gravity values are mapped onto the map's logo anchor positions.
            if (gravity == 83) {
                map.setLogoAnchorWithMargin(0, left, top, right, bottom);
                return;
            } else if (gravity == 85) {
                map.setLogoAnchorWithMargin(1, left, top, right, bottom);
                return;
            } else if (gravity == 53) {
                map.setLogoAnchorWithMargin(2, left, top, right, bottom);
                return;
            } else if (gravity == 51) {
                map.setLogoAnchorWithMargin(3, left, top, right, bottom);
                return;
            } else if (gravity == 81) {
                map.setLogoAnchorWithMargin(4, left, top, right, bottom);
                return;
            } else if (gravity == 49) {
                map.setLogoAnchorWithMargin(5, left, top, right, bottom);
                return;
            } else if (gravity == 3) {
                map.setLogoAnchorWithMargin(0, left, top, right, bottom);
                return;
            } else if (gravity == 5) {
                map.setLogoAnchorWithMargin(1, left, top, right, bottom);
                return;
            } else if (gravity == 48) {
                map.setLogoAnchorWithMargin(3, left, top, right, bottom);
                return;
            } else if (gravity == 80) {
                map.setLogoAnchorWithMargin(0, left, top, right, bottom);
                return;
            } else if (gravity == 17) {
                map.setLogoAnchorWithMargin(4, left, top, right, bottom);
                return;
            } else {
                // An unlisted gravity falls back to anchor 0, the same as 83, so any int still
                // produces exactly one anchor call.
                map.setLogoAnchorWithMargin(0, left, top, right, bottom);
                return;
            }
        }
    }

    /**
     * Returns false rather than failing when no settings exist, so a missing map cannot be told
     * apart from disabled scroll gestures.
     */
    @Override
    public boolean isScrollGesturesEnabled() {
        if (uiSettings != null) {
            return uiSettings.isScrollGesturesEnabled();
        }
        return false;
    }

    /**
     * Has no effect; scale visibility is not forwarded anywhere.
     */
    @Override
    public void setScaleVisible(boolean visible) {

    }

    /**
     * Has no effect; nothing is forwarded to the map or the settings.
     */
    @Override
    public void setIndoorLevelPickerEnabled(boolean enabled) throws MapNotExistApiException {
    }

    /**
     * Has no effect; the layout params are ignored.
     */
    @Override
    public void setLogoLayoutParams(RelativeLayout.LayoutParams layoutParams) {
    }

    /**
     * Applies the same gravity-to-anchor table as setLogoGravityWithMargin but sets no margins, so
     * the two tables must be kept in step. For example, gravity 49 gives setLogoAnchor(5), and 48
     * gives setLogoAnchor(3).
     */
    @Override
    public void setLogoGravity(int gravity) {
        if (map != null) {
            // Gravity values are mapped onto the map's logo anchor positions.
            if (gravity == 83) {
                map.setLogoAnchor(0);
                return;
            } else if (gravity == 85) {
                map.setLogoAnchor(1);
                return;
            } else if (gravity == 53) {
                map.setLogoAnchor(2);
                return;
            } else if (gravity == 51) {
                map.setLogoAnchor(3);
                return;
            } else if (gravity == 81) {
                map.setLogoAnchor(4);
                return;
            } else if (gravity == 49) {
                map.setLogoAnchor(5);
                return;
            } else if (gravity == 3) {
                map.setLogoAnchor(0);
                return;
            } else if (gravity == 5) {
                map.setLogoAnchor(1);
                return;
            } else if (gravity == 48) {
                map.setLogoAnchor(3);
                return;
            } else if (gravity == 80) {
                map.setLogoAnchor(0);
                return;
            } else if (gravity == 17) {
                map.setLogoAnchor(4);
                return;
            } else {
                map.setLogoAnchor(0);
                return;
            }
        }
    }

    /**
     * Has no effect; the toolbar flag is not forwarded.
     */
    @Override
    public void setMapToolbarEnabled(boolean enabled) throws MapNotExistApiException {
    }

    /**
     * Places the scale bar through the map, not through uiSettings, so it works only while map is
     * non-null. It uses the same table as the logo methods; for example, gravity 53 gives
     * setScaleAnchor(2).
     */
    @Override
    public void setScaleGravity(int gravity) {
        if (map != null) {
            // Gravity values are mapped onto the map's scale anchor positions.
            if (gravity == 83) {
                map.setScaleAnchor(0);
                return;
            } else if (gravity == 85) {
                map.setScaleAnchor(1);
                return;
            } else if (gravity == 53) {
                map.setScaleAnchor(2);
                return;
            } else if (gravity == 51) {
                map.setScaleAnchor(3);
                return;
            } else if (gravity == 81) {
                map.setScaleAnchor(4);
                return;
            } else if (gravity == 49) {
                map.setScaleAnchor(5);
                return;
            } else if (gravity == 3) {
                map.setScaleAnchor(0);
                return;
            } else if (gravity == 5) {
                map.setScaleAnchor(1);
                return;
            } else if (gravity == 48) {
                map.setScaleAnchor(3);
                return;
            } else if (gravity == 80) {
                map.setScaleAnchor(0);
                return;
            } else if (gravity == 17) {
                map.setScaleAnchor(4);
                return;
            } else {
                map.setScaleAnchor(0);
                return;
            }
        }
    }

    /**
     * A null settings object reports false, the same as a disabled gesture.
     */
    @Override
    public boolean isRotateGesturesEnabled() throws MapNotExistApiException {
        if (uiSettings == null) {
            return false;
        }
        return uiSettings.isRotateGesturesEnabled();
    }

    /**
     * Reads the cached settings, unlike isZoomEnabled, which goes back to the map.
     */
    @Override
    public boolean isZoomControlsEnabled() throws MapNotExistApiException {
        if (uiSettings == null) {
            return false;
        }
        return uiSettings.isZoomControlsEnabled();
    }

    /**
     * This margin is set through uiSettings, whereas setLogoGravityWithMargin passes its margins
     * to the map.
     */
    @Override
    public void setLogoLeftMargin(int margin) {
        if (uiSettings != null) {
            uiSettings.setLogoLeftMargin(margin);
        }
    }

    @Override
    public void setTiltGesturesEnabled(boolean enabled) throws MapNotExistApiException {
        if (uiSettings != null) {
            uiSettings.setTiltGesturesEnabled(enabled);
        }
    }

    /**
     * A null settings object reports false.
     */
    @Override
    public boolean isTiltGesturesEnabled() throws MapNotExistApiException {
        if (uiSettings == null) {
            return false;
        }
        return uiSettings.isTiltGesturesEnabled();
    }

    @Override
    public void setLogoBottomMargin(int margin) {
        if (uiSettings != null) {
            uiSettings.setLogoBottomMargin(margin);
        }
    }

    @Override
    public boolean isZoomEnabled() throws MapNotExistApiException {
        if (map == null) {
            return false;
        }
        // Unlike the other queries, this checks only map, not the cached uiSettings. It calls
        // map.getUiSettings() again on each use and returns true when either of the two calls returns true.
        return map.getUiSettings().isZoomControlsEnabled() || map.getUiSettings().isZoomGesturesEnabled();
    }

    /**
     * A null settings object reports false, so callers see touch as disabled.
     */
    @Override
    public boolean isTouchEnabled() throws MapNotExistApiException {
        if (uiSettings == null) {
            return false;
        }
        return uiSettings.isTouchEnabled();
    }

    @Override
    public void setScrollGesturesEnabled(boolean enabled) throws MapNotExistApiException {
        if (uiSettings != null) {
            uiSettings.setScrollGesturesEnabled(enabled);
        }
    }

    /**
     * Has no effect; zoom-control placement is not forwarded.
     */
    @Override
    public void setZoomControlsGravity(int gravity) {
    }

    /**
     * Scale-bar counterpart of setLogoGravityWithMargin, using the same table. For example,
     * gravity 17 with margins (0, 0, 0, 40) calls setScaleAnchorWithMargin(4, 0, 0, 0, 40).
     */
    @Override
    public void setScaleGravityWithMargin(int gravity, int left, int top, int right, int bottom) {
        if (map != null) {
            // Gravity values are mapped onto the map's scale anchor positions.
            if (gravity == 83) {
                map.setScaleAnchorWithMargin(0, left, top, right, bottom);
                return;
            } else if (gravity == 85) {
                map.setScaleAnchorWithMargin(1, left, top, right, bottom);
                return;
            } else if (gravity == 53) {
                map.setScaleAnchorWithMargin(2, left, top, right, bottom);
                return;
            } else if (gravity == 51) {
                map.setScaleAnchorWithMargin(3, left, top, right, bottom);
                return;
            } else if (gravity == 81) {
                map.setScaleAnchorWithMargin(4, left, top, right, bottom);
                return;
            } else if (gravity == 49) {
                map.setScaleAnchorWithMargin(5, left, top, right, bottom);
                return;
            } else if (gravity == 3) {
                map.setScaleAnchorWithMargin(0, left, top, right, bottom);
                return;
            } else if (gravity == 5) {
                map.setScaleAnchorWithMargin(1, left, top, right, bottom);
                return;
            } else if (gravity == 48) {
                map.setScaleAnchorWithMargin(3, left, top, right, bottom);
                return;
            } else if (gravity == 80) {
                map.setScaleAnchorWithMargin(0, left, top, right, bottom);
                return;
            } else if (gravity == 17) {
                map.setScaleAnchorWithMargin(4, left, top, right, bottom);
                return;
            } else {
                map.setScaleAnchorWithMargin(0, left, top, right, bottom);
                return;
            }
        }
    }

    /**
     * Does nothing unless both references are non-null, even though only the map receives the
     * padding.
     */
    @Override
    public void setCompassExtraPadding(int paddingX, int paddingY) throws MapNotExistApiException {
        if (uiSettings != null && map != null) {
            map.setCompassExtraPadding(paddingX, paddingY);
        }
    }

    /**
     * One call on the settings object sets every gesture flag together; it does not go through the
     * individual gesture setters here.
     */
    @Override
    public void setAllGesturesEnabled(boolean enabled) throws MapNotExistApiException {
        if (uiSettings != null) {
            uiSettings.setAllGesturesEnabled(enabled);
        }
    }

    @Override
    public void setCompassEnabled(boolean enabled) throws MapNotExistApiException {
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(enabled);
        }
    }

    @Override
    public void setMyLocationButtonEnabled(boolean enabled) throws MapNotExistApiException {
        if (uiSettings != null) {
            uiSettings.setMyLocationButtonEnabled(enabled);
        }
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) throws MapNotExistApiException {
        if (uiSettings != null) {
            uiSettings.setRotateGesturesEnabled(enabled);
        }
    }

    /**
     * The mode int is passed through unchecked; its meaning is defined by UiSettings.
     */
    @Override
    public void setScaleAndLogoMode(int mode) {
        if (uiSettings != null) {
            uiSettings.setScaleAndLogoMode(mode);
        }
    }

    /**
     * The value is forwarded unchanged; it is skipped when settings are missing.
     */
    @Override
    public void setScaleViewBottom(int bottom) {
        if (uiSettings != null) {
            uiSettings.setScaleViewBottom(bottom);
        }
    }

    /**
     * The value is forwarded unchanged; it is skipped when settings are missing.
     */
    @Override
    public void setScaleViewLeft(int left) {
        if (uiSettings != null) {
            uiSettings.setScaleViewLeft(left);
        }
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) throws MapNotExistApiException {
        if (uiSettings != null) {
            uiSettings.setZoomControlsEnabled(enabled);
        }
    }

    /**
     * Has no effect; the scale-controls flag is not forwarded.
     */
    @Override
    public void setScaleControlsEnabled(boolean enabled) throws MapNotExistApiException {
    }
}
