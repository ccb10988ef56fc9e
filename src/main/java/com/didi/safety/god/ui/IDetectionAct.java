/*
 * Callbacks telling a detection screen how to restart or finish.
 */
package com.didi.safety.god.ui;

public interface IDetectionAct {
    /**
     * 当前检测结束后如何处理，比如弹窗选择？还是自动重来
     */
    void onDetectionRestart();

    /**
     * 检测结束，将会回退到相应的页面
     */
    void onDetectionFinished();
}
