/*
 * Writes log lines to files on external storage from one background thread. Callers build an
 * Action with an action code and parameters and call send, which packs them into an Intent;
 * dispatch queues handleAction on SINGLE_THREAD_EXECUTOR, so writes, copies and clears run one at
 * a time in submission order. Write actions go through writeDailyLog or writeLog, which prefix a
 * timestamp and "||" before writeLogLine. In release builds writeLogLine stores each short line
 * AES-encrypted, as length-prefixed records in a "logback-" file; otherwise it appends plain UTF-8
 * text. The rename action appends one file's lines to another and then empties the first.
 */
package com.didichuxing.pkg.download.log;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.didichuxing.pkg.download.config.PkgConstant;
import com.didichuxing.pkg.download.debug.DebugProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class LogWriter {

    /**
     * Used by currentTimeMicros: a millisecond reading below this value is multiplied by
     * MILLIS_PER_SECOND, one at or above it is returned unchanged.
     */
    public static final double MILLIS_THRESHOLD = 100000000000L;

    public static final int MILLIS_PER_SECOND = 1000;

    public static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Measured in characters of the full line including the timestamp prefix; longer lines go to
     * the plain-text branch of writeLogLine.
     */
    public static final int MAX_LOG_LENGTH = 10 * 1024;

    /**
     * Shift amounts and mask used by writeLength to emit an int as four big-endian bytes.
     */
    public static final int BITS_24 = 24;

    public static final int BITS_16 = 16;

    public static final int BITS_8 = 8;

    public static final int ZERO = 0;

    public static final int BYTE_MASK = 0xff;

    public static final String DATE_PATTERN = "yyyyMMdd";

    /**
     * Folder under the external storage root used whenever a request gives no folder.
     */
    public static final String LOG_DIR_NAME = ".WL";

    /**
     * Having only one thread keeps queued tasks in order, so a copy-then-clear never interleaves
     * with writes to the same file.
     */
    public static final Executor SINGLE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor();

    public LogWriter() {
        // no-op
    }

    /**
     * 将日志写入任务投递到后台线程
     */
    public static void dispatch(final Intent serviceIntent) {
        runInBackground(serviceIntent);
    }

    /**
     * 将原日志文件的内容复制到新的文件中，会在新的文件末尾追加
     */
    public static void copyLogFile(String dirName, String originFileName, String newFileName) {
        if (!isExternalStorageAvailable()) {
            return;
        }
        // Equal names are rejected, since the copy would read and append to the same file.
        if (TextUtils.isEmpty(dirName) || TextUtils.isEmpty(originFileName) || TextUtils.isEmpty(newFileName)
                || originFileName.equals(newFileName)) {
            return;
        }

        if (!dirName.endsWith(File.separator)) {
            dirName += File.separator;
        }
        File originLog = new File(dirName + originFileName + ".txt");
        File newLog = new File(dirName + newFileName + ".txt");

        appendFileContents(originLog, newLog);
    }

    public static void appendFileContents(File originLog, File newLog) {
        FileWriter fw = null;
        BufferedReader br = null;
        try {
            // Append mode creates a missing destination; each source line is written after a "\n",
            // so source lines "a" and "b" appended to a file holding "x" give "x\na\nb" with no
            // trailing newline.
            fw = new FileWriter(newLog, true);
            // A missing source throws FileNotFoundException, which is printed; the destination may
            // already have been created empty by the line above.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(originLog), "utf-8"));
            String currentLine;
            while ((currentLine = br.readLine()) != null) {
                fw.write("\n");
                fw.write(currentLine);
                fw.flush();
            }
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空日志文件
     */
    public static void clearLogFile(String dirName, String fileName) {
        if (!isExternalStorageAvailable()) {
            return;
        }
        if (TextUtils.isEmpty(dirName) || TextUtils.isEmpty(fileName)) {
            return;
        }

        if (!dirName.endsWith(File.separator)) {
            dirName += File.separator;
        }
        File originLog = new File(dirName + fileName + ".txt");
        FileWriter fw = null;
        try {
            if (!originLog.exists()) {
                originLog.createNewFile();
            }
            // Opening without append truncates the file; writing "" leaves it at zero length.
            fw = new FileWriter(originLog);
            fw.write("");
            fw.flush();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static byte[] toBytes(String content) {
        byte[] contentBytes = null;
        try {
            // Encodes with the platform default charset; an OutOfMemoryError yields null, which
            // writeLogLine checks before encrypting.
            contentBytes = content.getBytes();
        } catch (OutOfMemoryError oom) {
            //oom
        }
        return contentBytes;
    }

    public static long currentTimeMicros() {
        long millis = System.currentTimeMillis();
        if (millis < MILLIS_THRESHOLD) {
            return millis * MILLIS_PER_SECOND;
        } else {
            return millis;
        }
    }

    public static String formatNow(String pattern) {
        // The reading from currentTimeMicros goes to formatTime, where Date treats it as
        // milliseconds.
        return formatTime(currentTimeMicros(), pattern);
    }

    public static String formatTime(long timeInMicros, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            return "";
        }
        Date date = new Date(timeInMicros);
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    public static File getLogDirectory() {
        // mkdirs' result is ignored, so the returned directory may not exist.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), LOG_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void runInBackground(final Intent serviceIntent) {
        SINGLE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure, such as a missing params extra, is printed and does not stop
                    // later queued tasks.
                    handleAction(serviceIntent);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    public static void handleAction(Intent serviceIntent) {
        // params must be a HashMap; the write and rename cases read it directly, while an unknown
        // action never touches it.
        final HashMap<String, Object> params = (HashMap<String, Object>) serviceIntent.getSerializableExtra("params");
        // A missing action extra gives 0, which matches no case and does nothing.
        int action = serviceIntent.getIntExtra("action", 0);
        switch (action) {
            case Action.ACTION_WRITE_LOG:
                String dirName = params.containsKey("folder") ? params.get("folder").toString() : null;
                if (TextUtils.isEmpty(dirName)) {
                    dirName = getLogDirectory().getAbsolutePath();
                }
                String fileName = params.containsKey("fileName") ? params.get("fileName").toString() : null;
                String originLog = params.containsKey("log") ? params.get("log").toString() : null;
                // Without a fileName the base name is just the prefix; with "dl" it becomes
                // prefix_dl, and writeDailyLog then adds _yyyyMMdd and .txt.
                if (TextUtils.isEmpty(fileName)) {
                    writeDailyLog(dirName, PkgConstant.LOG_FILE_PREFIX, originLog);
                }else {
                    writeDailyLog(dirName, PkgConstant.LOG_FILE_PREFIX + "_" +fileName, originLog);
                }

                break;
            case Action.ACTION_WRITE_PARAMS:
                writeLogFromParams(params);
                break;
            case Action.ACTION_RENAME_LOG:
                String dirNameFordel = params.containsKey("folder") ? params.get("folder").toString() : null;
                if (TextUtils.isEmpty(dirNameFordel)) {
                    dirNameFordel = getLogDirectory().getAbsolutePath();
                }
                String originFileName = params.containsKey("originalFileName") ? params.get("originalFileName").toString() : null;
                String newFileName = params.containsKey("newFileName") ? params.get("newFileName").toString() : null;
                // Copy runs before clear so the lines are preserved before the source is emptied.
                copyLogFile(dirNameFordel, originFileName, newFileName);
                clearLogFile(dirNameFordel, originFileName);
                break;
            default:
                break;
        }

    }


    public static void writeDailyLog(String dirName, String prefix, String content) {
        if (!isExternalStorageAvailable()) {
            return;
        }
        if (TextUtils.isEmpty(dirName) || TextUtils.isEmpty(prefix)) {
            return;
        }
        if (!dirName.endsWith(File.separator)) {
            dirName += File.separator;
        }

        // One file per calendar day, named prefix_yyyyMMdd.
        String fileName = prefix + "_" + formatTime(currentTimeMicros(), DATE_PATTERN);

        // The line timestamp is read separately from the date used in the file name.
        String nowTime = formatNow(TIMESTAMP_PATTERN);
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(nowTime);
        logBuilder.append("||");
        logBuilder.append(content);

        writeLogLine(dirName, fileName + ".txt", logBuilder.toString());
    }

    public static void writeLogLine(String dirName, String fileName, String content) {
        OutputStream fo = null;

        try {
            // Encryption needs a release build, non-empty content and at most 10240 characters;
            // anything else, including empty content, is written as plain text, where empty
            // content gives a bare newline.
            if (!DebugProperties.INSTANCE.isApkInDebug() && !TextUtils.isEmpty(content) && content.length() <= MAX_LOG_LENGTH) {
                // 非 debug 包加密写入，每条记录前写入 4 字节长度
                String recoveryFileName = "logback-" + fileName;
                fo = new ResilientFileOutputStream(new File(dirName + recoveryFileName), true);

                // A fresh encryptor per line; each record is a complete CBC message, so a reader
                // can decrypt records one by one using the length prefixes.
                AESEncryptor encryptor = new AESEncryptor("REPLACE_WITH_KEY");
                byte[] contentBytes = toBytes(content + "\n");
                if (contentBytes != null && contentBytes.length != 0) {
                    byte[] value = encryptor.encrypt(contentBytes);
                    if (value != null && value.length != 0) {
                        // Length then ciphertext: with PKCS5 padding a 20-byte line becomes 32
                        // bytes, written as 00 00 00 20 followed by the 32 bytes.
                        writeLength(fo, value.length);
                        fo.write(value);
                        fo.flush();
                    }
                }

            } else {
                fo = new FileOutputStream(new File(dirName + fileName), true);
                // Plain branch writes UTF-8; closing the writer also closes fo, and the later
                // close in finally is harmless.
                OutputStreamWriter writer = new OutputStreamWriter(fo, "utf-8");
                writer.write(content);
                writer.write("\n");
                writer.flush();
                writer.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fo != null) {
                    fo.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Big-endian order, most significant byte first: 300 is written as 00 00 01 2C.
     */
    public static final void writeLength(OutputStream out, int value) throws IOException {
        out.write((value >>> BITS_24) & BYTE_MASK);
        out.write((value >>> BITS_16) & BYTE_MASK);
        out.write((value >>> BITS_8) & BYTE_MASK);
        out.write(value & BYTE_MASK);
    }

    /**
     * Same line format as writeDailyLog but into fileName.txt exactly, with no date suffix.
     */
    public static void writeLog(String dirName, String fileName, String content) {
        if (!isExternalStorageAvailable()) {
            return;
        }
        if (TextUtils.isEmpty(dirName) || TextUtils.isEmpty(fileName)) {
            return;
        }
        if (!dirName.endsWith(File.separator)) {
            dirName += File.separator;
        }

        String nowTime = formatNow(TIMESTAMP_PATTERN);
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(nowTime);
        logBuilder.append("||");
        logBuilder.append(content);

        writeLogLine(dirName, fileName + ".txt", logBuilder.toString());
    }

    /**
     * A missing fileName reaches writeLog as null, which then returns without writing.
     */
    public static void writeLogFromParams(HashMap<String, Object> params) {
        String folder = params.containsKey("folder") ? params.get("folder").toString() : null;
        if (TextUtils.isEmpty(folder)) {
            folder = getLogDirectory().getAbsolutePath();
        }
        String fileName = params.containsKey("fileName") ? params.get("fileName").toString() : null;
        String log = params.containsKey("log") ? params.get("log").toString() : null;
        writeLog(folder, fileName, log);
    }

    public static boolean isExternalStorageAvailable() {
        try {
            String state = Environment.getExternalStorageState();
            // CHECKING and MOUNTED_READ_ONLY also count as available, so a later write can still
            // fail; those failures are caught and printed.
            if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)
                    || Environment.MEDIA_CHECKING.equalsIgnoreCase(state)
                    || Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(state)) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * AES in CBC mode with PKCS5 padding; the key string supplies both the key and the IV.
     */
    public static final class AESEncryptor {

        public static final int KEY_SIZE = 16;

        public final SecretKeySpec keySpec;

        public final IvParameterSpec ivSpec;

        public AESEncryptor(String key) {
            byte[] keyData = key.getBytes();
            byte[] resizedKeyData = new byte[KEY_SIZE];
            // Key bytes are truncated to 16 or padded with zero bytes up to 16.
            System.arraycopy(keyData, 0, resizedKeyData, 0, Math.min(KEY_SIZE, keyData.length));
            keySpec = new SecretKeySpec(resizedKeyData, "AES");
            // The IV is the key's full byte array, not the resized copy; CBC needs a 16-byte IV,
            // so a key of any other byte length makes init fail.
            ivSpec = new IvParameterSpec(keyData);
        }

        public byte[] decrypt(byte[] value) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                return cipher.doFinal(value);
            } catch (Exception _ex) {
                // On any failure the input comes back unchanged, so callers cannot tell from the
                // result whether decryption happened.
                return value;
            }
        }

        public byte[] encrypt(byte[] value) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                return cipher.doFinal(value);
            } catch (Exception _ex) {
                // Likewise returns the plaintext unchanged on failure, which writeLogLine then
                // stores as if encrypted.
                return value;
            }
        }
    }

    public static final class Action {

        /**
         * Codes read from the "action" extra by handleAction; 0 and any other value do nothing.
         */
        public static final int ACTION_WRITE_LOG = 2;

        public static final int ACTION_WRITE_PARAMS = 3;

        public static final int ACTION_RENAME_LOG = 4;

        public final int action;

        public final HashMap<String, Object> params;

        public Action(int action) {
            this.action = action;
            this.params = new HashMap<>();
        }

        /**
         * Chainable; handleAction reads the keys folder, fileName, log, originalFileName and
         * newFileName.
         */
        public Action addParam(String key, Object value) {
            if (this.params != null) {
                this.params.put(key, value);
            }
            return this;
        }

        /**
         * Builds a new Intent per call and queues it through dispatch, so send returns before the
         * work runs.
         */
        public void send() {
            Intent serviceIntent = new Intent();
            serviceIntent.putExtra("action", this.action);
            serviceIntent.putExtra("params", this.params);

            dispatch(serviceIntent);
        }
    }
}
