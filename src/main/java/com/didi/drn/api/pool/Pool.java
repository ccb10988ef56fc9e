package com.didi.drn.api.pool;

import org.jetbrains.annotations.Nullable;

/**
 * Pool接口，泛型T 必须是引用类型，否则无法判断acquire之后，实例已经被标记回收。
 */
public interface Pool<T> {
    /**
     * 申请实例
     */
    @Nullable
    T acquire();


    /**
     * 释放实例
     */
    boolean release(T instance);

    /**
     * 预分配pool空间
     */
    void prefill(int number);


    /**
     * @return 返回可利用实例个数
     */
    int size();
}
