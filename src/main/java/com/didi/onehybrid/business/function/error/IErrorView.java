/*
 * Contract for a view that shows an error by type and hides it.
 */
package com.didi.onehybrid.business.function.error;

public interface IErrorView {
    /**
     * 显示错误
     */
    void showError(int errorType);

    /**
     * 隐藏错误
     */
    void hide();
}
