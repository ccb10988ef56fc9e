/*
 * Writes PCM audio pushed by AudioRecordMode straight into a speech file through a buffered
 * DataOutputStream. start creates the file and stream and registers as a PCM consumer; consume
 * appends each frame while running; stop unregisters, closes the stream, optionally renames the
 * file and reports it to the listener; close unregisters, closes and deletes the file. The
 * lifecycle methods lock FileWriteManager.class, the same lock DataWriteManager uses.
 */
package com.weltetor.didispeech.upload;

import android.content.Context;
import android.text.TextUtils;

import com.weltetor.didispeech.framework.model.AudioRecordMode;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传音频时负责文件相关处理的工具类
 */
public class FileWriteManager extends BaseWriteManager {
    public volatile boolean running;
    public Context context;
    public DataOutputStream outputStream;
    public File file;
    public FileWriterListener listener;

    /**
     * 构造函数
     * @param context Context
     */
    public FileWriteManager(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void consume(byte[] fbuf, int len) {
        if (running) {
            // A local copy, so that a concurrent stop or close nulling the field cannot cause a
            // failure between the check and the write.
            DataOutputStream outputStream = this.outputStream;
            if (outputStream != null) {
                try {
                    outputStream.write(fbuf, 0, len);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * close 关闭
     */
    @Override
    public void close() {
        synchronized (FileWriteManager.class) {
            // 停止获取声音数据
            AudioRecordMode.getInstance().removePcmConsumer(this);
            running = false;
            if (outputStream != null) {
                try {
                    // Close discards the recording: the partial file is deleted and no listener
                    // callback is made.
                    outputStream.close();
                    if (file != null) {
                        file.delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    outputStream = null;
                    file = null;
                }
            }
        }
    }

    /**
     * setFileWriterListener 设置完成回调
     * @param listener 完成的回调
     */
    @Override
    public void setFileWriterListener(FileWriterListener listener) {
        this.listener = listener;
    }

    /**
     * start 开始
     */
    @Override
    public void start() {
        // Double-checked: the unlocked test skips the lock when already running, and the locked
        // test keeps two callers from both opening a file.
        if (!running) {
            synchronized (FileWriteManager.class) {
                if (!running) {
                    openFile();
                    AudioRecordMode.getInstance().addPcmConsumer(this);
                    running = true;
                }
            }
        }
    }

    /**
     * stop 停止
     * @param encryption 加密标识参考{@link FileModel}
     * @param name 录音数据保存的文件名
     * @param sceneCommand 场景和命令词信息
     */
    @Override
    public void stop(int encryption, String name, SceneCommand sceneCommand) {
        synchronized (FileWriteManager.class) {
            running = false;
            if (outputStream != null) {
                try {
                    // 停止获取声音数据
                    AudioRecordMode.getInstance().removePcmConsumer(this);
                    outputStream.close();
                    boolean renamed = false;
                    // The file is renamed to prefix plus name in the same directory. With an empty
                    // name, or if renameTo fails, the listener gets the original file. For name
                    // "a", the result is prefix + "a" beside the original.
                    if (!TextUtils.isEmpty(name)) {
                        if (file != null) {
                            renamed = file.renameTo(new File(file.getParent(), prefix + name));
                        }
                    }
                    if (renamed) {
                        listener.onFileWritten(new File(file.getParent(), prefix + name), encryption, sceneCommand);
                    } else {
                        listener.onFileWritten(file, encryption, sceneCommand);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onError(5);
                } finally {
                    // Cleared even after a failure, so a repeated stop or close does nothing.
                    outputStream = null;
                    file = null;
                }
            }
        }
    }

    /**
     *  openFile 未加密过创建文件的地方
     */
    private void openFile() {
        file = createSpeechFile(context);
        // On failure outputStream stays null; start still registers and sets running, but consume
        // then skips every frame and stop returns without a callback.
        if (file != null) {
            try {
                outputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream((file))));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                listener.onError(5);
            }
        } else {
            listener.onError(5);
        }
    }
}
