package com.didichuxing.dfbasesdk.algomodel;

import android.content.Context;

import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/** Where downloaded algorithm model resources of each type are kept. */
public class AlgoModelTaskManager {

    /**
     * Server the model tasks talk to, as scheme://host:port; when set it replaces the scheme, host
     * and port of the config and download URLs (a test points it at a local server).
     */
    public static String serverBase = System.getProperty("dfbasesdk.algomodel.server");

    private static OkHttpClient client;

    /** Local folder of the model resources of one type: files/accessAlgoModels/type{N}/model. */
    public static String getModelDir(Context context, int type) {
        return context.getFilesDir().getAbsolutePath() + "/accessAlgoModels/type" + type + "/model";
    }

    /** Makes the folder of each model type. */
    public static void init(Context context, int... types) {
        for (int type : types) {
            new File(getModelDir(context, type)).getParentFile().mkdirs();
        }
    }

    /** Runs the task on the work thread: config from url, or fallbackUrl when url fails. */
    public static void startTask(final AlgoModelTaskImpl task, final String url, final String fallbackUrl) {
        DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                task.run(url, fallbackUrl);
            }
        });
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    static String resolve(String url) {
        if (serverBase == null) {
            return url;
        }
        HttpUrl base = HttpUrl.get(serverBase);
        return HttpUrl.get(url).newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }
}
