package com.didi.security.diface.bioassay;

import java.io.File;

/**
 * The liveness actions (the type numbers the guide sends: 1 blink, 2 open mouth, 3 shake head,
 * 4 nod), each with its voice prompt and, from the local model pack, its guide picture.
 */
public enum ActionType {
    BLINK(1, "onesdk_face_meglive_eye_blink.mp3", "blink.gif"),
    OPEN_MOUTH(2, "onesdk_face_meglive_mouth_open.mp3", "open_mouth.gif"),
    SHAKE_HEAD(3, "onesdk_face_meglive_yaw.mp3", "shake_head.gif"),
    NOD(4, "onesdk_face_meglive_pitch_down.mp3", "nod.gif");

    public final int type;
    public final String audioPath;
    public final String guideImage;

    ActionType(int type, String audioPath, String guideImage) {
        this.type = type;
        this.audioPath = audioPath;
        this.guideImage = guideImage;
    }

    /** The action of a guide type number; null for an unknown number. */
    public static ActionType fromType(int type) {
        for (ActionType actionType : values()) {
            if (actionType.type == type) {
                return actionType;
            }
        }
        return null;
    }

    /** The guide picture of the action in the local model pack. */
    public String getGuideImageUrl() {
        android.content.Context context = com.didi.safety.onesdk.manager.OneSdkManager.getContext();
        File dir = context == null ? new File("dfalpha_models") : context.getDir("dfalpha_models", android.content.Context.MODE_PRIVATE);
        return new File(dir, guideImage).getAbsolutePath();
    }
}
