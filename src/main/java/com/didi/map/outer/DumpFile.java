package com.didi.map.outer;

import android.content.Context;
import android.graphics.Bitmap;

import com.didi.hawaii.utils.HWSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

/**
 * DumpFile: the map debug dump file facility.
 * Please call {@link #setJsonData(JSONArray)} first if you want
 * save the map viewpoint information to json file. default will be null.
 */
public class DumpFile {
    public static final String DUMP_FILE_SUFFIX = ".mapdump";
    public final String fileName;
    public final String outputDir;
    public JSONArray jsonData;

    public DumpFile(Context context) throws IOException {
        outputDir = context.getExternalCacheDir() + "/.mapdump/";

        fileName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date()) + '_'
                + HWSystem.getPackageName();

        File outputDirFile = new File(outputDir);
        if (!outputDirFile.exists()) {
            if (!outputDirFile.mkdirs()) {
                throw new IOException("Can't create " + outputDir);
            }
        }
    }

    public void setJsonData(JSONArray data) {
        jsonData = data;
    }

    public void writeJsonFile() throws IOException {
        try (FileWriter fileWriter = new FileWriter(outputDir + '/' + fileName + DUMP_FILE_SUFFIX)) {
            fileWriter.write(jsonData.toString());
        }
    }

    public void saveBitmapToFile(String filename, Bitmap bmp) throws IOException {
        File newFile = new File(filename);
        try (FileOutputStream os = new FileOutputStream(newFile)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
        }
    }

    /**
     * save bitmap to file
     *
     * @param suffix name suffix
     * @param bmp    a picture bitmap
     */
    public void saveNamedBitmap(String suffix, Bitmap bmp) throws IOException {
        saveBitmapToFile(outputDir + fileName + '_' + suffix + ".png", bmp);
    }

    // save to default file
    public void saveBitmap(Bitmap bmp) throws IOException {
        if (bmp != null) {
            saveBitmapToFile(outputDir + fileName + ".png", bmp);
        }
    }

    public JSONArray getJsonData() {
        return jsonData;
    }
}
