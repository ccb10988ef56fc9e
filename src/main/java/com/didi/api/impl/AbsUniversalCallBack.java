/*
 * Lets callers handle outcomes through onResult alone, because the success and cancel hooks are
 * empty.
 */
package com.didi.api.impl;

import java.util.HashMap;

public abstract class AbsUniversalCallBack implements UniversalCallBack{
    @Override
    public void onSuccess(){}
    @Override
    public void onCancel(){}
    public abstract void onResult(int stataus, String msg, HashMap<String,Object> payResult);
}
