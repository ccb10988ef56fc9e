package com.weltetor.didispeech.upload;

import android.content.Context;

import com.weltetor.didispeech.framework.Supporter;
import com.weltetor.didispeech.framework.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 上传音频时负责写入文件时候的基类
 */
public abstract class BaseWriteManager implements Supporter.PcmConsumer {

    /**
     * Prepended to the rename target in FileWriteManager.stop; since it is empty, the final file
     * name is exactly the name passed to stop.
     */
    public final String prefix = "";

    /**
     *  文件写入完成的回调listener
     */
    public interface FileWriterListener {

        /**
         * onFileWritten 文件写入完成
         * @param file 生成的保存声音的文件
         * @param encryption 加密标识参考{@link FileModel}
         * @param sceneCommand 场景和命词信息
         */
        void onFileWritten(File file, int encryption, SceneCommand sceneCommand);

        /**
         * onError
         * @param type 错误码
         */
        void onError(int type);
    }

    /**
     * 创建存储语音片段的文件
     * @param context Context
     * @return 创建的文件，创建失败时返回null
     */
    public File createSpeechFile(Context context) {
        boolean fileRes;
        // A random UUID gives each recording its own file in the "speech" directory. If a file
        // with that name already exists, it is returned as is rather than recreated.
        String fileName = UUID.randomUUID().toString();
        File file = new File(FileUtils.getFileDir(context, "speech"), fileName);
        if (file.exists()) {
            return file;
        }
        try {
            // createNewFile returns false if the file cannot be created. Both that and an
            // IOException make this method return null, so callers must null-check.
            fileRes = file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            fileRes= false;
        }
        return fileRes ? file : null;
    }

    /**
     * close 关闭
     */
    public abstract void close();

    /**
     * setFileWriterListener 设置完成回调
     * @param listener 完成的回调
     */
    public abstract void setFileWriterListener(FileWriterListener listener);

    /**
     * start 开始
     */
    public abstract void start();

    /**
     * stop 停止
     * @param encryption 加密标识参考{@link FileModel}
     * @param name 录音数据保存的文件名
     * @param sceneCommand 场景和命词信息
     */
    public abstract void stop(int encryption, String name, SceneCommand sceneCommand);
}
