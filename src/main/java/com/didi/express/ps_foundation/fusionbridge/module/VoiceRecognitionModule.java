/*
 * Connects a hybrid web page's JSON requests to a voice recognition client. startRecognition
 * copies the page's parameters, fills blank ones from the app version, location and login data,
 * packs them into an Intent and starts gender recognition with this object as listener; cancel and
 * stop forward straight to the client. Each of the three request methods stores its callback in
 * one shared field, and status and error events are turned into JSON and sent to whichever
 * callback was stored last. init must run first, because until then client is null and the request
 * methods do nothing.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.location.PSLocationService;
import com.didi.express.ps_foundation.login.LoginProxy;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.sdk.util.SystemUtil;
import com.didi.speech.asr.VoiceClientStatusChangeListener;
import com.didi.speech.asr.VoiceRecognitionClient;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecognitionModule extends BaseHybridModule implements VoiceClientStatusChangeListener {
    private static final String TAG = "VoiceRecognitionModule";
    /**
     * Set in init and null before it; every request method checks it and silently ignores the call
     * while it is null.
     */
    private VoiceRecognitionClient client;
    /**
     * Overwritten by every request, including cancel and stop, so listener events always go to the
     * most recently registered page callback.
     */
    private CallbackFunction callbackFunction;
    /**
     * Set only by startRecognition and also read by the listener methods, so it keeps the last
     * start request's value.
     */
    private boolean debug;
    private Context context;

    public VoiceRecognitionModule(IWebView activity) {
        super(activity);
    }

    public VoiceRecognitionModule(HybridableContainer container) {
        super(container);
    }

    @Override
    public void init(IWebView webView) {
        super.init(webView);
        context = webView.getActivity();
        client = VoiceRecognitionClient.getInstance(context);
    }

    public void startRecognition(JSONObject jsContent, CallbackFunction callback) {
        if (client != null && jsContent != null) {
            // A missing "debug" key counts as true.
            debug = jsContent.optBoolean("debug", true);
            if (debug) {
                new StringBuilder().append(jsContent).append("   <---- h5 json");
            }
            callbackFunction = callback;
            Intent intent = new Intent();
            // Each optX call uses its fallback only when the key is absent from the page's JSON.
            intent.putExtra("url", jsContent.optString("url", "https://speech.example/gender"));
            intent.putExtra("pid", jsContent.optInt("product_id", 50000));
            int vad = jsContent.optInt("vad_is_on", 0);

            intent.putExtra("vad_is_on", vad);
            // Both sound flags attach the same raw resource id.
            if (jsContent.optBoolean("sound_start", false)) {
                intent.putExtra("sound_start", R.raw.dd_speech_asr);
            }
            if (jsContent.optBoolean("sound_end", false)) {
                intent.putExtra("sound_end", R.raw.dd_speech_asr);
            }


            // The page's keys go into a fresh object so the defaults below never modify the
            // caller's JSONObject; JSON nulls arrive as JSONObject.NULL, not null, and are copied
            // too.
            JSONObject data = new JSONObject();
            try {
                Iterator<String> keys = jsContent.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value =jsContent.opt(key);
                    if (value != null) {
                        data.put(key,value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                Object appVersion = data.opt("appversion");
                // Each of the following checks treats a missing or whitespace-only value as blank;
                // "  " is replaced, while 0 stays because "0" is not blank, and a JSON null stays
                // because it prints as "null". putOpt with a null value adds nothing, so the key
                // stays absent.
                if (appVersion == null || appVersion.toString().trim().length() == 0) {
                    data.putOpt("appversion", SystemUtil.getVersionName(context));
                }
                Object cityid = data.opt("cityid");
                if (cityid == null || cityid.toString().trim().length() == 0) {
                    data.putOpt("cityid", PSLocationService.getInstance().getCityId());
                }
                Object datatype = data.opt("datatype");
                if (datatype == null || datatype.toString().trim().length() == 0) {
                    data.putOpt("datatype", "1");
                }
                Object phone = data.opt("phone");
                if (phone == null || phone.toString().trim().length() == 0) {
                    data.putOpt("phone", LoginProxy.getInstance().phone());
                }
                Object token = data.opt("token");
                if (token == null || token.toString().trim().length() == 0) {
                    data.putOpt("token", LoginProxy.getInstance().getToken4());
                }
                Object user_id = data.opt("user_id");
                if (user_id == null || user_id.toString().trim().length() == 0) {
                    data.putOpt("user_id", LoginProxy.getInstance().getUid3());
                }

                Object plng = data.opt("plng");
                // The location is fetched once for both coordinates; with no last fix, plng and
                // plat are left as the page sent them.
                DIDILocation lastLocation = PSLocationService.getInstance().getLastLocation();
                if ((plng == null || plng.toString().trim().length() == 0) && lastLocation != null) {
                    data.putOpt("plng",lastLocation.getLongitude());
                }
                Object plat = data.opt("plat");
                if ((plat == null || plat.toString().trim().length() == 0) && lastLocation != null) {
                    data.putOpt("plat", lastLocation.getLatitude());
                }

                // These four keys are always rewritten, not only when blank: a numeric string such
                // as "0" becomes the int 0, and a missing or non-numeric new_session becomes 1.
                data.putOpt("new_session",  data.optInt("new_session",1));
                data.putOpt("ordertype",  data.optInt("ordertype",0));
                data.putOpt("sdkmaptype", data.optString("sdkmaptype", "soso"));
                data.putOpt("maptype", data.optString("maptype", "soso"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(debug) {
                new StringBuilder().append(data).append("   <---- to sdk json");
            }
            intent.putExtra("app_param", data.toString());
            // Passing this as listener routes the SDK's status changes and errors to the two
            // methods below.
            client.startGenderRecognition(intent, this);
        }
    }

    /**
     * The page arguments are not read; only the callback is kept, so later events go to it.
     */
    public void cancelRecognition(JSONObject jsContent, CallbackFunction callback) {
        if (client != null) {
            callbackFunction = callback;
            client.cancelRecognition();
        }
    }

    public void stopRecognition(JSONObject jsContent, CallbackFunction callback) {
        if (client != null) {
            callbackFunction = callback;
            client.stopRecognition();
        }
    }

    @Override
    public void onClientStatusChange(int status, Object obj) {
        if(debug) {
            new StringBuilder().append(" onClientStatusChange  status = ").append(status).append(", obj = ").append(obj);
        }
        // Only statuses 1007, 1008 and 1009 reach the page; all others are dropped.
        if( callbackFunction != null && (
                status == 1007 ||
                status == 1008 ||
                status == 1009)
                ) {
            try {
                JSONObject data = null;
                try {
                    // The page receives {"data": <parsed origin_result>}; a non-Bundle obj, or
                    // text that fails to parse, leaves data null so nothing is sent.
                    if(obj instanceof Bundle) {
                        String originResult = ((Bundle) obj).getString("origin_result");
                        JSONObject dataJSONObject = new JSONObject(originResult);
                        data = new JSONObject();
                        data.putOpt("data",dataJSONObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(debug) {
                    new StringBuilder().append(data).append("   <--- h5 callback json");
                }
                if(data != null) {
                    callbackFunction.onCallBack(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(int errorType, int errorCode, Object obj) {
        if( callbackFunction != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("error_type",errorType);
                data.put("error_code",errorCode);
                try {
                    // Each Bundle entry is copied as a key of the nested object; if a put fails
                    // there, the nested object is dropped but the two codes are still sent.
                    if(obj instanceof Bundle) {
                        Bundle bundle = (Bundle) obj;
                        JSONObject dataJSONObject = new JSONObject();
                        Set<String> keys = bundle.keySet();
                        for(String key : keys) {
                            dataJSONObject.put(key,bundle.get(key));
                        }
                        data.put("data",dataJSONObject);
                    } else if(obj != null) {
                        data.put("data",obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(debug) {
                    new StringBuilder().append(data).append("   <--- h5 callback json");
                }
                callbackFunction.onCallBack(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
