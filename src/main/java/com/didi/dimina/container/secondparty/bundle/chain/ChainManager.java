/*
 * Builds the package manager's four fixed interceptor chains by creating interceptors and linking
 * each to the next with setNext, returning only the head. A caller starts a chain through its
 * head, and control moves down the links only while each node's shouldIntercept returns true.
 */
package com.didi.dimina.container.secondparty.bundle.chain;

/**
 * 描述：包管理模块的责任链管理类
 */
public class ChainManager {
    public final static String TAG = "Dimina-PM ChainManager";

    /**
     * 远程配置链
     */
    public static IPckInterceptor buildRemoteConfigChain() {
        IPckInterceptor head = new RemotePreInterceptor();
        IPckInterceptor post1 = new ConfigRequestInterceptor();
        head.setNext(post1);
        return head;
    }

    /**
     * 本地包拦截链
     */
    public static IPckInterceptor buildLocalBundleChain() {
        IPckInterceptor head = new PreInterceptor();
        IPckInterceptor post1 = new AssetInterceptor();
        head.setNext(post1);
        IPckInterceptor post2 = new FileVerifyInterceptor();
        post1.setNext(post2);
        // Order matters: the local callback sits last, so it runs only when the pre, asset and
        // file verification steps have all passed control on.
        IPckInterceptor post3 = new LocalCbInterceptor();
        post2.setNext(post3);
        return head;
    }

    /**
     * 远程包拦截链
     */
    public static IPckInterceptor buildRemoteBundleChain() {
        IPckInterceptor head = new RemoteUnzipInterceptor();
        IPckInterceptor post1 = new RemoteCbInterceptor();
        head.setNext(post1);
        IPckInterceptor post2 = new CollectionFileInterceptor();
        post1.setNext(post2);
        return head;
    }

    /**
     * 子包拦截链
     */
    public static IPckInterceptor buildSubPackageChain() {
        IPckInterceptor head = new SubPreUnzipInterceptor();
        IPckInterceptor post1 = new SubPreCbInterceptor();
        head.setNext(post1);
        return head;
    }
}
