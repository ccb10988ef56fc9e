/*
 * Resolves a storage directory for the app (external files dir, or the internal files dir when
 * that is unavailable), copies assets into it, deletes files and extracts zip archives.
 * copyAssetsDir and copyAssetToFilesDir both go through copyAsset, which skips a copy when the
 * target file exists and a version string stored in preferences under the destination directory
 * matches, and stores that string after each successful copy. unzip checks every entry's canonical
 * path against the target directory before writing it.
 */
package com.weltetor.didispeech.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    public static final String DIR_PREFIX = ".SPEECH";
    public static final String DEFAULT_DIR = "speech";

    public static String getFilePath(Context context, String dirName, String fileName){
        StringBuilder sb = new StringBuilder();
        // The path is built without checking that the file exists; only the directory may be
        // created by getFileDir.
        sb.append(getFileDir(context, dirName).getAbsolutePath());
        sb.append(File.separator);
        sb.append(fileName);
        return sb.toString();
    }

    public static String copyAssetsDir(Context context, String dirPath) {
        String destDir = null;
        try {
            // Only the names directly under dirPath are copied, without recursing. The destination
            // is the parent of getFileDir(dirPath), so "models/a.bin" lands inside that directory.
            // On any exception the loop stops and the destination computed so far (or null) is
            // returned.
            String[] fileList = context.getResources().getAssets().list(dirPath);
            destDir = getFileDir(context, dirPath).getParentFile().getAbsolutePath();
            for (String fileName : fileList) {
                copyAsset(context, dirPath + File.separator + fileName, destDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return destDir;
    }

    public static String copyAssetToFilesDir(Context context, String fileName) {
        // A null name gives the root external files dir, or the internal files dir as fallback; ""
        // is returned when the copy fails.
        String destDir = getFileDir(context, null).getAbsolutePath();
        try {
            copyAsset(context, fileName, destDir);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return destDir + File.separator + fileName;
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyAsset(Context context, String resName, String destDir) throws IOException {
        File file = new File(destDir + File.separator + resName);
        // The marker is keyed by destDir, not by file, so it is shared by every asset copied into
        // one directory; a file is copied again whenever it is missing or the stored string
        // differs.
        if (file.exists() && TextUtils.equals("0.1.20.13", PreferenceSetting.getString2(context, destDir, ""))) {
            return;
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(resName);
            // mkdir creates a single level, so the grandparent directory must already exist.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdir();
            }
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }

            //写入版本号
            PreferenceSetting.putString2(context, destDir, "0.1.20.13");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure reaches callers as an IOException; both streams are closed in finally
            // either way.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }

    }

    /**
     * The result only says whether an exception was thrown; a path with no file also yields true.
     */
    public static boolean deleteFile(String path) {
        boolean result = false;
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            result = true;
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    public static File getFileDir(Context context, String fileName) {
        File dir = null;
        try {
            // getExternalFilesDir can return null when external storage is unavailable; the
            // fallback is the internal files dir itself for an empty name, otherwise a
            // subdirectory of it that is created here.
            dir = context.getExternalFilesDir(fileName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (dir == null) {
            if (TextUtils.isEmpty(fileName)) {
                dir = context.getFilesDir();
            } else {
                dir = new File(context.getFilesDir().getAbsolutePath() + File.separator + fileName);
                dir.mkdirs();
            }
        }
        return dir;
    }

    public static boolean unzip(String zipFile, String targetPath){
        File file = new File(zipFile);
        File destFile = new File(targetPath);
        if (!destFile.exists()) {
            destFile.mkdirs();
        }

        InputStream is = null;
        OutputStream os = null;
        boolean unzipSuccess = false;
        ZipFile zf = null;
        try {
            zf = new ZipFile(file);
            Enumeration e = zf.entries();
            while (e.hasMoreElements()) {
                ZipEntry ze = (ZipEntry)e.nextElement();
                String entryName = ze.getName();
                // Backslashes become slashes so that parentPath can be cut at the last '/' for
                // entries written with either separator.
                String destPath = (targetPath + "/" + entryName).replace("\\", "/");
                // An entry such as "../x" resolves outside targetPath and aborts the whole
                // extraction, returning false; files already written stay on disk.
                if (!isInsideDir(destFile, new File(destPath))) {
                    throw new IOException("zip entry outside target dir: " + entryName);
                }
                is = zf.getInputStream(ze);

                String parentPath = destPath.substring(0, destPath.lastIndexOf('/'));
                File f = new File(parentPath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                // A directory entry ending in '/' had its own path created as parentPath above, so
                // it is detected here and skipped.
                if (new File(destPath).isDirectory()) {
                    continue;
                }
                os = new FileOutputStream(destPath);
                byte[] buffer = new byte[1024 * 4];
                int readLen = 0;
                while ((readLen = is.read(buffer)) >= 0) {
                    os.write(buffer, 0, readLen);

                }
                is.close();
                os.close();
            }
            // Reached only when every entry was processed without an exception.
            unzipSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (zf != null) {
                    zf.close();
                }
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return unzipSuccess;
    }

    private static boolean isInsideDir(File dir, File target) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Appending the separator keeps a sibling such as "/data/out2" from matching "/data/out".
        return targetPath.equals(dirPath) || targetPath.startsWith(dirPath + File.separator);
    }

}
