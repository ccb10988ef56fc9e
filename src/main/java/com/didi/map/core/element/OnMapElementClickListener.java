package com.didi.map.core.element;

/**
 * Implementers must supply the four abstract callbacks. Parking-violation and bubble clicks have
 * empty default bodies and are ignored unless overridden.
 */
public interface OnMapElementClickListener {

    /**
     * 事件图标
     *
     * @param mapTrafficIcon 事件图标
     */
    void onTrafficIconClick(MapTrafficIcon mapTrafficIcon);

    /**
     * 扩展图标
     *
     * @param mapExtendIcon 扩展图标
     */
    void onExtendIconClick(MapExtendIcon mapExtendIcon);

    /**
     * 文字标签
     *
     * @param labelName 标签名
     */
    void onLabelClick(String labelName);

    /**
     * 标注
     *
     * @param mapAnnotation 标注
     */
    void onAnnotationClick(MapAnnotation mapAnnotation);

    /**
     * 违停
     *
     * @param vioParkContent 违停数据
     */
    default void onVioParkClick(VioParkContent vioParkContent) {

    }

    /**
     * 泡泡
     *
     * @param param 泡泡参数
     */
    default void onClickBubble(BaseClickBubbleParam param) {

    }
}
