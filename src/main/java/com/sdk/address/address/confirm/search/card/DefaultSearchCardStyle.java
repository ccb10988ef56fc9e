package com.sdk.address.address.confirm.search.card;

/**
 * 默认样式：所有字段使用 SearchCardStyle 的默认值
 */
public final class DefaultSearchCardStyle extends SearchCardStyle {

}
