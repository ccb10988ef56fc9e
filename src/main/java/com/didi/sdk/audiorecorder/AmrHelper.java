/*
 * Wraps a native AMR encoder that is reached through a long handle. The constructor creates the
 * encoder and initializes it, convert encodes one input buffer into an output buffer, and close
 * releases the encoder and sets the handle to 0, which isClosed reports. Convert only works
 * between construction and close.
 */
package com.didi.sdk.audiorecorder;

import com.didi.sdk.audiorecorder.utils.LogUtil;

import java.io.IOException;

/**
 * JNI level
 *
 */
public final class AmrHelper
{

    /**
     * Handle of the native encoder, 0 once closed.
     */
    private long encoderHandle = 0;
    private static final String TAG = "AmrHelper -> ";

    static
    {
        // Runs once when the class loads; the native methods below cannot be called unless this
        // library loads.
        System.loadLibrary("didi_amr");
        LogUtil.log(TAG, "Succeed in loading amr encode lib.");
    }

    public AmrHelper()
    {
        encoderHandle = GsmAmrEncoderNew();
        LogUtil.log(TAG, "Succeed in creating gsm-amr Encoder.");
        // The encoder must be initialized after it is created and before any encode call.
        GsmAmrEncoderInitialize(encoderHandle);
        LogUtil.log(TAG, "Succeed in init gsm-amr Encoder");
    }

    public void close() throws IOException
    {
        // The nested finally blocks still try Delete if Cleanup throws, and always set the handle
        // to 0, so a second close does nothing.
        try
        {
            if (encoderHandle != 0)
            {
                GsmAmrEncoderCleanup(encoderHandle);
            }
        } finally
        {
            try
            {
                if (encoderHandle != 0)
                {
                    GsmAmrEncoderDelete(encoderHandle);
                }
            } finally
            {
                encoderHandle = 0;
            }
        }
    }

    public int convert(byte[] input, byte[] out) throws IOException
    {
        if (encoderHandle == 0)
        {
            throw new IllegalStateException("not open");
        }

        // Encodes starting at index 0 of both arrays and returns the native encoder's count
        // unchanged.
        return GsmAmrEncoderEncode(encoderHandle, input, 0, out, 0);

    }

    @Override
    public void finalize() throws Throwable
    {
        // An encoder still open at finalization has its native resources released first, and then
        // IllegalStateException is thrown.
        if (encoderHandle != 0)
        {
            close();
            throw new IllegalStateException("someone forgot to close AmrInputStream");
        }
    }

    public boolean isClosed()
    {
        return encoderHandle == 0;
    }

    private static native void GsmAmrEncoderCleanup(long encoderHandle);

    private static native void GsmAmrEncoderDelete(long encoderHandle);

    private static native int GsmAmrEncoderEncode(long encoderHandle, byte[] speech, int speech_index, byte[] out, int out_index) throws IOException;

    private static native void GsmAmrEncoderInitialize(long encoderHandle);

    private static native long GsmAmrEncoderNew();

}
