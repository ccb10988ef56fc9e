package com.didi.sdk.messagecenter.annotations;

import com.didi.sdk.push.manager.DPushType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Says where a message class comes from: a long-connection topic (topicInt) or a push channel
 * (type).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface Subscriber {
    DPushType type() default DPushType.TENCENT_PUSH;

    int topicInt() default -1;
}
