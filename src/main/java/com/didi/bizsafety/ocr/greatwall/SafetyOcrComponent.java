/*
 * Bridges a component-protocol OCR step to the card-recognition module and turns its response into
 * a results screen. onCreate copies bundle values into both the instance params and the static
 * sessionJson, registers the listener under PROCEDURE_ALIAS, and installs GodManager callbacks
 * that route a recognition response into handleResp; onResume then opens PermissionActivity with
 * params. handleResp reads the card type from sessionJson to pick identity-card or driving-licence
 * fields, builds OcrParam rows and launches OcrResultsAct, while failures go through sendError as
 * event 4. Because sessionJson is static, handleResp and startOcr depend on onCreate having run,
 * and onDestroy clears it.
 */
package com.didi.bizsafety.ocr.greatwall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.didi.bizsafety.ocr.OcrParam;
import com.didi.bizsafety.ocr.OcrResultsAct;
import com.didi.greatwall.protocol.AbsComponent;
import com.didi.greatwall.protocol.Component;
import com.didi.greatwall.protocol.ComponentBridge;
import com.didi.greatwall.protocol.ComponentListener;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.safety.god.fusion.SafetyGodModule;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.permission.PermissionActivity;
import com.didi.safety.god.util.LogUtils;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@ServiceProvider(alias = SafetyOcrComponent.PROCEDURE_ALIAS, value = Component.class)
public class SafetyOcrComponent extends AbsComponent {

  /**
   * Serves as both the SPI alias and the ComponentBridge key, so registerListener in onCreate and
   * dispatchEvent in sendError meet on the same listener.
   */
  public static final String PROCEDURE_ALIAS = "OCR_SDK_PROCEDURE";

  /**
   * Shared by every instance and the static methods; a null value makes handleResp send an error
   * and makes startOcr do nothing.
   */
  public static JSONObject sessionJson;

  public Context context;

  /**
   * Rebuilt on each onCreate and handed to PermissionActivity in onResume.
   */
  public JSONObject params = new JSONObject();

  /**
   * Both recognition callbacks in this class arrive here, and it delegates straight to handleResp.
   */
  public static void forwardResp(JSONObject rawResponse, Context appContext) {
    handleResp(rawResponse, appContext);
  }

  public static void handleResp(JSONObject resp, Context appContext) {
    LogUtils.info("ocr handleResp, resp===" + resp);
    if (resp == null) {
      sendError("resp==null!!!");
      return;
    }

    LogUtils.info("ocr handleResp, sJson===" + sessionJson);
    if(sessionJson == null) {
      sendError("sJson==null!!!");
      return;
    }

    // keeperId and the card type come from the session, not from resp; optString yields an empty
    // string when a key is absent.
    String keeperId = sessionJson.optString("keeperId");
    // Zero selects the error branch: "S" gives 1 (identity card), "J" gives 2 (licence), and
    // anything else, such as "" or "X", stays 0.
    int actionCode = 0;
    String cardArray = sessionJson.optString("cardArray");
    // "S": identity card, "J": driving licence
    if ("S".equals(cardArray)) {
      actionCode = 1;
    } else if ("J".equals(cardArray)) {
      actionCode = 2;
    }
    String idNo = resp.optString("id_no");
    String name = resp.optString("name");
    // A missing image object is replaced with an empty one so the URL lookups below return empty
    // strings instead of throwing.
    JSONObject imgs = resp.optJSONObject("cardImg");
    if (imgs == null) {
      imgs = new JSONObject();
    }

    String carLicNum = resp.optString("lic_no");
    String carValidDate = "";
    String carIssueDate = "";
    String carType = "";

    // Field rows for OcrResultsAct, kept in the order they are added.
    ArrayList<OcrParam> params = new ArrayList<OcrParam>();
    if (actionCode == 1) {
      String idFrontUrl = imgs.optString("ic_front_url");
      String idBackUrl = imgs.optString("ic_back_url");
      carValidDate = resp.optString("id_valid_date");
      params.add(new OcrParam("name", "本人姓名", name));
      params.add(new OcrParam("idcard", "身份证号", idNo));
      params.add(new OcrParam("endDate", "身份证有效期", carValidDate, false));
      OcrResultsAct.launchOcrResults(
              appContext, actionCode, keeperId,
              idFrontUrl, idBackUrl, params);
    } else if (actionCode == 2) {
      String licenseFrontUrl = imgs.optString("licence_front_url");
      String licenseBlackUrl = imgs.optString("licence_back_url");
      carValidDate = resp.optString("lic_valid_date");
      carIssueDate = resp.optString("lic_issue_date");
      carType = resp.optString("lic_class");
      params.add(new OcrParam("name", "姓名", name));
      params.add(new OcrParam("driverId", "驾驶证号", carLicNum));
      params.add(new OcrParam("issueDate", "初次领证时间", carIssueDate, false));
      params.add(new OcrParam("endDate", "驾驶证有效至", carValidDate, false));
      params.add(new OcrParam("carType", "准驾车型", carType));
      OcrResultsAct.launchOcrResults(
              appContext, actionCode, keeperId,
              licenseFrontUrl, licenseBlackUrl, params);
    } else {
      LogUtils.error("ocr not supported type!!!");
      sendError("cardArray is not S or J!!!");
    }
  }

