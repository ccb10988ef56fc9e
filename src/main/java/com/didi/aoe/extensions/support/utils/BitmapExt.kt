package com.didi.aoe.extensions.support.utils

import android.graphics.Bitmap

/**
 * @brief 获取AllocationByteCount的大小
 */
val Bitmap.compatAllocationByteCount: Int
    get() = allocationByteCount
