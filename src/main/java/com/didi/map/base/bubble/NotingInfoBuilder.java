/*
 * Turns a bubble's size, paddings, offset and angle into a NotingInfo holding an anchor point, a
 * line end relative to that point, and a marker whose anchors are fractions of its own size. The
 * setters each return this, and build reads only the current fields, so one builder can be
 * re-aimed with setAngle and built again.
 */
package com.didi.map.base.bubble;

import android.graphics.Rect;

public class NotingInfoBuilder {
  public float anchorX;
  public float anchorY;
  public String anchorPath;
  public String linePath;
  public int width;
  public int height;
  // 线端点相对锚点的偏移
  public int offset;
  public int angle;
  public Rect markerPadding = new Rect();
  public Rect contentPadding = new Rect();
  public BaseBubbleBitmapOpt bitmapOpt;

  public NotingInfo build() {
    NotingInfo notingInfo = new NotingInfo();
    NotingInfo.Point point = new NotingInfo.Point();
    point.x = anchorX;
    point.y = anchorY;
    point.path = anchorPath;
    notingInfo.point = point;

    int lineX, lineY, markerX, markerY;
    NotingInfo.Line line = new NotingInfo.Line();
    line.path = linePath;
    // At 0 the line end is offset pixels straight up, and the marker is centred over it with its
    // bottom content edge on the line end. For example, width 100, height 60, side paddings 3,
    // bottom paddings 6 and offset 32 give line (0,-32) and marker corner (-50,-80).
    if (angle == 0) {
      // 线的锚点
      lineX = 0;
      lineY = -offset;
      line.x = lineX;
      line.y = lineY;
      // 文字内容的位置
      markerX = 0 - ((width - markerPadding.left - markerPadding.right) / 2) - markerPadding.left;
      markerY = lineY - (height - markerPadding.bottom - contentPadding.bottom);
    } else if (angle == 180) {
      // 线的锚点
      lineX = 0;
      // At 180 the line end is below the anchor, and the marker hangs under it by its top
      // paddings.
      lineY = offset;
      line.x = lineX;
      line.y = lineY;
      // 文字内容的位置
      markerX = 0 - ((width - markerPadding.left - markerPadding.right) / 2) - markerPadding.left;
      markerY = lineY - (markerPadding.top + contentPadding.top);
    } else if (angle < 180) {
      // 线的锚点
      lineX = offset;
      lineY = -(int) (offset / Math.tan(Math.toRadians(angle)));
      line.x = lineX;
      line.y = lineY;
      // 文字内容的位置
      markerX = lineX - markerPadding.left - contentPadding.left;
      markerY = lineY - ((height - markerPadding.top - markerPadding.bottom) / 2) - markerPadding.top;
    } else if (angle > 180) {
      // 线的锚点
      lineX = -offset;
      lineY = -(int) (-offset / Math.tan(Math.toRadians(angle)));
      line.x = lineX;
      line.y = lineY;
      // 文字内容的位置
      markerX = lineX - (width - markerPadding.right - contentPadding.right);
      markerY = lineY - ((height - markerPadding.top - markerPadding.bottom) / 2) - markerPadding.top;
    } else {
      markerX = 0;
      markerY = 0;
    }
    notingInfo.line = line;

    NotingInfo.Marker marker = new NotingInfo.Marker();
    // Width and height divide here, so they must be non-zero. The angle-0 example gives anchor
    // (0.5, 1.33) and line anchor (0.5, 0.8).
    marker.anchorX = -markerX / (float) width;
    marker.anchorY = -markerY / (float) height;
    marker.lineAnchorX = (line.x - markerX) / (float) width;
    marker.lineAnchorY = (line.y - markerY) / (float) height;
    marker.bitmapOpt = bitmapOpt;
    notingInfo.marker = marker;
    return notingInfo;
  }

  public NotingInfoBuilder setAngle(int angle) {
    this.angle = angle;
    return this;
  }

  public NotingInfoBuilder setLinePath(String linePath) {
    this.linePath = linePath;
    return this;
  }

  public NotingInfoBuilder setOffset(int offset) {
    this.offset = offset;
    return this;
  }

  public NotingInfoBuilder setBitmapOpt(BaseBubbleBitmapOpt bitmapOpt) {
    this.bitmapOpt = bitmapOpt;
    return this;
  }

  public NotingInfoBuilder setContentPadding(Rect contentPadding) {
    this.contentPadding = contentPadding;
    return this;
  }

  public NotingInfoBuilder setMarkerPadding(Rect markerPadding) {
    this.markerPadding = markerPadding;
    return this;
  }

  public NotingInfoBuilder setSize(int width, int height) {
    this.width = width;
    this.height = height;
    return this;
  }

  public NotingInfoBuilder setAnchor(float anchorX, float anchorY) {
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    return this;
  }

  public NotingInfoBuilder setAnchorPath(String anchorPath) {
    this.anchorPath = anchorPath;
    return this;
  }
}
