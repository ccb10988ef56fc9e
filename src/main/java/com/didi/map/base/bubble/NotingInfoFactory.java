/*
 * Builds NotingInfoBuilder presets that share one set of pixel paddings and a line offset, then
 * expands them into one Bubble.OverlayRect per candidate angle. A caller gets the lazily created
 * instance from getInstance, makes builders with markerBuilder or the preset wrappers, and passes
 * them to createRects or its two- and three-rect forms. Those pick a builder for each angle by
 * side.
 */
package com.didi.map.base.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;

import androidx.annotation.ColorInt;

import com.didi.hawaii.utils.DisplayUtils;
import com.didi.map.mapbase.R;

import java.util.ArrayList;
import java.util.List;

public class NotingInfoFactory {
  public static NotingInfoFactory instance;

  /**
   * The first call's Context fixes every pixel size (DisplayUtils.dip2px of 3, or 6 for the bottom
   * anchor and all bubble paddings, 2 for line width, 32 for offset), replacing the field
   * defaults. Later calls return the same instance and ignore their Context.
   */
  public static NotingInfoFactory getInstance(Context context) {
    if (instance == null) {
      instance = new NotingInfoFactory();
      instance.anchorPadding.left = DisplayUtils.dip2px(context, 3);
      instance.anchorPadding.top = DisplayUtils.dip2px(context, 3);
      instance.anchorPadding.right = DisplayUtils.dip2px(context, 3);
      instance.anchorPadding.bottom = DisplayUtils.dip2px(context, 6);
      instance.bubblePadding.left = DisplayUtils.dip2px(context, 6);
      instance.bubblePadding.top = DisplayUtils.dip2px(context, 6);
      instance.bubblePadding.right = DisplayUtils.dip2px(context, 6);
      instance.bubblePadding.bottom = DisplayUtils.dip2px(context, 6);
      instance.lineWidth = DisplayUtils.dip2px(context, 2);
      instance.offset = DisplayUtils.dip2px(context, 32);
    }
    return instance;
  }

  public static final int defaultAngle = 45;
  public static final double tan45 = Math.tan(Math.toRadians(defaultAngle));

  // 将tan45三等分得到的角度
  public static final int smallAngle = (int) Math.round(Math.toDegrees(Math.atan(tan45 / 3)));
  /**
   * With tan45 about 1, smallAngle is round(atan(1/3)) = 18 and this is round(atan(2/3)) = 34
   * degrees. In build, offset/tan then puts the line ends at angles 72 and 56 about offset/3 and
   * 2·offset/3 above the anchor.
   */
  public static final int largeAngle = (int) Math.round(Math.toDegrees(Math.atan(2 * tan45 / 3)));

  /**
   * Right side first, then left: 90, 270, 72, 56, 45, 288, 304, 315. There is no 0 or 180, so
   * createTwoRects needs no top or bottom builder.
   */
  public static final int[] twoRectAngles = new int[]{
          90,
          270,
          90 - smallAngle,
          90 - largeAngle,
          90 - defaultAngle,
          270 + smallAngle,
          270 + largeAngle,
          270 + defaultAngle
  };

  /**
   * The two-rect angles plus 0, which createRects serves with the third builder.
   */
  public static final int[] threeRectAngles = new int[]{
          90,
          270,
          0,
          90 - smallAngle,
          90 - largeAngle,
          90 - defaultAngle,
          270 + smallAngle,
          270 + largeAngle,
          270 + defaultAngle
  };

  /**
   * The two-rect angles with the left side listed first.
   */
  public static final int[] oneRectAngles = new int[]{
          270,
          90,
          270 + smallAngle,
          270 + largeAngle,
          270 + defaultAngle,
          90 - smallAngle,
          90 - largeAngle,
          90 - defaultAngle
  };

  /**
   * Width and height become the marker size that build divides by.
   */
  public static class InputMarker {
    // marker的宽度
    public int width;
    // marker的高度
    public int height;
    public BaseBubbleBitmapOpt bitmapOpt;
  }

  @ColorInt
  public static int anchorColor = Color.rgb(0xE8, 0x54, 0x3F);
  @ColorInt
  public static int whiteColor = Color.rgb(0xFF, 0xFF, 0xFF);
  @ColorInt
  public static int grayColor = Color.rgb(0x5D, 0x6A, 0x7D);

  // 绘制的线宽
  public float lineWidth = 12.0f;
  // 锚点的bounds
  public final Rect anchorPadding = new Rect();
  // content的bounds
  public final Rect bubblePadding = new Rect();
  // 文字内容需要adjust的偏移量
  public int offset = 50;

  /**
   * Preset with the common anchor and line drawables; each path is a resource id turned into a
   * decimal string.
   */
  public NotingInfoBuilder commonBuilder(InputMarker options) {
    return markerBuilder(options)
            .setAnchorPath(String.valueOf(R.drawable.bubble_common_anchor))
            .setLinePath(String.valueOf(R.drawable.bubble_common_line));
  }

