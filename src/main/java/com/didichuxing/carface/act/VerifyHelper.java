/*
 * Assembles a car-face capture session's result data and sends it to the server. The activity
 * first records state in the public fields through markOpenCameraTime, setTotalFrames,
 * markFinishShootTime and setImgBeforeRecord; buildResultJson and buildTimeoutJson then copy those
 * values into JSON next to per-frame arrays from pictureToJson. If a mark or setter is never
 * called, its field stays zero or null. Frame pixels become JPEG bytes via pictureToJpeg or
 * yuvToJpeg, and encodeSuspectImages keys them the same way the JSON keys suspect frames.
 * uploadVerify and uploadTimeout each make a fresh key, encrypt every payload with it, and pass
 * the parts to the requester along with the caller's callback.
 */
package com.didichuxing.carface.act;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.sec.algo.AlphaCarFaceConfig;
import com.didichuxing.carface.DiCarFaceManage;
import com.didichuxing.carface.http.HttpRequester;
import com.didichuxing.carface.http.HttpUtils;
import com.didichuxing.carface.http.data.VerifyResult;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.utils.BitmapUtils;
import com.didichuxing.dfbasesdk.utils.IOUtils;
import com.didichuxing.dfbasesdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责组装检测结果数据并上传到服务端：校验结果上传以及超时上传。
 */
class VerifyHelper {

    // 只有activity 调用 helper类进行网络上传
    public final DiCarFaceActivity activity;

    /**
     * The activity is used to read the ID card info and as the context handed to
     * HttpRequester.getInstance.
     */
    public VerifyHelper(final DiCarFaceActivity activity) {
        this.activity = activity;
    }

