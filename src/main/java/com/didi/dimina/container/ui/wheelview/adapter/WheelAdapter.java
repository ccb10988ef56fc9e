package com.didi.dimina.container.ui.wheelview.adapter;

/**
 * 选择器数据适配器接口。
 *
 * @param <T> 数据类型
 */
public interface WheelAdapter<T> {

    /**
     * 获取对应索引在列表中的数据。
     *
     * @param index 列表索引
     * @return 索引对应的数据
     */
    T getItem(final int index);

    /**
     * 获取列表中数据的数量。
     *
     * @return 数据列表的数量
     */
    int getItemCount();

    /**
     * 获取列表中对应数据的索引。
     *
     * @param object 数据内容
     * @return 数据内容在列表中的索引
     */
    int indexOf(final T object);

}
