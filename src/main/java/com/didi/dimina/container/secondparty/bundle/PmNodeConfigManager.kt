package com.didi.dimina.container.secondparty.bundle

import com.didi.dimina.container.Dimina
import java.io.File

/**
 * Keeps the last config the server answered for each mini program (its "node" config), so it can
 * be read again without a request.
 */
object PmNodeConfigManager {

    private fun file(jsAppId: String?): File =
        File(Dimina.getInstance().context.filesDir, "dimina/pm_node/$jsAppId.json")

    @JvmStatic
    fun saveNodeConfig(jsAppId: String?, config: String) {
        jsAppId ?: return
        val file = file(jsAppId)
        file.parentFile?.mkdirs()
        file.writeText(config)
    }
}
