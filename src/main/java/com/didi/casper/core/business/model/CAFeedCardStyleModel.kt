/*
 * Card style settings: an enabled flag, a background drawable, margins and padding. One factory
 * builds an X-panel style with 7dp side margins; the other builds an enabled default style with
 * 10dp left, right and bottom padding.
 */
package com.didi.casper.core.business.model

import androidx.annotation.DrawableRes
import com.didi.casper.core.R
import com.didi.casper.core.base.util.dpToPxWithContext
import com.didi.casper.core.base.util.caApplicationContext

class CAFeedCardStyleModel {
    var enabled: Boolean = false
    /**
     * The annotation lets lint check that assigned values are drawable resource IDs.
     */
    @DrawableRes
    var backgroundRes: Int = -1
    val margin: CardMarginParams = CardMarginParams()
    val padding: CardPaddingParams = CardPaddingParams()

    companion object {
        fun createXPanelStyle(): CAFeedCardStyleModel {
            // enabled keeps its false default for this style.
            return CAFeedCardStyleModel().apply {
                backgroundRes = R.drawable.ca_x_panel_card_bg
                // Without an application context the dp conversions are skipped, so the margins
                // stay 0 while the background is still set.
                caApplicationContext?.let {
                    margin.apply {
                        marginLeft = 7f.dpToPxWithContext(it)
                        marginRight = 7f.dpToPxWithContext(it)
                    }
                }
            }
        }

        fun createDefaultStyle(): CAFeedCardStyleModel {
            return CAFeedCardStyleModel().apply {
                enabled = true
                backgroundRes = R.drawable.ca_frame_item_bg
                // As above, a missing context leaves all padding at 0.
                caApplicationContext?.let {
                    padding.apply {
                        paddingLeft = 10f.dpToPxWithContext(it)
                        paddingRight = 10f.dpToPxWithContext(it)
                        paddingBottom = 10f.dpToPxWithContext(it)
                    }
                }
            }
        }
    }
}
