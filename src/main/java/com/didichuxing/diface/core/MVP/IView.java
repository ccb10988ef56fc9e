/*
 * Lets a view give its Context to other code.
 */
package com.didichuxing.diface.core.MVP;

import android.content.Context;

public interface IView {

    /**
     * 视图的上下文
     */
    Context getContext();

}
