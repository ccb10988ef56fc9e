/*
 * Wraps a buffered append stream to one file so that write and flush failures are absorbed instead
 * of thrown. A failed write or flush sets writable to false and creates a RecoveryCoordinator.
 * While both conditions hold, incoming bytes are dropped. When the coordinator's isRetryAllowed
 * returns false, reconnect closes the file and reopens it in append mode. A later successful write
 * or flush discards the coordinator.
 */
package com.didichuxing.pkg.download.log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

final class ResilientFileOutputStream extends OutputStream{
    public boolean           writable = true;
    public File              file;
    public FileOutputStream  fileStream;
    public OutputStream      outputStream;
    public RecoveryCoordinator recoveryCoordinator;

    public ResilientFileOutputStream(File log, boolean append) throws FileNotFoundException{
        this.file = log;
        this.fileStream = new FileOutputStream(log, append);
        this.outputStream = new BufferedOutputStream(fileStream);
        this.writable = true;
    }


    /**
     * Closes the current stream and reopens the file for append, printing rather than propagating
     * either failure; writable becomes true only if reopening succeeds, and the coordinator
     * remains until the next successful write or flush.
     */
    public void reconnect() {
        try {
            close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            outputStream = openAppendStream();
            writable = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public FileChannel getChannel(){
        // The null check is on the buffered wrapper, but the channel comes from fileStream, which
        // openAppendStream replaces on each reconnect.
        return outputStream == null ? null : fileStream.getChannel();
    }

    @Override
    public void close() throws IOException {
        if (null != outputStream){
            outputStream.close();
        }
    }

    public String describe() {
        return "mFile [" + file + "]";
    }

    @Override
    public void flush() {
        if (null != outputStream){
            try {
                outputStream.flush();
                onWriteSuccess();
            }catch (IOException e){
                onWriteFailure(e);
            }
        }
    }

    public File getFile() {
        return file;
    }

    public final boolean isRecovering() {
        // Both conditions are required: a coordinator with writable true, or writable false
        // without a coordinator, does not count as recovering.
        return recoveryCoordinator != null && !writable;
    }

    public OutputStream openAppendStream() throws IOException {
        // Replaces fileStream as a side effect so getChannel follows the reopened file.
        fileStream = new FileOutputStream(file, true);
        return new BufferedOutputStream(fileStream);
    }

    public void onWriteFailure(IOException e) {
        writable = false;
        // An existing coordinator is kept, so repeated failures do not replace it.
        if (recoveryCoordinator == null) {
            recoveryCoordinator = new RecoveryCoordinator();
        }
    }

    public final void onWriteSuccess() {
        if (recoveryCoordinator != null) {
            recoveryCoordinator = null;
        }
    }

    @Override
    public void write(byte[] b, int off, int len) {
        // While recovering, the bytes passed in are discarded, including on the call that triggers
        // reconnect.
        if (isRecovering()) {
            if (!recoveryCoordinator.isRetryAllowed()) {
                reconnect();
            }
            return;
        }

        try {
            outputStream.write(b, off, len);
            onWriteSuccess();
        } catch (IOException e) {
            onWriteFailure(e);
        }
    }

    @Override
    public void write(int b) {
        if (isRecovering()) {
            if (!recoveryCoordinator.isRetryAllowed()) {
                reconnect();
            }
            return;
        }

        try {
            outputStream.write(b);
            onWriteSuccess();
        } catch (IOException e) {
            onWriteFailure(e);
        }
    }
}
