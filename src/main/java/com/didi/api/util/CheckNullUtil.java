/*
 * Static null and emptiness checks; each returns true when its input is missing or empty.
 */
package com.didi.api.util;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 名称：CheckNullUtil
 * 功能：非空检查辅助类
 */
@Keep
public class CheckNullUtil {

    /**
     * Returns true for a null or empty varargs array, or when any element is null; for example,
     * (a, null) gives true.
     */
    public static boolean checkArrayEmpty(Object... objects) {
        if(objects == null || objects.length == 0){
            return true;
        }
        for(Object o : objects) {
            if(o == null) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkListEmpty(List list){
        return list == null || list.isEmpty();
    }
}
