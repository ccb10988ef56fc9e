/*
 * Collects audio after a wake-up, then encrypts and uploads it to the server. The constructor
 * picks a file writer or a buffer writer, makes itself the writer's listener, builds the
 * UploadService and queues a login task. start and stop drive the writer; each written file
 * becomes a FileModel and an UploadTask on the single-thread executor. Tasks run one at a time in
 * the order queued, so the first login finishes before any upload queued after it. Each upload
 * deletes its local files and reports success or an error code to statusListener.
 */
package com.weltetor.didispeech.upload;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.weltetor.didispeech.framework.utils.FileUtils;
import com.weltetor.didispeech.framework.utils.SpeechLogger;
import com.weltetor.didispeech.upload.model.UploadResponse;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤醒结束需要将用于识别的声音上传到服务器的声音收集和加密合成上传单元
 */
public class UploadFileClient implements BaseWriteManager.FileWriterListener {
    public final String logTag = "UploadFileClient--->>";
    /**
     * 背景线程池
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * 写入文件的工具
     */
    public BaseWriteManager writeManager;

    /**
     * RPC 的服务接口，用于上传语音文件到服务器
     */
    public UploadService uploadService;
    /**
     * Context
     */
    public Context context;
    /**
     * 文件上传的watcher
     */
    public FileStatusListener statusListener;

    public final String prefix = "";

    /**
     * A relative path passed to the HTTP request as its URL.
     */
    public final String loginPath = "/speech/audio/login";

    /**
     * Sent as the reserve field of each upload.
     */
    public final String deviceInfo = "{\"os_type\":\"Android\"}";

    /**
     * 文件上传状态的回调接口
     */
    public interface FileStatusListener {
        /**
         * onUploadSuccess 上传成功回调
         * @param filePath 上传成功的文件路径
         */
        void onUploadSuccess(String filePath);

        /**
         * onUploadError 上传失败回调
         * @param errCode  错误码
         */
        void onUploadError(int errCode);
    }

    /**
     * 构造函数
     * @param context Context
     * @param writeMode 数据保存的模式 0 直接保存文件方式 ,
     *                  其他值 内部buffer存储数据的方式
     */
    public UploadFileClient(Context context, int writeMode) {
        this.context = context.getApplicationContext();
        initWriter(writeMode);
    }

    /**
     * 构造函数 默认为文件写入模式
     * @param context Context
     */
    public UploadFileClient(Context context) {
        this.context = context.getApplicationContext();
        initWriter(0);
    }

