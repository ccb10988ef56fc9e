/*
 * Bridges JavaScript calls from a hybrid web page to native Android features and sends the answers
 * back through each call's CallbackFunction. The answers are usually JSON objects, and a few are
 * plain strings. init binds the web view and its activity, and nearly every handler depends on
 * both. Many handlers only pass an action key from the UI_ constants to the web view's
 * UpdateUIHandler. Many others fetch an export module from the web view on each call and delegate
 * to it. The rest do the work here: device and login info, location, caches, image picking, shake
 * detection, sound, speech permission and URL routing. callHandler adds name-based dispatch over
 * registered functions and annotated methods. The image, shake and sound helpers outlive a single
 * call, so the host must forward activity results and pauses through handleChooseImageResult and
 * onPause.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.commoninterfacelib.permission.PermissionUtil;
import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.dimina.container.secondparty.permission.AndPermission;
import com.didi.dimina.container.secondparty.util.ApolloUtil;
import com.didi.dimina.container.util.DialogUtils;
import com.didi.dimina.container.util.ToastUtil;
import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.express.ps_foundation.fusionbridge.FusionListenerManager;
import com.didi.express.ps_foundation.fusionbridge.FusionUtil;
import com.didi.express.ps_foundation.fusionbridge.PayModule;
import com.didi.express.ps_foundation.location.PSLocationService;
import com.didi.express.ps_foundation.location.ReverseLocationStore;
import com.didi.express.ps_foundation.login.LoginProxy;
import com.didi.express.ps_foundation.utils.APPUtil;
import com.didi.express.ps_foundation.utils.DesEncryptUtils;
import com.didi.express.ps_foundation.utils.PSLog;
import com.didi.express.ps_foundation.webview.Constant;
import com.didi.express.ps_foundation.webview.WebActivity;
import com.didi.express.ps_foundation.webview.WebTitleBar;
import com.didi.express.ps_foundation.webview.WebViewModel;
import com.didi.express.ps_foundation.webview.image.ImageCallback;
import com.didi.express.ps_foundation.webview.image.ImageHelper;
import com.didi.express.ps_foundation.webview.image.ImageUploadCallback;
import com.didi.express.ps_foundation.webview.image.PicUploadActivity;
import com.didi.express.ps_foundation.webview.other.sdk.component.ComponentLoadUtil;
import com.didi.express.ps_foundation.webview.other.sdk.sidebar.SeamIdentifyH5tModel;
import com.didi.express.ps_foundation.webview.permission.PermissionDescUtil;
import com.didi.express.ps_foundation.webview.permission.Permisssion;
import com.didi.express.ps_foundation.webview.util.AppUtils;
import com.didi.express.ps_foundation.webview.util.ContextUtils;
import com.didi.express.ps_foundation.webview.util.OnShakeUpdateListener;
import com.didi.express.ps_foundation.webview.util.ScreenShotUtils;
import com.didi.express.ps_foundation.webview.util.ShakeHelper;
import com.didi.express.ps_foundation.webview.util.SoundPoolUtils;
import com.didi.hydra.HydraStore;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.onehybrid.jsbridge.BridgeModuleController;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.ExportNamespace;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.permission.core.PermissionCoreUtils;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.signkylib.SignKeyUtil;
import com.didi.sdk.util.DefaultPreferences;
import com.didi.sdk.util.MD5;
import com.didi.sdk.util.SUUIDHelper;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.wechatbase.DiDiWxEventHandler;
import com.didi.sdk.wechatbase.WXEntryDispatcher;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.utils.SignatureHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块介绍：JS和Native交互的实现类，
 *
 */
public class FusionBridgeModule extends BaseHybridModule {

    public static final String TAG = "FusionBridgeModule";
    /**
     * Namespace key that tryFindEqualMethod looks up in BridgeModuleController, so callHandler's
     * reflective fallback only finds methods registered under this name.
     */
    public static final String EXPROTNAME = "DidiBridgeAdapter";

    /**
     * The UI_ strings below are action keys handed to the web view's UpdateUIHandler. The
     * receiving side picks its action by comparing them, so a changed value must change on both
     * sides.
     */
    public static final String UI_FRAGMENT_NATIVE_TICKET = "fragment_native_ticket";

    public static final String UI_TARGET_SHOW_NAV_RIGHT = "showNavRight";          // 显示web端导航栏右边标题

    public static final String UI_TARGET_HIDE_NAV_RIGHT = "hideNavRight";          // 隐藏web端导航栏右边标题

    public static final String UI_HIDE_CLOSE_BUTTON = "hideCloseButton";

    public static final String UI_TARGET_WEB_TITLE = "web_title";

    public static final String UI_TARGET_FINISH = "target_finish";

    public static final String UI_TAGET_HIDE_FLOATING_BACK_BTN = "hide_floating_back_btn";

    public static final String UI_TAGET_SHOW_FLOATING_BACK_BTN = "show_floating_back_btn";

    public static final String UI_TARGET_ADDWEB_BACKEVENT = "add_webback_event";

    public static final String UI_TAGET_HIDE_TITLE_BAR = "hide_title_bar";

    public static final String UI_TAGET_SHOW_TITLE_BAR = "show_title_bar";

    public static final String UI_TAGET_SETTITLEANDSTATUS = "set_title_and_status_bg";

    /**
     * Null until init runs. getUpdateUIHandler and loadExportModule both read it, so every
     * delegating handler depends on init having bound a web view.
     */
    protected
    @Nullable
    IWebView mFusionWebView;
    /**
     * Activity of the bound web view, taken in init. Handlers that start activities, show dialogs
     * or query packages skip their work when it is null, mostly without sending any reply.
     */
    protected
    @Nullable
    Activity mContext;

    /**
     * Functions registered through addFunction, which callHandler consults first. One instance per
     * name is shared by every call made under that name.
     */
    private Map<String, Function> handlerMap = new HashMap<>();
    /**
     * Most recent ImageHelper created by callbackImageLiteratureReview or resizeImage.
     * handleChooseImageResult forwards activity results to it, so a newer pick replaces the target
     * of results from an older one.
     */
    private ImageHelper mImageHelper;

    public FusionBridgeModule(HybridableContainer container) {
        super(container);
    }

    /**
     * Both constructors only hand their argument to BaseHybridModule. Neither sets mFusionWebView
     * or mContext, which stay null until init.
     */
    public FusionBridgeModule(IWebView fusionWebView) {
        super(fusionWebView);
    }

    /**
     * Registers a native handler for callHandler. A second registration under the same key
     * replaces the first.
     */
    public void addFunction(String key, Function function) {
        handlerMap.put(key, function);
    }

    /**
     * 按名称分发调用：先查本地注册的函数，再查运行时注册的函数，最后查找JS Bridge注解的方法
     */
    @JsInterface("callHandler")
    public Object callHandler(String handlerName, JSONObject handlerParams, final CallbackFunction callbackFunction) {
        // Lookup order is handlerMap, then FusionListenerManager's map, then the reflective
        // namespace. The first match wins and the later sources are not consulted.
        Function function = handlerMap.get(handlerName);
        PSLog.logMessage("callHandler is null:" + (function == null));
        BridgeFunction bridgeFuction = null;
        if (function == null) {
            PSLog.logMessage("callHandler is find in FusionListenerManager :");
            // Only queried when no local function exists, so a runtime registration cannot
            // override one added with addFunction.
            bridgeFuction = FusionListenerManager.INSTANCE.getBridgeFunctionMap().get(handlerName);
        }
        Object result = null;
        // 优先本地初始化的函数
        if (function != null) {
            // The callback is stored on the shared Function before handle runs. A handler
            // returning null can keep it to reply later, but a second call with the same name
            // overwrites it.
            function.setCallbackFunction(callbackFunction);
            result = function.handle(handlerParams);
            // A non-null return is sent to JS immediately and also returned. Null means the
            // handler replies on its own or not at all.
            if (result != null) {
                callbackFunction.onCallBack(result);
            }
            // 运行时注册的函数
        } else if (bridgeFuction != null) {
            bridgeFuction.setCallbackFunction(callbackFunction);
            // BridgeFunction also receives the current web view, which is still null if init has
            // not run.
            result = bridgeFuction.handle(mFusionWebView, handlerParams);
            if (result != null) {
                callbackFunction.onCallBack(result);
            }
        } else { // 本地未找到，查找JS Bridge注解元信息
            Method m = tryFindEqualMethod(handlerName);
            if (m != null) {
                try {
                    PSLog.logMessage("callHandler() called with: handlerName = [" + handlerName + "], handlerParams = ["
                            + handlerParams + "], callbackFunction = [" + callbackFunction + "]");
                    // Annotated methods take either just the callback, as uploadUserLog does, or
                    // params plus callback. The parameter count picks the argument list.
                    if (m.getParameterTypes().length == 1) {
                        result = m.invoke(this, callbackFunction);
                    } else {
                        result = m.invoke(this, handlerParams, callbackFunction);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    // An exception thrown inside the invoked method arrives here wrapped, such as
                    // resizeImage's RuntimeException outside WebActivity. It is printed and result
                    // stays null.
                    e.printStackTrace();
                }
            }
        }
        // For reflective calls this is whatever the target returned, null for void methods, and it
        // is not passed to the callback here.
        return result;
    }

    @Override
    public void init(IWebView webView) {
        // Must run before any bridge call, because it binds the web view and derives mContext from
        // it. A null web view clears mFusionWebView but leaves mContext as it was.
        this.mFusionWebView = webView;
        if (mFusionWebView != null) {
            mContext = webView.getActivity();
        }
    }

    /**
     * 刷新页面
     */
    @JsInterface({"refreshPage", "page_refresh"})
    public void refreshPage(JSONObject object, CallbackFunction callback) {
        // The empty reply is sent right after the reload is requested, not after the page finishes
        // loading.
        if (mFusionWebView != null) {
            mFusionWebView.reload();
        }
        if (callback != null) {
            callback.onCallBack(new JSONObject());
        }
    }

    /**
     * 保存图片到相册
     */
    @JsInterface({"save_image", "saveImage"})
    public void saveImage(JSONObject params, CallbackFunction callbackFunction) {
        // This is the delegation pattern most handlers below follow: fetch the export module on
        // each call. When the module is missing, nothing happens and JS gets no reply.
        ShareModule shareModule = loadExportModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.saveImage(params, callbackFunction);
        }
    }

