/*
 * Base class for one node in a linked chain of package interceptors. process2 asks the subclass's
 * shouldIntercept, and a true result calls passToNext, which initialises the next node with this
 * node's container and config and then runs it. Shared state therefore flows down the chain, and a
 * false result stops it.
 */
package com.didi.dimina.container.secondparty.bundle.chain;

import android.content.Context;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.Dimina;

/**
 * 描述：拦截器抽象类
 */
public abstract class IPckInterceptor {
    public String sdkVersion;
    public String appId;
    public IPckInterceptor next;
    public DMMina container;
    public InterceptorConfig config;
    public Context context;

    /**
     * 将控制权传递给手链中下一个拦截器
     */
    public void passToNext() {
        // A null next marks the chain's end, so the walk stops quietly here.
        if (null == next) {
            return;
        } else {
            next.init(container,config);
            next.process2();
        }
    }

    public abstract boolean shouldIntercept();

    public InterceptorConfig getConfig(){
        return config;
    }

    public DMMina getContainer(){
        return container;
    }

    public void process2() {
        //审核当前的过滤链是否触发
        boolean shouldIntercept = shouldIntercept();
        //true 表示，当前节点的处理 需要继续后续节点处理
        if (shouldIntercept) {
            passToNext();
        }
    }

    /**
     * 作为该栈的最后一个Interceptor，不要调用该方法！
     */
    public void setNext(IPckInterceptor next) {
        this.next = next;
    }

    /**
     * 初始化的目的，为了形成上下对于各个拦截器的树级传递，以及变量的基本初始化操作
     */
    public void init(DMMina container, InterceptorConfig config) {
        // Null arguments leave earlier values in place, so a node keeps what it already had rather
        // than losing it.
        if (container != null) {
            this.container = container;
        }
        if (config != null) {
            this.appId = config.appId;
            this.sdkVersion = config.sdkVersion;
            this.config = config;
        }
        this.context = Dimina.getInstance().getContext();
    }

    @Override
    public String toString() {
        return "IPckInterceptor{" +
                ", App:'" + appId + '\'' +
                ", sdk:'" + sdkVersion + '\'' +
                ", @" + hashCode() +
                '}';
    }
}
