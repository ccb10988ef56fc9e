/*
 * Converts a marker's anchor into the anchor for a text label drawn below, right of, left of or
 * above it. Each function returns the centred default Anchor when the marker anchor lies outside
 * 0..1. Otherwise it measures the marker's size in pixels, scales it by the label size
 * (screenWidth, screenHeight) and offsets the result from the marker anchor, so the label's anchor
 * can fall outside 0..1 to place it beside the marker.
 */
package com.sdk.address.address.confirm.search.page.map

class AnchorUtils {

    companion object {
        private const val X_OFFSET = 0.0f
        private const val Y_OFFSET = 0.0f
        private const val BASE_OFFSET = 0.0f
        //文字和marker之间加4的间距
        private const val MARGIN = 4f

        //计算文字展示在下面，相对于marker中心的anchorU及anchorV
        fun computeBottomAnchor(
            mainAnchor : Anchor,
            bgWidth: Int,
            bgHeight: Int,
            screenWidth:Int,
            screenHeight:Int
        ) : Anchor{
            // Any component outside 0..1 yields the centred default Anchor rather than an offset.
            if(mainAnchor.anchorU > 1f || mainAnchor.anchorU < 0f || mainAnchor.anchorV > 1f || mainAnchor.anchorV < 0f )
                return Anchor()

            val ret = Anchor()
            // Part of the marker below its anchor plus the 4px margin, over label height: bgHeight
            // 40, anchorV 0.5, screenHeight 100 gives (40-20+4)/100 = 0.24, so anchorV becomes
            // -0.24.
            var py = (bgHeight - mainAnchor.anchorV*bgHeight + MARGIN)/screenHeight

            ret.anchorU = mainAnchor.anchorU
            ret.anchorV = -py
            return ret
        }

        //计算文字展示在右面，相对于marker中心的anchorU及anchorV
        fun computeRightAnchor(
            mainAnchor : Anchor,
            bgWidth: Int,
            bgHeight: Int,
            screenWidth:Int,
            screenHeight:Int
        ) :Anchor{
            if(mainAnchor.anchorU > 1f || mainAnchor.anchorU < 0f || mainAnchor.anchorV > 1f || mainAnchor.anchorV < 0f )
                return Anchor()

            val ret = Anchor()
            // Pixels left of the marker anchor in label widths; adding 1 pushes the label past
            // that edge: anchorU 0.5, bgWidth 40, screenWidth 100 gives 0.2 and then 1.2.
            val px = (mainAnchor.anchorU * bgWidth+ X_OFFSET) / screenWidth
            // Divides by the marker's height above its anchor: bgHeight 40, anchorV 0.5,
            // screenHeight 30 gives (20-30)/20 = -0.5, so anchorV becomes 0.
            val py = (bgHeight * mainAnchor.anchorV - screenHeight)/ (bgHeight*mainAnchor.anchorV );

            ret.anchorU = px + 1
            ret.anchorV = mainAnchor.anchorV + py;

            return ret
        }

        //计算文字展示在左面，相对于marker中心的anchorU及anchorV
        fun computeLeftAnchor(
            mainAnchor : Anchor,
            bgWidth: Int,
            bgHeight: Int,
            screenWidth:Int,
            screenHeight:Int
        ) :Anchor {
            if(mainAnchor.anchorU > 1f || mainAnchor.anchorU < 0f || mainAnchor.anchorV > 1f || mainAnchor.anchorV < 0f )
                return Anchor()

            val ret = Anchor()
            // Negative width of the marker right of its anchor, in label widths: anchorU 0.5,
            // bgWidth 40, screenWidth 100 gives -0.2.
            val px = -((bgWidth - mainAnchor.anchorU * bgWidth + X_OFFSET) / screenWidth)
            val py = (bgHeight * mainAnchor.anchorV - screenHeight)/ (bgHeight * mainAnchor.anchorV );
            ret.anchorU = px
            ret.anchorV = mainAnchor.anchorV +py

            return ret
        }

        //计算文字展示在上方，相对于marker中心的anchorU及anchorV
        fun computeTopAnchor(
            mainAnchor : Anchor,
            bgWidth: Int,
            bgHeight: Int,
            screenWidth:Int,
            screenHeight:Int
        ) :Anchor{
            if(mainAnchor.anchorU > 1f || mainAnchor.anchorU < 0f || mainAnchor.anchorV > 1f || mainAnchor.anchorV < 0f )
                return Anchor()

            val ret = Anchor()
            val px = mainAnchor.anchorU
            // Marker height above its anchor in label heights; adding 1 lifts the label above it:
            // anchorV 1, bgHeight 40, screenHeight 20 gives anchorV 3.
            val py = (mainAnchor.anchorV * bgHeight + BASE_OFFSET)/screenHeight
            ret.anchorU = px
            ret.anchorV = 1 + py
            return ret
        }

    }

}
