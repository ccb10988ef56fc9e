/*
 * Resolves the methods named in the hook config and appends address information for each one to a
 * JSON array, either one supplied by the caller or a new one. Methods with no address information
 * are counted as checked but not added. Existing entries in the supplied array are kept and
 * counted in the logged total.
 */
package com.didi.security.wireless.hookcheck;

import android.content.Context;

import com.didi.security.LogUtils;
import com.didi.security.utils.AppUtils;
import com.didi.security.wireless.apollo.json.ApolloConfigCenter;
import com.didi.security.wireless.apollo.json.bean.HookConfig;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 采集 Hook 方法地址信息。
 */
public class MethodInfoCollector {

    public static JSONArray collectMethodInfo(Context context,JSONArray body) {
        long start = System.currentTimeMillis();

        // Passing null starts a new array; passing an array appends to it in place and returns
        // that same instance.
        if(body==null){
            body = new JSONArray();
        }

        HookConfig hookConfig = ApolloConfigCenter.getInstance().getHookConfig();
        int enable1 = 0;
        int checked = 0;

        if(hookConfig.isEnable()){
            // 解析配置中的 Hook 方法并获取其地址信息
            HookMethodCollector registry = new HookMethodCollector(context, WsgSecInfo.getVersionCode(context));
            List<Method> methods = registry.collectMethods(hookConfig);
            // checked counts the methods resolved, and enable1 counts only those that yield a
            // non-null info object. Example: 5 resolved, 2 with info gives checked 5 and enable1
            // 2.
            checked = methods.size();
            for (Method method : methods) {
                JSONObject obj = AppUtils.getMethodAddrInfo(method);
                if (obj != null) {
                    enable1++;
                    body.put(obj);
                }
            }
        }

        long end = System.currentTimeMillis();
        long used = end - start;
        LogUtils.log("method check config :"+hookConfig.toString());
        LogUtils.log("method check count :"+checked +
                " found hook count: " + enable1 +
                " total hook count: " + body.length() +
                " times: " + used +"\n"+
                body.toString()
        );


        return body;
    }

    public static JSONArray collectAllMethodInfo(Context context) {
        return  collectMethodInfo(context,null);
    }
}
