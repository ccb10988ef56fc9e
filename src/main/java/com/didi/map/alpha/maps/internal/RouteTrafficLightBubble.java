/*
 * Builds the map marker bitmap for a route traffic-light bubble from mutable state: light colour,
 * direction, style, render type, green-pass flag and asset path prefix. The setters fill that
 * state, and getMarkerBitmap reads it at render time. It turns the colour code into a colour name,
 * builds one number asset path per character of the content plus a background asset path, and
 * hands them to MarkerBitmapUtil. A render type of 1 selects the plain renderer. In animated mode
 * the last successful bitmap is kept so a failed later phase can reuse it.
 */
package com.didi.map.alpha.maps.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.didi.hawaii.basic.HWContextProvider;
import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.BitmapUtil;
import com.didi.hawaii.utils.DisplayUtils;
import com.didi.map.common.MarkerBitmapUtil;
import com.didi.map.common.utils.SystemUtil;
import com.didi.map.outer.model.LatLng;

public class RouteTrafficLightBubble implements ILableBubble {
    public int direction;
    public boolean greenPass;
    public int lightColor;
    public int scale;
    public int style;
    public final MarkerBitmapUtil bitmapUtil;
    public final LableMarkerConfig config;
    /**
     * Fixed at construction from 14 dp and 18 dp against the provider context; the int casts
     * truncate the pixel values.
     */
    public final int bubbleHeight;
    public final int bubbleWidth;
    public int count;
    /**
     * Cleared on every non-animated render and replaced by each non-null animated render.
     */
    public Bitmap lastBitmap;
    public LatLng position;
    /**
     * getMarkerBitmap and buildBitmap pick the plain renderer only when this equals 1, while
     * isRenderFlagSet tests just the low bit, so a value of 3 counts as set there but still takes
     * the rotated renderer.
     */
    public int renderType;
    public String pathPrefix = "map/";
    public boolean animated = false;
    public static final int ANCHOR_0 = 0;
    public static final int ANCHOR_1 = 1;
    public static final int ANCHOR_2 = 2;
    public static final int ANCHOR_3 = 3;
    public static final int DIRECTION_0 = 0;
    public static final int DIRECTION_1 = 1;
    public static final int DIRECTION_2 = 2;
    public static final int DIRECTION_3 = 3;

    public RouteTrafficLightBubble(LableMarkerConfig config, MarkerBitmapUtil bitmapUtil, int scale) {
        this.style = 0;
        this.config = config;
        this.bitmapUtil = bitmapUtil;
        this.scale = scale;
        this.bubbleWidth = (int) SystemUtil.dp2px(HWContextProvider.getContext(), 18.0f);
        this.bubbleHeight = (int) SystemUtil.dp2px(HWContextProvider.getContext(), 14.0f);
    }

    public void setAnimated(boolean flag) {
        this.animated = flag;
    }

    public void setGreenPass(boolean flag) {
        this.greenPass = flag;
    }

    public void setPathPrefix(String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }

    public void setRenderType(int type) {
        this.renderType = type;
    }

    public void setPosition(LatLng latLng) {
        this.position = latLng;
    }

