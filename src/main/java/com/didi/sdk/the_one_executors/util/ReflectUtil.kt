/*
 * Reads a field declared on the object's own runtime class, not an inherited one, and returns null
 * when the lookup or read throws.
 */
package com.didi.sdk.the_one_executors.util

fun getFieldSafe(obj: Any, fieldName: String, accessible: Boolean = false): Any? {
    try {
        val field = obj::class.java.getDeclaredField(fieldName)
        if (accessible) field.isAccessible = true
        return field.get(obj)
    } catch (e: Exception) {
        LogUtil.e("getFieldSafe error on $obj $fieldName")
    }
    return null
}
