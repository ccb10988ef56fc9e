/*
 * Runs a linked chain of DemotionChainAction nodes: start walks from head, skipping nodes whose
 * goToNext is true, and hands control to the first that declines via doWork. A node that throws
 * gets doBack and is skipped. A node can later call doNext, which reaches proceed and resumes the
 * walk from its successor.
 */
package com.didi.didipay.linked;

import java.io.Serializable;

/**
 * 降级链的工作者(链的链条、开端)
 */
public class DemotionWork implements Serializable {
    private DemotionChainAction head;
    private DemotionChainAction tail;

    // 添加任务节点
    public void addAction(DemotionChainAction action) {
        // 先初始化head
        if (head == null || tail == null) {
            head = action;
            tail = action;
        } else {
            tail.next = action;
            tail = action;
        }
        // Links the node back to this work so its doNext can call proceed.
        action.setWork(this);
    }

    /**
     * 前进
     */
    public void proceed(DemotionChainAction action) {
        DemotionChainAction nextAction = action.next;
        runChain(nextAction);
    }

    // 从链头开始运行链路
    public void start() {
        runChain(head);
    }

    // 依次执行链上的节点
    public final void runChain(DemotionChainAction action) {
        while (action != null) {
            try {
                // 满足条件，继续链式调用
                if (action.goToNext()) {
                    action = action.next;
                } else {
                    // 条件不满足
                    action.doWork();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                action.doBack();
                action = action.next;
            }
        }
    }
}
