/*
 * Holds the drawable, color and string resources for one look of a search card row, with normal
 * and selected variants of background and text color that SearchItemViewHolder swaps by selection
 * state.
 */
package com.sdk.address.address.confirm.search.card

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.sdk.address.R

abstract class SearchCardStyle(
    @DrawableRes open var bgRes: Int = R.drawable.destination_guide_card_item_bg,
    @DrawableRes open var selectedBgRes: Int = R.drawable.destination_point_guidecard_subpoi_item_selected_bg,
    @ColorInt open var textColor: Int = Color.parseColor("#000000"),
    @ColorInt open var selectedTextColor: Int = Color.parseColor("#FF7741"),
    @StringRes open var textRes: Int = R.string.poi_one_address_confirm_drop_off_in_map,
    @DrawableRes open var iconRes: Int = R.drawable.destination_icon_normal_poi
)