    /**
     * 关闭 WebView
     */
    @JsInterface({"closePage", "web_page_close", "page_close"})
    public void closeContainerActivity(JSONObject params, CallbackFunction callback) {

        // The order is: ask the UI handler to finish, reply with an empty object, then broadcast
        // web_activity_close. The broadcast is sent even when no UI handler exists.
        finish(params, callback);
        if (callback != null) {
            callback.onCallBack(new JSONObject());
        }
        if (mContext != null) {
            // LocalBroadcastManager delivers only inside this app's process. Receivers must
            // register for this exact action string.
            Intent intent = new Intent("web_activity_close");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * Private helper for closeContainerActivity. With no UI handler it stays silent and leaves
     * replying to the caller.
     */
    private void finish(JSONObject params, CallbackFunction callback) {
        UpdateUIHandler handler = getUpdateUIHandler();
        if (handler == null) {
            return;
        }
        handler.updateUI(UI_TARGET_FINISH, params, callback);
    }

    /**
     * 设置状态栏颜色和导航栏颜色
     */
    @JsInterface({"setStatusAndTitleBg", "updateNaviView"})
    public void setStatusAndTitleBg(JSONObject object, CallbackFunction callback) {
        UpdateUIHandler handler = getUpdateUIHandler();
        if (handler == null) {
            return;
        }
        // The UI handler gets the callback too, and then this method replies errorno 0 itself.
        // When there is no handler it returns before any reply.
        handler.updateUI(UI_TAGET_SETTITLEANDSTATUS, object, callback);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorno", 0);
            callback.onCallBack(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * show floating back button
     */
    @JsInterface("showFloatingBackBtn")
    public void showFloatingBackBtn(JSONObject object, CallbackFunction callback) {
        // A plain pass-through, like the other handlers built the same way: any reply is left to
        // the UI handler, and a missing handler means no reply at all.
        UpdateUIHandler handler = getUpdateUIHandler();
        if (handler == null) {
            return;
        }
        handler.updateUI(UI_TAGET_SHOW_FLOATING_BACK_BTN, object, callback);
    }

    /**
     * hide floating back button
     */
    @JsInterface("hideFloatingBackBtn")
    public void hideFloatingBackBtn(JSONObject object, CallbackFunction callback) {
        UpdateUIHandler handler = getUpdateUIHandler();
        if (handler == null) {
            return;
        }
        handler.updateUI(UI_TAGET_HIDE_FLOATING_BACK_BTN, object, callback);
    }

    /**
     * 隐藏关闭按钮
     */
    @JsInterface("hideCloseButton")
    public void hideCloseButton(JSONObject object, CallbackFunction callback) {
        UpdateUIHandler handler = getUpdateUIHandler();
        if (handler == null) {
            return;
        }
        handler.updateUI(UI_HIDE_CLOSE_BUTTON, object, callback);
    }

    /**
     * web方法回调
     */
    @JsInterface("addWebBackEvent")
    public void addWebBackEvent(JSONObject object, CallbackFunction callback) {
        UpdateUIHandler handler = getUpdateUIHandler();
        if (handler == null) {
            return;
        }
        // Only the UI handler receives the callback, so any answer to back events comes from that
        // side. This method sends nothing itself.
        handler.updateUI(UI_TARGET_ADDWEB_BACKEVENT, object, callback);
    }

    /**
     * 显示导航右按钮
     */
    @JsInterface(UI_TARGET_SHOW_NAV_RIGHT)
    public void showNavRight(JSONObject object, CallbackFunction callback) {
        UpdateUIHandler handler = getUpdateUIHandler();
        if (handler != null) {
            // Uses the two-argument updateUI, so the handler gets no callback. The empty reply
            // below is sent whether or not a handler exists, and hideNavRight works the same way.
            handler.updateUI(UI_TARGET_SHOW_NAV_RIGHT, object);
        }
        if (callback != null) {
            JSONObject jsonObject = new JSONObject();
            callback.onCallBack(jsonObject);
        }
    }

    /**
     * 隐藏导航右按钮
     */
    @JsInterface(UI_TARGET_HIDE_NAV_RIGHT)
    public void hideNavRight(JSONObject object, CallbackFunction callback) {
        UpdateUIHandler handler = getUpdateUIHandler();
        if (handler != null) {
            handler.updateUI(UI_TARGET_HIDE_NAV_RIGHT, object);
        }
        if (callback != null) {
            JSONObject jsonObject = new JSONObject();
            callback.onCallBack(jsonObject);
        }
    }

    /**
     * 显示页面自定义标题导航
     */
    @JsInterface("showNativeBar")
    public void showTitleBar(JSONObject param, CallbackFunction callBack) {
        UpdateUIHandler handler = getUpdateUIHandler();
        if (handler == null) {
            return;
        }
        // The JS names showNativeBar and hideNativeBar map to the UI_TAGET_SHOW_TITLE_BAR and
        // UI_TAGET_HIDE_TITLE_BAR keys.
        handler.updateUI(UI_TAGET_SHOW_TITLE_BAR, param, callBack);
    }

    /**
     * 隐藏页面自定义标题导航
     */
    @JsInterface("hideNativeBar")
    public void hideTitleBar(JSONObject param, CallbackFunction callBack) {
        UpdateUIHandler handler = getUpdateUIHandler();
        if (handler == null) {
            return;
        }
        handler.updateUI(UI_TAGET_HIDE_TITLE_BAR, param, callBack);
    }


    /**
     * 获取系统信息
     */
    @JsInterface("getSystemInfo")
    public void getSystemInfo(JSONObject params, CallbackFunction callback) {
        // Builds one flat object of device, location and login fields. A later put with the same
        // key overwrites the earlier one, as happens for carrier and v6x_bottom_height.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // Values that need a Context are skipped when mContext is null, and the rest are still
            // filled.
            if (mContext != null) {
                jsonObject.put(PARAM_APP_VERSION, SystemUtil.getVersionName(mContext));
                jsonObject.put(PARAM_CARRIER, SystemUtil.getServiceProvider(mContext));
                // The bottom height is 25 dp converted to pixels by ScreenShotUtils.dip2px for the
                // current screen.
                jsonObject.put("v6x_bottom_height", ScreenShotUtils.dip2px(mContext, 25.0F));
            }
            jsonObject.put(PARAM_VCODE, SystemUtil.getVersionCode() + "");
            // The dviceid and deviceid keys carry the same value from SecurityUtil.getDeviceId.
            jsonObject.put(PARAM_DEVICE_ID, SecurityUtil.getDeviceId());
            jsonObject.put(PARAM_DEVICE_ID_NEW, SecurityUtil.getDeviceId());
            jsonObject.put(PARAM_MODEL, SystemUtil.getModel());
            jsonObject.put(PARAM_OS, WsgSecInfo.osVersion(ContextUtils.getApplicationContext()));
            String imei = SystemUtil.getIMEI();
            // A null IMEI is sent as an empty string rather than left out.
            jsonObject.put(PARAM_IMEI, imei == null ? "" : imei);
            jsonObject.put(PARAM_ISV6X, 0);

            jsonObject.put(PARAM_SUUID, SecurityUtil.getSUUID());
            jsonObject.put(PARAM_APP_KEY, "YOUR_APP_KEY");
            jsonObject.put(PARAM_NET_TYPE, SystemUtil.getNetworkType());
            jsonObject.put(PARAM_CARRIER, SystemUtil.getServiceProvider(mContext));
            jsonObject.put("appid", "YOUR_APP_ID");
            jsonObject.put("device_name", Build.DEVICE);
            jsonObject.put("country_calling_code", OneLoginFacade.getStore().getCountryCode());
            jsonObject.put("density_dpi", SystemUtil.getScreenDpi());
            if (mContext != null) {
                jsonObject.put("v6x_bottom_height", ScreenShotUtils.dip2px(mContext, 25.0F));
            }
            jsonObject.put(PARAM_OAID, Omega.getOAID());
            jsonObject.put("access_key_id", "2");
            // area is included only when a city name is known. city_id, cityid, location_cityid,
            // trip_cityId and trip_cityid all come from getCityId, and the two trip_ keys are
            // turned into strings.
            if (!TextUtils.isEmpty(PSLocationService.getInstance().getCityName())) {
                jsonObject.put(P_AREA, PSLocationService.getInstance().getCityName());
            }
            jsonObject.put("channel", "0");
            jsonObject.put("city_id", PSLocationService.getInstance().getCityId());
            jsonObject.put("cityid", PSLocationService.getInstance().getCityId());
            jsonObject.put("client_type", "1");
            jsonObject.put("clientType", "1");
            jsonObject.put("datatype", "1");
            jsonObject.put("lat", PSLocationService.getInstance().getLatitude());
            jsonObject.put("lng", PSLocationService.getInstance().getLongitude());
            jsonObject.put("location_cityid", PSLocationService.getInstance().getCityId());
            jsonObject.put("location_country", ReverseLocationStore.getInstance().getCountryCode());
            jsonObject.put("platform", "1");
            String phone = LoginProxy.getInstance().phone();
            if (!TextUtil.isEmpty(phone)) {
                // The phone is passed with the phone sign key to DesEncryptUtils.encryptBase64 and
                // trimmed of surrounding whitespace. With no phone there is no phone key.
                jsonObject.put("phone", DesEncryptUtils.encryptBase64(SignKeyUtil.getInstance().getPhoneSignKey(), phone).trim());
            }

            jsonObject.put("ssuuid", SUUIDHelper.getSSUUID());
            // time is the current epoch milliseconds as a string, captured before sig is computed.
            jsonObject.put("time", System.currentTimeMillis() + "");
            // susig is derived rather than read: the MD5 of the SUUID joined to
            // Constant.SUSIG_SALT, with the first three characters dropped and the rest
            // lowercased. A 32-character hex digest leaves 29 characters.
            jsonObject.put(PARAM_SUSIGN, MD5.toMD5(SecurityUtil.getSUUID() + Constant.SUSIG_SALT).substring(3).toLowerCase());
            jsonObject.put("terminal_id", "1");
            jsonObject.put("trip_cityId", PSLocationService.getInstance().getCityId() + "");
            jsonObject.put("trip_cityid", PSLocationService.getInstance().getCityId() + "");
            jsonObject.put(PARAM_UUID, SecurityUtil.getUUID());
            jsonObject.put(PARAM_UID, LoginProxy.getInstance().getUid3());
            // sig covers jsonObject.toString() as it stands here: every key put above and not the
            // token added below. Moving a put across this line changes what is signed.
            jsonObject.put("sig", SignatureHelper.getParamSig(jsonObject.toString()));

            // When no login token exists, the one-login temporary token is used instead.
            // getUserInfo uses the same fallback.
            String token = LoginProxy.getInstance().getToken4();
            if (TextUtil.isEmpty(token)) {
                token = OneLoginFacade.getStore().getTemporaryToken();
            }

            jsonObject.put("token", token);
        } catch (JSONException e) {
            // A JSON failure stops the filling, but the partly filled object is still sent below.
            e.printStackTrace();
        }
        PSLog.logTaggedMessage(TAG, "getSystemInfo() done");
        if (callback != null) {
            callback.onCallBack(jsonObject);
        }
    }

    /**
     * 获取用户信息
     */
    @JsInterface("getUserInfo")
    public JSONObject getUserInfo(JSONObject params, CallbackFunction callback) {
        // Replies through the callback and also returns the object, so callHandler's reflective
        // path gets it as its result.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", LoginProxy.getInstance().phone());
            String token = LoginProxy.getInstance().getToken4();
            if (TextUtil.isEmpty(token)) {
                token = OneLoginFacade.getStore().getTemporaryToken();
            }
            jsonObject.put(PARAM_TOKEN, token);
            jsonObject.put(PARAM_UUID, SecurityUtil.getUUID());
            jsonObject.put(PARAM_SUUID, SecurityUtil.getSUUID());
            // susig here comes straight from SecurityUtil.getSUSIGN, while getSystemInfo computes
            // its own from the SUUID.
            jsonObject.put(PARAM_SUSIGN, SecurityUtil.getSUSIGN());
            // ticket holds the raw login token without the temporary fallback, so it can be empty
            // while token is not.
            jsonObject.put(PARAM_TICKET, LoginProxy.getInstance().getToken4());
            jsonObject.put(PARAM_UID, LoginProxy.getInstance().getUid3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PSLog.logTaggedMessage(TAG, "getUserInfo() done");
        if (callback != null) {
            callback.onCallBack(jsonObject);
        }
        return jsonObject;
    }

    /**
     * 获取通知开关开启状态
     */
    @JsInterface("getNotifyInfo")
    public void getNotifyInfo(JSONObject params, CallbackFunction callback) {
        // notifyState comes from areNotificationsEnabled. Any exception is only logged, and then
        // no reply is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext);
            if (notificationManagerCompat != null) {
                boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();
                jsonObject.put("notifyState", isEnabled);
            }
            if (callback != null) {
                callback.onCallBack(jsonObject);
            }
        } catch (Exception e) {
            PSLog.logMessage(e.toString());
        }
    }

    @JsInterface("getNavInfo")
    public JSONObject getNavInfo(JSONObject params, CallbackFunction callback) {
        // Returns an empty object without touching the callback, so a caller waiting on the
        // callback gets nothing.
        return new JSONObject();
    }

    /**
     * 读取Hydra数据
     */
    @JsInterface("getHydraData")
    public void getHydraData(JSONObject params, CallbackFunction callback) {
        // Cityid and Productid are sent as strings, and Minsys is left out when empty. The reply
        // goes out even after an exception, with whatever was filled before it.
        JSONObject jsonObject = new JSONObject();
        try {
            HydraStore store = HydraStore.getInstance();
            String minSys = store.getMinSys();
            int productId = store.getProductId();
            jsonObject.put("Cityid", String.valueOf(store.getCityId()));
            jsonObject.put("Productid", String.valueOf(productId));
            if (!TextUtils.isEmpty(minSys)) {
                jsonObject.put("Minsys", minSys);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onCallBack(jsonObject);
    }

    /**
     * 清除WebView缓存、Cookie和localStorage
     */
    @JsInterface("clearCache")
    public void clearCache(JSONObject params, CallbackFunction callback) {
        if (mContext != null && mFusionWebView != null) {
            // createInstance has to come before CookieSyncManager.getInstance, which throws
            // without it. sync then flushes the cookie removal.
            CookieSyncManager.createInstance(mContext);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
            // clearCache(true) also removes disk files, and the two deleteDatabase calls remove
            // WebView database files by name. deleteDatabase just returns false for a file that
            // does not exist.
            mFusionWebView.clearCache(true);
            mContext.deleteDatabase("WebView.db");
            mContext.deleteDatabase("WebViewCache.db");
            // localStorage is cleared by running script in the current page, so only storage of
            // that page's origin is affected.
            mFusionWebView.loadUrl("javascript:window.localStorage.clear()");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // clear_result is 0 even when nothing was cleared because the activity or the web view
            // was missing.
            jsonObject.put("clear_result", "0");
        } catch (JSONException e) {
        }
        if (callback != null) {
            callback.onCallBack(jsonObject);
        }
    }

    /**
     * 去阿里支付界面
     */
    @JsInterface("gotoAlipay")
    public void gotoAlipay(JSONObject params, CallbackFunction callback) {
        UpdateUIHandler handler = getUpdateUIHandler();
        if (handler == null) {
            return;
        }
        // Arguments go in as callback then params, the reverse of the other updateUI calls. The
        // receiving side must read them in this order.
        handler.updateUI("goto_alipay", callback, params);
    }

    /**
     * 判断是否安装了支付宝
     */
    @JsInterface("isAlipay")
    public void isAliPay(JSONObject params, CallbackFunction callback) {
        if (mContext != null) {
            PackageManager packageManager = mContext.getPackageManager();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("alipays://");
            intent.setData(uri);
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            boolean flag = false;
            if (list != null && list.size() > 0) {
                flag = true;
            }

            JSONObject object = new JSONObject();
            try {
                object.put("msg", flag ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onCallBack(object);
            }
        }
    }

    /**
     * 删除订单
     */
    @JsInterface("deleteOrder")
    public void deleteOrder(JSONObject params, CallbackFunction fun) {
        // Null params end the call silently, the same as a missing HistoryOrderModule.
        // openOrderDetail and resendAnotherOrder follow the same rule.
        HistoryOrderModule historyOrderModule = loadExportModule(HistoryOrderModule.class);
        if (params != null && historyOrderModule != null) {
            historyOrderModule.deleteOrder(params, fun);
        }
    }

    /**
     * 分享点击事件
     */
    @JsInterface({"share_sina_weibo", "shareSinaWeibo"})
    public void shareSinaWeibo(JSONObject params, CallbackFunction callback) {
        // Each share_ handler accepts a snake_case and a camelCase JS name and forwards params and
        // callback unchanged to ShareModule.
        ShareModule shareModule = loadExportModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareSinaWeibo(params, callback);
        }
    }

    /**
     * 分享点击事件
     */
    @JsInterface({"share_alipay_life", "shareAlipayLife"})
    public void shareAlipayLife(JSONObject params, CallbackFunction callback) {
        ShareModule shareModule = loadExportModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareAlipayLife(params, callback);
        }
    }

    /**
     * 分享点击事件
     */
    @JsInterface({"share_alipay_friend", "shareAlipayFriend"})
    public void shareAlipayFriend(JSONObject params, CallbackFunction callback) {
        ShareModule shareModule = loadExportModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareAlipayFriend(params, callback);
        }
    }

    /**
     * 分享点击事件
     */
    @JsInterface({"share_qq_appmsg", "shareQqAppmsg"})
    public void shareQqAppmsg(JSONObject params, CallbackFunction callback) {
        ShareModule shareModule = loadExportModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareQqAppmsg(params, callback);
        }
    }

    /**
     * 分享点击事件
     */
    @JsInterface({"share_qzone", "shareQzone"})
    public void shareQzone(JSONObject params, CallbackFunction callback) {
        ShareModule shareModule = loadExportModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareQzone(params, callback);
        }
    }

    /**
     * 分享点击事件
     */
    @JsInterface({"share_weixin_appmsg", "shareWeixinAppmsg"})
    public void shareWeixinAppmsg(JSONObject params, CallbackFunction callback) {
        ShareModule shareModule = loadExportModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareWeixinAppmsg(params, callback);
        }
    }

