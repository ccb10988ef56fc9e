/*
 * Callback that accepts any arguments and discards them without effect.
 */
package com.didi.onehybrid.jsbridge

class DummyCallbackToJS : CallbackFunction {

    override fun onCallBack(vararg args: Any) {
        //ignore
    }
}
