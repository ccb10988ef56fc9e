/*
 * Contract for registering render modules; DefaultImpls supplies a register that does nothing.
 */
package com.didi.casper.core.render;

/**
 * 注册渲染模块的协议
 */
public interface CARenderModuleProtocol {
    /**
     * 注册渲染模块
     */
    void register();

    final class DefaultImpls {
        public static void register(CARenderModuleProtocol protocol) {}
    }
}
