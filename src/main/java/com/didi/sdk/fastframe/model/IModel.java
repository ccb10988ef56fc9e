package com.didi.sdk.fastframe.model;

/**
 * 快速框架轻量版 MVP: Model层基类
 */
public interface IModel {
}
