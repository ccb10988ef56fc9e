/*
 * Captures PCM audio pushed by AudioRecordMode into a bounded CircleDataBuffer and, on stop,
 * copies what the buffer holds into a speech file on a background executor before handing that
 * file to the listener. start resets the buffer, opens its output stream and registers as a PCM
 * consumer; consume appends each frame while running; stop unregisters, snapshots the buffer and
 * releases it; close unregisters and discards everything. start, stop and close all lock
 * FileWriteManager.class, so they are serialized with each other and with FileWriteManager's
 * lifecycle methods.
 */
package com.weltetor.didispeech.upload;

import android.content.Context;

import com.weltetor.didispeech.framework.model.AudioRecordMode;
import com.weltetor.didispeech.framework.utils.CircleDataBuffer;
import com.weltetor.didispeech.framework.utils.SpeechApolloUtil;
import com.weltetor.didispeech.framework.utils.VoiceAssistantTask;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 上传音频时负责数据相关处理的工具类
 */
public class DataWriteManager extends BaseWriteManager {
    /**
     * Volatile because consume reads it without taking the lock that start, stop and close hold
     * while changing it.
     */
    public volatile boolean running;
    /**
     * Set by the stop task to the file it writes; close deletes it if it is still set.
     */
    public File file;
    public Context context;
    public CircleDataBuffer buffer;
    public OutputStream outputStream;
    public FileWriterListener listener;

    public DataWriteManager(Context context) {
        // Capacity is the experiment's dataLength value times 16000; with the default of 3 that is
        // 48000.
        buffer = new CircleDataBuffer(SpeechApolloUtil.getExperimentValue("Android_assistant_wake_upload",
                "dataLength", 3).intValue() * 16000);
        this.context = context.getApplicationContext();
    }

    @Override
    public void consume(byte[] fbuf, int len) {
        if (running) {
            // Copied into a local so that a concurrent stop or close setting the field to null
            // cannot break the write after the null check.
            OutputStream outputStream = this.outputStream;
            if (outputStream == null) {
                return;
            }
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
        // The consumer is removed before the stream is closed and the buffer released, so no new
        // frames arrive during teardown.
        synchronized (FileWriteManager.class) {
            AudioRecordMode.getInstance().removePcmConsumer(this);
            running = false;
            if (outputStream != null) {
                try {
                    outputStream.close();
                    buffer.release();
                    if (file != null) {
                        file.delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    outputStream = null;
                    buffer.release();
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
        if (!running) {
            synchronized (FileWriteManager.class) {
                if (!running) {
                    buffer.reset();
                    createOutputStream();
                    // Registered before running is set true; consume ignores frames until then, so
                    // nothing is written before the stream is in place.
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
            // When createOutputStream failed, outputStream is null and stop neither snapshots the
            // buffer nor notifies the listener.
            if (outputStream != null) {
                try {
                    // 停止获取声音数据
                    AudioRecordMode.getInstance().removePcmConsumer(this);
                    // The buffer's content is taken here and copied to a file on
                    // VoiceAssistantTask.executor, so stop returns without waiting and the
                    // listener is called on that executor's thread.
                    final InputStream snapshot = buffer.getInputStream();
                    VoiceAssistantTask.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            //创建存放声音数据的文件
                            file = createSpeechFile(context);
                            if (file != null) {
                                InputStream inputStream = null;
                                DataOutputStream dataOutputStream = null;
                                try {
                                    inputStream = snapshot;
                                    dataOutputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream((file))));
                                    int byteSize;
                                    byte[] byteBuffer = new byte[1024];
                                    // Copies in 1024-byte chunks until read returns 0 or -1.
                                    while ((byteSize = inputStream.read((byteBuffer))) > 0) {
                                        dataOutputStream.write(byteBuffer, 0, byteSize);
                                    }
                                    // Closed and nulled before the callback so the listener sees a
                                    // fully flushed file and the finally block does not close it a
                                    // second time.
                                    dataOutputStream.close();
                                    dataOutputStream = null;
                                    if (listener!= null) {
                                        listener.onFileWritten(file, encryption, sceneCommand);
                                    }
                                } catch (IOException e) {
                                    if (listener!= null) {
                                        listener.onError(5);
                                    }
                                } finally {
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (dataOutputStream != null) {
                                        try {
                                            dataOutputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Closes the buffer's stream and releases the buffer as soon as the copy
                        // task has been queued, without waiting for it to run.
                        outputStream.close();
                        outputStream = null;
                        buffer.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * createOutputStream 创建缓冲区输出流
     */
    public final void createOutputStream() {
        try {
            outputStream = buffer.getOutputStream();
        } catch (Exception e) {
            e.printStackTrace();
            // Reports error code 5 and leaves outputStream null, so consume drops frames and stop
            // returns without a callback.
            listener.onError(5);
        }
    }
}
