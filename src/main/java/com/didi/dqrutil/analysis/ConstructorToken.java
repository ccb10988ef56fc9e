package com.didi.dqrutil.analysis;

/**
 * 单例持有类创建{@link AnalysisManager}时所用构造函数的参数类型
 */
public final class ConstructorToken {
}