  /**
   * Like commonBuilder, but isWhite swaps in the white line.
   */
  public NotingInfoBuilder commonBuilderWithLine(InputMarker options, boolean isWhite) {
    return markerBuilder(options)
            .setAnchorPath(String.valueOf(R.drawable.bubble_common_anchor))
            .setLinePath((isWhite) ?
                    String.valueOf(R.drawable.bubble_white_line) :
                    String.valueOf(R.drawable.bubble_common_line));
  }

  /**
   * Gray anchor, with a gray line or, when isWhite, a white one.
   */
  public NotingInfoBuilder grayBuilder(InputMarker options, boolean isWhite) {
    return markerBuilder(options)
            .setAnchorPath(String.valueOf(R.drawable.bubble_gray_anchor))
            .setLinePath((isWhite) ?
                    String.valueOf(R.drawable.bubble_white_line) :
                    String.valueOf(R.drawable.bubble_gray_line));
  }

  /**
   * Base for every preset, with a centred anchor and the factory's offset. The padding Rects are
   * passed by reference, so all builders share anchorPadding (as marker padding) and bubblePadding
   * (as content padding) and see later changes to them.
   */
  public final NotingInfoBuilder markerBuilder(InputMarker options) {
    return new NotingInfoBuilder()
            .setAnchor(0.5f, 0.5f)
            .setOffset(offset)
            .setContentPadding(bubblePadding)
            .setMarkerPadding(anchorPadding)
            .setSize(options.width, options.height)
            .setBitmapOpt(options.bitmapOpt);
  }

  /**
   * Emits one rect per angle, in table order and all with the same id. Angle 0 uses sbuilder, 180
   * uses tbuilder, other angles under 180 use pbuilder and the rest use obuilder, so any builder
   * an angle selects must be non-null. setAngle mutates the chosen builder before each build, so
   * every rect gets a fresh NotingInfo, while width and height come from the builder.
   */
  public List<Bubble.OverlayRect> createRects(
          long id,
          int[] angels,
          NotingInfoBuilder obuilder,
          NotingInfoBuilder pbuilder,
          NotingInfoBuilder sbuilder,
          NotingInfoBuilder tbuilder) {
    List<Bubble.OverlayRect> overlayRects = new ArrayList<Bubble.OverlayRect>(angels.length);
    for (int angle : angels) {
      NotingInfoBuilder builder;
      if (angle == 0) {
        builder = sbuilder;
      } else if (angle == 180) {
        builder = tbuilder;
      } else {
        if (angle < 180) {
          builder = pbuilder;
        } else {
          builder = obuilder;
        }
      }
      NotingInfo info = builder.setAngle(angle).build();
      Bubble.OverlayRect overlayRect = new Bubble.OverlayRect(id);
      overlayRect.isV2 = true;
      overlayRect.noting = info;
      overlayRect.anchorX = info.marker.anchorX;
      overlayRect.anchorY = info.marker.anchorY;
      overlayRect.resourcePaths = info.marker.bitmapOpt;
      overlayRect.width = builder.width;
      overlayRect.height = builder.height;
      overlayRects.add(overlayRect);
    }
    return overlayRects;
  }

  public List<Bubble.OverlayRect> createTwoRects(long id,
                                                 NotingInfoBuilder builder1,
                                                 NotingInfoBuilder builder2) {
    // builder1 serves the left-side angles over 180, and builder2 serves the right side.
    return createRects(id, twoRectAngles, builder1, builder2, null, null);
  }

  public List<Bubble.OverlayRect> createTwoRectsFromMarkers(long id,
                                                 InputMarker option1,
                                                 InputMarker option2) {
    return createTwoRects(id, commonBuilder(option1), commonBuilder(option2));
  }

  public List<Bubble.OverlayRect> createThreeRects(long id,
                                                   NotingInfoBuilder builder1,
                                                   NotingInfoBuilder builder2,
                                                   NotingInfoBuilder builder3) {
    // builder3 takes angle 0 above the anchor.
    return createRects(id, threeRectAngles, builder1, builder2, builder3, null);
  }

  public List<Bubble.OverlayRect> createThreeRectsSharedMarker(long id,
                                                 InputMarker option1,
                                                 InputMarker option2) {
    NotingInfoBuilder builder1 = commonBuilder(option1);
    // 后两个位置共用同一个builder
    NotingInfoBuilder builder2 = commonBuilder(option2);
    // One builder can fill both slots because createRects sets the angle right before each build.
    return createThreeRects(id, builder1, builder2, builder2);
  }

  public List<Bubble.OverlayRect> createThreeRectsFromMarkers(long id,
                                                 InputMarker option1,
                                                 InputMarker option2,
                                                 InputMarker option3) {
    return createThreeRects(id, commonBuilder(option1), commonBuilder(option2), commonBuilder(option3));
  }

}
