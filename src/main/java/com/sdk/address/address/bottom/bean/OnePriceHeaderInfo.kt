/*
 * One-price block header: title text, icon string and a single content attribute.
 */
package com.sdk.address.address.bottom.bean

import com.sdk.poibase.model.poi.AddressAttribute

data class OnePriceHeaderInfo(var title: String, var icon: String, var contentAttrs: AddressAttribute)
