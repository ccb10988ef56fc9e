/*
 * Resolves file paths for an SDK folder and its model files under the app's internal files
 * directory, and copies an asset folder onto disk. setContext fills the shared static prefix that
 * every path getter reads, so it must run before those getters return absolute paths.
 */
package com.didi.vdr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {

    /**
     * The prefix ends with a separator, so getters can append names directly; until setContext
     * runs it carries no files-directory part.
     */
    private static String baseDir = "";

    public static void setContext(Context context) {
        File dir = context.getFilesDir();
        // If getFilesDir yields null, the prefix keeps its previous value and no SDK folder is
        // created.
        if (dir != null) {
            baseDir = dir.getAbsolutePath() + File.separator;
            File sdkDir = new File(getSdkDir());
            if (!sdkDir.exists()) {
                sdkDir.mkdirs();
            }
        }

        Log.i("VDR", "base dir "+baseDir);
    }

    public static String getSdkDir() {
        return baseDir + "VDRSDK"+File.separator;
    }

    /**
     * 获取训练模型的保存路径
     */
    public static String getTrainModelPath(){
        // For a files directory F, this resolves to F/VDRSDK/train_model4.model; the other model
        // getters follow the same pattern.
        return getSdkDir() + "train_model4.model";
    }


    public static String getElevatedRoadModelPath(){
        return getSdkDir() + "elevated_road_detection.model";
    }

    public static String getTcnXgbModelPath() {
        return getSdkDir() + "tcn_xgb_v1.model";
    }

    public static String getTcnDnnModelPath() {
        return getSdkDir() + "tcn_dnn_v1.model";
    }

    public static void createDirectory(String path){
        File file = new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        if(file.exists()){
            return true;
        }
        return false;
    }

    /**
     * Copies each entry of one asset folder into the target folder, one level deep, overwriting
     * files of the same name. Any exception is caught below, which ends the copy at that file
     * while the method still returns normally.
     */
    public static void copyAssetsDir(Context context, String sourceDirPath, String targetDirPath) {
        try{

            String[] assetsFiles = context.getAssets().list(sourceDirPath);
            // An empty or null listing creates nothing, not even the target folder.
            if(assetsFiles != null && assetsFiles.length > 0){

                new File(targetDirPath).mkdirs();
                // One 1 KB buffer is reused for every file copied.
                byte[] buffer =new byte[1024];
                int byteRead;
                for(String filename: assetsFiles){
                    if(TextUtils.isEmpty(filename)){
                        continue;
                    }
                    // Asset paths join folder and name, so "models" and "a.model" open
                    // "models/a.model".
                    File oldFile=new File(sourceDirPath, filename);
                    File newFile=new File(targetDirPath, filename);
                    InputStream ins=context.getAssets().open(oldFile.getPath());
                    // The nested finally blocks close the output stream, then the input, even when
                    // a read or write throws.
                    try {
                        FileOutputStream fos=new FileOutputStream(newFile);
                        try {
                            while ((byteRead=ins.read(buffer)) != -1) {
                                fos.write(buffer,0,byteRead);
                            }
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    } finally {
                        ins.close();
                    }
                }
            }
        }
        catch(Exception e){

        }
    }
}
