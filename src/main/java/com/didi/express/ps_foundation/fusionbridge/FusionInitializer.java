/*
 * Sets up the hybrid web engine for the application and exports the native modules that web pages
 * can call. init builds the engine settings, sending the engine's log lines and before/after
 * records of each bridge call to PSLog, then calls registerModules. Registration runs in a fixed
 * order: the built-in modules, then modules supplied by IFusionModuleRegister implementations
 * found through ServiceLoader, then RecordModule last.
 */
package com.didi.express.ps_foundation.fusionbridge;

import android.app.Application;

import androidx.annotation.NonNull;

import com.didi.express.ps_foundation.fusionbridge.init.DidiBusinessSetting;
import com.didi.express.ps_foundation.fusionbridge.init.DidiResourceSetting;
import com.didi.express.ps_foundation.fusionbridge.module.ContactModule;
import com.didi.express.ps_foundation.fusionbridge.module.FaceRecognizeModel;
import com.didi.express.ps_foundation.fusionbridge.module.FusionBridgeModule;
import com.didi.express.ps_foundation.fusionbridge.module.ImageBrowserModule;
import com.didi.express.ps_foundation.fusionbridge.module.RecordModule;
import com.didi.express.ps_foundation.fusionbridge.module.ShareModule;
import com.didi.express.ps_foundation.fusionbridge.module.SugPageModule;
import com.didi.express.ps_foundation.fusionbridge.module.VoIPModule;
import com.didi.express.ps_foundation.fusionbridge.module.WebTitleModule;
import com.didi.express.ps_foundation.utils.PSLog;
import com.didi.onehybrid.BridgeSetting;
import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.FusionSettingEngine;
import com.didi.onehybrid.jsbridge.InvokeMessage;
import com.didi.onehybrid.util.log.FusionLogger;
import com.didi.safety.god.fusion.SafetyGodModule;
import com.didi.security.wireless.adapter.WSGHybridModule;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.mlcp.drtc.sdk.DRTCVOIPJSBridgeModule;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class FusionInitializer {

    public static void init(Application application) {
        // The settings turn on the WebView pool and supply the app's own business and resource
        // settings, and modules are registered only after FusionEngine.init has received them.
        FusionEngine.init(application, new FusionSettingEngine.Builder()
                .setBusinessSetting(new DidiBusinessSetting(application))
                .setLogger(new FusionLogger() {
                    @Override
                    public void printLog(@NotNull String message) {
                        PSLog.logTaggedMessage("FusionLog", message);
                    }
                })
                .setBridgeSetting(new BridgeSetting() {
                    // Each bridge call is logged twice under the InvokeJSMethod tag, before and
                    // after the call, using the same message layout.
                    @Override
                    public void onAfterInvoke(@NonNull InvokeMessage invokeMessage) {
                        PSLog.logTaggedMessage("InvokeJSMethod", "after: " + formatMessage(invokeMessage));
                    }

                    @Override
                    public void onBeforeInvoke(@NonNull InvokeMessage invokeMessage) {
                        PSLog.logTaggedMessage("InvokeJSMethod", "before: " + formatMessage(invokeMessage));
                    }
                })
                .setResourceSetting(new DidiResourceSetting())
                .setWebViewPoolEnabled(true)
                .build());
        registerModules();
    }

    public static void registerModules() {
        // The first argument is the name the module is exported under, and it need not match the
        // class, as with DidiBridgeAdapter for FusionBridgeModule and ImageBrowser for
        // ImageBrowserModule.
        FusionEngine.exportModule("WSGHybridModule", WSGHybridModule.class);
        FusionEngine.exportModule("ShareModule", ShareModule.class);
        FusionEngine.exportModule("PayModule", PayModule.class);
        FusionEngine.exportModule("ContactModule", ContactModule.class);
        FusionEngine.exportModule("DidiBridgeAdapter", FusionBridgeModule.class);
        FusionEngine.exportModule("FaceRecognizeModel", FaceRecognizeModel.class);
        FusionEngine.exportModule("SugPageModule", SugPageModule.class);
        FusionEngine.exportModule("WebTitleModule", WebTitleModule.class);
        FusionEngine.exportModule("SafetyGodModule", SafetyGodModule.class);
        FusionEngine.exportModule("ImageBrowser", ImageBrowserModule.class);
        FusionEngine.exportModule("VoIPModule", VoIPModule.class);
        FusionEngine.exportModule("DRTCVOIPJSBridgeModule", DRTCVOIPJSBridgeModule.class);
        //通过 ServiceLoader 注册其他模块
        Iterable<IFusionModuleRegister> sFusionModuleRegister = ServiceLoader.load(IFusionModuleRegister.class);
        // Each register returns a raw map from export name to module class, and a register whose
        // map is null or empty adds nothing.
        for (IFusionModuleRegister moduleRegister : sFusionModuleRegister) {
            Map modules = moduleRegister.getModuleClasses();
            if (null == modules || modules.isEmpty()) {
                continue;
            }
            // The casts are unchecked, so a key that is not a String or a value that is not a
            // Class throws ClassCastException out of registerModules, and RecordModule is then
            // never exported. A null class is just skipped.
            for (String key : (Set<String>) modules.keySet()) {
                Class module = (Class) modules.get(key);
                if (null == module) {
                    continue;
                }
                FusionEngine.exportModule(key, module);
            }
        }
        FusionEngine.exportModule("RecordModule", RecordModule.class);
    }

    /**
     * Both bridge callbacks call this method, which delegates to buildMessageDescription so that
     * they share one layout.
     */
    public static String formatMessage(InvokeMessage invokeMessage) {
        return buildMessageDescription(invokeMessage);
    }

    public static String buildMessageDescription(InvokeMessage invokeMessage) {
        // Produces one line such as {traceId:t1, functionName:getLocation, args:...,
        // orgProtocol:..., isRejected:false, errMsg:null}, where a null field prints as null
        // instead of failing.
        StringBuilder sb = new StringBuilder();
        sb.append("{").append("traceId:").append(invokeMessage.getTraceId());
        sb.append(", functionName:").append(invokeMessage.getFunctionName());
        sb.append(", args:").append(invokeMessage.getArgs());
        sb.append(", orgProtocol:").append(invokeMessage.getOrgProtocol());
        sb.append(", isRejected:").append(invokeMessage.isRejected());
        sb.append(", errMsg:").append(invokeMessage.getErrMsg());
        sb.append("}");
        return sb.toString();
    }

}
