/*
 * Checks that an unpacked JS app or JS SDK directory holds its required files, each paired with
 * its own negative error code. Each verify method walks its check list in list order and returns
 * the code of the first missing file, or 0 when every file exists.
 */
package com.didi.dimina.container.secondparty.bundle.util

import com.didi.dimina.container.util.LogUtil
import java.util.LinkedList

object FileChecker {
    private const val TAG = "Dimina-PM FileChecker"
    /***
     * 验证js app文件
     * @return 0 代表验证通过
     */
    @JvmStatic
    fun verifyJsApp(jsAppDestDir: String): Int {
        // When several files are missing, the earliest list entry wins, so a directory lacking
        // both app files gives -9500 and never -9501.
        for (pair in getJsAppCheckList()) {
            if (!PmFileUtil.exists(jsAppDestDir + pair.first)) {
                LogUtil.error(TAG, "verifyJsApp(), 文件路径不存在, " + jsAppDestDir + pair.first)
                return pair.second
            }
        }
        return 0
    }

    /***
     * 验证js SDK文件
     * @return 0 代表验证通过
     */
    @JvmStatic
    fun verifyJsSdk(jsSdkDestDir: String): Int {
        for (pair in getJsSdkCheckList()) {
            if (!PmFileUtil.exists(jsSdkDestDir + pair.first)) {
                LogUtil.error(TAG, "verifyJsApp(), 文件路径不存在, " + jsSdkDestDir + pair.first)
                return pair.second
            }
        }
        return 0
    }

    /**
     * A new list is built on each call, so a caller that changes the returned list leaves later
     * checks unaffected.
     */
    fun getJsAppCheckList(): MutableList<Pair<String, Int>> {
        val list: MutableList<Pair<String, Int>> = LinkedList<Pair<String, Int>>()
        list.add(Pair("/app-config.json", -9500))
        list.add(Pair("/app-service.js", -9501))
        return list
    }

    fun getJsSdkCheckList(): MutableList<Pair<String, Int>> {
        val list: MutableList<Pair<String, Int>> = LinkedList<Pair<String, Int>>()
        list.add(Pair("/dev/dm-service.js", -9001))
        list.add(Pair("/dev/dm-webview.js", -9002))
        list.add(Pair("/dev/page-frame.html", -9003))
        return list
    }
}
