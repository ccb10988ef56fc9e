/*
 * Extends the marker with a tag, a draggable flag and a render order, copied from the option after
 * the base marker has taken its own fields. The option also carries best-view, info-window
 * z-index, distance-scale and collision settings. Those stay on the option, since the constructor
 * reads only these three.
 */
package com.didi.hawaii.mapsdkv2.core.overlay;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.map.outer.model.RenderOrder;

/** A marker with the full set of public marker options (info window, tag, collision, order). */
public class GLMarkerInfo extends GLMarker {
    public Object tag;
    public boolean draggable;
    public RenderOrder renderOrder;

    public GLMarkerInfo(@NonNull GLViewManager viewManager, @NonNull Option option) {
        super(viewManager, option);
        this.tag = option.tag;
        this.draggable = option.draggable;
        this.renderOrder = option.renderOrder;
    }

    public static class Option extends GLMarker.Option {
        public boolean bestViewInclude;
        public int infoWindowZIndex;
        public Object tag;
        public boolean noDistanceScale;
        public boolean draggable;
        public int collisionType;
        /**
         * Defaults to RenderOrder.Default, so an option without setRenderOrder still gives the
         * marker a non-null order.
         */
        public RenderOrder renderOrder = RenderOrder.Default;

        public void setBestViewInclude(boolean bestViewInclude) {
            this.bestViewInclude = bestViewInclude;
        }

        public void setInfoWindowZIndex(int zIndex) {
            this.infoWindowZIndex = zIndex;
        }

        public void setRotateAngle(float angle) {
            // Goes to the base option's angle unchanged; clockwise adjustment happens only in the
            // marker's own setAngle.
            setAngle(angle);
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public void setNoDistanceScale(boolean noDistanceScale) {
            this.noDistanceScale = noDistanceScale;
        }

        public void setDraggable(boolean draggable) {
            this.draggable = draggable;
        }

        public void setCollisionType(int collisionType) {
            this.collisionType = collisionType;
        }

        public void setRenderOrder(RenderOrder renderOrder) {
            this.renderOrder = renderOrder;
        }
    }
}
