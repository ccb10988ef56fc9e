/*
 * Holds heat-map inputs taken from its option: the weighted points, a zoom level, an optional tile
 * generator and an optional color mapper, all fixed after construction. The option's data list is
 * stored by reference, so later changes to that list show through data. Tile requests go through
 * getTileBitmap, which returns null for every x, y and z.
 */
package com.didi.hawaii.mapsdkv2.core.overlay;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.map.outer.model.HeatOverlayOptions;
import com.didi.map.outer.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A heat map: weighted points drawn as tiles by the tile generator with the color mapper. */
public class GLHeatMap extends GLTile {
    /** One weighted point. */
    public static final class HeatDataNode {
        /**
         * Point and weight are final, so a node cannot change after it is created.
         */
        @NonNull
        public final LatLng point;
        public final double value;

        public HeatDataNode(@NonNull LatLng point, double value) {
            this.point = point;
            this.value = value;
        }
    }

    @NonNull
    public final List<HeatDataNode> data;
    public final int zoomLevel;
    @Nullable
    public final HeatOverlayOptions.HeatTileGenerator tileGenerator;
    @Nullable
    public final HeatOverlayOptions.IColorMapper colorMapper;

    public GLHeatMap(@NonNull GLViewManager viewManager, @NonNull Option option) {
        super(viewManager, option);
        this.data = option.data;
        this.zoomLevel = option.zoomLevel;
        this.tileGenerator = option.tileGenerator;
        this.colorMapper = option.colorMapper;
    }

    /** No tile bitmaps are made without a generator; the engine then leaves the tile empty. */
    @Nullable
    @Override
    public Bitmap getTileBitmap(int x, int y, int z) {
        return null;
    }

    public static class Option extends GLTile.Option {
        /**
         * Starts as an empty list, so a heat map built without setData has no points.
         */
        @NonNull
        public List<HeatDataNode> data = new ArrayList<>();
        /**
         * Stored as given; no range is checked.
         */
        public int zoomLevel;
        @Nullable
        public HeatOverlayOptions.HeatTileGenerator tileGenerator;
        @Nullable
        public HeatOverlayOptions.IColorMapper colorMapper;

        public void setData(@NonNull List<HeatDataNode> data) {
            this.data = data;
        }

        public void setZoomLevel(int zoomLevel) {
            this.zoomLevel = zoomLevel;
        }

        /**
         * The field stays null when this setter is never called.
         */
        public void setTileGenerator(@Nullable HeatOverlayOptions.HeatTileGenerator tileGenerator) {
            this.tileGenerator = tileGenerator;
        }

        public void setColorMapper(@Nullable HeatOverlayOptions.IColorMapper colorMapper) {
            this.colorMapper = colorMapper;
        }
    }
}
