/*
 * Builds a Gson Type for a reified, possibly generic, type T.
 */
package com.didi.casper.core.util

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

inline fun <reified T> getTypeToken(): Type = object : TypeToken<T>() {}.type
