/*
 * A one-step transform of a value into another of the same type, which may fail with
 * CloneNotSupportedException.
 */
package com.didi.aoe.extensions.support.common;

import androidx.annotation.NonNull;

/**
 * 操作者对数据的二次处理
 * @param <T> 原始数据类型
 */
public interface Operator<T> {

    T apply(@NonNull T t) throws CloneNotSupportedException;

}
