/*
 * Declares a hook that refreshes a mini app's capsule button. The default implementation reads the
 * navigator delegate and back stack through NavigateUtil and hands the current page position to
 * the delegate.
 */
package com.didi.dimina.container.service;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.mina.DMMinaNavigatorDelegate;
import com.didi.dimina.container.page.IPageHost;
import com.didi.dimina.container.util.NavigateUtil;

import java.util.List;

public interface CapsuleButtonService {

    /**
     * 更新胶囊按钮
     */
    void updateCapsuleButton(DMMina dmMina);

    /**
     * 更新胶囊按钮的默认实现
     */
    class DefaultCapsuleButtonServiceImpl implements CapsuleButtonService {
        @Override
        public void updateCapsuleButton(DMMina dmMina) {
            DMMinaNavigatorDelegate dmMinaNavigatorDelegate = NavigateUtil.getNavigatorDelegate(dmMina);
            List<IPageHost> backStack = NavigateUtil.getBackStack(dmMina);

            // If either lookup returns null, nothing is updated. For example, a three-page back
            // stack with delegate index 2 leads to updateCapsuleButton(minaIndex, 2, 3).
            if (dmMinaNavigatorDelegate != null && backStack != null) {

                int pageCount = backStack.size();
                int ind = dmMinaNavigatorDelegate.getIndex();

                dmMinaNavigatorDelegate.updateCapsuleButton(dmMina.getMinaIndex(), ind, pageCount);
            }
        }
    }

}
