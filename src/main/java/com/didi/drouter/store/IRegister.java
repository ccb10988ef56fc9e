package com.didi.drouter.store;

/**
 * Handle of a registration made at run time.
 */
public interface IRegister {

    void unregister();
}
