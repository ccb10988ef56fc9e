/*
 * Returns the first implementation the foundation ServiceLoader finds for the given interface, or
 * null when there is none; any further implementations are ignored.
 */
package com.didi.common.map.util;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Iterator;

public class ComponentLoadUtil {

    public static <S> S loadService(Class<S> service) {
        ServiceLoader<S> serviceLoader = ServiceLoader.load(service);
        Iterator<S> mInterator = serviceLoader.iterator();
        if (mInterator.hasNext()) {
            return mInterator.next();
        } else {
            return null;
        }
    }
}
