package com.didi.casper.core.util;

/**
 * 定制渲染失败UI的接口
 *
 */
public interface CARenderErrorViewInterface {}
