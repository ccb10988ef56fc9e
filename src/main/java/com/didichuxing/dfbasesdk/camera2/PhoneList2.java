package com.didichuxing.dfbasesdk.camera2;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

/** Devices whose camera preview must be shown smaller (their preview is cut at the edges). */
public class PhoneList2 {
    public static final List<String> MODELS = Arrays.asList();

    public static boolean isInList() {
        return MODELS.contains(Build.MODEL);
    }
}
