/*
 * Router proxy that creates a new DRNFragment with its no-argument constructor, ignoring the
 * context; invoke returns null for any target, key and parameters.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drn.container.DRNFragment;
import com.didi.drouter.store.IRouterProxy;

public class com_didi_drn_container_DRNFragment implements IRouterProxy {
    @Override
    public Object invoke(Object target, String methodKey, Object[] parameters ) {
        return null;
    }
    @Override
    public Object newInstance(Context context) {
        return new DRNFragment();
    }
}
