/*
 * Sends form-encoded POST requests to the number-security server through one shared OkHttp client.
 * It turns each answer into the "data" object or an error. request builds the URL from the
 * "numsecurity.url" system property, and form adds the business id, uid and, when given, the order
 * id and encoded bind data. parse accepts only a successful HTTP answer whose errno is 0. enqueue
 * routes each asynchronous answer to onData or onError. The public methods then store bindings,
 * numbers or config through BindDataHelper and SpUtills and notify their listeners. realTel is the
 * only blocking call.
 */
package com.didi.sdk.numsecurity.manger;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.numsecurity.api.Model.BindData;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.NumSecuritySDK;
import com.didi.sdk.numsecurity.net.model.NsNetConfig;
import com.didi.sdk.numsecurity.track.TrackManager;
import com.didi.sdk.numsecurity.utils.BindDataHelper;
import com.didi.sdk.numsecurity.utils.LogUtil;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didi.sdk.numsecurity.utils.SpUtills;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests to the number-security server. Every answer is JSON {"errno":0,"data":{...}}.
 * The server address is the setting "numsecurity.url"; with none set no request is sent.
 */
public class NetRequestManager {
    private static final NetRequestManager INSTANCE = new NetRequestManager();
    /**
     * One client is shared by all requests, so they share its connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static NetRequestManager getInstance() {
        return INSTANCE;
    }

    public interface DialogShowListener {
        void show(Activity activity, String orderId, String phone, NsConstant.RoleIdentity roleIdentity);
    }

    private interface DataCallback {
        void onData(JsonObject data);

        void onError();
    }

    /**
     * With nsData null, as config passes, the form has only business_id and uid. encode_data is
     * added only when the bind data carries it.
     */
    private FormBody.Builder form(Context context, NsBindData nsData) {
        FormBody.Builder body = new FormBody.Builder();
        body.add("business_id", String.valueOf(TrackManager.sBusinessId));
        body.add("uid", String.valueOf(NumSecuritySDK.getUid(context)));
        if (nsData != null) {
            body.add("oid", String.valueOf(nsData.oid));
            if (nsData.bindData != null && nsData.bindData.encodeData != null) {
                body.add("encode_data", nsData.bindData.encodeData);
            }
        }
        return body;
    }

    private Request request(String path, FormBody.Builder body) {
        // With no property set, null is returned and callers treat it as a failure. A trailing
        // slash is cut, so "host/" with "/config" gives "host/config".
        String host = System.getProperty("numsecurity.url");
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return new Request.Builder().url(host + path).post(body.build()).build();
    }

    private static JsonObject parse(Response response) throws IOException {
        // A non-2xx status, a missing body, or a missing or non-zero errno gives null, which
        // becomes onError. A missing or non-object "data" gives an empty object, so onData still
        // runs.
        if (!response.isSuccessful() || response.body() == null) {
            return null;
        }
        JsonObject root = JsonParser.parseString(response.body().string()).getAsJsonObject();
        JsonElement errno = root.get("errno");
        if (errno == null || errno.getAsInt() != 0) {
            return null;
        }
        JsonElement data = root.get("data");
        return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
    }

    private void enqueue(Request request, final DataCallback callback) {
        if (request == null) {
            LogUtil.E("number security host not set");
            // A missing host reports the error at once, on the caller's thread.
            callback.onError();
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.E(e + "");
                callback.onError();
            }

            @Override
            public void onResponse(Call call, Response response) {
                JsonObject data = null;
                try {
                    // Malformed JSON or an errno that is not a number throws here and ends in
                    // onError. The finally block closes the response either way.
                    data = parse(response);
                } catch (Exception e) {
                    LogUtil.E(e + "");
                } finally {
                    response.close();
                }
                if (data == null) {
                    callback.onError();
                } else {
                    callback.onData(data);
                }
            }
        });
    }

    /**
     * Asks the server to bind a virtual number for the order; the answer's binding is cached as
     * the order's pre-call binding.
     */
    public void queryBindTel(Activity context, final NsBindData nsData, final NumSecuritySDK.NsPreBindListener listener) {
        enqueue(request("/bind/query", form(context, nsData)), new DataCallback() {
            @Override
            public void onData(JsonObject data) {
                // Gson fills BindData from the fields of "data" whose names match.
                BindData bindData = new Gson().fromJson(data, BindData.class);
                BindDataHelper.getInstance().putPreCallMap(nsData.oid, bindData);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    /**
     * Asks whether the order can be called now and with which number.
     */
    public void preCall(Context context, NsBindData nsData, final NumSecuritySDK.PreCallback callback) {
        enqueue(request("/call/pre", form(context, nsData)), new DataCallback() {
            @Override
            public void onData(JsonObject data) {
                if (callback != null) {
                    // A missing or null "result" counts as false, and a missing or null "tel"
                    // gives a null phone.
                    boolean result = data.has("result") && !data.get("result").isJsonNull() && data.get("result").getAsBoolean();
                    String phone = data.has("tel") && !data.get("tel").isJsonNull() ? data.get("tel").getAsString() : null;
                    callback.onSuccess(result, phone);
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Fetches the caller number now bound to the order (blocking; callers run it off the main
     * thread) and keeps it as the order's current number.
     */
    public void realTel(Context context, NsBindData nsData) {
        Request request = request("/bind/realtel", form(context, nsData));
        if (request == null) {
            return;
        }
        // execute blocks until the answer arrives; try-with-resources closes the response. Any
        // failure is only logged, and nothing is stored.
        try (Response response = client.newCall(request).execute()) {
            JsonObject data = parse(response);
            // The stored number changes only when a non-empty "tel" comes back.
            if (data != null && data.has("tel") && !TextUtils.isEmpty(data.get("tel").getAsString())) {
                BindDataHelper.getInstance().putModifyTel(nsData.oid, data.get("tel").getAsString());
            }
        } catch (Exception e) {
            LogUtil.E(e + "");
        }
    }

    /**
     * Rebinds the order to the caller's new, verified number.
     */
    public void rebind(Context context, final NsBindData nsData, final String phone, String token,
                       final NumSecuritySDK.NsPreBindListener listener) {
        FormBody.Builder body = form(context, nsData);
        body.add("new_tel", phone);
        // String.valueOf turns a null token into the text "null".
        body.add("ticket", String.valueOf(token));
        enqueue(request("/bind/rebind", body), new DataCallback() {
            @Override
            public void onData(JsonObject data) {
                // The new number is stored on any successful answer. The pre-call binding is
                // replaced only when the answer contains "callTel".
                BindDataHelper.getInstance().putModifyTel(nsData.oid, phone);
                if (data.has("callTel")) {
                    BindData bindData = new Gson().fromJson(data, BindData.class);
                    BindDataHelper.getInstance().putPreCallMap(nsData.oid, bindData);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    /**
     * Loads the module config and its dialog texts, stored under "config" and "new_config".
     */
    public void config(final Context context, final NumSecuritySDK.NsConfig nsConfig) {
        // With null bind data, the form sends only business_id and uid.
        enqueue(request("/config", form(context, null)), new DataCallback() {
            @Override
            public void onData(JsonObject data) {
                // The whole "data" object is stored as a JSON string. "texts" is stored separately
                // only when present.
                SpUtills.push("config", data.toString(), context);
                if (data.has("texts")) {
                    SpUtills.push("new_config", data.get("texts").toString(), context);
                }
                if (nsConfig != null) {
                    nsConfig.configCallBack(new Gson().fromJson(data, NsNetConfig.class));
                }
            }

            @Override
            public void onError() {
            }
        });
    }
}