    /**
     * 分享点击事件
     */
    @JsInterface({"share_weixin_timeline", "shareWeixinTimeline"})
    public void shareWeixinTimeline(JSONObject params, CallbackFunction callback) {
        ShareModule shareModule = loadExportModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareWeixinTimeline(params, callback);
        }
    }


    /**
     * 分享点击事件，唤起分享大窗
     */
    @JsInterface({"show_entrance", "showEntrance"})
    public void showEntrance(JSONObject params, CallbackFunction callback) {
        ShareEntranceModule shareEntranceModule = loadExportModule(ShareEntranceModule.class);
        if (shareEntranceModule != null) {
            shareEntranceModule.showEntrance(params, callback);
        }
    }

    /**
     * 分享点击事件，关闭分享大窗
     */
    @JsInterface({"hide_entrance", "hideEntrance"})
    public void hideEntrance(JSONObject params, CallbackFunction callback) {
        ShareEntranceModule shareEntranceModule = loadExportModule(ShareEntranceModule.class);
        if (shareEntranceModule != null) {
            // Only the callback is forwarded, and params are ignored.
            shareEntranceModule.hideEntrance(callback);
        }
    }

    /**
     * 分享点击事件，初始化分享大窗
     */
    @JsInterface({"init_entrance", "initEntrance"})
    public void initEntrance(JSONObject params, CallbackFunction callback) {
        ShareEntranceModule shareEntranceModule = loadExportModule(ShareEntranceModule.class);
        if (shareEntranceModule != null) {
            shareEntranceModule.initEntrance(params, callback);
        }
    }

    /**
     * 分享点击事件，唤起分享小窗
     */
    @JsInterface({"invoke_entrance", "invokeEntrance"})
    public void invokeEntrance(JSONObject params, CallbackFunction callback) {
        ShareEntranceModule shareEntranceModule = loadExportModule(ShareEntranceModule.class);
        if (shareEntranceModule != null) {
            shareEntranceModule.invokeEntrance(params, callback);
        }
    }

    @JsInterface("screenshot")
    public void screenshot(JSONObject param, CallbackFunction callBack) {
        UpdateUIHandler handler = getUpdateUIHandler();
        if (handler == null) {
            return;
        }
        // The screen_shot action key is written as a literal here rather than taken from a UI_
        // constant.
        handler.updateUI("screen_shot", param, callBack);
    }

    @JsInterface("callSug")
    public void callSug(JSONObject params, CallbackFunction callSug) {
        // callSug and submitOrder use the same DacheAssistModule. Null params stop both without a
        // reply.
        DacheAssistModule dacheModule = loadExportModule(DacheAssistModule.class);
        if (params == null || dacheModule == null) {
            return;
        }
        dacheModule.startSugPage(params, callSug);
    }


    /**
     * 提交订单
     */
    @JsInterface("submitOrder")
    public void submitOrder(JSONObject params, CallbackFunction callback) {
        DacheAssistModule dacheModule = loadExportModule(DacheAssistModule.class);
        if (params == null || dacheModule == null) {
            return;
        }
        dacheModule.submitOrder(params, callback);
    }

    /**
     * 获取位置信息
     */
    @JsInterface("getLocationInfo")
    public JSONObject getLocationInfo(JSONObject params, CallbackFunction callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Concatenating with an empty string turns lng, lat and city_id into text. trip_cityid
            // below keeps getCityId's own type.
            String lng = "" + PSLocationService.getInstance().getLongitude();
            String lat = "" + PSLocationService.getInstance().getLatitude();
            String cityId = "" + PSLocationService.getInstance().getCityId();
            String locationText = PSLocationService.getInstance().getCityName();
            int isAuthorized = 0;
            if (mContext != null) {
                // authorized is 1 only when ACCESS_FINE_LOCATION is held, checked through
                // AndPermission. With no activity it stays 0.
                isAuthorized = AndPermission.hasPermissions(mContext, "android.permission.ACCESS_FINE_LOCATION") ? 1 : 0;
            }
            jsonObject.put(P_LNG, lng);
            jsonObject.put(P_LAT, lat);
            jsonObject.put(P_CITY_ID, cityId);
            jsonObject.put(P_AREA, locationText);
            jsonObject.put(P_AUTHORIZED, isAuthorized);
            jsonObject.put(PARAM_TRIP_CITYID, PSLocationService.getInstance().getCityId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PSLog.logTaggedMessage(TAG, "getLocationInfo(), 返回的信息是:" + jsonObject);
        if (callback != null) {
            callback.onCallBack(jsonObject);
        }
        // Returned as well as sent, like getUserInfo, so the reflective callHandler path also gets
        // it.
        return jsonObject;
    }

    /**
     * 单次请求定位
     */
    @JsInterface("requestLocationUpdateOnce")
    public void requestLocationUpdateOnce(JSONObject params, CallbackFunction callback) {
        // key is required and goes along with the location request. An empty or absent key answers
        // errno 1 at once.
        String key = params.optString("key", "");
        JSONObject result = new JSONObject();
        try {
            if (key.isEmpty()) {
                result.put("errno", 1);
                result.put("errormsg", "key is empty");
                callback.onCallBack(result);
                return;
            }
            // Permission is checked for ACCESS_COARSE_LOCATION through PermissionCoreUtils, and
            // only when an activity exists. Without one the check is skipped and the request goes
            // ahead.
            if (mContext != null && PermissionCoreUtils.INSTANCE.checkPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION")
                    != PermissionCoreUtils.PermRes.GRANTED) {
                result.put("errno", -2);
                result.put("errormsg", "Location Permission is not granted");
                callback.onCallBack(result);
                return;
            }
            // One result object is shared by both listener paths and by the catch block. The
            // request runs on the application context, not the activity.
            DIDILocationManager.getInstance(PulsarContext.getAppContext()).requestLocationUpdateOnce(new DIDILocationListener() {
                @Override
                public void onLocationChanged(DIDILocation location) {
                    try {
                        // Success adds errno 0, lat and lng to the shared object and replies once
                        // for this one-shot request.
                        result.put("errno", 0);
                        result.put("lat", location.getLatitude());
                        result.put("lng", location.getLongitude());
                        callback.onCallBack(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLocationError(int errno, ErrInfo info) {
                    try {
                        // The SDK's errno is passed through unchanged, and ErrInfo is not included
                        // in the reply.
                        result.put("errno", errno);
                        result.put("errormsg", "Update Location Error");
                        callback.onCallBack(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStatusUpdate(String name, int status, String desc) {
                }
            }, key);
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception replies with the shared object as it is, which may be empty or
            // lack errno.
            callback.onCallBack(result);
        }
    }

    /**
     * 初始化输入POI视图
     */
    @JsInterface("startSugPage")
    public void startSugPage(JSONObject params, CallbackFunction callback) {
        SugPageModule sugPageModule = loadExportModule(SugPageModule.class);
        if (sugPageModule != null) {
            sugPageModule.startSugPage(params, callback);
        }
    }

    /**
     * 打开图片预览
     */
    @JsInterface("openImage")
    public void openImage(JSONObject params, CallbackFunction callbackFunction) {
        // Routes to the preview activity with the whole params object serialized into the json
        // extra. JS gets no reply, and null params do nothing.
        if (params != null) {
            DRouter.buildRequest("/activity_pic_share_preview")
                    .putExtra("json", params.toString())
                    .start(mContext);
        }
    }

    @JsInterface("setXpsidFrom")
    public void setWebxXpsidFrom(JSONObject params, CallbackFunction callback) {
        UTOperationModule utOperationModule = loadExportModule(UTOperationModule.class);
        if (utOperationModule != null) {
            utOperationModule.setWebxXpsidFrom(params, callback);
        }
    }

    /**
     * 打开订单详情页
     */
    @JsInterface("openOrderDetail")
    public void openOrderDetail(JSONObject param, CallbackFunction callback) {
        HistoryOrderModule historyOrderModule = loadExportModule(HistoryOrderModule.class);
        if (param != null && historyOrderModule != null) {
            // Only params are forwarded and the callback is dropped, so JS receives no reply from
            // here.
            historyOrderModule.openOrderDetail(param);
        }
    }

    /**
     * 再发一单
     */
    @JsInterface("resendAnotherOrder")
    public void resendAnotherOrder(JSONObject params, CallbackFunction fun) {
        HistoryOrderModule historyOrderModule = loadExportModule(HistoryOrderModule.class);
        if (params != null && historyOrderModule != null) {
            historyOrderModule.resendAnotherOrder(params, fun);
        }
    }


    /**
     * 上传日志接口
     */
    @JsInterface({"uploadUserLog", "upload_user_log"})
    public void uploadUserLog(CallbackFunction callback) {
        // Takes only a callback. callHandler's reflective path sees the single parameter and
        // invokes it with the callback alone.
        TraceLogModule traceLogModule = loadExportModule(TraceLogModule.class);
        if (traceLogModule != null) {
            traceLogModule.uploadUserLog(callback);
        }
    }

    /**
     * 获取 Apollo 开关
     */
    @JsInterface("apolloGetToggle")
    public void apolloGetToggle(JSONObject params, CallbackFunction callback) {
        OperationModule operationModule = loadExportModule(OperationModule.class);
        if (operationModule != null) {
            operationModule.apolloGetToggle(params, callback);
        }
    }

    /**
     * 基础webView跳转
     */
    @JsInterface("openPage")
    public void openPage(JSONObject params, CallbackFunction callback) {
        PSLog.logTaggedMessage(TAG, "openPage(), params:" + params);
        String url;
        // params must be non-null. target defaults to empty, which falls to the default branch.
        String target = params.optString("target", "");
        url = params.optString("url", "");

        // Without an activity nothing is opened and no reply is sent.
        if (mContext == null) {
            return;
        }
        switch (target) {
            // self loads url into the current web view rather than opening a new page.
            case "self":
                if (mFusionWebView != null) {
                    mFusionWebView.loadUrl(url);
                }
                break;
            case "system_settings":
                // 跳转手机系统应用信息设置界面
                Intent intent = new Intent();
                // The intent is limited to a package only when the pulsar_webview_set_package
                // toggle is on. The data URI always points the settings page at this app's own
                // package.
                if (ApolloUtil.isEnabled("pulsar_webview_set_package")) {
                    intent.setPackage(WsgSecInfo.packageName(mContext));
                }
                // NEW_TASK lets the settings screen start in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                mContext.startActivity(intent);
                break;
            // order and delete do nothing here but still get the empty reply at the end.
            case "order":
            case "delete":
                break;
            case "native":
                // Only the browser intent waits for the user to confirm in the dialog. The empty
                // reply below is sent right away, before any choice is made.
                String finalUrl = url;
                //弹窗跳转浏览器
                DialogUtils.showConfirmDialog(this.mContext, "浏览器", (DialogInterface dialog, int which) -> {
                    Intent innerIntent = new Intent(Intent.ACTION_VIEW);
                    innerIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    innerIntent.setData(Uri.parse(finalUrl));
                    if (ApolloUtil.isEnabled("pulsar_webview_set_package")) {
                        innerIntent.setPackage(WsgSecInfo.packageName(mContext));
                    }
                    mContext.startActivity(innerIntent);
                });
                break;
            case "background":
                // size is read as width x height. For example, 750x1334 gives w 750, h 1334 and a
                // proportion of about 1.779. A value without x, or with non-numbers, throws, is
                // ignored, and no background is loaded.
                String h5 = params.optString("size", "");
                try {
                    String[] items = h5.split("x");
                    String ws = items[0];
                    String hs = items[1];
                    float h = Float.parseFloat(hs);
                    float w = Float.parseFloat(ws);
                    float proportion = h / w;
                    // break here leaves the switch, so the empty reply below still goes out when
                    // there is no handler.
                    UpdateUIHandler handler = getUpdateUIHandler();
                    if (handler == null) {
                        break;
                    }
                    handler.updateUI("load_background", url, proportion, callback);
                } catch (Exception ignore) {
                }
                break;
            default:
                if (url.toLowerCase().startsWith("onetravel")) {
                    PSLog.logTaggedMessage(TAG, "将OneTravel协议拦截替换为协议DidiFreight, 原始url:" + url);
                    StringBuilder builder = new StringBuilder(url);
                    builder.delete(0, 9);
                    builder.insert(0, "didifreight");
                    url = builder.toString();
                    PSLog.logTaggedMessage(TAG, "替换后的url:" + url);
                }
                // didifreight URLs go to DRouter and return early, so this branch never sends the
                // empty reply at the end. A failed route shows a toast only when APPUtil.isSafe
                // allows it.
                if (url.toLowerCase().startsWith("didifreight")) {
                    PSLog.logTaggedMessage(TAG, "独立端协议路由跳转:url = " + url);
                    //独立端路由跳转
                    String finalUrl1 = url;
                    DRouter.buildRequest(url).start(mContext, new RouterCallback() {
                        @Override
                        public void onResult(@NonNull Result result) {
                            PSLog.logTaggedMessage(TAG, "跳转结果:" + result.isActivityStarted());
                            if (!result.isActivityStarted()) {
                                if (APPUtil.isSafe()) {
                                    ToastUtil.show(mContext, "跳转失败:" + finalUrl1);
                                }
                            }
                        }
                    });
                    return;
                }
                // Non-http URLs still go to WebActivity below, and the toast only reports them.
                if (!url.startsWith("http") && APPUtil.isSafe()) {
                    ToastUtil.show(mContext, "跳转链接:" + url);
                }
                // Every other URL opens a new WebActivity carrying a WebViewModel with url and the
                // optional title.
                String title = params.optString("title");
                WebViewModel webViewModel = new WebViewModel();
                webViewModel.url = url;
                webViewModel.title = title;
                Intent webIntent = new Intent(mContext, WebActivity.class);
                webIntent.putExtra("web_view_model", webViewModel);
                mContext.startActivity(webIntent);
                break;

        }
        if (callback != null) {
            callback.onCallBack(new JSONObject());
        }
    }

    /**
     * 读取h5缓存
     */
    @JsInterface("getH5Cache")
    public void getH5Cache(JSONObject params, CallbackFunction callback) {
        String key;
        String value;
        JSONObject jsonObject = new JSONObject();
        try {
            if (params != null) {
                // A missing key throws before anything is put, so the reply is an empty object. A
                // key that was never saved yields the string [] under datas, unparsed.
                key = params.getString("key");
                value = DefaultPreferences.getInstance().getString(key, "[]");
                jsonObject.put("datas", value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onCallBack(jsonObject);
    }

    /**
     * 推送IM消息
     */
    @JsInterface("pushIMMessage")
    public void pushIMMessage(JSONObject params, CallbackFunction callback) {
        IMModule imModule = loadExportModule(IMModule.class);
        if (params == null || imModule == null) {
            return;
        }
        imModule.pushIMMessage(params, callback);
    }


    /**
     * 打开统一支付组件
     */
    @JsInterface("openUniPay")
    public void openUniPay(JSONObject param, CallbackFunction callBack) {
        // The PayModule handlers here and further down all delegate the same way, with no reply
        // when the module is absent.
        PayModule payModule = loadExportModule(PayModule.class);
        if (payModule != null) {
            payModule.openUniPay(param, callBack);
        }
    }

    /**
     * 打开签约列表页
     */
    @JsInterface("openSignListPage")
    public void openSignListPage(JSONObject param, CallbackFunction callBack) {
        PayModule payModule = loadExportModule(PayModule.class);
        if (payModule != null) {
            payModule.openSignListPage(param, callBack);
        }
    }

    /**
     * 支付宝支付
     */
    @JsInterface("payByAli")
    public void payByAli(JSONObject param, CallbackFunction callBack) {
        PayModule payModule = loadExportModule(PayModule.class);
        if (payModule != null) {
            payModule.payByAli(param, callBack);
        }
    }

    /**
     * 微信支付
     */
    @JsInterface("payByWX")
    public void payByWX(JSONObject param, CallbackFunction callBack) {
        PayModule payModule = loadExportModule(PayModule.class);
        if (payModule != null) {
            payModule.payByWX(param, callBack);
        }
    }

    @JsInterface("onePay")
    public void payByonePay(JSONObject param, CallbackFunction callBack) {
        PayModule payModule = loadExportModule(PayModule.class);
        if (payModule != null) {
            payModule.payByonePay(param, callBack);
        }
    }

    /**
     * 调起收银台支付，回调 "0" 成功，"1" 失败，"2" 取消
     */
    @JsInterface("open19Pay")
    public void open19Pay(JSONObject params, CallbackFunction callback) {
        try {
            DDPSDKPayParams payParams = new DDPSDKPayParams();
            // Every field read with getString is required. A missing one throws, is caught below
            // and answers 1. Only deviceNo is optional and becomes empty.
            payParams.token = params.getString("token");
            payParams.merchant_id = params.getString("merchantId");
            payParams.prepay_id = params.getString("prepayId");
            payParams.out_trade_no = params.getString("outTradeNo");
            payParams.noncestr = params.getString("noncestr");
            payParams.timestamp = params.getString("timestamp");
            payParams.device_no = params.optString("deviceNo");
            payParams.sign = params.getString("sign");
            payParams.sign_type = params.getString("signType");
            payParams.extInfo = new HashMap<>();
            // sourceUrl records the page that started the payment, when a web view is bound.
            if (mFusionWebView != null) {
                payParams.extInfo.put("sourceUrl", mFusionWebView.getUrl());
            }
            // The extInfo fields are read with optString, so absent ones are sent as empty
            // strings.
            if (params.has("extInfo")) {
                JSONObject extInfo = params.getJSONObject("extInfo");
                payParams.extInfo.put("utmSource", extInfo.optString("utmSource"));
                payParams.extInfo.put("utmMedium", extInfo.optString("utmMedium"));
                payParams.extInfo.put("utmCampaign", extInfo.optString("utmCampaign"));
                payParams.extInfo.put("channelId", extInfo.optString("channelId"));
            }
            // The replies are plain strings rather than JSON objects, unlike most handlers in this
            // class.
            DidipayTask.getInstance().pay(mContext, payParams, new DidipayTask.CallBack() {
                @Override
                public void onCancel() {
                    callback.onCallBack("2");
                }

                @Override
                public void onFailed() {
                    callback.onCallBack("1");
                }

                @Override
                public void onSuccess() {
                    callback.onCallBack("0");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCallBack("1");
        }
    }

    /**
     * 分享对外链接
     */
    @JsInterface("shareLine")
    public void shareLine(JSONObject params, CallbackFunction callback) {
        // These outward-share handlers forward params and callback unchanged to ShareModule.
        ShareModule shareModule = loadExportModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareLine(params, callback);
        }
    }

    /**
     * 分享对外链接
     */
    @JsInterface("shareWhatsApp")
    public void shareWhatsApp(JSONObject params, CallbackFunction callback) {
        ShareModule shareModule = loadExportModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareWhatsApp(params, callback);
        }
    }

    /**
     * 分享对外链接
     */
    @JsInterface("shareFacebook")
    public void shareFacebook(JSONObject params, CallbackFunction callback) {
        ShareModule shareModule = loadExportModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareFacebook(params, callback);
        }
    }

    /**
     * 分享对外链接
     */
    @JsInterface("shareTwitter")
    public void shareTwitter(JSONObject params, CallbackFunction callback) {
        ShareModule shareModule = loadExportModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareTwitter(params, callback);
        }
    }

    /**
     * 分享对外链接
     */
    @JsInterface("shareFBMessenger")
    public void shareFBMessenger(JSONObject params, CallbackFunction callback) {
        ShareModule shareModule = loadExportModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareFBMessenger(params, callback);
        }
    }

    /**
     * 分享对外链接
     */
    @JsInterface("shareSMS")
    public void shareSMS(JSONObject params, CallbackFunction callback) {
        ShareModule shareModule = loadExportModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareSMS(params, callback);
        }
    }

    /**
     * 分享对外链接
     */
    @JsInterface("shareEmail")
    public void shareEmail(JSONObject params, CallbackFunction callback) {
        ShareModule shareModule = loadExportModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareEmail(params, callback);
        }
    }

    /**
     * 打开对外IM聊天界面
     */
    @JsInterface("openIM")
    public void openIM(JSONObject params, CallbackFunction callback) {
        IMModule imModule = loadExportModule(IMModule.class);
        if (params == null || imModule == null) {
            return;
        }
        imModule.openIM(params, callback);
    }

    /**
     * 唤起对外电话
     */
    @JsInterface("callUpVoIP")
    public void callUpVoIP(JSONObject params, CallbackFunction callback) {


    }

    /**
     * 播放录音
     */
    @JsInterface("playVoice")
    public void playVoice(JSONObject params, CallbackFunction callback) {
        // RecordModule handles play, stop, start and end recording. A missing module means no
        // reply.
        RecordModule recordModule = loadExportModule(RecordModule.class);
        if (recordModule == null) {
            return;
        }
        recordModule.playVoice(params, callback);
    }

    /**
     * 停止播放录音
     */
    @JsInterface("stopVoice")
    public void stopVoice(JSONObject params, CallbackFunction callback) {
        RecordModule recordModule = loadExportModule(RecordModule.class);
        if (recordModule == null) {
            return;
        }
        recordModule.stopVoice(params, callback);
    }


    /**
     * 保存h5缓存
     */
    @JsInterface("setH5Cache")
    public void setH5Cache(JSONObject params, CallbackFunction callback) {
        String key;
        String value;
        if (params != null) {
            try {
                // Both key and value must be present. A failure is printed, and the empty reply is
                // still sent. Null params mean no save and no reply. getH5Cache reads the same
                // DefaultPreferences store.
                key = params.getString("key");
                value = params.getString("value");
                DefaultPreferences.getInstance().putString(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onCallBack(new JSONObject());
        }
    }

    /**
     * 通讯录取号信息
     */
    @JsInterface("openAddressBook")
    @RequiresApi(api = 23)
    public void openAddressBook(JSONObject param, CallbackFunction fun) {
        // @RequiresApi(23) only marks the level for static checks; nothing here tests the API
        // level at run time.
        ContactModule contactModule = loadExportModule(ContactModule.class);
        if (contactModule != null) {
            contactModule.openAddressBook(param, fun);
        }
    }

    @JsInterface("faceRecognize")
    public void faceRecognize(JSONObject param, CallbackFunction callback) {
        if (mContext != null) {
            // A new FaceRecognizeModel is made per call and bound to the current activity, so no
            // state is kept here. launchScan does the same with QrCodeScanModule.
            FaceRecognizeModel faceRecognizeModel = new FaceRecognizeModel(mContext);
            faceRecognizeModel.recognizeFace(param, callback);
        }

    }

    @JsInterface("launchScan")
    public void launchScan(JSONObject param, CallbackFunction callback) {
        if (mContext != null) {
            QrCodeScanModule scanModule = new QrCodeScanModule(mContext);
            scanModule.scanQrCode(param, callback);
        }
    }

    @JsInterface("launchNav")
    public void launchNav(Object param, CallbackFunction callback) {
        // The parameter is Object rather than JSONObject, so the raw bridge value reaches
        // NavModule as is.
        NavModule navModule = loadExportModule(NavModule.class);
        if (navModule != null) {
            navModule.launchNav(param, callback);
        }
    }

    @JsInterface("showImageBrowser")
    public void showImageBrowser(JSONObject param, CallbackFunction callback) {
        ImageBrowserModule imageBrowserModule = loadExportModule(ImageBrowserModule.class);
        if (imageBrowserModule != null) {
            imageBrowserModule.showImageBrowser(param, callback);
        }
    }

    @JsInterface("changeComboTabAlpha")
    public void changeComboTabAlpha(JSONObject param, CallbackFunction callback) {
        ComboTabModule comboTabModule = loadExportModule(ComboTabModule.class);
        if (param != null && comboTabModule != null) {
            comboTabModule.changeComboTabAlpha(param, callback);
        }
    }

    @JsInterface("toComboTab")
    public void toComboTab(JSONObject param, CallbackFunction callback) {
        ComboTabModule comboTabModule = loadExportModule(ComboTabModule.class);
        if (param != null && comboTabModule != null) {
            comboTabModule.toComboTab(param, callback);
        }
    }

    /**
     * 页面生命周期监听
     */
    @JsInterface("registerEventListener")
    public void registerEventListener(JSONObject param, CallbackFunction callback) {
        // EventModule holds register, fire and unregister, and this class keeps no listener state
        // of its own.
        EventModule eventModule = loadExportModule(EventModule.class);
        if (eventModule != null) {
            eventModule.registerEventListener(param, callback);
        }
    }

    @JsInterface("fireEvent")
    public void fireEvent(JSONObject param, CallbackFunction callback) {
        EventModule eventModule = loadExportModule(EventModule.class);
        if (eventModule != null) {
            eventModule.fireEvent(param, callback);
        }
    }

    @JsInterface("unregisterEventListener")
    public void unregisterEventListener(JSONObject param, CallbackFunction callback) {
        EventModule eventModule = loadExportModule(EventModule.class);
        if (eventModule != null) {
            eventModule.unregisterEventListener(param, callback);
        }
    }


    /**
     * 开启录音
     */
    @JsInterface("startRecord")
    public void startRecord(JSONObject params, CallbackFunction callback) {
        RecordModule recordModule = loadExportModule(RecordModule.class);
        if (recordModule == null) {
            return;
        }
        recordModule.startRecord(params, callback);
    }

    /**
     * 结束录音
     */
    @JsInterface("endRecord")
    public void endRecord(JSONObject params, CallbackFunction callback) {
        RecordModule recordModule = loadExportModule(RecordModule.class);
        if (recordModule == null) {
            return;
        }
        recordModule.endRecord(params, callback);
    }

    /**
     * 选择图片：未指定 callback 时通过 ImageHelper 选图并回调，否则打开上传页并把结果回传到指定的 JS 方法
     */
    @JsInterface("callbackImageLiteratureReview")
    public void callbackImageLiteratureReview(JSONObject params, CallbackFunction callback) {
        if (params != null && mContext != null) {
            // An empty callback name selects ImageHelper picking with a direct reply. A name
            // selects PicUploadActivity, which uploads to params.url and calls the named JS
            // function.
            String callbackName = params.optString("callback");
            if (TextUtils.isEmpty(callbackName)) {
                // The helper is stored so handleChooseImageResult can pass it the picker's
                // activity result.
                mImageHelper = new ImageHelper(mContext);
                mImageHelper.pickImage(new ImageHelper.IImg2StrListener() {
                    @Override
                    public void onResult(String result) {
                        // An empty result sends no reply at all.
                        if (!TextUtils.isEmpty(result) && callback != null) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("data", result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onCallBack(jsonObject);
                        }
                    }
                });
            } else {
                Intent intent = new Intent(mContext, PicUploadActivity.class);
                intent.putExtra("UPLOAD_URL_KEY", params.optString("url"));
                intent.putExtra("DATA_PARAMS_KEY", params.toString());
                intent.putExtra("width", params.optString("outputWidth"));
                intent.putExtra("height", params.optString("outputHeight"));
                intent.putExtra("type", "");
                // The upload result callback is handed over through a static setter on
                // PicUploadActivity, not through the intent.
                PicUploadActivity.setImageUploadCallback(new ImageUploadCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // result is spliced in raw, so it must already be JSON text. For example,
                        // {"url":"a"} gives {"data":{"url":"a"}}, which toJsStringLiteral then
                        // quotes, so the JS function receives a string it has to parse.
                        String data = "{\"data\":" + result + "}";
                        if (mFusionWebView != null) {
                            // callbackName goes into the script unquoted, so it has to be a plain
                            // global function name.
                            mFusionWebView.loadUrl("javascript:" + callbackName + "(" + toJsStringLiteral(data) + ");");
                        }
                    }
                });
                mContext.startActivity(intent);
                // This empty reply only confirms that the upload page was started. The image data
                // arrives later through the named function.
                callback.onCallBack(new JSONObject());
            }
        }
    }

    /**
     * 从相册选择图片上传，结果回传到指定的 JS 方法
     */
    @JsInterface("callbackImageLiteratureReviewPhotoLibrary")
    public void callbackImageLiteratureReviewPhotoLibrary(JSONObject params, CallbackFunction callback) {
        if (params != null && mContext != null) {
            String callbackName = params.optString("callback");
            Intent intent = new Intent(mContext, PicUploadActivity.class);
            intent.putExtra("UPLOAD_URL_KEY", params.optString("url"));
            intent.putExtra("DATA_PARAMS_KEY", params.toString());
            intent.putExtra("width", params.optString("outputWidth"));
            intent.putExtra("height", params.optString("outputHeight"));
            // Same flow as the named-callback branch above, with type photo, the value photograph
            // uses for album.
            intent.putExtra("type", "photo");
            PicUploadActivity.setImageUploadCallback(new ImageUploadCallback() {
                @Override
                public void onSuccess(String result) {
                    String data = "{\"data\":" + result + "}";
                    if (mFusionWebView != null) {
                        mFusionWebView.loadUrl("javascript:" + callbackName + "(" + toJsStringLiteral(data) + ");");
                    }
                }
            });
            mContext.startActivity(intent);
            callback.onCallBack(new JSONObject());
        }
    }

    /**
     * 拍照上传，结果回传到指定的 JS 方法
     */
    @JsInterface("callbackImageLiteratureReviewTakeCamera")
    public void callbackImageLiteratureReviewTakeCamera(JSONObject params, CallbackFunction callback) {
        if (params != null && mContext != null) {
            String callbackName = params.optString("callback");
            Intent intent = new Intent(mContext, PicUploadActivity.class);
            intent.putExtra("UPLOAD_URL_KEY", params.optString("url"));
            intent.putExtra("DATA_PARAMS_KEY", params.toString());
            intent.putExtra("width", params.optString("outputWidth"));
            intent.putExtra("height", params.optString("outputHeight"));
            // Same flow again with type camera, the value photograph uses for its photograph type.
            intent.putExtra("type", "camera");
            PicUploadActivity.setImageUploadCallback(new ImageUploadCallback() {
                @Override
                public void onSuccess(String result) {
                    String data = "{\"data\":" + result + "}";
                    if (mFusionWebView != null) {
                        mFusionWebView.loadUrl("javascript:" + callbackName + "(" + toJsStringLiteral(data) + ");");
                    }
                }
            });
            mContext.startActivity(intent);
            callback.onCallBack(new JSONObject());
        }
    }

    /**
     * 拍照/选图，photograph_result：0 成功，-1 出错，1 失败，2 取消
     */
    @JsInterface("photograph")
    public void photograph(JSONObject params, CallbackFunction callback) {
        if (mContext == null) {
            return;
        }
        // params must be non-null. width, height, cut and quality pass through with opt defaults,
        // which means empty strings or false.
        Intent intent = new Intent(mContext, PicUploadActivity.class);
        intent.putExtra("width", params.optString("width"));
        intent.putExtra("height", params.optString("height"));
        intent.putExtra("cut", params.optBoolean("cut"));
        String type = params.optString("type");
        String quality = params.optString("quality");
        boolean multigraph = params.optBoolean("multigraph", false);
        // JS type names are translated: photograph becomes camera, album becomes photo and choice
        // becomes empty. Any other value is passed on unchanged.
        if ("photograph".equals(type)) {
            type = "camera";
        } else if ("album".equals(type)) {
            type = "photo";
        } else if ("choice".equals(type)) {
            type = "";
        }
        intent.putExtra("type", type);
        intent.putExtra("quality", quality);
        intent.putExtra("multigraph", multigraph);
        // max_count defaults to 9 when absent.
        intent.putExtra("max_count", params.optInt("max_count", 9));
        // Both the upload callback and the richer ImageCallback are registered. Each reply is
        // built only from what the firing method receives.
        PicUploadActivity.setImageUploadCallback(new ImageUploadCallback() {
            @Override
            public void onSuccess(String image) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("photograph_result", 0);
                    jsonObject.put("image", image);
                    callback.onCallBack(jsonObject);
                } catch (JSONException e) {
                    PSLog.logTaggedMessage("FuncPhotograph", e.toString());
                }
            }
        });
        PicUploadActivity.setImageCallback(new ImageCallback() {
            @Override
            public void onSuccessWithType(String image, String imageType) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("photograph_result", 0);
                    jsonObject.put("image", image);
                    jsonObject.put("type", imageType);
                    callback.onCallBack(jsonObject);
                } catch (JSONException e) {
                    PSLog.logTaggedMessage("FuncPhotograph", e.toString());
                }
            }

            @Override
            public void onError() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("photograph_result", -1);
                    jsonObject.put("image", "");
                    jsonObject.put("type", "");
                    callback.onCallBack(jsonObject);
                } catch (JSONException e) {
                    PSLog.logTaggedMessage("FuncPhotograph", e.toString());
                }
            }

            @Override
            public void onSuccessWithCount(String image, String imageType, int selectCount) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("photograph_result", 0);
                    jsonObject.put("image", image);
                    jsonObject.put("type", imageType);
                    // Only this path adds select_count to the reply.
                    jsonObject.put("select_count", selectCount);
                    callback.onCallBack(jsonObject);
                } catch (JSONException e) {
                    PSLog.logTaggedMessage("FuncPhotograph", e.toString());
                }
            }

            @Override
            public void onCancel() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("photograph_result", 2);
                    jsonObject.put("image", "");
                    jsonObject.put("type", "");
                    callback.onCallBack(jsonObject);
                } catch (JSONException e) {
                    PSLog.logTaggedMessage("FuncPhotograph", e.toString());
                }
            }

            @Override
            public void onFail() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("photograph_result", 1);
                    jsonObject.put("image", "");
                    jsonObject.put("type", "");
                    callback.onCallBack(jsonObject);
                } catch (JSONException e) {
                    PSLog.logTaggedMessage("FuncPhotograph", e.toString());
                }
            }

            // This variant replies without a type field.
            @Override
            public void onSuccess(String image) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("photograph_result", 0);
                    jsonObject.put("image", image);
                    callback.onCallBack(jsonObject);
                } catch (JSONException e) {
                    PSLog.logTaggedMessage("FuncPhotograph", e.toString());
                }
            }
        });
        // The page is started only after both callbacks are in place.
        mContext.startActivity(intent);
    }

    /**
     * 选择图片并压缩，结果通过 resultBackFromJava 回传页面；仅能在 WebActivity 中调用
     */
    @JsInterface("resizeImage")
    public void resizeImage(JSONObject params, CallbackFunction callback) {
        // Throws rather than replies outside WebActivity, because the result is pushed through
        // WebActivity.getWebView. Through callHandler the exception is printed and null is
        // returned.
        if (mContext == null || !(mContext instanceof WebActivity)) {
            throw new RuntimeException("Can't be invoked in any activity except WebActivity");
        }
        WebActivity webActivity = (WebActivity) mContext;
        PSLog.logTaggedMessage("FuncResizeImage", "execute: " + params);
        if (params != null) {
            // width, height and quality default to 0 when absent and go to pickAndResize as they
            // are.
            int width = params.optInt("width");
            int height = params.optInt("height");
            int quality = params.optInt("quality");
            mImageHelper = new ImageHelper(mContext);
            mImageHelper.pickAndResize(width, height, quality, new ImageHelper.IImg2StrListener() {
                @Override
                public void onResult(String result) {
                    PSLog.logTaggedMessage(TAG, "resizeImage(), onResult: " + result);
                    if (!TextUtils.isEmpty(result)) {
                        // The result goes to the page-global resultBackFromJava as a quoted
                        // string. The callback then gets an empty object whether or not a result
                        // arrived.
                        String script = "javascript:resultBackFromJava(" + toJsStringLiteral(result) + ")";
                        if (webActivity.getWebView() != null) {
                            webActivity.getWebView().loadUrl(script);
                        }
                    }
                    if (callback != null) {
                        callback.onCallBack(new JSONObject());
                    }
                }
            });
        }
    }

    /**
     * 页面回调通知
     */
    @JsInterface("setPagePauseListener")
    public void setPagePauseListener(JSONObject params, CallbackFunction callback) {
        PageLifeCycleModule pageLifeCycleModule = loadExportModule(PageLifeCycleModule.class);
        if (pageLifeCycleModule != null) {
            pageLifeCycleModule.setPagePauseListener(params, callback);
        }
    }

    /**
     * 页面回调通知
     */
    @JsInterface("setPageResumeListener")
    public void setPageResumeListener(JSONObject params, CallbackFunction callback) {
        PageLifeCycleModule pageLifeCycleModule = loadExportModule(PageLifeCycleModule.class);
        if (pageLifeCycleModule != null) {
            pageLifeCycleModule.setPageResumeListener(params, callback);
        }
    }

    /**
     * 开启摇一摇监听
     */
    @JsInterface("startAccelerometer")
    public void startAccelerometer(JSONObject param, final CallbackFunction callback) {

        PSLog.logMessage("FusionBridgeModule startAccelerometer");
        if (mContext == null) {
            return;
        }
        // One ShakeHelper is created lazily and reused. releaseShakeHelper only unregisters it, so
        // settings from earlier calls persist.
        if (mShakeHelper == null) {
            mShakeHelper = new ShakeHelper(mContext);
        }
        if (param != null) {
            // Zero or missing values leave the current interval and threshold untouched.
            int interval = param.optInt("android_interval_time");
            if (interval != 0) {
                mShakeHelper.setInterval(interval);
            }
            int threshold = param.optInt("android_speed");
            if (threshold != 0) {
                mShakeHelper.setThreshold(threshold);
            }
        }
        // Each call replaces the listener, so only the latest callback receives shakes, and it is
        // called once per shake rather than once per start.
        mShakeHelper.setShakeListener(new OnShakeUpdateListener() {

            @Override
            public void onShake() {
                PSLog.logMessage("FusionBridgeModule onShake");
                JSONObject object = new JSONObject();
                try {
                    object.put("errno", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCallBack(object);
            }

            @Override
            public void onFail(int errno) {
                PSLog.logMessage("FusionBridgeModule onFail");
                JSONObject object = new JSONObject();
                try {
                    object.put("errno", errno);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCallBack(object);
            }
        });
        // Listening stays active until stopAccelerometer or onPause unregisters the sensor.
        mShakeHelper.registerSensor();
    }

    /**
     * 停止摇一摇监听
     */
    @JsInterface("stopAccelerometer")
    public void stopAccelerometer(Object param, final CallbackFunction callback) {
        PSLog.logMessage("FusionBridgeModule stopAccelerometer");
        // No reply is sent, and param and callback are ignored.
        releaseShakeHelper();
    }

    /**
     * 弹出Loading动画
     */
    @JsInterface("showProgressHUD")
    public void showProgressHUD(JSONObject param, CallbackFunction callback) {
    }

    /**
     * 关闭Loading动画
     */
    @JsInterface("hideProgressHUD")
    public void hideProgressHUD(JSONObject param, CallbackFunction callback) {
        // Only a FusionWebView has a progress bar to hide here. The empty reply is sent either
        // way.
        if (mFusionWebView instanceof FusionWebView) {
            FusionWebView fusionWebView = (FusionWebView) mFusionWebView;
            fusionWebView.hideProgressBar();
        }
        JSONObject object = new JSONObject();
        callback.onCallBack(object);
    }


    /**
     * 唤起授权登陆页
     */
    @JsInterface("callNativeLogin")
    public void callNativeLogin(JSONObject param, final CallbackFunction callBack) {
        LoginModule loginModule = loadExportModule(LoginModule.class);
        if (loginModule != null) {
            // Only the callback is forwarded, and param is ignored.
            loginModule.callNativeLogin(callBack);
        }

    }

    /**
     * 唤起业务里授权登录页
     */
    @JsInterface("callNativeBizLogin")
    public void callNativeBizLogin(JSONObject param, final CallbackFunction callBack) {
        LoginModule loginModule = loadExportModule(LoginModule.class);
        if (loginModule != null) {
            loginModule.callNativeBizLogin(param, callBack);
        }
    }

    /**
     * 注销完成
     */
    @JsInterface("finishCancellation")
    public void finishCancellation(JSONObject param, CallbackFunction callBack) {
        LoginModule loginModule = loadExportModule(LoginModule.class);
        PSLog.logTaggedMessage(TAG, "enter finishCancellation(), " + loginModule);
        if (loginModule != null) {
            loginModule.finishCancellation(param, callBack);
        }
    }

    /**
     * 关闭当前页并路由跳转到业务页
     */
    @JsInterface("switchToBusinessPage")
    public void switchToBusinessPage(JSONObject param, final CallbackFunction callBack) {

        // navi_url wins over link. With neither, or without an activity, nothing happens and no
        // reply is ever sent.
        String url = param.optString("navi_url", "");
        if (TextUtils.isEmpty(url)) {
            url = param.optString("link", "");
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mContext != null) {
            // This is the same onetravel-to-didifreight prefix rewrite as in openPage.
            if (url.toLowerCase().startsWith("onetravel")) {
                PSLog.logTaggedMessage(TAG, "将OneTravel协议拦截替换为协议DidiFreight, 原始url:" + url);
                StringBuilder builder = new StringBuilder(url);
                builder.delete(0, 9);
                builder.insert(0, "didifreight");
                url = builder.toString();
                PSLog.logTaggedMessage(TAG, "替换后的url:" + url);
            }
            if ("1".equals(param.optString("clear_all_page")) && url.toLowerCase().startsWith("didifreight://dimina/entrance")) {
                url = url.replace("didifreight://dimina/entrance", "didifreight://dimina/entrance/home");
            }
            // startPage closes this activity before routing, and JS gets no reply.
            startPage(url);
        }
    }


    /**
     * 唤起通用授权登录页
     */
    @JsInterface({"requestLogin", "callNativeLoginWithCallback"})
    public void callNativeLoginWithCallback(JSONObject param, final CallbackFunction callBack) {
        LoginModule loginModule = loadExportModule(LoginModule.class);
        if (loginModule != null) {
            loginModule.callNativeLoginWithCallback(callBack);
        }
    }

    /**
     * 跳转拦截，跳转独立端
     */
    @JsInterface({"toBizEntranceFromCoupon", "openRoute"})
    public void toBizEntranceFromCoupon(JSONObject param, final CallbackFunction callBack) {
        // Same URL selection and rewrite as switchToBusinessPage, without the clear_all_page step.
        String url = param.optString("navi_url", "");
        if (TextUtils.isEmpty(url)) {
            url = param.optString("link", "");
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mContext != null) {
            if (url.toLowerCase().startsWith("onetravel")) {
                PSLog.logTaggedMessage(TAG, "将OneTravel协议拦截替换为协议DidiFreight, 原始url:" + url);
                StringBuilder builder = new StringBuilder(url);
                builder.delete(0, 9);
                builder.insert(0, "didifreight");
                url = builder.toString();
                PSLog.logTaggedMessage(TAG, "替换后的url:" + url);
            }
            // This is the same flow as startPage written inline: finish first, then route with the
            // finishing activity as context, and toast on failure when allowed.
            mContext.finish();
            String finalUrl = url;
            DRouter.buildRequest(url).start(mContext, new RouterCallback() {
                @Override
                public void onResult(@NonNull Result result) {
                    PSLog.logTaggedMessage(TAG, "跳转结果:" + result.isActivityStarted());
                    if (!result.isActivityStarted()) {
                        if (APPUtil.isSafe()) {
                            ToastUtil.show(mContext, "跳转失败:" + finalUrl);
                        }
                    }
                }
            });
        }

    }

    private void startPage(String url) {
        // finish only schedules the activity to close, so it still serves as a Context for the
        // DRouter call that follows.
        mContext.finish();
        DRouter.buildRequest(url).start(mContext, new RouterCallback() {
            @Override
            public void onResult(@NonNull Result result) {
                PSLog.logTaggedMessage(TAG, "跳转结果:" + result.isActivityStarted());
                if (!result.isActivityStarted()) {
                    if (APPUtil.isSafe()) {
                        ToastUtil.show(mContext, "跳转失败:" + url);
                    }
                }
            }
        });
    }

    @JsInterface("playShakeSound")
    public void playShakeSound(Object param, final CallbackFunction callback) {
        int frequency = 0;
        // frequency is read only from a JSONObject. Any other value leaves it 0, which goes to
        // playSound as is.
        if (param instanceof JSONObject) {
            frequency = ((JSONObject) param).optInt("frequency");
        }

        if (mContext == null) {
            return;
        }
        final int finalFrequency = frequency;
        // On first use the pool still has to load the sound, so playback waits for onLoadComplete.
        // Later calls play at once.
        if (mSoundPoolUtils == null) {
            mSoundPoolUtils = new SoundPoolUtils(mContext);
            mSoundPoolUtils.getMSoundpool().setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // The load listener keeps the first call's frequency. mSoundId is stored so
                    // stopShakeSound can stop this stream.
                    mSoundId = mSoundPoolUtils.playSound(1, finalFrequency);
                }
            });
        } else {
            mSoundId = mSoundPoolUtils.playSound(1, finalFrequency);
        }
    }

    @JsInterface("stopShakeSound")
    public void stopShakeSound(Object param, CallbackFunction callback) {
        // mSoundId 0 means nothing has played yet. No reply is sent either way.
        if (mSoundPoolUtils != null && mSoundId != 0) {
            mSoundPoolUtils.stopSound(mSoundId);
        }
    }


    /**
     * 打开新的 WebView 页面
     */
    @JsInterface("openNativeWebPage")
    public void openNativeWebPage(JSONObject param, final CallbackFunction callBack) {
        if (param != null && mContext != null) {
            // Opens WebActivity with url and title, using the same model as openPage's default
            // branch, then replies with an empty object.
            String url = param.optString("url");
            String title = param.optString("title");
            WebViewModel webViewModel = new WebViewModel();
            webViewModel.url = url;
            webViewModel.title = title;
            Intent intent = new Intent(mContext, WebActivity.class);
            if (mContext == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("web_view_model", webViewModel);
            mContext.startActivity(intent);
            callBack.onCallBack(new JSONObject());
        }
    }

    /**
     * 释放摇一摇传感器，停止摇动监听。
     */
    private void releaseShakeHelper() {
        // Unregisters the sensor but keeps the helper, so startAccelerometer can register it
        // again.
        if (mShakeHelper != null) {
            mShakeHelper.unregisterSensor();
            PSLog.logMessage("FusionBridgeModule releaseShakeHelper");
        }
    }

    @JsInterface("startRecognition")
    public void startRecognition(JSONObject param, CallbackFunction callBack) {
        if (mContext == null) {
            return;
        }
        // There are two layers of permission: PermissionCoreUtils' verdict first, then the real
        // runtime permission through PermissionUtil.
        switch (PermissionCoreUtils.INSTANCE.checkPermission(mContext, "android.permission.RECORD_AUDIO")) {
            case GRANTED:
                // 当前有安全组件权限，判断实际是否有权限
                if (PermissionUtil.hasPermissions(mContext, new String[]{"android.permission.RECORD_AUDIO"})) {
                    // 已经获取录音权限，不需要申请
                    VoiceRecognitionModule voiceRecognitionModule = loadExportModule(VoiceRecognitionModule.class);
                    // GRANTED with the runtime permission still missing does nothing and sends no
                    // reply.
                    if (voiceRecognitionModule != null) {
                        voiceRecognitionModule.startRecognition(param, callBack);
                    }
                }
                break;
            case ALLOW_REQUEST:
                // 判断是否已经打开录音权限
                if (!PermissionUtil.hasPermissions(mContext, new String[]{"android.permission.RECORD_AUDIO"})) {
                    // 安全组件提示，请授权录音
                    PermissionDescUtil.INSTANCE.showPermissionDesc(mContext, Permisssion.RECORD_AUDIO);
                    // After the request nothing starts and no reply is sent. 2001 is the request
                    // code the activity receives in onRequestPermissionsResult.
                    mContext.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 2001);
                } else {
                    VoiceRecognitionModule voiceRecognitionModule = loadExportModule(VoiceRecognitionModule.class);
                    if (voiceRecognitionModule != null) {
                        voiceRecognitionModule.startRecognition(param, callBack);
                    }
                }
                break;
            // Any other verdict ends silently.
            default:
                break;
        }
    }

    @JsInterface("stopRecognition")
    public void stopRecognition(JSONObject param, CallbackFunction callBack) {
        VoiceRecognitionModule voiceRecognitionModule = loadExportModule(VoiceRecognitionModule.class);
        if (voiceRecognitionModule != null) {
            voiceRecognitionModule.stopRecognition(param, callBack);
        }
    }

    @JsInterface("cancelRecognition")
    public void cancelRecognition(JSONObject param, CallbackFunction callBack) {
        VoiceRecognitionModule voiceRecognitionModule = loadExportModule(VoiceRecognitionModule.class);
        if (voiceRecognitionModule != null) {
            voiceRecognitionModule.cancelRecognition(param, callBack);
        }
    }

    @JsInterface("openVerifyComponent")
    public void openVerifyComponent(JSONObject param, CallbackFunction callBack) {
        OperationModule operationModule = loadExportModule(OperationModule.class);
        if (operationModule != null) {
            operationModule.openVerifyComponent(param, callBack);
        }
    }

    /**
     * 获取选中的券ID
     */
    @JsInterface("getSelectedCouponID")
    public void getSelectedCouponID(JSONObject param, CallbackFunction callBack) {
        OperationModule operationModule = loadExportModule(OperationModule.class);
        if (operationModule != null) {
            operationModule.getSelectedCouponID(param, callBack);
        }
    }

    @JsInterface("ticketOrder")
    public void ticketSendOrderFragment(JSONObject param, CallbackFunction callBack) {
        UpdateUIHandler handler = getUpdateUIHandler();
        if (handler == null) {
            return;
        }
        handler.updateUI(UI_FRAGMENT_NATIVE_TICKET, param, callBack);

    }

    /**
     * 统一支付
     */
    @JsInterface("uniPay")
    public void uniPay(JSONObject param, CallbackFunction callBack) {
        PayModule payModule = loadExportModule(PayModule.class);
        if (payModule != null) {
            payModule.uniPay(param, callBack);
        }
    }

    /**
     * 担保支付
     */
    @JsInterface("guarantyPay")
    public void guarantyPay(JSONObject param, CallbackFunction callBack) {
        PayModule payModule = loadExportModule(PayModule.class);
        if (payModule != null) {
            payModule.guarantyPay(param, callBack);
        }
    }

    /**
     * 签约
     */
    @JsInterface("openSign")
    public void openSign(JSONObject param, CallbackFunction callBack) {
        PayModule payModule = loadExportModule(PayModule.class);
        if (payModule != null) {
            payModule.openSign(param, callBack);
        }
    }

    /**
     * 共用支付
     */
    @JsInterface("commonPay")
    public void commonPay(JSONObject param, CallbackFunction callBack) {
        PayModule payModule = loadExportModule(PayModule.class);
        if (payModule != null) {
            payModule.commonPay(param, callBack);
        }
    }


    /**
     * 通用授权
     */
    @JsInterface("commonAuthorize")
    public void commonAuthorize(JSONObject param, CallbackFunction callBack) {
        PayModule payModule = loadExportModule(PayModule.class);
        if (payModule != null) {
            payModule.commonAuthorize(param, callBack);
        }
    }

    @JsInterface("safeShieldFireShareEvent")
    public void safeShieldFireShareEvent(final JSONObject param, final CallbackFunction callBack) {
        ShareEntranceModule module = loadExportModule(ShareEntranceModule.class);
        if (module != null) {
            // Neither param nor callback is used, so no reply is sent.
            module.showShieldSharePage();
        }
    }

    @JsInterface("getWechatUserTempCode")
    public void getWechatUserTempCode(final JSONObject param, final CallbackFunction callBack) {
        // The response handler is installed before the request is sent, so the response dispatched
        // through WXEntryDispatcher can reach it.
        WXEntryDispatcher.setEventHandler(new DiDiWxEventHandler() {

            // code starts empty and is set only for a successful SendAuth response, so failures
            // reply with an empty code.
            private String code = "";

            @Override
            public void onResp(BaseResp resp, Activity activity) {
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH
                        && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    code = authResp.code;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", code);
                    if (null != callBack) {
                        // The reply is the JSON text as a string, not the object itself.
                        callBack.onCallBack(jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The activity handed to onResp is finished after each response, whatever its
                // result.
                activity.finish();
            }

            @Override
            public void onReq(BaseReq req, Activity activity) {
            }
        });

        SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo";
        request.state = "didi.login";
        String sourceId = AppUtils.getWechatAppId();
        if (mContext != null) {
            // The API object is created and registered with AppUtils' app id on each call. Without
            // an activity no request is sent, though the handler is already installed.
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, sourceId);
            iwxapi.registerApp(sourceId);
            iwxapi.sendReq(request);
        }
    }


    /**
     * webview动态显示标题
     */
    @JsInterface({"setTitle", "updateNaviTitle"})
    public void setUpdateWebTitle(Object param, final CallbackFunction callback) {
        String title = "";
        // Accepts a bare string, or an object with title that falls back to navi_title. Any other
        // value sends an empty title. The empty reply goes out even without a UI handler.
        if (param instanceof String) {
            title = (String) param;
        } else if (param instanceof JSONObject) {
            JSONObject object = (JSONObject) param;
            title = object.optString("title");
            if (TextUtils.isEmpty(title)) {
                title = object.optString("navi_title");
            }
        }
        UpdateUIHandler handler = getUpdateUIHandler();
        if (handler != null) {
            handler.updateUI(UI_TARGET_WEB_TITLE, title);
        }

        if (callback != null) {
            JSONObject object = new JSONObject();
            callback.onCallBack(object);
        }
    }

    /**
     * 打开家和公司地址设置页
     */
    @JsInterface("openHomeAndCompanyPage")
    public void openHomeAndCompanyPage(JSONObject param, CallbackFunction callBack) {
        SugPageModule sugPageModule = loadExportModule(SugPageModule.class);
        if (sugPageModule != null) {
            sugPageModule.openHomeAndCompanyPage(param, callBack);
        }
    }


    /**
     * 获取家和公司地址
     */
    @JsInterface("getHomeAndCompanyInfo")
    public void getHomeAndCompanyInfo(JSONObject param, CallbackFunction callBack) {
        SugPageModule sugPageModule = loadExportModule(SugPageModule.class);
        if (sugPageModule != null) {
            sugPageModule.getHomeAndCompanyInfo(param, callBack);
        }
    }

    /**
     * 请求家和公司地址
     */
    @JsInterface("requestHomeAndCompanyInfo")
    public void requestHomeAndCompanyInfo(JSONObject param, CallbackFunction callBack) {
        SugPageModule sugPageModule = loadExportModule(SugPageModule.class);
        if (sugPageModule != null) {
            sugPageModule.requestHomeAndCompanyInfo(param, callBack);
        }
    }


    /**
     * 设置家和公司地址
     */
    @JsInterface("setHomeAndCompanyInfo")
    public void setHomeAndCompanyInfo(JSONObject param, CallbackFunction callBack) {
        SugPageModule sugPageModule = loadExportModule(SugPageModule.class);
        if (sugPageModule != null) {
            sugPageModule.setHomeAndCompanyInfo(param, callBack);
        }
    }

    /**
     * 打开用户信息设置页
     */
    @JsInterface("openUserInfoSettingPage")
    public void openUserInfoSettingPage(JSONObject param, CallbackFunction callBack) {
        UserInfoModule userInfoModule = loadExportModule(UserInfoModule.class);
        if (userInfoModule != null) {
            userInfoModule.openUserInfoSettingPage(param, callBack);
        }
    }

    /**
     * 验证支付宝卡授权
     */
    @JsInterface("alipayCardAuthAction")
    public void alipayCardAuthAction(JSONObject param, CallbackFunction callback) {
        // InvoiceModule comes from ComponentLoadUtil.loadFirst, not from the web view's export
        // modules, and the activity is passed to it explicitly.
        InvoiceModule module = ComponentLoadUtil.loadFirst(InvoiceModule.class);
        if (module != null && mContext != null) {
            module.alipayCardAuthAction(mContext, param, callback);
        }
    }

    /**
     * 验证微信是否安装
     */
    @JsInterface("isWxInstall")
    public void isWxInstall(JSONObject param, CallbackFunction callback) {
        InvoiceModule module = ComponentLoadUtil.loadFirst(InvoiceModule.class);
        if (module != null && mContext != null) {
            module.isWxInstall(mContext, param, callback);
        }
    }

    /**
     * 验证微信卡授权
     */
    @JsInterface("wechatCardAuthAction")
    public void wechatCardAuthAction(JSONObject param, CallbackFunction callback) {
        InvoiceModule module = ComponentLoadUtil.loadFirst(InvoiceModule.class);
        if (module != null && mContext != null) {
            module.wechatCardAuthAction(mContext, param, callback);
        }
    }

    /**
     * 微信公众号授权
     */
    @JsInterface("wechatAppAuth")
    public void wechatAppAuth(JSONObject param, CallbackFunction callback) {
        InvoiceModule module = ComponentLoadUtil.loadFirst(InvoiceModule.class);
        if (module != null) {
            // This call is made even when mContext is null, and the module receives that null as
            // is.
            module.wechatAppAuth(mContext, param, callback);
        }
    }

    /**
     * 身份验证结果
     */
    @JsInterface("verifyIdentityResult")
    public void verifyIdentityResult(JSONObject param, CallbackFunction callback) {
        LoginModule module = loadExportModule(LoginModule.class);
        if (module != null) {
            module.verifyIdentityResult(param, callback);
        }
    }

    /**
     * 跳去小程序
     */
    @JsInterface("launchWeChatMiniApp")
    public void launchWeChatMiniApp(JSONObject param, CallbackFunction callback) {
        ShareModule shareModule = loadExportModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.launchWeChatMiniApp(param, callback);
        }
    }

    /**
     * 查看是否绑定过登录微信登录
     */
    @JsInterface("isBizLogin")
    public void isBizLogin(JSONObject param, CallbackFunction callback) {
        LoginModule module = loadExportModule(LoginModule.class);
        if (module != null) {
            module.isBizLogin(param, callback);
        }
    }

    /**
     * 当前页是否拦截物理返回键
     */
    @JsInterface("setBackPressListener")
    public void setBackPressListener(JSONObject param, CallbackFunction callback) {
        // listen is false when absent, and that value still reaches interceptBackKey.
        boolean isListen = param.optBoolean("listen");
        WebTitleModule module = loadExportModule(WebTitleModule.class);
        if (module != null) {
            module.interceptBackKey(isListen, callback);
        }
    }

    /**
     * 是否同意隐私政策，始终返回已同意
     */
    @JsInterface("loginLegalCheckState")
    public void loginLegalCheckState(JSONObject param, CallbackFunction callback) {
        // A null params object or an empty menuID ends the call with no reply, and
        // unloginLegalCheckState behaves the same.
        String menuId = param == null ? null : param.optString("menuID", "");
        if (TextUtils.isEmpty(menuId)) {
            return;
        }

        if (callback == null) {
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("isAgree", 1);
        } catch (JSONException e) {
            PSLog.logMessage("bridge showLegalNoticePopup Exception " + e.getMessage());
        }
        callback.onCallBack(data);
    }

    /**
     * 未登录时的隐私政策检测，始终返回已同意
     */
    @JsInterface("unloginLegalCheckState")
    public void unloginLegalCheckState(JSONObject param, CallbackFunction callback) {
        String menuId = param == null ? null : param.optString("menuID", "");
        if (TextUtils.isEmpty(menuId)) {
            return;
        }

        if (callback == null) {
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("isAgree", 1);
        } catch (JSONException e) {
            PSLog.logMessage("bridge showLegalNoticePopup Exception " + e.getMessage());
        }
        callback.onCallBack(data);
    }

    /**
     * voip获取baseInfo
     */
    @JsInterface("voipGetBaseInfo")
    public void voipGetBaseInfo(JSONObject param, CallbackFunction callback) {
        VoIPModule voipModule = loadExportModule(VoIPModule.class);
        if (voipModule != null) {
            voipModule.voipGetBaseInfo(param, callback);
        }
    }

    /**
     * voip拨打电话
     */
    @JsInterface("voipMakeCall")
    public void voipMakeCall(JSONObject param, CallbackFunction callback) {
        VoIPModule voipModule = loadExportModule(VoIPModule.class);
        if (voipModule != null) {
            voipModule.voipMakeCall(param, callback);
        }
    }

    @JsInterface("traceLog")
    public void traceLog(JSONObject param, CallbackFunction fun) {
        TraceLogModule traceLogModule = loadExportModule(TraceLogModule.class);
        if (traceLogModule != null) {
            traceLogModule.traceLog(param, fun);
        }
    }

    @JsInterface("callBack")
    public void seamIdentifyH5Callback(JSONObject param, CallbackFunction callback) {
        // Stores url and callback in the SeamIdentifyH5tModel singleton and sends nothing now.
        // resultUrl is passed as the secondary text.
        String url = param.optString("url");
        SeamIdentifyH5tModel model = SeamIdentifyH5tModel.getInstance();
        model.setHandler(url, callback);
        model.setSecondaryText(param.optString("resultUrl"));
    }

    @JsInterface("viewIsBackground")
    public void viewIsBackground(JSONObject param, CallbackFunction callback) {
        UpdateUIHandler handler = getUpdateUIHandler();
        if (handler == null) {
            return;
        }
        // Only the callback goes to the handler, so the answer comes from the UI side.
        handler.updateUI("is_backgroundchanged", callback);
    }


    public void handleShowNavRight(WebTitleBar navTitleBar, JSONObject params) {
        // Without url nothing changes.
        if (!params.has("url")) {
            return;
        }
        String url = params.optString("url");
        String bgUrl = null;
        if (params.has("bg_url")) {
            bgUrl = params.optString("bg_url");
        }
        String t = null;
        if (params.has("text")) {
            t = params.optString("text");
        }
        String textColor = null;
        if (params.has("text_color")) {
            textColor = params.optString("text_color");
        }

        String finalUrl = url;
        // Tapping the right item opens url in a new WebActivity.
        View.OnClickListener clickListener = (view) -> {
            if (mContext != null) {
                WebViewModel webViewModel = new WebViewModel();
                webViewModel.url = finalUrl;
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("web_view_model", webViewModel);
                mContext.startActivity(intent);
            }
        };
        // bg_url takes precedence: an image is set and setRightVisible(GONE) applied. Otherwise
        // text is set, colored when text_color is given, and the image view is hidden. With
        // neither, the bar is untouched.
        if (!TextUtil.isEmpty(bgUrl)) {
            navTitleBar.setRightImageUrl(bgUrl, clickListener);
            navTitleBar.setRightVisible(View.GONE);
        } else if (!TextUtil.isEmpty(t)) {
            navTitleBar.setRightTextWithListener(t, clickListener);
            if (!TextUtil.isEmpty(textColor)) {
                // Color.parseColor accepts forms such as #RRGGBB and throws
                // IllegalArgumentException otherwise, and nothing here catches it.
                int color = Color.parseColor(textColor);
                navTitleBar.setRightTxtColor(color);
            }
            navTitleBar.setRightIvVisibility(View.GONE);
        }
    }

    public void handleHideNavRight(WebTitleBar navTitleBar) {
        // Hides both the right item and its image view, covering either mode that
        // handleShowNavRight may have set.
        navTitleBar.setRightVisible(View.GONE);
        navTitleBar.setRightIvVisibility(View.GONE);
    }

    public void callH5Method(String methodName, String params) {
        // params is inserted as raw script. For method onBack and params {"a":1} the script is
        // javascript:onBack({"a":1}), and null params give javascript:onBack(). String arguments
        // must come already quoted.
        String script = params == null ? "javascript:" + methodName + "()" : "javascript:" + methodName + "(" + params + ")";
        if (mContext != null) {
            // WebView calls must run on the UI thread, hence runOnUiThread. With no activity
            // nothing runs.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FusionUtil.evaluateJs(mFusionWebView, script);
                }
            });
        }
    }

    public void handleChooseImageResult(int resultCode, int requestCode, Intent data) {
        // Passes the arguments on in the same resultCode, requestCode order. With no pick started,
        // the result is dropped.
        if (mImageHelper != null) {
            mImageHelper.handleActivityResult(resultCode, requestCode, data);
        }
    }

    public void onPause() {
        // Stops shake detection when the page pauses. JS has to call startAccelerometer again to
        // resume it.
        PSLog.logMessage("FusionBridgeModule onPause");
        releaseShakeHelper();
    }

    private UpdateUIHandler getUpdateUIHandler() {
        // Dereferences mFusionWebView directly, so init must have bound a non-null web view.
        // Callers treat a null handler as nothing to do.
        return mFusionWebView.getUpdateUIHandler();
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    private <T> T loadExportModule(Class<T> cls) {
        T module = null;
        try {
            // Any exception, including one from a null web view, is printed and yields null, which
            // callers treat as a missing module. The cast is unchecked.
            module = (T) mFusionWebView.getExportModuleInstance(cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return module;
    }

    private Method tryFindEqualMethod(String key) {
        // Expects a namespace registered under EXPROTNAME. callHandler treats a null method as no
        // handler found.
        ExportNamespace exportNamespace = BridgeModuleController.namespaceMap().get(EXPROTNAME);
        Method method = exportNamespace.findMethod(key);
        return method;
    }

    /**
     * Handler type held in FusionListenerManager's map. callHandler sets callbackFunction before
     * handle, and a null return leaves replying to the handler through that stored callback.
     */
    public static abstract class BridgeFunction {
        public CallbackFunction callbackFunction;

        public CallbackFunction getCallbackFunction() {
            return callbackFunction;
        }

        public void setCallbackFunction(CallbackFunction callbackFunction) {
            this.callbackFunction = callbackFunction;
        }

        /**
         * view is null when no web view has been bound yet.
         */
        public abstract JSONObject handle(@Nullable IWebView view, JSONObject params);
    }

    /**
     * Handler type for addFunction. It follows the same callback contract as BridgeFunction, but
     * handle gets only params, and the stored callback is overwritten on each call.
     */
    public static abstract class Function {
        public CallbackFunction callbackFunction;

        public CallbackFunction getCallbackFunction() {
            return callbackFunction;
        }

        public void setCallbackFunction(CallbackFunction callbackFunction) {
            this.callbackFunction = callbackFunction;
        }

        public abstract JSONObject handle(JSONObject params);
    }

    /**
     * Keys used in the getSystemInfo, getUserInfo and getLocationInfo replies, so changing a value
     * changes what pages receive.
     */
    public static final String PARAM_APP_KEY = "appKey";
    public static final String PARAM_DEVICE_ID = "dviceid";
    public static final String PARAM_DEVICE_ID_NEW = "deviceid";
    public static final String PARAM_APP_VERSION = "appversion";
    public static final String PARAM_MODEL = "model";
    public static final String PARAM_OS = "os";
    public static final String PARAM_VCODE = "vcode";

    public static final String PARAM_TOKEN = "token";

    public static final String PARAM_UUID = "uuid";

    public static final String PARAM_SUUID = "suuid";

    public static final String PARAM_SUSIGN = "susig";

    public static final String PARAM_UID = "uid";

    public static final String PARAM_TICKET = "ticket";

    public static final String PARAM_PHONE = "phone";

    public static final String PARAM_NET_TYPE = "net_type";

    public static final String PARAM_CARRIER = "carrier";

    public static final String PARAM_TRIP_CITYID = "trip_cityid";

    public static final String PARAM_ISV6X = "isv6x";

    public static final String PARAM_IMEI = "imei";

    /**
     * Location keys shared by getLocationInfo and getSystemInfo.
     */
    public static final String P_LAT = "lat";
    public static final String P_LNG = "lng";
    public static final String P_AREA = "area";
    public static final String P_CITY_ID = "city_id";
    public static final String P_AUTHORIZED = "authorized";

    public static final String PARAM_OAID = "dd_oaid";

    /**
     * Created by startAccelerometer and unregistered by releaseShakeHelper, but never set back to
     * null.
     */
    private ShakeHelper mShakeHelper;


    /**
     * Created on the first playShakeSound and kept for later calls.
     */
    private SoundPoolUtils mSoundPoolUtils;
    /**
     * Stream id from the last playSound. It stays 0 until something plays, which stopShakeSound
     * reads as nothing to stop.
     */
    private int mSoundId = 0;
}
