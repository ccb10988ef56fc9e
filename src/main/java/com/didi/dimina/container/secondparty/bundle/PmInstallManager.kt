package com.didi.dimina.container.secondparty.bundle

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.bundle.bean.BundleConfig
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean
import com.didi.dimina.container.secondparty.bundlev2.task.TaskScheduler

/**
 * Starts the package manager for a mini program: its installed packages are checked (the built-in
 * ones put in place when needed), the server is asked for newer ones, and these are downloaded,
 * checked and installed. Results come back through [DmInstallCallBack].
 */
object PmInstallManager {

    /** Receives the results of an install: the local one first, then the remote one. */
    interface DmInstallCallBack {
        fun onResult(errCode: Int, moduleInfoList: List<DMConfigBean.ModuleBean>?, extra: InstallExtraInfo)
    }

    /** Which side a result is for and the packages it installed (null when it failed). */
    class InstallExtraInfo {
        var remote = false
        var jsAppConfig: BundleConfig? = null
        var jsSdkConfig: BundleConfig? = null
    }

    @JvmStatic
    fun install(mina: DMMina, jsAppId: String?, jsSdkId: String?, callBack: DmInstallCallBack): TaskScheduler {
        return TaskScheduler().apply { loadPackage(mina, jsAppId ?: "", jsSdkId ?: "", callBack) }
    }
}
