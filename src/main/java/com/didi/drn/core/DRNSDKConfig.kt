/*
 * Holds SDK-wide switches and an optional logger. They are filled in through the nested Builder or
 * the inline companion build block, and copied into read-only properties at construction.
 */
package com.didi.drn.core

import com.didi.drn.api.logger.DRNLogger

class DRNSDKConfig(builder: Builder) {

    companion object {
        /**
         * Built from an untouched Builder, so every flag is false and there is no logger.
         */
        @JvmField
        val defaultConfig = build {  }

        inline fun build(block: (Builder) -> Unit): DRNSDKConfig {
            return Builder().apply(block).build()
        }
    }


    /**
     * 是否空闲预加载 DRNInstance
     * */
    @get:JvmName("isIdleCreate")
    val isIdleCreate = builder.idleCreate

    /**
     * DRN 日志传递接口
     * */
    @get:JvmName("dRNLogger")
    val dRNLogger = builder.dRNLogger

    /**
     * 是否开启实例池
     * */
    @get:JvmName("useDRNInstancePool")
    val useDRNInstancePool = builder.useDRNInstancePool

    /**
     * JvmName fixes the getter names seen from Java, such as devSupport() here instead of
     * getDevSupport().
     */
    @get:JvmName("devSupport")
    val devSupport = builder.devSupport

    @get:JvmName("isLoggerPrint")
    val isLoggerPrint = builder.loggerPrint

    class Builder {
        var idleCreate = false
        /**
         * Stays null unless withDRNLogger is called.
         */
        var dRNLogger: DRNLogger? = null
        var useDRNInstancePool = false
        var devSupport = false
        var loggerPrint = false

        fun build(): DRNSDKConfig {
            return DRNSDKConfig(this)
        }

        fun withLoggerPrint(loggerPrint : Boolean): Builder {
            this.loggerPrint = loggerPrint
            return this
        }

        fun withDevSupport(devSupport : Boolean): Builder {
            this.devSupport = devSupport
            return this
        }

        fun withIdleCreate(idleCreate: Boolean): Builder {
            this.idleCreate = idleCreate
            return this
        }

        fun withDRNLogger(logger: DRNLogger): Builder {
            dRNLogger = logger
            return this
        }

        fun withUseDRNInstancePool(useDRNInstancePool: Boolean): Builder {
            this.useDRNInstancePool = useDRNInstancePool
            return this
        }
    }

    /**
     * Leaves out devSupport and isLoggerPrint.
     */
    override fun toString(): String {
        return "DRNSDKConfig(isIdleCreate=$isIdleCreate, mDRNLogger=$dRNLogger, " +
                "useDRNInstancePool=$useDRNInstancePool)"
    }
}
