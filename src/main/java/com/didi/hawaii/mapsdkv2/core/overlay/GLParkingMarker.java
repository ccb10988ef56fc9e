/*
 * Keeps a native map marker in step with the marker fields inherited from GLMarkerInfo, addressing
 * the native side through the handle in nativeId. onAdded creates the native marker from every
 * field and stores the returned handle, and onRemove marks the handle as removed before releasing
 * the native marker. Most setters return early when nothing changes, write the new value to the
 * field at once, and queue a RenderTask via set() that pushes only that value to mMapCanvas.
 * onUpdateOption, setFixPosition and setGroundIcon instead resend every field through
 * updateMarker. Several queued tasks skip the native call while bubbleId is positive.
 */
package com.didi.hawaii.mapsdkv2.core.overlay;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.Texture;
import com.didi.hawaii.mapsdkv2.view.RenderTask;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;

public class GLParkingMarker extends GLMarkerInfo {

    /**
     * Native handle of this marker; -1 before it is added, -2 once removed.
     */
    public long nativeId = -1L;

    public GLParkingMarker(@NonNull GLViewManager glViewManager, @NonNull GLMarkerInfo.Option option) {
        super(glViewManager, option);
    }

    @Override
    public void onAdded() {
        // Passes false in the slot where updateMarker passes isFixPosition, and adds the visible
        // flag; a null texture is sent as an empty name. The returned handle is the id every later
        // native call targets.
        nativeId = mMapCanvas.addMarker(center.getLatitude(), center.getLongitude(),
                texture != null ? texture.getName() : "",
                anchorX, anchorY, scaleX, scaleY,
                offsetX, offsetY, fixPosX, fixPosY, angle, isClockwise, isFlat, false,
                isFastLoad, isAvoidAnno, isOrthographicProject,
                GLOverlayView.calculateTrueZIndex(mLayer, zIndex),
                alpha, visible, is2DGround, groundBounds, isClickable());
    }

    @Override
    public void onRemove() {
        // The handle is copied first so the native removal still gets the real id, while tasks
        // that are queued but run later read nativeId at run time and pass -2.
        final long tmpId = nativeId;
        nativeId = -2L;
        mMapCanvas.removeMarker(tmpId);
    }

    @Override
    public void onSetAlpha(final float alpha) {
        // While bubbleId is positive, alpha changes are not sent to the native marker.
        if (bubbleId > 0) {
            return;
        }

        mMapCanvas.setMarkerAlpha(nativeId, alpha);
    }

    @Override
    public void onSetVisible(boolean visible) {
        mMapCanvas.setMarkerVisible(nativeId, visible);
    }

    @Override
    public void onUpdateOption(@NonNull GLOverlayView.Option option) {
        // Options of any other type are ignored. update copies the new option into the fields, and
        // the queued task then resends all of them in one call.
        if (option instanceof GLMarkerInfo.Option) {
            update((GLMarkerInfo.Option) option);
            set(new RenderTask() {
                @Override
                public void run() {
                    updateMarker();
                }
            });
        }
    }

    @Override
    public void setAnchor(final float newX, final float newY) {
        // Exact float comparison: only an identical anchor skips the update and its queued task.
        if (this.anchorX == newX && this.anchorY == newY) {
            return;
        }

        this.anchorX = newX;
        this.anchorY = newY;
        if (this.texture != null) {
            this.texture.getName();
        }

        set(new RenderTask() {
            @Override
            public void run() {
                if (bubbleId > 0) {
                    return;
                }

                mMapCanvas.setMarkerAnchor(nativeId, newX, newY);
            }
        });
    }

    @Override
    public void setAngle(float angle) {
        // The conversion runs before the equality check, so the stored angle is the converted one.
        // For example, with isClockwise set, setAngle(90) stores 270, and a second setAngle(90)
        // converts to 270 again and returns early.
        if (this.isClockwise) {
            angle = 360.0f - angle;
        }

        if (this.angle == angle) {
            return;
        }

        this.angle = angle;
        // Captured so the task sends the angle from this call, even if another setAngle changes
        // this.angle before the task runs.
        final float angleValue = this.angle;

        set(new RenderTask() {
            @Override
            public void run() {
                if (bubbleId > 0) {
                    return;
                }

                mMapCanvas.setMarkerAngle(nativeId, angleValue);
            }
        });
    }

    @Override
    public void setAvoidAnnocation(boolean isAvoidAnnocation) {
        this.isAvoidAnno = isAvoidAnnocation;
        set(new RenderTask() {
            @Override
            public void run() {
                mMapCanvas.setMarkerAvoidAnnotation(nativeId, isAvoidAnno);
            }
        });
    }

