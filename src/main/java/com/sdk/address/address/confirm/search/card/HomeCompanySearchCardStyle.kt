/*
 * Gives the home and company search card its own look: the shared default background and black
 * text, but its own selected background, blue selected text, its own label text and a home and
 * company icon.
 */
package com.sdk.address.address.confirm.search.card

import android.graphics.Color
import com.sdk.address.R

class HomeCompanySearchCardStyle(
    override var bgRes: Int = R.drawable.destination_guide_card_item_bg,
    override var selectedBgRes: Int = R.drawable.destination_point_guidecard_subpoi_item_selected_for_home_company_bg,
    override var textColor: Int = Color.parseColor("#000000"),
    override var selectedTextColor: Int = Color.parseColor("#4781ED"),
    override var textRes: Int = R.string.poi_one_common_address_confirm_selection,
    override var iconRes: Int = R.drawable.search_icon_home_and_company_poi
): SearchCardStyle()
