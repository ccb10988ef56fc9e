package com.didi.beatles.im.access.notify.decorfloat;

import android.animation.Animator;
import android.view.View;

import com.didi.beatles.im.access.notify.decorfloat.listener.IMFloatWindowEventOptionsListener;
import com.didi.beatles.im.access.notify.decorfloat.listener.IMFloatWindowGetViewCallBack;
import com.didi.beatles.im.module.entity.IMMessage;
import com.didi.beatles.im.protocol.service.IIMSpiProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Every per-message method receives the same message, so an implementation can vary the
 * animations, listener and display duration for each message.
 */
public interface IMFloatWindowService extends IIMSpiProvider {

    /**
     * 检查消息是否需要弹出浮动窗口， 还需要用户检测可出现状态
     *
     * @param imMessage 消息
     * @return 是否需要弹出
     */
    boolean checkMessageNeedShow(@NotNull IMMessage imMessage);

    /**
     * The view arrives through the callback rather than a return value, so callers should not
     * assume it is ready when this method returns.
     */
    void getFloatWindowThreeCardView(@NotNull IMMessage imMessage, @NotNull String args, @NotNull IMFloatWindowGetViewCallBack iMFloatWindowGetViewCallBack);

    /**
     * 获取弹窗进入时的操作动画
     *
     * @param view      弹窗视图
     * @param imMessage 弹窗消息文件
     * @return 动画对象
     */
    @NotNull
    Animator getFloatWindowEnterAnimator(@NotNull View view, @NotNull IMMessage imMessage);

    /**
     * 获取弹窗退出时的操作动画动画
     *
     * @param view      弹窗视图
     * @param imMessage 弹窗消息文件
     * @return 动画对象
     */
    @NotNull
    Animator getFloatWindowExitAnimator(@NotNull View view, @NotNull IMMessage imMessage);

    /**
     * 获取弹窗事件监听器
     *
     * @param imMessage 弹窗消息文件
     * @return 事件结果
     */
    @NotNull
    IMFloatWindowEventOptionsListener getFloatWindowListener(@NotNull IMMessage imMessage);

    /**
     * 获取弹窗展示时间
     *
     * @param imMessage 弹窗消息文件
     * @return 弹窗展示时间
     */
    long getFloatWindowDisplayDuration(@NotNull IMMessage imMessage);
}
