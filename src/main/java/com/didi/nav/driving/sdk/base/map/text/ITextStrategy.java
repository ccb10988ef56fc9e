package com.didi.nav.driving.sdk.base.map.text;

/**
 * Implementations only get text from TextMarkerView that is neither null nor empty.
 */
public interface ITextStrategy {
    /**
     * 测量文本，计算文本宽度
     *
     * @param text     原始文本
     * @param fontSize 字号（dp）
     */
    StrategyResult measure(String text, float fontSize);
}
