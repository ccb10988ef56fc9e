/*
 * Writes a face picture to a JPEG file, lowering the JPEG quality step by step until the file is
 * small enough or a quality floor is reached. Each of the three picture types from the face SDK
 * gets a default-settings entry point and a loop variant. The loops differ only in the
 * PicWithScore type they read data, width and height from. Encoding goes through the
 * AlphaFaceFacade engine, which writes to the path passed as bytes.
 */
package com.didichuxing.diface.utils;

import com.didichuxing.sdk.alphaface.core.AlphaFaceFacade;
import com.didichuxing.sdk.alphaface.core.BioassayManager;
import com.didichuxing.sdk.alphaface.core.colorliveness.ColorfulLivenessManager;
import com.didichuxing.sdk.alphaface.core.liveness.ILivenessCallback;

import java.io.File;

public class CompressUtils {
    public static void compressPicture(File dst, BioassayManager.PicWithScore picWithScore) {
        // Defaults: start at quality 75, step down by 5, floor 20, and stop once the file is at
        // most 500 KB; maxQuality holds a size in KB.
        int quality = 75;
        int degrees = 5;
        int minQuality = 20;
        int maxQuality = 500;
        compressPictureWithQuality(dst, picWithScore, quality, degrees, minQuality, maxQuality);
    }

    // Re-encodes with decreasing quality until the file is at most maxQuality KB or quality drops below minQuality
    public static void compressPictureWithQuality(File dst,
                                                  BioassayManager.PicWithScore picWithScore,
                                                  int quality, int degrees, int minQuality, int maxQuality) {
        // Trace with the defaults: a write at quality 25 leaves quality 20, which still meets the
        // floor, so one more write at 20 is made and quality 15 then ends the loop. That gives at
        // most 12 writes, from 75 down to 20. The size test uses whole KB, so a 512,000-byte file
        // (500) stops the loop while 513,024 bytes (501) continues. At least one write always
        // happens, and degrees must be positive for the loop to end while the file stays too
        // large.
        while (true) {

            AlphaFaceFacade.getInstance().getEngine().saveJpeg(picWithScore.data,
                    picWithScore.width, picWithScore.height, quality, dst.getAbsolutePath().getBytes(), true);
            quality = quality - degrees;

            if ((dst.length() / 1024 > maxQuality) && quality >= minQuality) {
                continue;
            } else {
                break;
            }

        }
    }

    public static void compressColorfulPicture(File dst, ColorfulLivenessManager.PicWithScore picWithScore) {
        int quality = 75;
        int degrees = 5;
        int minQuality = 20;
        int maxQuality = 500;
        compressColorfulPictureWithQuality(dst, picWithScore, quality, degrees, minQuality, maxQuality);
    }

    public static void compressColorfulPictureWithQuality(File dst,
                                                          ColorfulLivenessManager.PicWithScore picWithScore,
                                                          int quality, int degrees, int minQuality, int maxQuality) {
        while (true) {

            AlphaFaceFacade.getInstance().getEngine().saveJpeg(picWithScore.data,
                    picWithScore.width, picWithScore.height, quality, dst.getAbsolutePath().getBytes(), true);
            quality = quality - degrees;

            if ((dst.length() / 1024 > maxQuality) && quality >= minQuality) {
                continue;
            } else {
                break;
            }

        }
    }

    public static void compressLivenessPicture(File dst, ILivenessCallback.PicWithScore picWithScore) {
        int quality = 75;
        int degrees = 5;
        int minQuality = 20;
        int maxQuality = 500;
        compressLivenessPictureWithQuality(dst, picWithScore, quality, degrees, minQuality, maxQuality);
    }

    public static void compressLivenessPictureWithQuality(File dst,
                                                          ILivenessCallback.PicWithScore picWithScore,
                                                          int quality, int degrees, int minQuality, int maxQuality) {
        while (true) {

            AlphaFaceFacade.getInstance().getEngine().saveJpeg(picWithScore.data,
                    picWithScore.width, picWithScore.height, quality, dst.getAbsolutePath().getBytes(), true);
            quality = quality - degrees;

            if ((dst.length() / 1024 > maxQuality) && quality >= minQuality) {
                continue;
            } else {
                break;
            }

        }
    }

}
