/*
 * Translates public marker options into a GL marker info option, copying display flags, the icon
 * texture, position, anchor, scale, offset and ordering fields. Optional inputs that are null
 * leave the option's own defaults in place.
 */
package com.didi.hawaii.mapsdkv2.adapter.option;

import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.Texture;
import com.didi.hawaii.mapsdkv2.core.overlay.GLMarker;
import com.didi.hawaii.mapsdkv2.core.overlay.GLMarkerInfo;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.RenderOrder;

public final class GLMarkerOptionAdapter implements GLViewOptionAdapter<GLMarker.Option, MarkerOptions> {

    @NonNull
    @Override
    public GLMarkerInfo.Option convert(MarkerOptions optionIn, GLViewManager manager) {
        GLMarkerInfo.Option o = new GLMarkerInfo.Option();
        o.setAlpha(optionIn.getAlpha());
        o.setVisible(optionIn.isVisible());
        // The float z-index is truncated toward zero, so 2.9 becomes 2 and -1.5 becomes -1.
        o.setZIndex((int) optionIn.getZIndex());
        o.setAvoidAnnotation(optionIn.isAvoidAnnocation());

        o.setClockwise(optionIn.isClockwise());
        o.setClickable(optionIn.isClickable());
        // A 3D marker is rendered flat even when isFlat() is false.
        o.setFlat(optionIn.isFlat() || optionIn.is3D());

        // getIcon() must be non-null because it is dereferenced here; a null bitmap only leaves
        // the texture unset.
        Bitmap bitmap = optionIn.getIcon().getBitmap(manager.getMapContext().getAppContext());
        if (bitmap != null) {
            o.setTexture(Texture.create(manager.getMapContext().getResources(), bitmap));
        }

        // Best-view inclusion and info-window z-index are read only from info window options;
        // without them both fields keep their defaults.
        if (optionIn.getInfoWindowOptions() != null) {
            o.setBestViewInclude(optionIn.getInfoWindowOptions().bestViewInclude);
            o.setInfoWindowZIndex(optionIn.getInfoWindowOptions().infoWindowZindex);
        }

        // Longitude is passed before latitude.
        o.setPosition(optionIn.getPosition().longitude, optionIn.getPosition().latitude);
        o.setAnchor(optionIn.getAnchorU(), optionIn.getAnchorV());
        o.setRotateAngle(optionIn.getRotation());
        o.setTag(optionIn.getTag());

        if (optionIn.getScaleXY() != null) {
            o.setScale(optionIn.getScaleXY().x, optionIn.getScaleXY().y);
        }

        PointF offset = optionIn.getOffset();
        if (offset != null) {
            o.setOffset(offset.x, offset.y);
        }

        o.setNoDistanceScale(optionIn.isNoDistanceScale());
        o.setDraggable(optionIn.isDraggable());
        o.setCollisionType(optionIn.getCollisionType());
        o.setFixingPointEnable(optionIn.isFixingPointEnable());

        RenderOrder order = optionIn.getRenderOrder();
        o.setRenderOrder(order == null ? RenderOrder.Default : order); // 默认按 Default

        return o;
    }

}
