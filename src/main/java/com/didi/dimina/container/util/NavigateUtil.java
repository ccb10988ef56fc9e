package com.didi.dimina.container.util;

import androidx.annotation.Nullable;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.mina.DMMinaNavigatorDelegate;
import com.didi.dimina.container.mina.IDMNavigator;
import com.didi.dimina.container.page.IPageHost;

import java.util.List;

/**
 * A mini program's page stacks as the services read them.
 */
public class NavigateUtil {

    @Nullable
    public static DMMinaNavigatorDelegate getNavigatorDelegate(@Nullable DMMina dmMina) {
        return dmMina == null ? null : dmMina.getNavigatorDelegate();
    }

    /** The pages of the mini program's current stack, null when it shows none. */
    @Nullable
    public static List<IPageHost> getBackStack(@Nullable DMMina dmMina) {
        DMMinaNavigatorDelegate delegate = getNavigatorDelegate(dmMina);
        IDMNavigator navigator = delegate == null ? null : delegate.getCurrentNavigator();
        return navigator == null ? null : navigator.getPageStack();
    }
}
