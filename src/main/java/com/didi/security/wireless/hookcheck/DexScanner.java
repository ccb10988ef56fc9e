/*
 * Lists class names from the DEX files of an APK, or from a single .dex file, and returns one JSON
 * object per DEX with its name, MD5, raw class count and config-filtered class names.
 * collectClassInfo resolves the path, falling back to the app's own code path. It then reads a
 * bare .dex directly or lets scanZip pick top-level classesN.dex entries in numeric order. Each
 * DEX byte array goes through parseDexClassNames, which walks the header's class_defs, type_ids
 * and string_ids tables with bounds checks and converts type descriptors to dotted names. Errors
 * end the scan silently with whatever entries were already collected.
 */
package com.didi.security.wireless.hookcheck;

import android.content.Context;

import com.didi.security.LogUtils;
import com.didi.security.wireless.apollo.json.ApolloConfigCenter;
import com.didi.security.wireless.apollo.json.bean.ScanClassConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 扫描apk中dex文件类信息
 */
public final class DexScanner {
    /**
     * Chunk size used by readAll for each read call.
     */
    public static final int BUFFER_SIZE = 16 * 1024;

    public static JSONArray scanClasses(final Context context, final String apkPath) {
        return collectClassInfo(apkPath, context);
    }

    // 端上收集机制
    public static JSONArray collectClassInfo(final String apkPath, final Context context) {
        final JSONArray result = new JSONArray();

        final String filePath = resolveApkPath(apkPath, context);
        // An empty or unresolvable path yields an empty array rather than null.
        if (filePath == null || filePath.length() == 0) {
            return result;
        }

        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return result;
        }

        ScanClassConfig config = ApolloConfigCenter.getInstance().getScanClassConfig();

        try {
            // The .dex check looks only at the file name suffix, ignoring case; any other file is
            // opened as a ZIP.
            if (isDexFile(filePath)) {
                byte[] bytes = readFile(file);
                addDexEntry(result, file.getName(), computeMd5(bytes), parseDexClassNames(bytes), config);
                // This path returns before the count log, so only ZIP scans are logged.
                return result;
            } else {
                scanZip(file, result, config);
            }
        } catch (Throwable ignore) {
        }

