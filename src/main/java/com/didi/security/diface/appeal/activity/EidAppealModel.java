/*
 * Keeps the application context and declares the RPC service for posting an appeal. postAppeal
 * sends the body map as JSON through AccessSecurityGsonSerializer and the query map as URL
 * parameters. It delivers the Gson-deserialized response as a String to the callback on the main
 * thread.
 */
package com.didi.security.diface.appeal.activity;

import android.content.Context;

import com.didichuxing.dfbasesdk.http.AccessSecurityGsonSerializer;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

public class EidAppealModel {

    public Context appContext;

    public EidAppealModel(Context context) {
        // Holding the application context keeps the model from retaining the Activity that created
        // it.
        this.appContext = context.getApplicationContext();
    }

    public interface EidAppealRequest extends RpcService {

        @Post(contentType = "application/json")
        @Deserialization(GsonDeserializer.class)
        @Serialization(AccessSecurityGsonSerializer.class)
        Object postAppeal(@BodyParameter("") Map<String, Object> body, @QueryParameter("") Map<String, Object> query,
                          @TargetThread(ThreadType.MAIN) Callback<String> callback);
    }


}
