package com.didi.express.pulsar.model

/**
 * Every field has a default, so it can be built with no arguments.
 */
data class CardItemModel(
    /**
     * 条目ID
     */
    var itemId: Int = 0,
    // 标题
    var title: String? = null,
    // 描述
    var desc: String? = null,
    /**
     * 条目 UI 展示样式
     */
    var style: Int = 1,
    /**
     * 条目分组编号
     */
    var groupId: Int = 1
)
