/*
 * Derives an anchor for a target view from a main anchor given as screen ratios, using the point's
 * pixel distance to the screen edge picked by a Gravity value. createAnchor sends the call to one
 * of four builders. Each builder returns a centred Anchor when a main ratio lies outside [0,1];
 * otherwise it divides that distance, plus a small fixed offset from the helpers, by the view's
 * width or height. Nothing is kept between calls, and the input anchor is never modified.
 */
package com.didi.nav.driving.sdk.base.utils

import android.view.Gravity

class AnchorUtils {
    companion object {
        const val ZERO = 0f
        const val ONE = 1.0f
        const val OFFSET_SMALL = 6.0f
        const val OFFSET_LARGE = 11.0f

        /**
         * anchor
        <ol>
        <li>float类型，范围是[0,1]， (x,y)
        <li>描述的是从目标图标的左上角进行偏移的计算方式
        <li> anchorX计算公式：draggedX=targetX-targetWidth*anchorX;
        anchorY计算公式：draggedY=targetY-targetHeight*anchorY;
        (targetX, targetY, targetWidth, targetHeight)是参照物的位置信息
        <li>当anchorX=0.5,anchorY=1 ,则表示被拖动的图标将相对于起始点在正Y方向偏移-targetHeight的距离
        </ol>
         */
        fun createAnchor(
            position: Int,
            mainAnchor: Anchor,
            screenWidth: Int,
            screenHeight: Int,
            targetViewWidth: Int,
            targetViewHeight: Int,
            @AnchorMode type: Int
        ): Anchor = when (position) {
            // Matching uses plain equality, so a combined value such as Gravity.RIGHT joined with
            // another flag, or Gravity.START and END, falls through to the bottom builder.
            Gravity.RIGHT -> createRightAnchor(
                mainAnchor,
                screenWidth,
                screenHeight,
                targetViewWidth,
                targetViewHeight,
                type
            )
            Gravity.LEFT -> createLeftAnchor(
                mainAnchor,
                screenWidth,
                screenHeight,
                targetViewWidth,
                targetViewHeight,
                type
            )
            // The top builder takes no type, so the mode has no effect for this position.
            Gravity.TOP -> createTopAnchor(
                mainAnchor,
                screenWidth,
                screenHeight,
                targetViewWidth,
                targetViewHeight
            )
            else -> createBottomAnchor(
                mainAnchor,
                screenWidth,
                screenHeight,
                targetViewWidth,
                targetViewHeight,
                type
            )
        }

        /**
         * 主点（MainAnchor）当前展示在右边时，气泡也应该显示在右边，不完全覆盖主点，写死逻辑
         */
        fun createRightAnchor(
            mainAnchor: Anchor,
            screenWidth: Int,
            screenHeight: Int,
            targetViewWidth: Int,
            targetViewHeight: Int,
            @AnchorMode type: Int
        ): Anchor {
            val anchor = Anchor()
            // The bounds 0 and 1 themselves pass, and so does NaN, because every comparison with
            // NaN is false.
            if (mainAnchor.anchorU > ONE
                || mainAnchor.anchorU < ZERO
                || mainAnchor.anchorV > ONE
                || mainAnchor.anchorV < ZERO
            ) {
                return anchor
            }
            // 以主点到屏幕右边缘的距离计算
            val u: Float = -((screenWidth - mainAnchor.anchorU * screenWidth + getUnitScale(type)) / targetViewWidth)

            val v: Float
            // Only type 3 replaces the vertical ratio, with (height + 11) / height, so height 50
            // gives 61/50 = 1.22; every other type copies the main anchor's vertical ratio.
            v = if (3 == type) {
                (targetViewHeight.toFloat() + getLargeOffset()) / targetViewHeight
            } else {
                mainAnchor.anchorV
            }
            // u is minus the pixel gap to the right edge plus 1, over the view width: screenWidth
            // 1000, anchorU 0.8, width 100 give -(200 + 1)/100 = -2.01. A zero width gives
            // negative infinity rather than an exception.
            anchor.anchorU = u
            anchor.anchorV = v
            return anchor
        }

        /**
         * 获取转换比例
         */
        fun getUnitScale(@AnchorMode type: Int): Float {
            // Ignores type and returns 1, which the left and right builders add to the pixel
            // distance before dividing.
            return ONE
        }

        /**
         * 获取(0,0)的偏移量
         */
        fun getZeroOffset(@AnchorMode type: Int): Float {
            // Ignores type and returns 0, so the bottom builder adds no extra offset.
            return 0f
        }

        /**
         * 主点（MainAnchor）当前展示在左边时，气泡也应该显示在左边，不完全覆盖主点，写死逻辑
         */
        fun createLeftAnchor(
            mainAnchor: Anchor,
            screenWidth: Int,
            screenHeight: Int,
            targetViewWidth: Int,
            targetViewHeight: Int,
            @AnchorMode type: Int
        ): Anchor {
            val anchor = Anchor()
            if (mainAnchor.anchorU > ONE
                || mainAnchor.anchorU < ZERO
                || mainAnchor.anchorV > ONE
                || mainAnchor.anchorV < ZERO
            ) {
                return anchor
            }
            // 以主点到屏幕左边缘的距离计算
            val v: Float = ONE + (screenWidth * mainAnchor.anchorU + getUnitScale(type)) / targetViewWidth

            val u: Float
            u = if (3 == type) {
                (targetViewHeight.toFloat() + getLargeOffset()) / targetViewHeight
            } else {
                mainAnchor.anchorV
            }

            // Despite its name, v is the horizontal ratio: 1 plus (distance from the left edge +
            // 1) over the view width, so screenWidth 1000, anchorU 0.2, width 100 give 1 + 201/100
            // = 3.01. u carries the vertical ratio chosen above.
            anchor.anchorU = v
            anchor.anchorV = u
            return anchor
        }

        /**
         * 大的偏移量
         */
        fun getLargeOffset(): Float {
            // Always 11; the left and right builders use it for the type-3 vertical ratio.
            return OFFSET_LARGE
        }

        /**
         * 主点（MainAnchor）当前展示在上面时，气泡也应该显示在上面，不完全覆盖主点，写死逻辑
         */
        fun createTopAnchor(
            mainAnchor: Anchor,
            screenWidth: Int,
            screenHeight: Int,
            targetViewWidth: Int,
            targetViewHeight: Int
        ): Anchor {
            val anchor = Anchor()
            if (mainAnchor.anchorU > ONE
                || mainAnchor.anchorU < ZERO
                || mainAnchor.anchorV > ONE
                || mainAnchor.anchorV < ZERO
            ) {
                return anchor
            }

            // Distance from the top edge plus OFFSET_SMALL, over the view height: screenHeight
            // 2000, anchorV 0.1, height 100 give 206/100 = 2.06, which is stored below as 3.06.
            val v: Float = (screenHeight * mainAnchor.anchorV + OFFSET_SMALL) / targetViewHeight
            val u: Float = mainAnchor.anchorU
            anchor.anchorU = u
            anchor.anchorV = ONE + v
            return anchor
        }

        /**
         * 主点（MainAnchor）当前展示在下面时，气泡也应该显示在下面，不完全覆盖主点，写死逻辑
         */
        fun createBottomAnchor(
            mainAnchor: Anchor,
            screenWidth: Int,
            screenHeight: Int,
            targetViewWidth: Int,
            targetViewHeight: Int,
            @AnchorMode type: Int
        ): Anchor {
            // This builder also receives every position not matched above, with the same range
            // check and centred fallback.
            val anchor = Anchor()
            if (mainAnchor.anchorU > ONE
                || mainAnchor.anchorU < ZERO
                || mainAnchor.anchorV > ONE
                || mainAnchor.anchorV < ZERO
            ) {
                return anchor
            }
            // Minus the distance to the bottom edge, plus 0, over the view height: screenHeight
            // 2000, anchorV 0.9, height 100 give -200/100 = -2.0. The horizontal ratio is copied
            // unchanged.
            val v: Float = -((screenHeight - mainAnchor.anchorV * screenHeight + getZeroOffset(type)) / targetViewHeight)
            val u: Float = mainAnchor.anchorU
            anchor.anchorU = u
            anchor.anchorV = v
            return anchor
        }
    }
}
