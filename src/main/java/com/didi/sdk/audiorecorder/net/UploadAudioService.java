/*
 * Declares an RPC service that uploads one recorded voice file with its metadata as a
 * multipart/form-data POST, in a driver variant and a passenger variant. In each call the order,
 * time, size and key values travel as query parameters. The file and the caller, business and
 * extra fields go into the multipart body. Neither method returns a value: the JSON reply is read
 * by Gson into UploadResponse and handed to the supplied callback.
 */
package com.didi.sdk.audiorecorder.net;

import com.didi.sdk.audiorecorder.model.UploadResponse;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;

import java.io.File;

/**
 * Each parameter's annotation sets its wire name and whether it goes in the query string or the
 * multipart body. The trailing callback has no annotation and receives the result.
 */
public interface UploadAudioService extends RpcService {
    /**
     * Driver variant: the token is sent under the name ticket and the order id under oids, and
     * unlike the passenger call it sends no lang field.
     */
    @Post(contentType = "multipart/form-data")
    @Deserialization(GsonDeserializer.class)
    @Serialization(MultipartSerializer.class)
    void driverUpload(@QueryParameter("ticket") String token,
                      @QueryParameter("oids") String oid,
                      @QueryParameter("utc_offset") int utcOffset,
                      //声音文件
                      @BodyParameter("voice_file") File voice,
                      //声音文件大小
                      @QueryParameter("file_size") long fileSize,
                      //声音文件时长
                      @QueryParameter("voice_length") long voiceDuration,
                      //语音开始时间
                      @QueryParameter("start_time") String startTime,
                      //语音结束时间
                      @QueryParameter("end_time") String endTime,
                      //调用方标识
                      @BodyParameter("caller") String callerId,
                      //业务标识
                      @BodyParameter("business_id") String businessId,
                      //业务个性化字段
                      @BodyParameter("extra_info") String extraInfo,
                      //加密key
                      @QueryParameter("encrypt_key") String encryptKey,
                      Callback<UploadResponse> callback);

    /**
     * Passenger variant: the same fields as the driver call, but with token and oid as the query
     * names, plus a lang query parameter between end_time and caller.
     */
    @Post(contentType = "multipart/form-data")
    @Deserialization(GsonDeserializer.class)
    @Serialization(MultipartSerializer.class)
    void passengerUpload(@QueryParameter("token") String token,
                         @QueryParameter("oid") String oid,
                         @QueryParameter("utc_offset") int utcOffset,
                         //声音文件
                         @BodyParameter("voice_file") File voice,
                         //声音文件大小
                         @QueryParameter("file_size") long fileSize,
                         //声音文件时长
                         @QueryParameter("voice_length") long voiceDuration,
                         //语音开始时间
                         @QueryParameter("start_time") String startTime,
                         //语音结束时间
                         @QueryParameter("end_time") String endTime,
                         //语言
                         @QueryParameter("lang") String lang,
                         //调用方标识
                         @BodyParameter("caller") String callerId,
                         //业务标识
                         @BodyParameter("business_id") String businessId,
                         //业务个性化字段
                         @BodyParameter("extra_info") String extraInfo,
                         //加密key
                         @QueryParameter("encrypt_key") String encryptKey,
                         Callback<UploadResponse> callback);
}