        // 打印日志
        LogUtils.log("classCount all: " + result.length());
        return result;
    }

    // 端上收集机制
    public static void scanZip(final File file, final JSONArray result, ScanClassConfig config) throws Exception {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            List<ZipEntry> dexEntries = new ArrayList<ZipEntry>();
            for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (entry == null || entry.isDirectory()) {
                    continue;
                }
                if (isClassesDexName(entry.getName())) {
                    dexEntries.add(entry);
                }
            }

            // 对dex进行排序
            Collections.sort(dexEntries, new Comparator<ZipEntry>() {
                @Override
                public int compare(ZipEntry lhs, ZipEntry rhs) {
                    int li = parseDexIndex(lhs.getName());
                    int ri = parseDexIndex(rhs.getName());
                    // Both indices lie between 0 and Integer.MAX_VALUE, so the subtraction cannot
                    // overflow.
                    return li - ri;
                }
            });

            for (ZipEntry entry : dexEntries) {
                byte[] bytes = readZipEntry(zipFile, entry);
                addDexEntry(result, entry.getName(), computeMd5(bytes), parseDexClassNames(bytes), config);
            }


        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * classCount is the size before filtering, while classes holds only names that
     * DexClassCache.isAllowedClass accepts for config.filter. A null config throws once there is a
     * class to check, and the catch then drops the whole entry.
     */
    public static void addDexEntry(final JSONArray result, final String name, final String md5,
                                     final List<String> classes, final ScanClassConfig config) {
        if (name == null || md5 == null) {
            return;
        }
        try {
            JSONObject item = new JSONObject();
            item.put("name", name);
            item.put("md5", md5);
            // classes写入
            JSONArray joClasses = new JSONArray();
            if (classes != null) {
                for (String className : classes) {
                    // 按配置过滤
                    if (DexClassCache.isAllowedClass(className, config.filter)) {
                        joClasses.put(className);
                    }
                }
            }
            item.put("classCount", classes == null ? 0 : classes.size());
            item.put("classes", joClasses);
            result.put(item);
        } catch (Throwable ignore) {
        }
    }

    public static byte[] readZipEntry(final ZipFile zipFile, final ZipEntry entry) throws Exception {
        InputStream in = null;
        try {
            in = zipFile.getInputStream(entry);
            return readAll(in);
        } finally {
            closeQuietly(in);
        }
    }

    public static byte[] readFile(final File file) throws Exception {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readAll(in);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Reads the stream until end of stream in BUFFER_SIZE chunks and returns every byte; the
     * caller closes the stream.
     */
    public static byte[] readAll(final InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) != -1) {
            if (count > 0) {
                out.write(buffer, 0, count);
            }
        }
        return out.toByteArray();
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters.
     */
    public static String computeMd5(final byte[] data) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(data);
        return toHex(digest.digest());
    }

    /**
     * Two characters per byte, high nibble first; byte 0xAF becomes "af", and the mask turns byte
     * -1 into "ff" instead of a negative index.
     */
    public static String toHex(final byte[] bytes) {
        final char[] hex = "0123456789abcdef".toCharArray();
        final char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 0xFF;
            out[i * 2] = hex[value >>> 4];
            out[i * 2 + 1] = hex[value & 0x0F];
        }
        return new String(out);
    }

    /**
     * Maps classes.dex to 1 and classesN.dex to N, so classes3.dex gives 3. Names that fail to
     * parse give Integer.MAX_VALUE and sort last.
     */
    public static int parseDexIndex(final String name) {
        if ("classes.dex".equals(name)) {
            return 1;
        }
        try {
            return Integer.parseInt(name.substring("classes".length(), name.length() - ".dex".length()));
        } catch (Throwable ignore) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Accepts only root-level names made of "classes", zero or more ASCII digits and ".dex". For
     * example, classes.dex and classes2.dex pass, while classesX.dex and lib/classes2.dex fail.
     */
    public static boolean isClassesDexName(final String name) {
        if (name == null || name.indexOf('/') >= 0 || name.contains("../")) {
            return false;
        }
        if ("classes.dex".equals(name)) {
            return true;
        }
        if (!name.startsWith("classes") || !name.endsWith(".dex")) {
            return false;
        }
        String hitBody = name.substring("classes".length(), name.length() - ".dex".length());
        if (hitBody.length() == 0) {
            return false;
        }
        for (int i = 0; i < hitBody.length(); i++) {
            char c = hitBody.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * A non-empty explicit path wins; otherwise the context's package code path is used, and a
     * null context or a throwing lookup gives null.
     */
    public static String resolveApkPath(final String apkPath, final Context context) {
        if (apkPath != null && apkPath.length() > 0) {
            return apkPath;
        }
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageCodePath();
        } catch (Throwable ignore) {
            return null;
        }
    }

    public static boolean isDexFile(final String filePath) {
        if (filePath == null) {
            return false;
        }
        return filePath.toLowerCase(Locale.US).endsWith(".dex");
    }

    public static void closeQuietly(final InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException ignore) {
        }
    }

    /**
     * Returns an empty list for data shorter than the 0x70-byte DEX header or without the DEX
     * magic. The header offsets read below are the standard DEX header fields: file_size at 32,
     * string_ids at 56/60, type_ids at 64/68 and class_defs at 96/100.
     */
    public static List<String> parseDexClassNames(final byte[] data) {
        List<String> result = new ArrayList<String>();
        if (data == null || data.length < 0x70 || !isDexHeader(data)) {
            return result;
        }

        try {
            int fileSize = readIntLe(data, 32);
            int stringIdsSize = readIntLe(data, 56);
            int stringIdsOff = readIntLe(data, 60);
            int typeIdsSize = readIntLe(data, 64);
            int typeIdsOff = readIntLe(data, 68);
            int classDefsSize = readIntLe(data, 96);
            int classDefsOff = readIntLe(data, 100);

            // A nonsensical declared size is replaced by the buffer length, so all later bounds
            // use data that really exists.
            if (fileSize <= 0 || fileSize > data.length) {
                fileSize = data.length;
            }
            // If any table would run past fileSize, the method gives up and returns no names
            // rather than reading out of range.
            if (!isRangeValid(stringIdsOff, stringIdsSize, 4, fileSize)
                    || !isRangeValid(typeIdsOff, typeIdsSize, 4, fileSize)
                    || !isRangeValid(classDefsOff, classDefsSize, 32, fileSize)) {
                return result;
            }

            // Follows the chain class_def.class_idx, then type_id.descriptor_idx, then
            // string_id.string_data_off, then the string data. Links whose index is out of range
            // are skipped rather than aborting.
            for (int i = 0; i < classDefsSize; i++) {
                int classDefOff = classDefsOff + i * 32;
                int classIdx = readIntLe(data, classDefOff);
                if (classIdx < 0 || classIdx >= typeIdsSize) {
                    continue;
                }

                int typeIdOff = typeIdsOff + classIdx * 4;
                int descriptorIdx = readIntLe(data, typeIdOff);
                if (descriptorIdx < 0 || descriptorIdx >= stringIdsSize) {
                    continue;
                }

                int stringIdOff = stringIdsOff + descriptorIdx * 4;
                int stringDataOff = readIntLe(data, stringIdOff);
                if (stringDataOff <= 0 || stringDataOff >= fileSize) {
                    continue;
                }

                String descriptor = readDexString(data, stringDataOff, fileSize);
                String className = descriptorToClassName(descriptor);
                if (className != null) {
                    result.add(className);
                }
            }
        } catch (Throwable ignore) {
        }

        return result;
    }

    /**
     * Little-endian read; bytes 01 02 00 00 give 513. An out-of-range offset gives -1, which the
     * callers' range checks reject.
     */
    public static int readIntLe(final byte[] data, final int offset) {
        if (offset < 0 || offset + 4 > data.length) {
            return -1;
        }
        int b0 = data[offset] & 0xFF;
        int b1 = data[offset + 1] & 0xFF;
        int b2 = data[offset + 2] & 0xFF;
        int b3 = data[offset + 3] & 0xFF;
        return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
    }

    /**
     * The long arithmetic keeps a huge count times stride from wrapping around. For example,
     * offset 112, count 10, stride 4 reaches 152, which is invalid when fileSize is 150. An empty
     * table is valid whatever its offset.
     */
    public static boolean isRangeValid(final int offset, final int count, final int stride, final int fileSize) {
        if (count == 0) {
            return true;
        }
        if (offset <= 0 || count < 0 || stride <= 0 || offset > fileSize) {
            return false;
        }
        return (long) offset + (long) count * (long) stride <= (long) fileSize;
    }

    /**
     * Checks the "dex\n" magic prefix and the zero byte that ends the version part of the magic.
     */
    public static boolean isDexHeader(final byte[] data) {
        if (data[0] != 'd' || data[1] != 'e' || data[2] != 'x' || data[3] != '\n') {
            return false;
        }
        return data[7] == 0;
    }

    /**
     * Skips the ULEB128 length prefix, whose bytes continue while the high bit is set, then reads
     * up to the zero terminator. An empty or unterminated string gives null.
     */
    public static String readDexString(final byte[] data, final int offset, final int fileSize) {
        int pos = offset;
        // 跳过uleb128长度前缀
        while (pos < fileSize) {
            if ((data[pos++] & 0x80) == 0) {
                break;
            }
        }
        int end = pos;
        while (end < fileSize && data[end] != 0) {
            end++;
        }
        if (end <= pos || end > fileSize) {
            return null;
        }
        try {
            return new String(data, pos, end - pos, "UTF-8");
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Strips array brackets, the L prefix and the trailing semicolon: "[Ljava/lang/String;" gives
     * "java.lang.String", and primitives such as "I" give null.
     */
    public static String descriptorToClassName(final String descriptor) {
        if (descriptor == null || descriptor.length() < 3) {
            return null;
        }
        int start = 0;
        while (start < descriptor.length() && descriptor.charAt(start) == '[') {
            start++;
        }
        if (start >= descriptor.length() || descriptor.charAt(start) != 'L' || descriptor.charAt(descriptor.length() - 1) != ';') {
            return null;
        }
        String body = descriptor.substring(start + 1, descriptor.length() - 1);
        return body.replace('/', '.');
    }
}
