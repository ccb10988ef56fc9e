/*
 * Declares one form-encoded POST to "/general/deleteAddress" that sends the map as the body and
 * returns the reply text undecoded. Unlike the other services, it sets no interceptor or
 * transporter of its own.
 */
package com.didi.sdk.address.address.net;

import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

@Path("/general")
public interface RpcCommonAddressDeleteService extends RpcService {
    /**
     * The map's entries are written as form fields in the request body, and the raw String reply
     * reaches the callback on the main thread.
     */
    @Post
    @Path("/deleteAddress")
    @Serialization(FormSerializer.class)
    @Deserialization(StringDeserializer.class)
    void deleteAddress(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<String> cb);
}
