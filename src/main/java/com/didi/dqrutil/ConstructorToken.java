package com.didi.dqrutil;

/**
 * 单例持有类创建{@link DqrConfigHelper}时所用构造函数的参数类型
 */
public final class ConstructorToken {
}
