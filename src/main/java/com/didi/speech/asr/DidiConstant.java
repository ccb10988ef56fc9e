/*
 * Shared constants: string keys for extras and settings such as input and output files, prompt
 * sounds, silence detection, sample rate, pid, package length and corpus storage, plus numeric
 * event types and a recording time limit in seconds.
 */
package com.didi.speech.asr;

public class DidiConstant {
    public final static String EXTRA_IS_LIMIT = "isLimit";
    public final static String EXTRA_INFILE = "input_file";
    public final static String EXTRA_OUTFILE = "output_file";
    public final static String PALY_SOUND_FRISTVOICE="fristVoice";
    /**
     * Error events use 10002 and corpus data events 10003, so a handler can tell them apart by
     * number.
     */
    public final static int EVENT_ERROR_TYPE = 10002;
    public final static String EXTRA_URL = "url";
    /**
     * EXTRA_URL and NEW_URL both hold "url", so either constant addresses the same entry.
     */
    public final static String NEW_URL="url";
    //语料数据事件类型
    public final static int EVENT_CORPUS_TYPE = 10003;
    /**
     * sdk录音的时间上限（秒）
     */
    public final static int AUDIO_MIC_RECORDING_TIME_LIMIT = 60;
    //开始的提示音
    public final static String EXTRA_SOUND_START = "sound_start";
    //结束的提示音
    public final static String EXTRA_SOUND_END = "sound_end";
    //语音识别出错的提示音
    public final static String EXTRA_SOUND_ERROR = "sound_error";
    //取消识别的提示音
    public final static String EXTRA_SOUND_CANCEL = "sound_cancel";
    //语音识别成功的提示音
    public final static String EXTRA_SOUND_SUCCESS = "sound_success";
    //静音检测参数,等待识别时间
    public static final String VAD_WAIT = "param_1";
    //静音检测参数,连续停顿时间
    public static final String VAD_PAUSE = "param_3";
    //静音检测是否开启
    public static final String VAD_IS_ON = "param_11";
    //静音检测开始识别语音时间
    public static final String VAD_IN = "param_15";
    //静音检测语音结束时间
    public static final String VAD_OUT = "param_16";
    /**
     * These keys are "vad_" plus the same names as the ApolloConfigTag keys, unlike the param_
     * keys above, which share none of that text.
     */
    public static final String EXTRA_VAD_wait = "vad_maxWaitDuration";
    public static final String EXTRA_VAD_pause = "vad_maxSpeechPause";
    public static final String EXTRA_VAD_In = "vad_speechInThreshold";
    public static final String EXTRA_VAD_out = "vad_speechOutThreshold";
    public static final String EXTRA_VAD_IS_ON = "vad_is_on";
    //接口参数
    //输入采样率
    public static final String EXTRA_SAMPLE = "sample";
    //pid
    public static final String EXTRA_PID = "pid";
    //业务参数
    public static final String EXTRA_APP_PARAM = "app_param";
    //包长
    public static final String EXTRA_PACKAGE_LEN_MILLS = "package_len_mills";

    public static final String EXTRA_NEED_CORPUS_STORE = "corpus_store";
    //静音时长强制识别
    public static final String EXTRA_VAD_MAX_SPEECH_END_SILENCE_LENGTH = "vad_max_speech_end_silence_length";


}
