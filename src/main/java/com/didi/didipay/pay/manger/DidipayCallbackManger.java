/*
 * Keeps completion callbacks in one static map keyed by an int token, shared by all code in the
 * process. A callback must be put under a token before getCallBack can find it, and stays until it
 * is removed or the map is cleared.
 */
package com.didi.didipay.pay.manger;

import com.didi.didipay.pay.DiDiPayCompleteCallBack;

import java.util.HashMap;

public class DidipayCallbackManger {

    public static HashMap<Integer, DiDiPayCompleteCallBack> callBackMap = new HashMap<>();

    public static void clear(){
        callBackMap.clear();
    }

    public static DiDiPayCompleteCallBack getCallBack(int i){
        return callBackMap.get(i);
    }

    public static void putCallBack(int token, DiDiPayCompleteCallBack iDiDiPayCallBack){
        // Putting under a token that is already used replaces the earlier callback.
        callBackMap.put(token, iDiDiPayCallBack);
    }

    public static void removeCallBack(int token){
        callBackMap.remove(token);
    }
}
