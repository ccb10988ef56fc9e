/*
 * Declares the saved-address calls under "/fav": fetching, updating and deleting. All three are
 * form-encoded POSTs that put their map fields in the body, and getCommonAddress also takes a
 * separate map of query parameters. Replies reach main-thread callbacks decoded by Gson into
 * RpcCommonAddress or DeleteHomeAndCompanyAddress. The exception is setCommonAddress, which
 * returns raw text.
 */
package com.didi.sdk.address.address.net;

import com.didi.map.certificateencryption.RootCATransporter;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didi.sdk.address.address.entity.DeleteHomeAndCompanyAddress;
import com.didi.sdk.address.address.net.entity.RpcCommonAddress;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Transportation;

import java.util.HashMap;

@Path("/fav")
@Interception({UrlRpcInterceptorV2.class})
@Transportation(RootCATransporter.class)
public interface RpcCommonAddressService extends RpcService {
    // The request is split across two maps: queryParams goes into the URL, while params is
    // form-encoded into the body.
    @Post
    @Path("/gets")
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void getCommonAddress(@QueryParameter("") HashMap<String, Object> queryParams, @BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<RpcCommonAddress> cb);

    // The update reply is read with StringDeserializer, so callers receive only the body string
    // and no parsed errno.
    @Post
    @Path("/update")
    @Serialization(FormSerializer.class)
    @Deserialization(StringDeserializer.class)
    void setCommonAddress(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<String> cb);

    // Shares its name with RpcCommonAddressDeleteService.deleteAddress but targets "/fav/delete"
    // and decodes JSON into DeleteHomeAndCompanyAddress.
    @Post
    @Path("/delete")
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void deleteAddress(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<DeleteHomeAndCompanyAddress> cb);
}
