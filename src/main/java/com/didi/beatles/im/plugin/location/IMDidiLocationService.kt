/*
 * Declares, under service-provider alias 2002, the plugin service that shows messages of plugin id
 * 2002 with IMLocationCardView. It offers an empty bracket text and neither an extend nor a tab
 * action item.
 */
package com.didi.beatles.im.plugin.location

import android.content.Context
import android.view.View
import com.didi.beatles.im.protocol.host.IMTabInvokeEnv
import com.didi.beatles.im.protocol.model.IMExtendActionItem
import com.didi.beatles.im.protocol.model.IMTabActionItem
import com.didi.beatles.im.protocol.plugin.IMPluginService
import com.didichuxing.foundation.spi.annotation.ServiceProvider

/**
 * 模拟滴滴位置共享的组件服务service
 */
@ServiceProvider(value = [IMPluginService::class], alias = "2002")
class IMDidiLocationService : IMPluginService {
    override fun getMessageViewClazz(): Class<out View> {
        return IMLocationCardView::class.java
    }

    /**
     * Matches the alias given in the annotation above.
     */
    override fun getPluginId(): Int {
        return 2002
    }

    /**
     * An empty string, not null, is returned as the bracket text.
     */
    override fun getMessageBracket(context: Context): String? {
        return ""
    }

    override fun getExtendActionItem(context: Context): IMExtendActionItem? {
        return null
    }

    override fun getTabActionItem(context: Context, env: IMTabInvokeEnv?): IMTabActionItem? {
        return null
    }
}
