package com.didi.sdk.fastframe.presenter;

/**
 * 快速框架轻量版 MVP: Presenter层基类
 */
public interface IPresenter {
}
