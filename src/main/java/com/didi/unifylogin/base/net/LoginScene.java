package com.didi.unifylogin.base.net;

/** The flow a login request belongs to; its number travels with each request. */
public enum LoginScene {
    SCENE_UNDEFINED(-1),
    SCENE_LOGIN(1),
    SCENE_RETRIEVE(2),
    SCENE_SET_PHONE(3),
    SCENE_LOGINOUT(4),
    SCENE_CERTIFICATION_LOGIN(5),
    SCENE_MULTI_FACTOR(6),
    SCENE_VERIFY_CODE(7);

    private final int sceneNum;

    LoginScene(int sceneNum) { this.sceneNum = sceneNum; }

    public int getSceneNum() { return sceneNum; }
}
