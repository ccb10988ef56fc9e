/*
 * Lists the outcomes of a white-screen check with their status codes. Skip is -1 and success is 0.
 * Codes 1 to 3 name the check that found the white screen: zero size, an empty subview structure,
 * or a mostly white screenshot.
 */
package com.didi.casper.core.monitor;

/**
 * 白屏判定结果
 */
public enum CAWhiteScreenJudgeResult {
    CAWhiteScreenJudgeResultSkip(-1), //忽略
    CAWhiteScreenJudgeResultSuccess(0), //成功
    CAWhiteScreenJudgeResultViewAvailablity(1), // 方案1，即根布局宽高均为0
    CAWhiteScreenJudgeResultSubview(2), //  方案2，即子布局结构，仅判断二级子视图有无及数量
    CAWhiteScreenJudgeResultScreenshot(3); //方案3，对屏幕截图，判断像素颜色，计算空白面积占比

    private final int currentStatus;

    CAWhiteScreenJudgeResult(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public final int getCurrentStatus() {
        return currentStatus;
    }

}