    /**
     * 初始化写入工具和上传服务，并执行登录任务
     * @param writeMode 数据保存的模式 0 直接保存文件方式 ,
     *                  其他值 内部buffer存储数据的方式
     */
    public final void initWriter(int writeMode) {
        // Mode 0 writes straight to a file; any other value buffers in memory and writes the file
        // at stop.
        if (writeMode == 0) {
            writeManager = new FileWriteManager(context);
        } else {
            writeManager = new DataWriteManager(context);
        }
        RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);
        uploadService = rpcServiceFactory.newRpcService(UploadService.class, "");
        // The writer reports finished files and write errors back through onFileWritten and
        // onError.
        writeManager.setFileWriterListener(this);
        // Runs on the upload executor, so uploads queued later wait for it.
        executor.execute(new LoginTask());
    }

    /**
     * onFileWritten 音频写入到文件后的回调
     * @param file  音频数据写入的文件路径，字节截取的片段
     * @param encryption  加密标识
     * @param sceneCommand 场景和命令词
     */
    @Override
    public void onFileWritten(File file, int encryption, SceneCommand sceneCommand) {
        FileModel fileModel = new FileModel();
        // sceneCommand must not be null, since its fields are read directly.
        fileModel.setFilePath(file.getAbsolutePath());
        fileModel.setCountry(sceneCommand.mCountry);
        fileModel.setCommand(sceneCommand.mCommand);
        fileModel.setSceneId(sceneCommand.mId);
        fileModel.setEncryption(encryption);
        fileModel.setReserve(deviceInfo);
        fileModel.setPid(sceneCommand.mPid);
        fileModel.setUploadType(1);
        // Queued, not run here; the writer's callback thread returns at once.
        executor.execute(new UploadTask(fileModel));
    }

    @Override
    public void onError(int errCode) {
        // Writer errors such as code 5 reach the caller as upload errors, but only once start has
        // set a listener.
        if (null != statusListener) {
            statusListener.onUploadError(errCode);
        }
    }

    /**
     * onReady 空实现
     */
    public void onReady() {
    }


    /**
     * close 关闭
     */
    public void closeWriter() {
        if (writeManager != null) {
            writeManager.close();
        }
    }

    /**
     * start 开始写声音到文件中
     * @param statusListener FileStatusListener
     */
    public void start(FileStatusListener statusListener) {
        // Each start replaces the listener, so results go to the most recent caller.
        this.statusListener = statusListener;
        writeManager.start();
    }

    /**
     * stop 停止写声音到文件中
     * @param encryption 加密标识参考{@link FileModel}
     * @param sceneCommand 当前唤醒的场景和命词信息
     */
    public void stop(int encryption, SceneCommand sceneCommand) {
        // An empty name means FileWriteManager keeps the random file name.
        stopWithName(encryption, "", sceneCommand);
    }

    /**
     * stopWithName 停止写声音到文件中并指定文件名
     * @param encryption 加密标识参考{@link FileModel}
     * @param name 获取的声音数据的文件名字
     * @param sceneCommand 当前唤醒的场景和命词信息
     */
    public void stopWithName(int encryption, String name, SceneCommand sceneCommand) {
        if (writeManager != null) {
            writeManager.stop(encryption, name, sceneCommand);
        }
    }

    /**
     * 通知上传错误回调
     * @param model FileModel
     * @param errCode 错误码
     */
    public final void notifyError(FileModel model, int errCode) {
        // Local files are deleted on failure too, so a failed upload is not retried.
        FileUtils.deleteFile(model.getFilePath());
        FileUtils.deleteFile(model.getEncryptFilePath());
        if (statusListener != null) {
            statusListener.onUploadError(errCode);
        }
    }

    /**
     * 通知上传成功回调
     * @param model 上传的模型
     */
    public final void notifySuccess(FileModel model) {
        // The path reported is that of the file just deleted.
        FileUtils.deleteFile(model.getFilePath());
        FileUtils.deleteFile(model.getEncryptFilePath());
        if (statusListener != null) {
            statusListener.onUploadSuccess(model.getFilePath());
        }
    }

    /**
     * 上传声音文件到服务器的上传任务
     */
    public class UploadTask implements Runnable {
        public FileModel model;

        public UploadTask(FileModel model) {
            this.model = model;
        }

        @Override
        public void run() {
            File temp = new File(model.getFilePath());
            // Holds the file actually uploaded: the encrypted copy when encryption is 1, otherwise
            // the original.
            File encryptFileBude = null;
            // Local error codes: 1 for a missing or empty source, 2 when encryption throws, 3 when
            // the encrypted file is missing afterwards.
            int errTag = 0;
            // Stays empty when there is no encryption; otherwise it holds a fresh encoded key,
            // sent with the file.
            String key = "";
            if (model.getEncryption() == 1) {
                //加密本地文件后进行上传
                encryptFileBude = new File(model.getFilePath() + "_encrypt");
                if (temp.exists() && temp.length() > 0) {
                    // A leftover encrypted file from an earlier try is removed before writing a
                    // new one.
                    if (encryptFileBude.exists()) {
                        encryptFileBude.delete();
                    }
                    try {
                        EncryptionUtil encryptUtil = new EncryptionUtil();
                        key = encryptUtil.encodeKey(encryptUtil.generateKey());
                        encryptUtil.encryptFile(temp, encryptFileBude);
                    } catch (Throwable throwable) {
                        // Catching Throwable also turns Errors raised while encrypting into code
                        // 2.
                        errTag = 2;
                    }
                } else {
                    errTag = 1;
                }
                if (errTag == 0) {
                    // Checked only when encryption did not throw, to catch output that was never
                    // written.
                    if (!encryptFileBude.exists()) {
                        errTag = 3;
                    } else {
                        model.setEncryptFilePath(encryptFileBude.getAbsolutePath());
                    }
                }
            } else {
                if (!temp.exists() || temp.length() <= 0) {
                    errTag = 1;
                } else {
                    encryptFileBude = temp;
                }
            }
            if (errTag > 0) {
                notifyError(model, errTag);
            } else {
                // Rebuilt if the field was cleared, since initWriter normally sets it.
                if (uploadService == null) {
                    RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);
                    uploadService = rpcServiceFactory.newRpcService(UploadService.class, "");
                }
                uploadService.upload(encryptFileBude, model.getSceneId(),
                        model.getCommand(), model.getEncryption(), key, model.getReserve(),
                        model.getResult(), "0.1.20.13", model.getCountry(), model.getPid(), 0,
                        new RpcService.Callback<UploadResponse>() {
                            @Override
                            public void onSuccess(UploadResponse uploadResponse) {
                                // An err_no of 0 is the only success; any other value is passed on
                                // as the error code.
                                if (uploadResponse.err_no == 0) {
                                    notifySuccess(model);
                                    SpeechLogger.info(uploadResponse.toString());
                                } else {
                                    notifyError(model, uploadResponse.err_no);
                                    // 这两个错误码时重新执行login任务
                                    if (uploadResponse.err_no == -1009 || uploadResponse.err_no == -1008) {
                                        // A new login is queued for these two codes, but this file
                                        // was already deleted and is not sent again.
                                        executor.execute(new LoginTask());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(IOException e) {
                                SpeechLogger.error(e.getMessage());
                                // A transport failure is reported as code 4.
                                notifyError(model, 4);
                            }
                        });
            }
        }
    }

    /**
     * 请求登录的 RPC service
     */
    public class LoginTask implements Runnable {
        @Override
        public void run() {
            HttpRpcClient rpcClient = (HttpRpcClient) (new RpcServiceFactory(context)).getRpcClient("http");
            JSONObject jsonBody = new JSONObject();
            try {
                String key = "YOUR_AUTH_KEY";
                jsonBody.put("auth_key", key);
                HttpBody httpBody = HttpBody.newInstance("application/json", jsonBody.toString());
                HttpRpcRequest request = new HttpRpcRequest.Builder().setUrl(loginPath).post(httpBody).build();
                // The request runs in a blocking call on the executor thread, and the Token
                // response header is kept in a static field of HeaderRpcInterceptor, the class
                // that UploadService names as its interceptor.
                String token = rpcClient.newRpc(request).execute().getHeader("Token");
                // A missing or empty token leaves any earlier token in place.
                if (!TextUtils.isEmpty(token)) {
                    HeaderRpcInterceptor.token = token;
                }
            } catch (JSONException | IOException e) {
                // Login failures are only printed; the next login happens only after an upload
                // gets -1008 or -1009.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
