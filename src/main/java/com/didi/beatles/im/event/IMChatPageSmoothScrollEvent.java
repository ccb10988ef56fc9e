/*
 * Describes a chat page smooth scroll request, either to the list bottom or by a given height,
 * with height mode as the default.
 */
package com.didi.beatles.im.event;

/**
 * 包装ChatPage的滑动事件
 */
public class IMChatPageSmoothScrollEvent {


    /**
     * 滑动到列表底部
     */
    public static final int TO_LIST_BOTTOM = 0x01;

    /**
     * 滑动指定高度
     */
    public static final int USE_HEIGHT = 0x02;

    /**
     * 滑动的距离
     * 当ScrollMode==USE_HEIGHT的时候才用
     */
    private int scrollHeight;

    /**
     * 滑动的方式
     * 默认滑动指定高度
     * {@link #TO_LIST_BOTTOM} {@link #USE_HEIGHT}
     */
    private int scrollMode = USE_HEIGHT;

    /**
     * 滑动的距离
     */
    public int getScrollHeight() {
        // The height counts only when the mode is USE_HEIGHT, and it is 0 if never set.
        return scrollHeight;
    }

    public int getScrollMode() {
        return scrollMode;
    }

    public IMChatPageSmoothScrollEvent() {
    }

    /**
     * 设置滑动的距离
     */
    public void setScrollHeight(int scrollHeight) {
        this.scrollHeight = scrollHeight;
    }

    public void setScrollMode(int scrollMode) {
        this.scrollMode = scrollMode;
    }

    /**
     * 默认方式为指定高度动态滑动
     */
    public IMChatPageSmoothScrollEvent(int scrollHeight) {
        // The mode stays at its USE_HEIGHT default, so new IMChatPageSmoothScrollEvent(200) asks
        // for a scroll of 200.
        this.scrollHeight = scrollHeight;
    }
}
