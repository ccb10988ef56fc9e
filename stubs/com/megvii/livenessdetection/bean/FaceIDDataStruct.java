// Stand-in for the Face++ liveness engine (vendor SDK, not served by Maven Central).
package com.megvii.livenessdetection.bean;

import java.util.HashMap;
import java.util.Map;

/** The engine's result of a passed detection: its signed delta and the images by name. */
public class FaceIDDataStruct {
    public String delta = "";
    public Map<String, byte[]> images = new HashMap<>();
}