  /**
   * The message is wrapped as {"msg": ...}; if put fails the exception is logged and event 4 is
   * still dispatched, possibly with an empty object.
   */
  public static void sendError(String msg) {
    JSONObject errMsg = new JSONObject();
    try {
      errMsg.put("msg", msg);
    } catch (Exception e) {
      LogUtils.logException(e);
    }
    ComponentBridge.getInstance().dispatchEvent(PROCEDURE_ALIAS, 4, errMsg);
  }

  /**
   * Reopens the recognition module with the current session; only the application context is
   * captured by the callback, not the activity.
   */
  public static void startOcr(Activity ctx) {
    if (sessionJson != null) {
      final Context appContext = ctx.getApplicationContext();
      SafetyGodModule.open(sessionJson, new CallbackFunction() {
        @Override
        public void onCallBack(Object... objects) {
          // Only the first argument is used, cast to JSONObject; a null or empty argument array is
          // logged and no event is sent.
          if (objects != null && objects.length >= 1) {
            SafetyOcrComponent.forwardResp((JSONObject)objects[0], appContext);
          } else {
            LogUtils.error("ocr callback objects is null or empty!!!");
          }
        }
      }, ctx);
    }
  }

  @Override
  public void onCreate(final Context context, Bundle bundle, final ComponentListener listener) {
    // Reset so values from an earlier onCreate do not carry over.
    params = new JSONObject();
    try {
      // Missing bundle keys give null, 0 or false defaults rather than failing.
      String keeperId = bundle.getString("keeperId");
      params.put("keeperId", keeperId);
      int bizCode = bundle.getInt("bizCode");
      params.put("bizCode", bizCode);
      String token = bundle.getString("token");
      params.put("token", token);
      String cards = bundle.getString("cards");
      params.put("cardArray", cards);
      boolean debug = bundle.getBoolean("debug");
      params.put("debug", debug);
      String debugEnv = bundle.getString("debugEnv");
      params.put("debugEnv", debugEnv);
      String cameraPermissionInstructions = bundle.getString("cameraPermissionInstructions");
      params.put("cameraPermissionInstructions", cameraPermissionInstructions);

      // Registered before the callbacks are installed, so any response routed to sendError finds
      // this listener.
      ComponentBridge.getInstance().registerListener(PROCEDURE_ALIAS, listener);

      GodManager.getInstance().setMode(bundle.getString("initPage"));
      final Context appContext = context.getApplicationContext();
      GodManager.getInstance().setCallback(new CallbackFunction() {
        @Override
        public void onCallBack(Object... objects) {
          if (objects != null && objects.length >= 1) {
            SafetyOcrComponent.forwardResp((JSONObject) objects[0], appContext);
          } else {
            LogUtils.error("ocr callback objects is null or empty!!!");
          }
        }
      });
      // Despite the setter's name, the log treats this as a cancel path; it forwards the first
      // argument to the listener as event 2.
      GodManager.getInstance().setInitCallback(new CallbackFunction() {
        @Override
        public void onCallBack(Object... objects) {
          LogUtils.info("ocr doorgod cancel callback");
          listener.onEvent(2, (JSONObject) objects[0]);
        }
      });

      if (sessionJson == null) {
        sessionJson = new JSONObject();
      }
      sessionJson.put("keeperId", keeperId);
      sessionJson.put("bizCode", bizCode);
      sessionJson.put("token", token);
      sessionJson.put("cardArray", cards);
      sessionJson.put("debug", debug);
      sessionJson.put("debugEnv", debugEnv);
      sessionJson.put("cameraPermissionInstructions", cameraPermissionInstructions);
    } catch (Exception e) {
      JSONObject errMsg = new JSONObject();
      try {
        errMsg.put("msg", e.getMessage());
      } catch (JSONException e1) {
        LogUtils.logException(e1);
      }
      listener.onEvent(4, errMsg);
    }
    LogUtils.info("greatwall ocr onCreate, sJson===" + sessionJson);
    this.context = context;
  }

  @Override
  public void onDestroy() {
    LogUtils.info("greatwall ocr onDestroy");
    // Clearing the static session makes later responses report an error instead of using stale
    // data.
    sessionJson = null;
    this.context = null;
  }

  @Override
  public void onResume() {
    LogUtils.info("greatwall ocr onResume, ocr sdk version===1.2.8.8");
    // Relies on the context and params set in onCreate, so onCreate must run first.
    PermissionActivity.start(context, params);
  }

}
