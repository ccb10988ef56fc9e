/*
 * Contract for a voice assistant entry view that a presenter drives: the presenter is bound
 * through setPresenter and switches the view between idle and active, while the icon and style
 * hooks default to doing nothing.
 */
package com.didi.map.sdk.assistant.orange;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IAssistantOrangeView<T extends IOrangeAssistantPresenter> {
    /** 定义空闲状态，非活跃状态，同Visibility.GONE作用 */
    int STATUS_IDLE = 0;
    /**  定义活跃状态，可视状态，同Visibility.VISIBLE作用 */
    int STATUS_ACTIVE = 1;

    @IntDef({STATUS_ACTIVE, STATUS_IDLE})
    @Retention(RetentionPolicy.SOURCE)
    @interface Status {}

    @Retention(RetentionPolicy.SOURCE)
    @interface Style {}

    /** 设置当前视图的状态 */
    void setStatus(@Status int status);

    /** 设置当前视图是否可见 */
    void setVisibility(int visibility);

    /** 将当前视图和控制器绑定起来 */
    void setPresenter(T presenter);

    /** 设置点击事件的监听 */
    void setOnClickListener(View.OnClickListener l);

    /** 通用Icon 提供方法 */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    default void setIcon(Drawable icon) {

    }

    default void setStyle(@Style int style) {

    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    default View getRealView() {
        // Implementations that are themselves Android View instances return themselves; any other
        // implementation returns null, so callers must check before adding the result to a layout.
        if (this instanceof View) {
            return (View) this;
        }
        return null;
    }
}
