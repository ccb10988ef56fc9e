package com.didichuxing.dfbasesdk.algomodel;

import android.content.Context;

/** Where downloaded algorithm model resources of each type are kept. */
public class AlgoModelTaskManager {

    /** Local folder of the model resources of one type: files/accessAlgoModels/type{N}/model. */
    public static String p(Context context, int type) {
        return context.getFilesDir().getAbsolutePath() + "/accessAlgoModels/type" + type + "/model";
    }
}
