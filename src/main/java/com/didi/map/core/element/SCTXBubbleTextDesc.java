/*
 * One styled piece of bubble text: its content plus text, background and border colors, all kept
 * as strings assigned directly after the no-argument constructor; toString quotes each value.
 */
package com.didi.map.core.element;

public class SCTXBubbleTextDesc {
    /**
     * 气泡文案内容
     */
    public String text;
    /**
     * 文本颜色
     */
    public String textColor;
    /**
     * 背景颜色
     */
    public String backgroundColor;
    /**
     * 边框颜色
     */
    public String borderColor;

    public SCTXBubbleTextDesc() {
    }

    @Override
    public String toString() {
        return "SCTXBubbleTextDesc{" +
                "text='" + text + '\'' +
                ", textColor='" + textColor + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", borderColor='" + borderColor + '\'' +
                '}';
    }
}
