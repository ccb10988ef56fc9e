/*
 * Sends calls from script, by method name, to MFEStorage's static methods after converting the
 * arguments. The first argument becomes a string; for setData, the second argument is a JSON
 * string that Gson parses into a map.
 */
package com.valrelin.bridge.hummer.regist.clazz;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * MFEStorage 类的 Invoker：JS 侧的调用按方法名分发到 MFEStorage 的静态方法。
 */
public class MFEStorage$$Invoker extends BaseInvoker<MFEStorage> {
    @Override
    public MFEStorage createInstance(JSValue thiz, Object[] extraData) {
        return new MFEStorage();
    }

    @Override
    public Object invoke(MFEStorage target, String methodName, Object[] args) {
        // A null or missing first argument passes null. Any other value is turned into text, so
        // the number 5 becomes "5".
        String p0 = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
        switch (methodName) {
            case "setData": {
                HashMap<String, Object> p1 = args.length > 1 && args[1] != null ? (HashMap<String, Object>) HMGsonUtil.fromJson((String) args[1], new TypeToken<HashMap<String, Object>>() {
                }.getType()) : null;
                MFEStorage.setData(p0, p1);
                return null;
            }
            case "getData":
                return MFEStorage.getData(p0);
            case "exist":
                return MFEStorage.exist(p0);
            case "remove":
                MFEStorage.remove(p0);
                return null;
            // Unknown method names do nothing and return null.
            default:
                return null;
        }
    }

    @Override
    public String getName() {
        return "MFEStorage";
    }
}
