/*
 * Decides whether any file in an AES-encrypted, comma-separated path list exists on the device,
 * and returns that yes/no answer encrypted with the same key.
 */
package com.didichuxing.diface.utils;

import android.text.TextUtils;

import com.didichuxing.dfbasesdk.utils.AESPlus;

import java.io.File;

public class YtjUtils {

    /**
     * Decrypts a comma-separated list of file paths and returns the encrypted
     * flag "1" if any of those files exists, otherwise "0".
     */
    public static String encryptExistFlag(String key, String encrypted) {
        boolean exists;
        String[] pathArray;
        String decrypted = AESPlus.decrypt(key, encrypted);
        new StringBuilder("ytj tmp====").append(decrypted);
        // A null or empty decryption result gives an empty array, so the loop never runs and the
        // answer is "0".
        if (!TextUtils.isEmpty(decrypted)) {
            pathArray = decrypted.split(",");
        } else {
            pathArray = new String[0];
        }
        String[] paths = pathArray;
        boolean anyExists = false;
        for (String file : paths) {
            // With |= every path is still checked after a match, so for "a,b" where only b exists
            // the flag still ends up true.
            anyExists |= new File(file).exists();
        }
        new StringBuilder("ytj exist====").append(anyExists);
        if (anyExists) {
            exists = true;
        } else {
            exists = false;
        }
        return AESPlus.encrypt(key, exists ? "1" : "0");
    }
}
