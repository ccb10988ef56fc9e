/*
 * Singleton client of the pay gateway. Each public method fills a fresh body map and hands it to
 * post(). post() adds the order fields of the DcepPayParams given to init(), posts the map as JSON
 * to the system-property base URL plus the path, and parses the answer as DcepUnifyResponse of the
 * given type. Listener calls go through the main-thread handler: onError for network, HTTP or
 * parse failures, onSuccess when errorCode is 0, and onFailure for any other errorCode. Until
 * init() has run, bodies carry only each method's own fields.
 */
package com.garmetro.finance.dcep.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garmetro.finance.dcep.DcepPayParams;
import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.net.response.DcepPayResponse;
import com.garmetro.finance.dcep.net.response.DcepPrepayResponse;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;
import com.garmetro.finance.dcep.util.DcepLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests of the digital-currency pay gateway for the order set by init(): JSON posts to the
 * gateway whose address is the setting "dcep.server.url" (system property); answers come back on
 * the main thread.
 */
public final class DcepHttpManager {
    public static final String SERVER_URL_PROPERTY = "dcep.server.url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8091";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final DcepHttpManager INSTANCE = new DcepHttpManager();

    /**
     * A 15 s connect or read timeout ends in onFailure and so in the listener's onError.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * Null until init(); post() then leaves out all order fields.
     */
    private DcepPayParams params;

    private DcepHttpManager() {
    }

    public static DcepHttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only stores params; calling it again changes the order fields of every later request.
     */
    public void init(Context context, DcepPayParams params) {
        this.params = params;
    }

    public void requestOrderInfo(IDcepResponseListener<DcepOrderInfo> listener) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
        // DcepUnifyResponse with DcepOrderInfo data instead of raw maps.
        post("/dcep/order/info", new HashMap<>(), new TypeToken<DcepUnifyResponse<DcepOrderInfo>>() {
        }.getType(), listener);
    }

    /** Asks the gateway to pay with a bound wallet or, with no wallet, through the wallet app. */
    public void requestPay(String walletId, String discountId, String scheme, String payMethod,
                           IDcepResponseListener<DcepPayResponse> listener) {
        // Gson leaves out null map values by default, so a null walletId or discountId drops that
        // key from the JSON.
        Map<String, Object> body = new HashMap<>();
        body.put("walletId", walletId);
        body.put("discountId", discountId);
        body.put("returnScheme", scheme);
        body.put("payMethod", payMethod);
        post("/dcep/pay", body, new TypeToken<DcepUnifyResponse<DcepPayResponse>>() {
        }.getType(), listener);
    }

    public void queryPayStatus(IDcepResponseListener<DcepPayResponse> listener) {
        post("/dcep/pay/status", new HashMap<>(), new TypeToken<DcepUnifyResponse<DcepPayResponse>>() {
        }.getType(), listener);
    }

    public void queryDiscount(String walletId, String discountProductId, String discountRightsId,
                              IDcepResponseListener<DcepOrderInfo.PayWalletInfoInfoBean> listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("walletId", walletId);
        body.put("discountProductId", discountProductId);
        body.put("discountRightsId", discountRightsId);
        post("/dcep/discount", body, new TypeToken<DcepUnifyResponse<DcepOrderInfo.PayWalletInfoInfoBean>>() {
        }.getType(), listener);
    }

    /** Sends the code of the wallet's security check; the answer is the pay result. */
    public void verifyCode(String bizSessionId, String bizToken, String code, IDcepResponseListener<DcepPayResponse> listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("bizSessionId", bizSessionId);
        body.put("bizToken", bizToken);
        body.put("code", code);
        post("/dcep/verify", body, new TypeToken<DcepUnifyResponse<DcepPayResponse>>() {
        }.getType(), listener);
    }

    /** Asks for a new code of the wallet's security check; the answer is the check again. */
    public void resendCode(String bizSessionId, String bizToken, IDcepResponseListener<DcepPrepayResponse> listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("bizSessionId", bizSessionId);
        body.put("bizToken", bizToken);
        post("/dcep/verify/resend", body, new TypeToken<DcepUnifyResponse<DcepPrepayResponse>>() {
        }.getType(), listener);
    }

    private <T> void post(String path, Map<String, Object> body, Type type, IDcepResponseListener<T> listener) {
        if (params != null) {
            // Added after the caller's fields, so a caller key with one of these names would be
            // overwritten; no method here uses them.
            body.put("token", params.getToken());
            body.put("payTicket", params.getPayTicket());
            body.put("merchantId", params.getMerchantId());
            body.put("orderNo", params.getOrderNo());
            body.put("channelId", params.getChannelId());
            body.put("cityId", params.getCityId());
            body.put("lat", params.getLat());
            body.put("lng", params.getLng());
        }
        // Looked up on every call; without the property, DEFAULT_SERVER_URL is used.
        String url = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL) + path;
        DcepLogger.d("request %1s", path);
        // The media type names utf-8, so the JSON string is sent as UTF-8 bytes.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, gson.toJson(body))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception message is passed on as it is and can be null.
                mainHandler.post(() -> listener.onError(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                DcepUnifyResponse<T> result = null;
                // The default message when the status is not 2xx or there is no body, for example
                // "http 500"; an exception while reading or parsing replaces it with its own
                // message.
                String error = "http " + response.code();
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // Gson returns null for an empty body, so an empty 200 answer ends in
                        // onError with "http 200".
                        result = gson.fromJson(response.body().string(), type);
                    }
                } catch (Exception e) {
                    error = e.getMessage();
                } finally {
                    // Closes the response on every path, whether or not the body was read.
                    response.close();
                }
                final DcepUnifyResponse<T> answer = result;
                final String message = error;
                mainHandler.post(() -> {
                    // A null answer means the request or parsing failed; otherwise errorCode
                    // decides between success and failure.
                    if (answer == null) {
                        listener.onError(message);
                    } else if (answer.errorCode == 0) {
                        listener.onSuccess(answer);
                    } else {
                        listener.onFailure(answer);
                    }
                });
            }
        });
    }
}
