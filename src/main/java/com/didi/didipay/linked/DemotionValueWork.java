/*
 * Holds a singly linked chain of value actions and picks a value from it: runChain walks from the
 * given node, skipping each node whose goToNext is true or that throws, and returns getValue of
 * the first that declines. The default is returned when the chain is empty or exhausted.
 */
package com.didi.didipay.linked;

public class DemotionValueWork<T> {

    public DemotionValueChainAction<T> head;
    public DemotionValueChainAction<T> tail;
    public T defaultValue;

    public DemotionValueWork(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    // 添加任务节点
    public void addAction(DemotionValueChainAction<T> action) {
        // 先初始化head
        if (head == null || tail == null) {
            head = action;
            tail = action;
            return;
        }
        tail.next = action;
        tail = action;
    }

    // 运行链路，链为空时返回默认值
    public T execute() {
        return head != null ? runChain(head) : defaultValue;
    }

    // 依次执行链上的节点
    public final T runChain(DemotionValueChainAction<T> action) {
        if (action == null) {
            return defaultValue;
        }
        while (action != null) {
            try {
                // 满足条件，继续链式调用
                if (action.goToNext()) {
                    action = action.next;
                } else {
                    // For example, if A passes and B declines, B.getValue() is returned; if
                    // getValue throws, the walk moves on to B's successor.
                    return action.getValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
                action = action.next;
            }
        }

        return defaultValue;
    }

}
