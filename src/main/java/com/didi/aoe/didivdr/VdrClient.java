/*
 * Changes only AoeClient's last readiness step, so every accepted interceptor still has to load
 * first. Because it replaces the base rule, the client can be ready even when no interceptor
 * accepted the model.
 */
package com.didi.aoe.didivdr;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.aoe.core.AoeClient;
import com.didi.aoe.model.ModelOption;
import com.didi.aoe.utils.FileUtil;

import java.io.File;

/**
 * VDR 模型客户端。模型由 VDR 引擎按文件路径加载，文件在位即就绪。
 */
public class VdrClient extends AoeClient {

    public VdrClient(@NonNull Context context, @NonNull String modelDir) {
        super(context, modelDir);
    }

    @Override
    protected boolean onModelReady(@NonNull ModelOption option) {
        // The directory is named modelDir, "_", version, and the file inside it is modelName
        // followed by ".all.bin".
        String dir = FileUtil.getModelDirPath(context, option.getModelDir() + "_" + option.getVersion());
        return new File(dir, option.getModelName() + ".all.bin").isFile();
    }
}
