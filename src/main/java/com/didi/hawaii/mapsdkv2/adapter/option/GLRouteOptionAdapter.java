/*
 * Converts road polyline options into a GL route option. Besides copying flags, points and
 * styling, it remaps the numeric line type. It takes its texture and color segments from one of
 * three sources: a solid color, explicit texture coordinates, or a clamped single texture index.
 * Optional road section names become RouteName entries.
 */
package com.didi.hawaii.mapsdkv2.adapter.option;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.common.DataUtil;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.MapPack;
import com.didi.hawaii.mapsdkv2.core.RouteName;
import com.didi.hawaii.mapsdkv2.core.Texture;
import com.didi.hawaii.mapsdkv2.core.overlay.GLRoute;
import com.didi.map.base.RouteSectionWithName;
import com.didi.map.outer.model.PolylineOptions;

import java.util.HashSet;
import java.util.List;

public final class GLRouteOptionAdapter implements GLViewOptionAdapter<GLRoute.Option, PolylineOptions> {

    @NonNull
    @Override
    public GLRoute.Option convert(PolylineOptions optionIn, GLViewManager manager) {
        // Only road polylines are accepted; plain ones go to GLPolylineOptionAdapter.
        if (!optionIn.isRoad())
            throw new IllegalArgumentException("PolylineOptions.isRoad() can't be false, use GLPolylineOptionAdapter instead.");

        GLRoute.Option o = new GLRoute.Option();

        o.setAlpha(optionIn.getAlpha());
        o.setArrowEnabled(optionIn.isArrowEnabled());
        o.setArrowSpacing(optionIn.getArrowSpacing());
        o.setVisible(optionIn.isVisible());
        o.setZIndex((int) optionIn.getZIndex());
        o.setClickable(optionIn.isClickable());
        o.setOriginalPoints(DataUtil.toGeoPoints(optionIn.getOriginalPoints()));
        o.setPoints(DataUtil.toGeoPoints(optionIn.getPoints()));
        o.setWidth(optionIn.getWidth());
        o.setLineCap(optionIn.getLineCap());
        o.setRouteId(optionIn.getRouteId());
        o.setEraseable(optionIn.isEraseable());

        // Input line types 6 and 7 map to 5, 8 maps to 6 and 9 maps to 7, and every other value
        // passes through unchanged, so an input of 8 is stored as 6.
        if (optionIn.getLineType() == 6 || optionIn.getLineType() == 7) {
            o.setLineType(5);
        } else if (optionIn.getLineType() == 8) {
            o.setLineType(6);
        } else if (optionIn.getLineType() == 9) {
            o.setLineType(7);
        } else {
            o.setLineType(optionIn.getLineType());
        }

        o.setNavigation(optionIn.isNavigation());

        int[][] textureCoords = optionIn.getTextureCoords();
        o.setMultiColor(optionIn.isMultiColor());
        // This test reads the input line type, not the remapped one. Inputs 5 and 7 get a single
        // solid-color segment, while an input of 6, though stored as 5, takes the texture path.
        if (optionIn.getLineType() == 5 || optionIn.getLineType() == 7) {
            Texture texture = Texture.fromColor(optionIn.getColor());
            o.setColorSegments(new int[]{0}, new int[]{0}, texture);
        } else {
            // Without a texture name the shared default route texture is used; otherwise the asset
            // is loaded with the texture count passed as both count arguments.
            Texture texture = optionIn.getTextureName() == null ? MapPack.DEFAULT_ROUTE_TEXTURE
                    : Texture.fromAsset(optionIn.getTextureName(), optionIn.getTextureCount(), optionIn.getTextureCount());
            // Row 1 of the coordinates is passed as the first argument and row 0 as the second, so
            // the array needs at least two rows.
            if (textureCoords != null)
                o.setColorSegments(textureCoords[1], textureCoords[0], texture);
            else {
                // With no coordinates, the color doubles as a texture index. Values outside
                // routeTypes fall back to 6, then the index is clamped below a positive texture
                // count. For example, color 5 with count 4 becomes 6 and then 3, while a count of
                // 0 skips the clamp.
                int segTotal = optionIn.getTextureCount();
                int segIndex = optionIn.getColor();
                if (!routeTypes.contains(segIndex)) {
                    segIndex = 6;
                }
                if (segTotal > 0 && segIndex >= segTotal) segIndex = segTotal - 1;
                o.setColorSegments(new int[]{0}, new int[]{segIndex}, texture);
            }
        }

        // A zero or negative count leaves the option's own connected point count unchanged.
        if (optionIn.getConnectedPointCount() > 0) {
            o.setConnectedPointCount(optionIn.getConnectedPointCount());
        }
        o.setSelected(optionIn.isSelected());
        o.setArrowColor(optionIn.getArrowColor());
        o.setBorderColor(optionIn.getBorderColor());
        o.setTrafficVisible(optionIn.isTrafficVisible());

        if (optionIn.routeSectionNames != null) {
            // Builds one RouteName per section, in list order, carrying its start, end, color and
            // road name.
            RouteName[] names = new RouteName[optionIn.routeSectionNames.size()];
            for (int i = 0; i < optionIn.routeSectionNames.size(); i ++) {
                RouteSectionWithName sectionWithName = optionIn.routeSectionNames.get(i);
                names[i] = new RouteName(sectionWithName.startNum, sectionWithName.endNum,
                        sectionWithName.color, sectionWithName.roadName);
            }
            o.setRouteNames(names);
        }

        return o;
    }

    // Color values usable directly as texture index; any other value falls back to 6.
    public static final HashSet<Integer> routeTypes = new HashSet<>(8);

    static {
        routeTypes.add(0);
        routeTypes.add(1);
        routeTypes.add(2);
        routeTypes.add(3);
        routeTypes.add(4);
        routeTypes.add(6);
        routeTypes.add(33);
    }

}