    /**
     * 构造本次录制、检测session的结果json
     * @param bestShot 最佳帧
     * @param clearest 可疑帧队列
     */
    public JSONObject buildResultJson(AlphaCarFaceConfig.Callback.Picture bestShot, Queue<AlphaCarFaceConfig.Callback.Picture> clearest) {
        // Each put has its own try, so one failing field only drops that key. Keys for null inputs
        // are left out rather than written as null.
        final JSONObject jsonResult = new JSONObject();  // 字段组装列表

        // 最佳帧的组装信息
        if (bestShot != null) {
            JSONArray bestPicture = pictureToJson(bestShot);
            try {
                jsonResult.put("bestImg", bestPicture);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (clearest != null) {
            // The counter is pre-incremented, so keys start at suspectImg1. Given the same queue,
            // this matches the keys that encodeSuspectImages produces, because both walk the queue
            // in iterator order.
            int number = 0;
            final Iterator iterrator = clearest.iterator();

            // 依次写入 suspectImg1, suspectImg2 ...
            while (iterrator.hasNext()) {
                final AlphaCarFaceConfig.Callback.Picture nth = (AlphaCarFaceConfig.Callback.Picture) iterrator.next();
                try {
                    jsonResult.put("suspectImg" + ++number, pictureToJson(nth));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // This is only non-null after setImgBeforeRecord or a direct field write; otherwise the
        // key is absent.
        if (imgBeforeRecord != null) {
            JSONArray beforeRecordPicture = pictureToJson(imgBeforeRecord);
            try {
                jsonResult.put("imgBeforeRecord", beforeRecordPicture);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // These three values go in unconditionally, so an unrecorded time is sent as 0.
        try {
            // 添加帧总数字段
            jsonResult.put("totalFrames", totalFrames);
            jsonResult.put("openCameraTime", openCameraTime);
            jsonResult.put("finishShootTime", finishShootTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    /**
     * These are written by the mark and set methods and read by both JSON builders; none of them
     * is reset between sessions.
     */
    public int totalFrames;
    public long openCameraTime;
    public long finishShootTime;
    public AlphaCarFaceConfig.Callback.Picture imgBeforeRecord;

    // 路径为空或文件不存在时返回 null
    @Nullable
    public final File toExistingFile(String path) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one yields null without
        // touching the file system.
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        return file != null && file.exists() ? file : null;
    }

    // 将车脸区域信息转化成逗号分隔的字符串
    // 输出格式：  left + "," + top + "," +  right + "," + bottom
    public String rectToString(AlphaCarFaceConfig.Callback.Picture pic) {
        // pic and its carFaceRect must be non-null. For example, a rect of left 10, top 20, right
        // 110, bottom 220 gives "10,20,110,220".
        StringBuilder builder = new StringBuilder();
        builder.append(pic.carFaceRect.left).append(",");
        builder.append(pic.carFaceRect.top).append(",");
        builder.append(pic.carFaceRect.right).append(",");
        builder.append(pic.carFaceRect.bottom);
        return builder.toString();
    }

    /**
     * 构造本次录制、检测session超时的结果json
     * @param timeoutPictureInfo  超时时刻的帧信息
     * @param type 检测状态 ： 指拍摄动作/车头
     */
    public JSONObject buildTimeoutJson(float[] timeoutPictureInfo, String type) {
        // timeoutPictureInfo needs at least 17 elements, since index 16 is read. A shorter array
        // throws in the middle of the chain; the generic catch swallows it, leaving pictureRates
        // holding only the entries added before the bad index.
        JSONObject timeoutJson = new JSONObject();
        JSONArray pictureRates = new JSONArray();
        try {
            // Source indices are reordered into 16 slots, the same count as pictureToJson, and the
            // last slot is a time value. A NaN or infinite float makes JSONArray.put(double) throw
            // JSONException, which truncates the array at that slot. Slot 8 takes index 9 when
            // type is exactly "车头" and index 10 for any other value, including null.
            pictureRates.put(timeoutPictureInfo[13]) // 0
                    .put(timeoutPictureInfo[14]) // 1
                    .put(timeoutPictureInfo[15]) // 2
                    .put(timeoutPictureInfo[16]) // 3
                    .put(timeoutPictureInfo[1]) // 4
                    .put(timeoutPictureInfo[2]) // 5
                    .put(timeoutPictureInfo[3]) // 6
                    .put(timeoutPictureInfo[4]) // 7
                    .put("车头".equals(type) ? timeoutPictureInfo[9] : timeoutPictureInfo[10]) // 8
                    .put(timeoutPictureInfo[12]) // 9
                    .put(timeoutPictureInfo[5]) // 10
                    .put(timeoutPictureInfo[6]) // 11
                    .put(timeoutPictureInfo[7]) // 12
                    .put(timeoutPictureInfo[8]) // 13
                    .put(timeoutPictureInfo[11]) // 14
                    .put(System.currentTimeMillis()); // 15: 当前时间戳
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // timeoutImg is written even when the array was truncated or left empty above.
            timeoutJson.put("timeoutImg", pictureRates);
            // 添加帧总数字段
            timeoutJson.put("totalFrames", totalFrames);
            timeoutJson.put("openCameraTime", openCameraTime);
            timeoutJson.put("finishShootTime", finishShootTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timeoutJson;
    }

    // 录制前图片信息
    public void setImgBeforeRecord(AlphaCarFaceConfig.Callback.Picture imgBeforeRecord) {
        this.imgBeforeRecord = imgBeforeRecord;
    }


    /**
     * 按照固定顺序把 Picture 的各项属性写入 JSONArray
     *
     * @param pic
     * @return JSONArray
     */
    public JSONArray pictureToJson(AlphaCarFaceConfig.Callback.Picture pic) {
        // The receiver reads these values by position, so the order must not change. A null
        // faceRect or carFaceRect, or a NaN rate, throws partway through; the catch returns the
        // array cut off at that point instead of failing the whole JSON.
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(pic.rateFrameCode); // [0]
            jsonArray.put(pic.headRate);
            jsonArray.put(pic.bodyRate);
            jsonArray.put(pic.eyeRate); // [3]

            // Slots 4 to 7 hold the face rect, 10 to 13 the car-face rect, and 15 the frame
            // timestamp.
            jsonArray.put(pic.faceRect.left); // [4]
            jsonArray.put(pic.faceRect.top); // [5]
            jsonArray.put(pic.faceRect.right); // [6]
            jsonArray.put(pic.faceRect.bottom); // [7]
            jsonArray.put(pic.imageRate);
            jsonArray.put(pic.carRate);
            jsonArray.put(pic.carFaceRect.left);
            jsonArray.put(pic.carFaceRect.top);
            jsonArray.put(pic.carFaceRect.right);
            jsonArray.put(pic.carFaceRect.bottom);
            jsonArray.put(pic.lossFrameCount);
            jsonArray.put(pic.timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    /**
     * This is wall-clock milliseconds, so it can be compared directly with finishShootTime and the
     * timestamp in slot 15 of the timeout array.
     */
    public void markOpenCameraTime() {
        openCameraTime = System.currentTimeMillis();
    }

    public void setTotalFrames(int frames) {
        totalFrames = frames;
    }

    public void markFinishShootTime() {
        finishShootTime = System.currentTimeMillis();
    }

    /**
     * 将可疑帧原图转码成 Jpeg，key 为 suspectImg + 序号（从1开始）
     *
     * @return
     */
    public Map<String, byte[]> encodeSuspectImages(final Queue<AlphaCarFaceConfig.Callback.Picture> clearest) {
        // A null or empty queue gives an empty map, not null. Values can be null when
        // pictureToJpeg fails, because HashMap accepts null values.
        Map<String, byte[]> encodeImages = new HashMap<>();

        if (clearest == null || clearest.isEmpty()) {
            return encodeImages;
        }

        final Iterator iterrator;
        iterrator = (Iterator) clearest.iterator();
        int serialNumber = 0;

        while (iterrator.hasNext()) {
            final byte[] encodedBytes = pictureToJpeg((AlphaCarFaceConfig.Callback.Picture) iterrator.next());
            encodeImages.put("suspectImg" + ++serialNumber, encodedBytes);
        }

        return encodeImages;
    }

    /**
     * 将 640x480 的 NV21 帧转码成旋转90度后的 jpg
     * @param frame 帧的原始数据
     * @return Jpeg byte[]，失败返回 null
     */
    public byte[] yuvToJpeg(byte[] frame) {
        // The work takes two stages. The NV21 frame is encoded to JPEG at quality 80 and decoded
        // back to a Bitmap. That Bitmap is rotated 90 degrees and encoded again at quality 100.
        // The frame must be exactly 640x480 NV21, since the size is fixed here.
        YuvImage yuvimage;
        Bitmap bitmap = null;
        Bitmap bitmapToBaseCompress;
        ByteArrayOutputStream outDecodeByteArray = null;

        try {
            yuvimage = new YuvImage(frame, ImageFormat.NV21, 640, 480, null);
            // 将帧转换成Bitmap
            {
                outDecodeByteArray = new ByteArrayOutputStream();
                // The crop Rect covers the whole 640x480 frame, so no part of the image is cut
                // off.
                yuvimage.compressToJpeg(new Rect(0, 0, 640, 480), 80, outDecodeByteArray);
                bitmap = BitmapFactory.decodeByteArray(outDecodeByteArray.toByteArray(), 0, outDecodeByteArray.size());
                outDecodeByteArray.close();
                outDecodeByteArray = null;
            }
        } catch(Exception e) {
            // If this stage fails, bitmap stays null and the second stage still runs with it.
            String error = "Error:" + e.getMessage();
            LogUtils.logException(e);
        }

        byte[] compressedByteArray;
        try {
            {
                outDecodeByteArray = new ByteArrayOutputStream();
                bitmapToBaseCompress = BitmapUtils.rotateBitmap(bitmap, 90);
                bitmapToBaseCompress.compress(Bitmap.CompressFormat.JPEG, 100, outDecodeByteArray);
                // The rotated bitmap is recycled right after compression, because its bytes are
                // already in the stream.
                bitmapToBaseCompress.recycle();
                bitmapToBaseCompress = null;
            }

            // The unrotated source is recycled only on the success path; when an exception is
            // thrown before this point, it is left for the garbage collector.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }

            outDecodeByteArray.flush();
            compressedByteArray = outDecodeByteArray.toByteArray();
            return compressedByteArray;
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            // closeQuietly runs on every path, including the early return on success.
            IOUtils.closeQuietly(outDecodeByteArray);
        }

        // This is reached only when the second stage threw; it returns null, as the Javadoc
        // states.
        return null;
    }

    /**
     * 将 Picture 中的 ARGB 像素数据转换成 jpeg
     * @param picture
     */
    public byte[] pictureToJpeg(final AlphaCarFaceConfig.Callback.Picture picture) {
        // A null picture or null pixels skips all the work and returns null.
        if ((picture != null) && (picture.pixels != null)) {
            ByteArrayOutputStream stream = null;
            Bitmap bitmap = null;

            byte[] result;
            try {
                // 首先创建一个ARGB类型的bitmap
                bitmap = Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(picture.pixels));
                stream = new ByteArrayOutputStream();
                // Quality 80 matches the first stage of yuvToJpeg.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                stream.flush();
                result = stream.toByteArray();
                return result;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Throwable ignored) {
                }

                try {
                    // The finally recycles the bitmap on success as well as on failure, which is
                    // fine because the returned byte array no longer depends on it.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
        return null;
    }

    /**
     * 当前任务超时尚未完成录制，视为超时鉴定，将超时时刻的图片上传到服务端
     */
    public void uploadTimeout(byte[] imgRes, JSONObject aqVideo, final AbsRpcCallback<NewBaseResult<VerifyResult>, VerifyResult> callback) {
        // 获取全局资源
        String sessesionKey = "";
        // The session id and token fall back to empty strings when the manager or its parameters
        // are missing, and the request is sent anyway.
        String token = "";

        // 参数缺失时采用默认值
        if (DiCarFaceManage.getInstance() != null && DiCarFaceManage.getInstance().getParameters() != null) {
            sessesionKey = DiCarFaceManage.getInstance().getParameters().getSessionId();
            token = DiCarFaceManage.getInstance().getParameters().getToken();
        }

        // 先生成jsonSessionkey
        final byte[] sessionKey = Encrypter.generateKey();
        final String jsonSessionKey = Encrypter.encryptKey(sessionKey);
        // A null aqVideo is replaced with an empty object, so "sc" is always sent.
        if (aqVideo == null) {
            aqVideo = new JSONObject();
        }

        try {
            aqVideo.put("sc", jsonSessionKey); // 网络传输时 key 使用 sc 标识
        } catch (JSONException e) {
            e.printStackTrace();
        }

        byte[] encryptedVideo;
        encryptedVideo = Encrypter.encryptBytes(imgRes, sessionKey);

        // Without ID card info, an empty string is sent.
        String idcard = activity.getIdCardInfo() != null ? activity.getIdCardInfo().getIdCard() : "";

        // The null check is on the encrypted bytes, so the image part is omitted whenever
        // encryption yields null. The remaining arguments after idcard are fixed literals for this
        // timeout path.
        HttpRequester.getInstance(activity).getRequester().verifyImage(sessesionKey, token,
                encryptedVideo == null ? null : new MultiSerializerForAccessSecurity.MemJpg(encryptedVideo, "timeoutImg.jpg"),
                idcard, "", 1, "超时", aqVideo.toString(), HttpUtils.getParams(), callback);
    }

    /**
     * 上传检测结果：视频、最佳帧、可疑帧、超时帧等，均经加密后上传
     * @param videoRes 视频文件路径
     * @param motionVideoRes 动作视频文件路径
     * @param bestPicsRes 最佳帧
     * @param face_rate_drop 评分
     * @param bestRateImage 标记图片
     * @param suspectImagesRes 可疑帧, key =  suspectImg + serial number
     * @param timeoutImage 超时图片
     * @param motionJson motionJson
     * @param cameraExceptionCode cameraExceptionCode
     * @param motionTag motionTag
     * @param motionVideoJson motionVideoJson
     */
    public void uploadVerify(String videoRes, String motionVideoRes, byte[] bestPicsRes, int face_rate_drop, byte[] bestRateImage,
                             Map<String, byte[]> suspectImagesRes, byte[] timeoutImage, String motionJson, int cameraExceptionCode,
                             String motionTag, JSONObject motionVideoJson, AbsRpcCallback<NewBaseResult<VerifyResult>, VerifyResult> callback) {

        // Defaults are the same as in uploadTimeout: empty strings when the manager or its
        // parameters are missing.
        String accessToken = "";
        String sessionKey = "";

        // 参数缺失时采用默认值
        if (DiCarFaceManage.getInstance() != null && DiCarFaceManage.getInstance().getParameters() != null) {
            sessionKey = DiCarFaceManage.getInstance().getParameters().getSessionId();
            accessToken = DiCarFaceManage.getInstance().getParameters().getToken();
        }

        // 先生成jsonSessionkey
        byte[] sessionKeyBytes = Encrypter.generateKey(); // 生成密钥字节数组
        String jsonSessionKey = Encrypter.encryptKey(sessionKeyBytes); // 处理后的密钥随请求发送给接口

        // A null motionVideoJson is replaced with an empty object so that "sc" is always sent.
        if (motionVideoJson == null) {
            motionVideoJson = new JSONObject();
        }

        try {
            motionVideoJson.put(("sc"), jsonSessionKey); // 网络传输时 key 使用 sc 标识
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 再进行文件加密，文件不存在时传入 null
        File encryptedVideo = Encrypter.encryptFile(toExistingFile(videoRes), sessionKeyBytes);
        File encryptedMotionVideo = Encrypter.encryptFile(toExistingFile(motionVideoRes), sessionKeyBytes);
        // suspectImagesRes must be non-null. Only the suspectImg1 and suspectImg2 keys are read,
        // so any further entries, such as suspectImg3, are not uploaded.
        byte[] suspect1byte = suspectImagesRes.get("suspectImg1");
        byte[] suspect2byte = suspectImagesRes.get("suspectImg2");
        byte[] encryptedImage1 = Encrypter.encryptBytes(suspect1byte, sessionKeyBytes);
        byte[] encryptedImage2 = Encrypter.encryptBytes(suspect2byte, sessionKeyBytes);
        byte[] encryptedBestImage = Encrypter.encryptBytes(bestPicsRes, sessionKeyBytes);
        byte[] encryptedBestRate = Encrypter.encryptBytes(bestRateImage, sessionKeyBytes);
        byte[] encryptedTimeout = Encrypter.encryptBytes(timeoutImage, sessionKeyBytes);

        String idcard = activity.getIdCardInfo() != null ? activity.getIdCardInfo().getIdCard() : "";

        // Here each image part is dropped according to the plaintext input being null, not the
        // encrypted result. The files are passed as encryptFile returned them.
        HttpRequester.getInstance(activity).getRequester().verifyVideo(sessionKey, accessToken, encryptedMotionVideo,
                bestPicsRes == null ? null : new MultiSerializerForAccessSecurity.MemJpg(encryptedBestImage, "bestImg.jpg"),
                face_rate_drop,
                bestRateImage == null ? null : new MultiSerializerForAccessSecurity.MemJpg(encryptedBestRate, "markPic.jpg"),
                encryptedVideo,
                suspect1byte == null ? null : new MultiSerializerForAccessSecurity.MemJpg(encryptedImage1, "suspectImg1.jpg"),
                suspect2byte == null ? null : new MultiSerializerForAccessSecurity.MemJpg(encryptedImage2, "suspectImg2.jpg"),
                timeoutImage == null ? null : new MultiSerializerForAccessSecurity.MemJpg(encryptedTimeout, "timeoutImg.jpg"),
                idcard, motionJson, cameraExceptionCode, motionTag, motionVideoJson.toString(), HttpUtils.getParams(), callback);

    }
}
