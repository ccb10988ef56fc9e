package com.didi.ph.foundation.service.logger;

/**
 * The logger service helps log out messages
 */
public interface LoggerService {

    /**
     * This annotation helps to choice only
     * valid upload type
     */
    @interface UploadType {
        int FULL = 1; //把所有的文件都打成一个包upload
        int CURRENT = 2; //只上传当前文件
        int DIRECTORY = 3; // 上传目录里面的文件
        /**
         * This is narrower than FULL: it builds one package from a chosen folder only, not from
         * every file.
         */
        int DOCUMENT_COLLECTION = 4; //把指定文件夹下的所有文件都打包为一个upload
    }
    /**
     * Helps to log out info message
     *
     * @param tag   tag For the log
     * @param info  info message
     */
    void traceI(String tag, String info);

    /**
     * Helps to log out verbose info
     *
     * @param tag   tag For the log
     * @param info  info message
     */
    void traceV(String tag, String info);

    /**
     * Helps to log out warning message
     *
     * @param tag   tag For the log
     * @param info  info message
     */
    void traceW(String tag, String info);

    /**
     * Helps to log out warning message
     *
     * @param tag       tag For the log
     * @param info      info message
     * @param throwable warning throwable
     */
    void traceW(String tag, String info, Throwable throwable);

    /**
     * Helps to log out error message
     *
     * @param tag   tag for the log
     * @param error error message
     */
    void traceE(String tag, String error);

    /**
     * Helps to log out error message
     *
     * @param tag       tag for the log
     * @param error     error message
     * @param throwable error throwable
     */
    void traceE(String tag, String error, Throwable throwable);

    /**
     * Helps to log out debug message
     *
     * @param tag    tag for the log
     * @param debug  debug message
     */
    void traceD(String tag, String debug);
}
