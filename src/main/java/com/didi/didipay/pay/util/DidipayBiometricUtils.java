/*
 * Decides whether the device may offer fingerprint-based biometric verification.
 * isSupportBiometric runs the quick checks first: an Omega ID, Android O or later, a listed brand,
 * and not HarmonyOS. Only after these pass does it ask FingerprintManager whether the hardware
 * exists and a fingerprint is enrolled.
 */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 生物认证 相关工具类
 */
public class DidipayBiometricUtils {
    /**
     * Built by getBrandList on first use and reused afterwards.
     */
    private static List<String> brandList;

    private static List<String> getBrandList() {
        if (brandList == null) {
            brandList = new ArrayList<>();
            brandList.add("vivo");
            brandList.add("oppo");
            brandList.add("xiaomi");
            brandList.add("redmi");
            brandList.add("realme");
            brandList.add("honor");
        }
        return brandList;
    }

    /**
     * 设备是否支持生物识别
     */
    public static boolean isSupportBiometric(@NonNull Context context) {
        //设备信息获取失败
        if (TextUtils.isEmpty(Omega.getOmegaId())) {
            return false;
        }
        //版本不支持
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        //机型不支持
        if (!isSupportBiometricBrand(context)) {
            return false;
        }
        //鸿蒙系统
        if (DidipayCommUtils.isHarmonyOS()) {
            return false;
        }

        //指纹硬件可用且已录入指纹则支持生物识别
        boolean isSupportBiometric = false;
        try {
            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager == null) {
                return false;
            }
            // Both conditions are required, so hardware without an enrolled fingerprint returns
            // false; any exception from the service also gives false.
            isSupportBiometric = fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
        } catch (Exception e) {
            isSupportBiometric = false;
        }

        return isSupportBiometric;
    }

    /**
     * 返回厂商是否在指定的列表里
     */
    public static boolean isSupportBiometricBrand(Context context) {
        // Matching ignores case, so "Xiaomi" or "OPPO" pass, and a null brand matches nothing.
        String brand = WsgSecInfo.getBrand(context);

        for (String item : getBrandList()) {
            if (item.equalsIgnoreCase(brand)) {
                return true;
            }
        }
        return false;
    }
}