    @Override
    public void setFixPosition(int x, int y) {
        // Fix-position coordinates are accepted only when isFixPosition is already set; otherwise
        // the call does nothing.
        if (!isFixPosition) {
            return;
            //only allow set when mark option set
        }

        if (fixPosX == x && fixPosY == y) {
            return;
        }

        fixPosX = x;
        fixPosY = y;

        set(new RenderTask() {
            @Override
            public void run() {
                updateMarker();
            }
        });
    }

    @Override
    public void setForceLoad(boolean isForceLoad) {
        set(new RenderTask() {
            @Override
            public void run() {
                // The flag is not stored in any field, so it travels only with this task.
                mMapCanvas.setMarkerForceLoad(nativeId, isForceLoad);
            }
        });
    }

    //convert to ground marker
    @Override
    public void setGroundIcon(LatLngBounds bounds, Texture texture) {
        // is2DGround and groundBounds are sent only by addMarker and updateMarker, so switching to
        // a ground icon needs the full resend below.
        this.is2DGround = true;
        this.groundBounds = bounds;
        this.texture = texture;

        set(new RenderTask() {
            @Override
            public void run() {
                updateMarker();
            }
        });
    }

    @Override
    public void setOffset(@NonNull final PointF offset) {
        if (this.offsetX == offset.x && this.offsetY == offset.y) {
            return;
        }

        this.offsetX = offset.x;
        this.offsetY = offset.y;
        set(new RenderTask() {
            @Override
            public void run() {
                mMapCanvas.setMarkerOffset(nativeId, offset.x, offset.y);
            }
        });
    }

    @Override
    public void setPosition(final LatLng position) {
        // The tracker sees every call, including a null or unchanged position, because it is
        // updated before the early return.
        positionTracker.update(position);

        if (position == null || this.center.isSameAs(position)) {
            return;
        }

        // Copies into the existing center object. The task sends the position argument itself, so
        // its coordinates match what was just stored.
        this.center.set(position);
        set(new RenderTask() {
            @Override
            public void run() {
                mMapCanvas.setMarkerPosition(nativeId, position.latitude, position.longitude);
            }
        });
    }

    @Override
    public void setScale(@NonNull final PointF scale) {
        if (this.scaleX == scale.x && this.scaleY == scale.y) {
            return;
        }

        this.scaleX = scale.x;
        this.scaleY = scale.y;

        set(new RenderTask() {
            @Override
            public void run() {
                if (bubbleId > 0) {
                    return;
                }

                mMapCanvas.setMarkerScale(nativeId, scale.x, scale.y);
            }
        });
    }


    @Override
    public void updateMarker() {
        // Resends every field under the current handle. Unlike addMarker, it carries isFixPosition
        // and has no visible argument.
        mMapCanvas.updateMarker(nativeId, center.getLatitude(), center.getLongitude(),
                texture != null ? texture.getName() : "",
                anchorX, anchorY, scaleX, scaleY,
                offsetX, offsetY, fixPosX, fixPosY, angle, isClockwise, isFlat, isFixPosition,
                isFastLoad, isAvoidAnno, isOrthographicProject,
                GLOverlayView.calculateTrueZIndex(mLayer, zIndex),
                alpha, is2DGround, groundBounds, isClickable());
    }

    @Override
    public void setTexture(final Texture texture) {
        this.texture = texture;

        // The name is resolved now, and null becomes an empty name, matching what onAdded and
        // updateMarker send.
        final String textureName = texture != null ? texture.getName() : "";
        set(new RenderTask() {
            @Override
            public void run() {
                mMapCanvas.setMarkerTexture(nativeId, textureName);
            }
        });
    }

    @Override
    public void setZIndex(int zIndex) {
        if (this.zIndex == zIndex) {
            return;
        }

        this.zIndex = zIndex;
        // The layer-adjusted z-index is computed at call time from mLayer, and that result is what
        // the task sends.
        final int trueZIndex = GLOverlayView.calculateTrueZIndex(mLayer, zIndex);
        set(new RenderTask() {
            @Override
            public void run() {
                mMapCanvas.setMarkerZIndex(nativeId, trueZIndex);
            }
        });
    }

    @Override
    @Nullable
    public RectF getScreenBound() {
        // No screen bounds are reported for this marker type; callers always get null.
        return null;
    }

    @Override
    public void setScreenPosition(Point screenPos) {
    }
}
