/*
 * Holds an optional Android Context as a single-field data class.
 */
package com.didi.drn.datamodel

import android.content.Context

data class DRNContainerDelegateArguments(val context: Context?)
