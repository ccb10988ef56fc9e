/*
 * Supplies bitmaps for reason icon bubbles. The constructor loads, adapts and caches the
 * no-left-turn icon, and its size becomes the size every icon is scaled to. loadBitmap reads the
 * bubble's UnreasonableRouteIconBitmapOpt and resolves the file through the shared cache, loading
 * and caching it on a miss. It then returns a scaled copy.
 */
package com.didi.hawaii.mapsdkv2.adapter.reason;

import android.content.Context;
import android.graphics.Bitmap;

import com.didi.hawaii.utils.BitmapUtil;
import com.didi.map.base.bubble.BaseBubbleBitmapLoader;
import com.didi.map.base.bubble.Bubble;
import com.didi.map.common.MapAssets;

public class UnreasonRouteIconBitmapLoader extends BaseBubbleBitmapLoader {
    public static final String NAME = "UnreasonRouteIconBitmapLoader";

    /**
     * Placeholder size, replaced in the constructor by the adapted no-left-turn icon's dimensions.
     */
    public int width = 60;
    public int height = 60;

    public UnreasonRouteIconBitmapLoader(Context context) {
        super(context);
        Bitmap notLeftBitmap = MapAssets.bitmap(context, UnreasonableRouteIconBitmapOpt.MAP_PREFIX +
                "reason_not_left_3x.png");
        if (notLeftBitmap != null) {
            notLeftBitmap = BitmapUtil.adaptFromXXhResource(notLeftBitmap);
        }
        putCacheBitmap(UnreasonableRouteIconBitmapOpt.MAP_PREFIX + "reason_not_left_3x.png",
                notLeftBitmap);
        width = notLeftBitmap.getWidth();
        height = notLeftBitmap.getHeight();
    }

    @Override
    public Bitmap loadBitmap(Bubble bubble, int filteredIndex) {
        Bubble.OverlayRect overlayRect = bubble.getOverlayRect(filteredIndex);
        if (overlayRect == null) {
            return null;
        }
        // The overlay rect's resource paths must hold an UnreasonableRouteIconBitmapOpt, or the
        // cast throws.
        UnreasonableRouteIconBitmapOpt opt = (UnreasonableRouteIconBitmapOpt) overlayRect.resourcePaths;
        int index = opt.getRegulationType();
        // Regulation types are 1-based, so type 0 yields no bitmap and type 3 reads file index 2.
        if (index < 1) return null;

        String fileName = opt.getFileName(index - 1);
        Bitmap resBitmap = getCacheBitmap(fileName);
        if (resBitmap == null) {
            resBitmap = MapAssets.bitmap(context, fileName);
            if (resBitmap != null) putCacheBitmap(fileName, resBitmap);
        }
        if (resBitmap == null) return null;
        return Bitmap.createScaledBitmap(resBitmap, width,
                height, true);
    }
}
