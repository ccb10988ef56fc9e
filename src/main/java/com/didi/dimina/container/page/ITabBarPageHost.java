package com.didi.dimina.container.page;

/**
 * A page host that shows tab pages.
 */
public interface ITabBarPageHost extends IPageHost {
}
