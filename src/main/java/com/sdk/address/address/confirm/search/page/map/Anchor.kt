/*
 * Holds a marker's anchor point as two fractions, each defaulting to the centre value 0.5.
 */
package com.sdk.address.address.confirm.search.page.map

data class Anchor(var anchorU:Float = 0.5f, var anchorV:Float = 0.5f)
