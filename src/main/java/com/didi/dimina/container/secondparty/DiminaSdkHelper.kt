/*
 * Reads a mini program's config content by its jsAppId, parses it into a DMConfigBean and copies
 * its app and SDK version codes, names and id into a DMMinaVersionInfo.
 */
package com.didi.dimina.container.secondparty

import com.didi.dimina.container.bean.DMMinaVersionInfo
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.bundle.util.PmJsonUtil
import kotlin.jvm.JvmStatic

class DiminaSdkHelper{

    companion object {

        @JvmStatic
        fun getVersionInfo(jsAppId: String): DMMinaVersionInfo? {
            // 0. 读取配置内容
            val configFileContent = PmFileHelper.getConfigContent(null, jsAppId, null)
            // 1. 解析配置信息
            val mainConfigBean = PmJsonUtil.fromJson(configFileContent, DMConfigBean::class.java)
            // If parsing yields null, the method returns null rather than a partly filled object;
            // the version names come from the bean's jsAppVersion and jsSdkVersion fields.
            return mainConfigBean?.let {
                with(it) {
                    DMMinaVersionInfo(
                        jsAppVersionCode =  this.jsAppVersionCode,
                        jsAppVersionName =  this.jsAppVersion,
                        jsSdkVersionCode =  this.jsSdkVersionCode,
                        jsSdkVersionName =  this.jsSdkVersion,
                        jsAppId = this.jsAppId
                    )
                }
            }
        }
    }
}
