/*
 * Manual round-trip check for EncryptUtils on external-storage files: encryptFile encrypts a
 * source file with AES/ECB/PKCS5Padding under a fixed key, and decryptFile turns that output into
 * a third file. Run encryptFile first, since decryptFile reads what it writes; matching first and
 * third files confirm the round trip.
 */
package com.didi.mait.sdk.test;

import com.didi.mait.sdk.utils.EncryptUtils;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class EncryptTest {

    public static void encryptFile() {
        File src = new File("/sdcard/test_src.txt");
        File dst = new File("/sdcard/test_dst.txt");
        try {
            byte[] buffer = FileUtils.readFileToByteArray(src);
            // PKCS5 padding rounds output up to the next 16-byte multiple, so a 20-byte source
            // becomes 32 bytes, and a 16-byte source also becomes 32.
            byte[] ret = EncryptUtils.encrypt(buffer, "PLACEHOLDER_KEY_".getBytes("UTF-8"), "AES/ECB/PKCS5Padding", null);
            FileUtils.writeByteArrayToFile(dst, ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void decryptFile() {
        File src = new File("/sdcard/test_dst.txt");
        File dst = new File("/sdcard/test_src2.txt");
        try {
            byte[] buffer = FileUtils.readFileToByteArray(src);
            byte[] ret = EncryptUtils.decrypt(buffer, "PLACEHOLDER_KEY_".getBytes("UTF-8"), "AES/ECB/PKCS5Padding", null);
            FileUtils.writeByteArrayToFile(dst, ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
