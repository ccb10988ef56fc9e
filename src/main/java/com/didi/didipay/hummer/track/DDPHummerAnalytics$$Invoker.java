/*
 * Bridges calls from Hummer JavaScript, made under the name DDPHummerAnalytics, to the static
 * tracking methods of DidiPayTrack. invoke picks a branch by method name. It converts each
 * positional JS argument into the Java type the target expects and forwards the call. Every branch
 * returns null, so the script gets no value back.
 */
package com.didi.didipay.hummer.track;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

/**
 * 将 JS 调用按方法名分发到 DidiPayTrack 的静态方法。
 */
public class DDPHummerAnalytics$$Invoker extends BaseInvoker<DidiPayTrack> {

    @Override
    public DidiPayTrack createInstance(JSValue thisObj, Object[] params) {
        // DidiPayTrack has only a static field, and the constructor arguments are ignored. invoke
        // calls static methods only, so this instance takes no part in dispatch.
        return new DidiPayTrack();
    }

    @Override
    public String getName() {
        // Same string as the @Component name on DidiPayTrack; scripts reach this invoker through
        // it.
        return "DDPHummerAnalytics";
    }

    @Override
    public Object invoke(DidiPayTrack instance, String method, Object[] params) {
        switch (method) {
            case "trackEvent":
                // Arguments are positional. A missing slot or a null slot leaves the local null
                // instead of failing. Any other value, of whatever type, is turned into text by
                // String.valueOf.
                String eventName = null;
                String eventParamsJsonStr = null;
                String platform = null;
                if (params.length > 0 && params[0] != null) {
                    eventName = String.valueOf(params[0]);
                }
                if (params.length > 1 && params[1] != null) {
                    eventParamsJsonStr = String.valueOf(params[1]);
                }
                if (params.length > 2 && params[2] != null) {
                    platform = String.valueOf(params[2]);
                }
                DidiPayTrack.trackEvent(eventName,eventParamsJsonStr,platform);
                return null;
            case "trackError":
                String errorCode = null;
                String errJsonStr = null;
                String errorParamsJsonStr = null;
                String errPlatform = null;
                // The order is errorCode, error JSON, extra-parameter JSON, then platform, which
                // is the same order DidiPayTrack.trackError takes.
                if (params.length > 0 && params[0] != null) {
                    errorCode = String.valueOf(params[0]);
                }
                if (params.length > 1 && params[1] != null) {
                    errJsonStr = String.valueOf(params[1]);
                }
                if (params.length > 2 && params[2] != null) {
                    errorParamsJsonStr = String.valueOf(params[2]);
                }
                if (params.length > 3 && params[3] != null) {
                    errPlatform = String.valueOf(params[3]);
                }
                DidiPayTrack.trackError(errorCode,errJsonStr,errorParamsJsonStr,errPlatform);
                return null;
            case "trackRequest":
                String url = null;
                String result = null;
                String request = null;
                String response = null;
                // The three numeric slots default to 0 when they are absent or null, so a request
                // reported without timings arrives with zero times and a zero status.
                long requestTime = 0;
                long responseTime = 0;
                int statsCode = 0;
                String requestPlatform = null;
                if (params.length > 0 && params[0] != null) {
                    url = String.valueOf(params[0]);
                }
                if (params.length > 1 && params[1] != null) {
                    result = String.valueOf(params[1]);
                }
                if (params.length > 2 && params[2] != null) {
                    request = String.valueOf(params[2]);
                }
                if (params.length > 3 && params[3] != null) {
                    response = String.valueOf(params[3]);
                }
                if (params.length > 4 && params[4] != null) {
                    // Present numeric values are cast to Number and then narrowed, so a JS value
                    // of 12.7 becomes 12 through longValue. A string in this slot throws
                    // ClassCastException before trackRequest is called.
                    requestTime = ((Number) params[4]).longValue();
                }
                if (params.length > 5 && params[5] != null) {
                    responseTime = ((Number) params[5]).longValue();
                }
                if (params.length > 6 && params[6] != null) {
                    statsCode = ((Number) params[6]).intValue();
                }
                if (params.length > 7 && params[7] != null) {
                    requestPlatform = String.valueOf(params[7]);
                }
                // The local statsCode fills the statusCode parameter. The platform is the eighth
                // argument here but goes first to MFETracker inside trackRequest.
                DidiPayTrack.trackRequest(url,result,request,response,requestTime,responseTime,statsCode,requestPlatform);
                return null;
            // An unrecognised method name does nothing and returns null.
            default:
                return null;
        }
    }
}
