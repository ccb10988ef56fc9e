/*
 * Record pairing an item class with its delegate and the linker used to pick it.
 */
package com.sdk.address.widget.multitype

internal data class Type<T : Any>(
        val clazz: Class<out T>,
        val delegate: ItemViewDelegate<T, *>,
        val linker: Linker<T>
)
