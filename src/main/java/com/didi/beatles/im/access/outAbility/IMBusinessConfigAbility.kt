/*
 * Lets outside code attach or detach per-business callbacks and plugin ids on an IM business
 * config, always using the context from IMContextInfoHelper. Each register method fetches the
 * current config for the businessId, sets one value on it, and passes it back to
 * IMEngine.registerBusinessConfig under the same id. Each unregister method instead uses
 * getBusinessConfig, whose result may be null. It clears the matching callback by setting it to
 * null and does not re-register the config.
 */
package com.didi.beatles.im.access.outAbility

import com.didi.beatles.im.IMContextInfoHelper
import com.didi.beatles.im.access.IMEngine
import com.didi.beatles.im.access.utils.ConfigLoadListener

object IMBusinessConfigAbility {

    /**
     *  check 右侧图标是否展示
     */
    fun registerConfigIMChatPageRightIconCallBack(
        businessId: Int,
        conf: ConfigLoadListener.IMConfigIMChatPageRightIconCallBack
    ) {
        val config =
            IMEngine.getInstance(IMContextInfoHelper.getContext())
                .getCurrentBusinessConfig(businessId)
        // Only the right-icon callback changes here. The config is then re-registered, and the
        // other register methods follow the same fetch, set, register order.
        config.setConfigShowIcon(conf)
        IMEngine.registerBusinessConfig(
            IMContextInfoHelper.getContext(),
            businessId,
            config
        )
    }


    /**
     *  check 语音条语音播放方式
     */
    fun registerConfigIMChatPageVoiceIconCallBack(
        businessId: Int,
        conf: ConfigLoadListener.IMConfigIMChatPageVoiceCallBack
    ) {
        val config =
            IMEngine.getInstance(IMContextInfoHelper.getContext())
                .getCurrentBusinessConfig(businessId)
        config.setConfigVoiceIcon(conf)
        IMEngine.registerBusinessConfig(
            IMContextInfoHelper.getContext(),
            businessId,
            config
        )
    }

    /**
     *  check 消息卡片各页面回调
     */
    fun registerConfigLoadListener(
        businessId: Int,
        conf: ConfigLoadListener
    ) {
        val config =
            IMEngine.getInstance(IMContextInfoHelper.getContext())
                .getCurrentBusinessConfig(businessId)
        config.setConfigListener(conf)
        IMEngine.registerBusinessConfig(
            IMContextInfoHelper.getContext(),
            businessId,
            config
        )
    }

    /**
     * 注册 pluginId
     */
    fun registerPluginId(businessId: Int, pluginId: Int) {
        val config =
            IMEngine.getInstance(IMContextInfoHelper.getContext())
                .getCurrentBusinessConfig(businessId)
        // Unlike the callback setters, this goes through registerPlugin with the given pluginId
        // before the config is re-registered.
        config.registerPlugin(pluginId)
        IMEngine.registerBusinessConfig(
            IMContextInfoHelper.getContext(),
            businessId,
            config
        )
    }

    fun unRegisterConfigIMChatPageRightIconCallBack(
        businessId: Int
    ) {
        // If no config exists for the businessId, the call does nothing; unlike registration, the
        // config is not registered again afterwards.
        val config =
            IMEngine.getInstance(IMContextInfoHelper.getContext())
                .getBusinessConfig(businessId)
        config?.setConfigShowIcon(null)
    }

    fun unRegisterConfigIMChatPageVoiceIconCallBack(
        businessId: Int
    ) {
        val config =
            IMEngine.getInstance(IMContextInfoHelper.getContext())
                .getBusinessConfig(businessId)
        config?.setConfigVoiceIcon(null)
    }

    fun unRegisterConfigLoadListener(
        businessId: Int
    ) {
        // Clears only the load listener; the icon and voice callbacks are untouched.
        val config =
            IMEngine.getInstance(IMContextInfoHelper.getContext())
                .getBusinessConfig(businessId)
        config?.setConfigListener(null)
    }
}
