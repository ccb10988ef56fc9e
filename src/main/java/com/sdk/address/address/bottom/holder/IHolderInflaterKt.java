/*
 * Constant holder exposing the int 1 as the default holder type.
 */
package com.sdk.address.address.bottom.holder;

/**
 * 默认的类型
 */
public final class IHolderInflaterKt {
    public static final int DEFAULT_HOLDER_TYPE = 1;
}