    public void setLightColor(int color) {
        this.lightColor = color;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Of the arguments, only the null context check and flag affect the result; the size array
     * comes straight from bitmapUtil for that colour name.
     */
    public int[] loadPixels(Context context, @NonNull String content, int phase, String flag, int padding) {
        if (context == null) {
            return null;
        }
        return this.bitmapUtil.getTrafficLightSize(context, flag);
    }

    public final String[] buildCountFileNames(int count, String flag, String content) {
        int len = content.length();
        // Normally one slot per content character, e.g. "12" gives 2. Empty content with "green"
        // and greenPass gives 1 slot so the green-pass image has room.
        String[] countFiles = new String[len == 0 && "green".equals(flag) && this.greenPass ? 1 : len];
        // Green pass takes precedence over digits: only slot 0 is written, and any further slots
        // stay null.
        if ("green".equals(flag) && this.greenPass) {
            countFiles[0] = this.pathPrefix + "traffic_light_green_pass@3.png";
        } else {
            for (int i = 0; i < count; i++) {
                countFiles[i] = String.format(this.pathPrefix + "traffic_light_number_%1$s_%2$s@3x.png", new Object[]{flag, content.charAt(i) + ""});
            }
        }
        return countFiles;
    }

    /**
     * Same assembly as the non-animated path in getMarkerBitmap, except that phase picks the
     * background frame file.
     */
    public Bitmap buildBitmap(Context context, @NonNull String content, int phase, int padding, boolean addShadow, boolean left) {
        if (context == null) {
            return null;
        }
        int count = content.length();
        int rotationAngle = directionToAngle(this.direction);
        String flag = lightColorName(this.lightColor);
        String[] countFiles = buildCountFileNames(count, flag, content);
        String fileName = buildFileName(flag, phase);
        // Green pass applies only when the colour code is 1, which lightColorName maps to "green".
        boolean greenPass = this.lightColor == 1 && this.greenPass;
        if (this.renderType == 1) {
            return this.bitmapUtil.createPlainTrafficLightBitmap(context, countFiles, flag, greenPass, padding, this.pathPrefix, this.scale, addShadow, left);
        }
        return this.bitmapUtil.createTrafficLightBitmap(flag, this.pathPrefix, context, countFiles, fileName, rotationAngle, greenPass, padding, this.scale, this.style, addShadow, left);
    }

    @Override
    public Bitmap getMarkerBitmap(Context context, @NonNull String content, int phase, String str, String str1, boolean addShadow, int padding, boolean left) {
        if (context == null) {
            return null;
        }
        // The static path always uses background frame 0 and drops any cached animation frame.
        if (!this.animated) {
            this.lastBitmap = null;
            int count = content.length();
            String flag = lightColorName(this.lightColor);
            String[] countFiles = buildCountFileNames(count, flag, content);
            // An empty list is only logged; rendering still proceeds with it.
            if (countFiles.length == 0) {
                HWLog.d("countFile", "countFiles is empty:" + flag + "," + content);
            }
            String fileName = buildFileName(flag, 0);
            int rotationAngle = directionToAngle(this.direction);
            boolean greenPass = this.lightColor == 1 && this.greenPass;
            if (this.renderType == 1) {
                return this.bitmapUtil.createPlainTrafficLightBitmap(context, countFiles, flag, greenPass, padding, this.pathPrefix, this.scale, addShadow, left);
            }
            return this.bitmapUtil.createTrafficLightBitmap(flag, this.pathPrefix, context, countFiles, fileName, rotationAngle, greenPass, padding, this.scale, this.style, addShadow, left);
        }
        Bitmap bitmap = buildBitmap(context, content, phase, padding, addShadow, left);
        if (bitmap == null) {
            HWLog.d("RouteTrafficLight", "animation bitmap null ");
            // Fallback happens only after the first frame: a failure at phase 0 returns null,
            // while a later phase returns the last good frame, which may itself be null.
            if (phase > 0) {
                bitmap = this.lastBitmap;
            }
        } else {
            this.lastBitmap = bitmap;
        }
        return bitmap;
    }

    @Override
    public int getTextColor(boolean darkTheme, String bgFlag) {
        return this.config.getNormalTextColor();
    }

    @Override
    public String getMarkerFileName(boolean isStateSelected, String stateFlag, int iconSize) {
        // Screens at or above the XH density factor get the high-density marker assets, and lower
        // densities get the low-density ones.
        if (BitmapUtil.fDensityXH >= 1.0f) {
            if (isStateSelected) {
                return this.config.getFocusDefaultMarkerHighDensity();
            }
            return this.config.getNormalDefaultMarkerHighDensity();
        } else if (isStateSelected) {
            return this.config.getFocusDefaultMarkerLowDensity();
        } else {
            return this.config.getNormalDefaultMarkerLowDensity();
        }
    }

    @Override // com.didi.map.alpha.maps.internal.ILableBubble
    public String getIconFileName(boolean isStateSelected, String stateFlag) {
        return "";
    }

    /**
     * Static and independent of bubble state. Each anchor type places the 14 dp width and 9 dp
     * height on different Rect edges, e.g. type 1 yields top = height px and bottom 0. Types
     * outside 0 to 3 return null.
     */
    public static Rect getAnchorRect(Context context, int anchorType) {
        int anchorHeightPx = DisplayUtils.dip2px(context, 9.0f);
        int anchorWidthPx = DisplayUtils.dip2px(context, 14.0f);
        Rect anchorRect = null;
        if (anchorType == 0) {
            anchorRect = new Rect(0, 0, anchorWidthPx, anchorHeightPx);
        } else if (anchorType == 1) {
            anchorRect = new Rect(0, anchorHeightPx, anchorWidthPx, 0);
        } else if (anchorType == 2) {
            anchorRect = new Rect(anchorWidthPx, 0, 0, anchorHeightPx);
        } else if (anchorType == 3) {
            anchorRect = new Rect(anchorWidthPx, anchorHeightPx, 0, 0);
        }
        return anchorRect;
    }

    public int getStyle() {
        return this.style;
    }

    private int getAlternateIndex(int anchorType) {
        // Type 1 maps to 0, and every other value, including 0, maps to 2.
        return anchorType == 1 ? 0 : 2;
    }

    public boolean isRenderFlagSet() {
        return (this.renderType & 1) != 0;
    }

    /**
     * Directions 0 and 1 give no rotation, 2 gives 270, and 3 or any unknown value gives 90.
     */
    public final int directionToAngle(int lightDirection) {

        switch (lightDirection) {
            case 0:
            case 1:
                return 0;
            case 2:
                return 270;
            case 3:
                return 90;
            default:
                return 90;
        }
    }

    public final String buildFileName(String name, int state) {
        String fileName;
        if (this.style == 0) {
            fileName = String.format(this.pathPrefix + "traffic_light_%1$s_%2$s@3x.png", new Object[]{name, state + ""});
        } else if (name.equals("green")) {
            fileName = String.format(this.pathPrefix + "traffic_light_green@3x.png", new Object[]{name, state + ""});
        } else {
            fileName = String.format(this.pathPrefix + "traffic_light_animation_%1$s_%2$s@3x.png", new Object[]{name, state + ""});
        }
        return fileName;
    }

    /**
     * Code 1 is green and 3 is red; every other code, including 2, falls back to yellow.
     */
    public final String lightColorName(int color) {
        String name = "yellow";
        switch (color) {
            case 1:
                return "green";
            case 3:
                return "red";
            default:
                return name;
        }
    }

    public boolean isAtPosition(LatLng position) {
        // equals is called on the argument, so it must not be null.
        if (position.equals(this.position)) {
            return true;
        }
        return false;
    }
}
