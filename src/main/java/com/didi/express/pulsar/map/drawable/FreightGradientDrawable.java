/*
 * Wraps GradientDrawable with setters that each return this, so the shape, the solid or gradient
 * fill, the corners and the stroke can be set in one chained expression. The static create methods
 * start such chains for rounded solid and rounded stroked rectangles. Methods ending in Dp convert
 * sizes with DMUiUtil.dp2px, and the rest pass pixel values straight to GradientDrawable.
 */
package com.didi.express.pulsar.map.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

import com.didi.dimina.container.util.DMUiUtil;

public class FreightGradientDrawable extends GradientDrawable {
	public static FreightGradientDrawable create() {
		return new FreightGradientDrawable();
	}

	public static FreightGradientDrawable createRoundedSolid(int round_dp, int color) {
		return FreightGradientDrawable.create().setRoundedFill(round_dp, color);
	}

	/**
	 * The corner radius is given in dp, but strokeWidth reaches setStroke unconverted and so is in
	 * pixels.
	 */
	public static FreightGradientDrawable createRoundedStroked(int round_dp, int fillColor, int strokeColor, int strokeWidth) {
		return FreightGradientDrawable.create().setRoundedFill(round_dp, fillColor).setStrokeWidthColor(strokeWidth,strokeColor);
	}

	/**
	 * 渐变色方向
	 *
	 * @param angle:默认自左向右渐变
	 *
	 * @return this
	 */
	public  FreightGradientDrawable setOrientationByAngle(int angle) {
		// Only the exact multiples of 45 below match, measured counterclockwise from
		// left-to-right; any other value, such as 0, 30 or -45, falls to the default and gives
		// LEFT_RIGHT.
		switch (angle) {
			case 45:
				//左下角到右上角
				setOrientation(Orientation.BL_TR);
				break;
			case 90:
				//从下到上
				setOrientation(Orientation.BOTTOM_TOP);
				break;
			case 135:
				//右下角到左上角
				setOrientation(Orientation.BR_TL);
				break;
			case 180:
				//从右到左
				setOrientation(Orientation.RIGHT_LEFT);
				break;
			case 225:
				//右上角到左下角
				setOrientation(Orientation.TR_BL);
				break;
			case 270:
				//从上到下
				setOrientation(Orientation.TOP_BOTTOM);
				break;
			case 315:
				//左上角到右下角
				setOrientation(Orientation.TL_BR);
				break;
			case 360:
			default:
				//从左到右
				setOrientation(Orientation.LEFT_RIGHT);
				break;
		}
		return this;
	}

	public FreightGradientDrawable setFillColor(@ColorInt int color) {
		setColor(color);
		return this;
	}

	/**
	 * 设置渐变色
	 */
	public FreightGradientDrawable setGradientColors(@ColorInt int[] gradientColors) {
		setColors(gradientColors);
		return this;
	}

	/**
	 * 设置统一圆角
	 *
	 * @param radius:圆角大小,单位dp
	 *
	 * @return this
	 */
	public FreightGradientDrawable setCornerRadiusDp(float radius) {
		// setCornerRadius takes pixels, so the dp value is converted first.
		setCornerRadius(DMUiUtil.dp2px(radius));
		return this;
	}

	/**
	 * 设置统一圆角大小,单位px
	 */
	public FreightGradientDrawable setCornerRadiusPx(float radii) {
		setCornerRadius(radii);
		return this;
	}

	/**
	 * 设置4个圆角
	 *
	 * @param radii: 依次为左上、右上、右下、左下角的x、y半径,单位px
	 */
	public FreightGradientDrawable setEachCornerRadius(float[] radii) {
		// GradientDrawable expects eight values, an x and a y radius for each corner, and these
		// radii take the place of any single radius set earlier.
		setCornerRadii(radii);
		return this;
	}

	/**
	 * 设置统一圆角,同时设置矩形
	 *
	 * @param radius： 圆角度数 dp
	 *
	 * @return this
	 */
	public FreightGradientDrawable setRectCornerRadiusDp(int radius) {
		setRectangle().setCornerRadiusDp(radius);
		return this;
	}

	/**
	 * 设置圆角矩形（纯色）
	 */
	public FreightGradientDrawable setRoundedFill(int round_dp, @ColorInt int color) {
		// Corner radii only apply to a rectangle, so the shape is forced to RECTANGLE along with
		// the dp radius and the solid fill.
		setRectangle().setCornerRadiusDp(round_dp).setFillColor(color);
		return this;
	}

	/**
	 * 设置矩形
	 *
	 * @return this
	 */
	public FreightGradientDrawable setRectangle() {
		setShape(GradientDrawable.RECTANGLE);
		return this;
	}

	/**
	 * @param shapeType: RECTANGLE OVAL LINE RING
	 */
	public FreightGradientDrawable setShapeType(int shapeType) {
		setShape(shapeType);
		return this;
	}

	/**
	 * 边框
	 */
	public FreightGradientDrawable setStrokeWidthColor(int strokeWidth, @ColorInt int strokeColor) {
		// A dash width and gap of zero draw a continuous line.
		setStroke(strokeWidth, strokeColor, 0, 0);
		return this;
	}

	/**
	 * 虚线
	 */
	public FreightGradientDrawable setDashedStroke(int strokeWidth, @ColorInt int strokeColor, float dashWidth, float dashGap) {
		setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
		return this;
	}

	/**
	 * 边框
	 */
	public FreightGradientDrawable setStrokeDpColorList(int strokeWidth_dp, ColorStateList colorStateList) {
		// Only the width is converted from dp; the stroke color follows the drawable's state
		// through the ColorStateList.
		setStroke(DMUiUtil.dp2px(strokeWidth_dp), colorStateList);
		return this;
	}

	/**
	 * 虚线
	 */
	public FreightGradientDrawable setDashedStrokeDp(Context context, int strokeWidth_dp, ColorStateList colorStateList, float dashWidth, float dashGap) {
		// The width is converted from dp, but dashWidth and dashGap pass through as pixels.
		setStroke(DMUiUtil.dp2px(strokeWidth_dp), colorStateList, dashWidth, dashGap);
		return this;
	}

	/**
	 * 设置椭圆（圆） 长宽一致时，为圆
	 *
	 * @return this
	 */
	public FreightGradientDrawable setOvalShape() {
		setShape(GradientDrawable.OVAL);
		return this;
	}
}
