package com.didi.speech.asr;

import android.annotation.SuppressLint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The format strings contain no specifiers other than %s, so the output does not depend on the
 * locale.
 */
@SuppressLint("DefaultLocale")
public final class AsrMessageUtil {
    /**
     * Format the error message
     * 
     * @param code
     *            Error code
     * @param message
     *            Error description
     * @return Formatted error message
     */
    public static String formatMessage(int code, String message) {
        // The code is not part of the output. "1001, x" becomes "#1001, x..,", which
        // parseErrorCode reads back as 1001. A '%' in the message is copied as plain text.
        return String.format("#%s" + "." + "." + ",", message);
    }
    /**
     * Format the default error message
     * 
     * @param message
     *            Error information
     * @return The formatted error message returned
     *         {@link #formatMessage(int, String)}
     */
    public static String formatDefaultMessage(String message) {
        // 11 is passed but does not appear in the result, so the message must begin with its own
        // code for parseErrorCode to find one.
        return formatMessage(11, message);
    }
    /**
     * Get error code
     * 
     * @param message
     *            The complete error message, should be formatted by the
     *            {@link #formatMessage(int, String)} return
     * @return Error code, Wrong return -1
     */
    public static String parseErrorCode(final String message) {
        if (message == null) {
            return "-1";
        }
        // Allows an optional '#' and '-', captures the digits, allows tabs (not spaces) before the
        // comma, and needs at least one character after it. "-5, x" yields "5", while "abc" and
        // "1001," yield "-1".
        Matcher matcher = Pattern.compile("^#?-?(\\d+)[\t]*,.+")
                .matcher(message);
        return matcher.find() ? matcher.group(1) : "-1";
    }
    /**
     * All Error messages are provided a unified describer
     */
    public static class ErrorMessages {
        /** Infile the recording Open failed. */
        public static final String ERROR_INFILE_RECORD_START = String.format(
                "1010, file audio recording start error, maybe infile road wrong");
        /** url parsing error. */
        public static final String ERROR_URL_PARSE = String.format(
                "1011, url parse error, maybe url setting wrong");
        /** Invalid samplerate param. */
        public static final String ERROR_INVALID_SAMPLE_RATE = String.format(
                "1012, invalid sample rate");
        /** Not supported parameter type. */
        public static final String ERROR_UNSUPPORTED_PARAM_TYPE = String
                .format("1013, no supported user param type");
        /** Param value is null */
        public static final String ERROR_PARAM_VALUE_NULL = String.format(
                "1014, user param value can't be null");
        /** Server lost essential param. */
        public static final String ERROR_SERVER_PARAM_MISSING = String
                .format("1015, server lost essential param, must setting");
        /** Audio recording start failed. */
        public static final String ERROR_AUDIO_RECORD_PERMISSION = String
                .format("1001, audioRecord start failed, "
                        + "maybe recording  permission is forbidden");
        /** network can't connected when the connection was made. */
        public static final String ERROR_NETWORK_CONNECT = String.format(
                "2001, can't connect to network");
        /** Server network protocol error. */
        public static final String ERROR_SERVER_PROTOCOL = String.format(
                "2011, server network protocol error");
        /** Server network socket error */
        public static final String ERROR_SERVER_SOCKET = String.format(
                "2021, server network socket error");
        /** Network operation timeout at the end of speech. */
        public static final String ERROR_NETWORK_TIMEOUT_END = String.format(
                "2002, Network operation timeout of speech end");
        /** Error connection socket timeout. */
        public static final String ERROR_SERVER_SOCKET_TIMEOUT = String.format(
                "2012, server network socket timeout");
        /** Error connect timeout. */
        public static final String ERROR_SERVER_CONNECT_TIMEOUT = String
                .format("2012, server network connect timeout");

        /**
         * Decoder got no speech.
         */
        public static final String ERROR_DECODER_NO_SPEECH = String.format(
                "4002, decoder no get speech, maybe volume is too small");
        /**
         * Vad detect no speech.
         * */
        public static final String ERROR_VAD_NON_SPEECH = String.format(
                "4002, vad detect non speech, you should speak something");

        /**
         * Vad detected speech too short.
         * */
        public static final String ERROR_VAD_SPEECH_TOO_SHORT = String.format(
                "4003, vad detect speech too short");

        /**
         * Quick cancel operation, maybe click too fast
         * */
        public static final String ERROR_QUICK_CANCEL = String.format(
                "4001, quick cancel request, maybe click too fast");

        /** Vad set param error. */
        public static final String ERROR_VAD_SET_PARAM = String.format(
                "92010, vad set param error");
        /** Vad send data error. */
        public static final String ERROR_VAD_SEND_DATA = String.format(
                "92011, vad send data error");
        /** Vad detect error. */
        public static final String ERROR_VAD_DETECT = String.format(
                "92012, vad detect error");
        /** vad detected speech too long. */
        public static final String ERROR_VAD_SPEECH_TOO_LONG = String.format(
                "92015, vad detect speech too long");
        /** vad detect un known error. */
        public static final String ERROR_VAD_UNKNOWN = String.format(
                "92016, vad detect unkown error");
        /** Vad feedback data error. */
        public static final String ERROR_VAD_FEEDBACK_DATA = String.format(
                "92017, vad feedback data error");
        /** Server json result parse error. */
        public static final String ERROR_SERVER_JSON_PARSE = String.format(
                "92111, server result json parse error");
        /** Server result status error. */
        public static final String ERROR_SERVER_STATUS = String.format(
                "92112, server result status error");
        /** Un expected error. */
        public static final String ERROR_UNEXPECTED = String.format(
                "9910, Non expected error");
        /** Request type not supported. */
        public static final String ERROR_UNSUPPORTED_REQUEST_TYPE = String
                .format("9911, non-support request type");
        /** Cycle buffer closed, while data writed in. */
        public static final String ERROR_CYCLE_BUFFER_CLOSED = String.format(
                "9912, cycle buffer already closed");
        /** read buffer too long */
        public static final String ERROR_MIC_BUFFER_TOO_LONG = String.format(
                "9913, mic read buffer too long");
        /** mic recording error */
        public static final String ERROR_MIC_RECORDING = String.format(
                "9914, mic recording error");
        /** mic already closed */
        public static final String ERROR_MIC_CLOSED = String.format(
                "9915, mic already closed");
        /** decoder already closed */
        public static final String ERROR_DECODER_CLOSED = String.format(
                "9916, decoder already closed");
        /** server create http-request content fail */
        public static final String ERROR_SERVER_HTTP_REQUEST = String.format(
                "9917, server create http-request content fail");
        /** server network unknown error */
        public static final String ERROR_SERVER_NETWORK_UNKNOWN = String.format(
                "9919, server network unknown error");
        /** mic audio recording is over time limit, just like 60s */
        public static final String ERROR_MIC_TIME_LIMIT = String.format(
                "9920, mic audio recording is over time limit, just like 60s");
    }
}
