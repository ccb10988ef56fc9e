package com.didi.dimina.container.ui.wheelview.interfaces;

/**
 * 选择器数据接口。
 * <p>选择器中展示的数据需要实现该接口，
 * 实现该接口后可以在选择器中展示对应的提示内容</p>
 */
public interface IPickerViewData {

    /**
     * 选择器元素显示的文字提示内容。
     *
     * @return 选择器元素展示的文字
     */
    String getPickerViewText();
}
