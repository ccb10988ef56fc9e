/*
 * Buffers a card's lifecycle events and hands them to a delegate once the card has a view. Each
 * public onDid… or onView… callback puts its own method name into a bounded queue and then tries
 * to dispatch. Dispatch drains the queue only while both cardModel and its view are non-null;
 * otherwise the events wait for a later call. The onWill… and onDestroy callbacks do nothing, so
 * they never produce events. The delegate is read again for each event, so a delegate set between
 * events gets the rest of them.
 */
package com.didi.casper.core.fragment;

import com.didi.casper.core.business.model.CACasperCardModel;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;


import org.jetbrains.annotations.Nullable;

/**
 * Casper UI生命周期管理对象
 */
public final class CACasperLifeCycle {
    /**
     *生命周期代理
     */
  public @Nullable CACasperLifeCycleDelegate delegate;
    /**
     * 卡片实例
     */
  public CACasperCardModel cardModel;
    /**
     * 待分发的生命周期事件的事件队列
     */
  public final Queue<String> pendingEvents = new LinkedBlockingQueue<String>(10);

    /**
     * Changing the delegate does not trigger a dispatch; waiting events go out on the next
     * lifecycle callback.
     */
    public final void setDelegate( @Nullable CACasperLifeCycleDelegate delegate) {
    this.delegate = delegate;
  }

  /**
   * Setting the card model does not dispatch on its own either, so events queued before the view
   * existed are delivered only on the next onDid… or onView… call.
   */
  public final  void setCardModel( @Nullable CACasperCardModel cardModel) {
    this.cardModel = cardModel;
  }

    public final void onWillEnterForeground() {
    }

    public final void onDidEnterForeground() {
        this.enqueueEvent("onDidEnterForeground");
        this.dispatchPendingEvents();
    }

    public final void onWillEnterBackground() {
    }

    public final void onDidEnterBackground() {
        this.enqueueEvent("onDidEnterBackground");
        this.dispatchPendingEvents();
    }

    public final void onViewDidAppear() {
        this.enqueueEvent("onViewDidAppear");
        this.dispatchPendingEvents();
    }

    public final void onViewDidDisappear() {
        this.enqueueEvent("onViewDidDisappear");
        this.dispatchPendingEvents();
    }

    public final void onDestroy() {
    }

    /**
     * The queue holds at most 10 events; once it is full, offer returns false and the new event is
     * dropped without any sign.
     */
    public final void enqueueEvent( String event) {
    try {
      boolean offered = this.pendingEvents.offer(event);
    } catch (Throwable e) {
    }
  }

    public final String pollEvent() {
    return this.pendingEvents.poll();
  }

    /**
     * 卡片视图存在时，依次分发队列中的事件
     */
    public final void dispatchPendingEvents() {
    CACasperCardModel model = this.cardModel;
    if (model != null) {
      model = this.cardModel;
      Object cardView = model != null ? model.getView() : null;
      if (cardView != null) {
        // Polls until the queue is empty; events added during a delegate call are also delivered
        // in this same loop.
        for(String event = this.pollEvent(); event != null; event = this.pollEvent()) {
          CACasperLifeCycleDelegate currentDelegate = this.delegate;
          if (currentDelegate != null) {
            currentDelegate.onEvent(event);
          }
        }

      }
    }
  }

  public final void clearEvents() {
    this.pendingEvents.clear();
  }

    @Nullable
    public final CACasperLifeCycleDelegate getDelegate() {
    return this.delegate;
  }
}
