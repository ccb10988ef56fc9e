/*
 * Declares a navigator that manages a stack of page hosts: it pushes, replaces, pops, relaunches
 * and switches pages identified by page and webview ids, and looks up or removes pages by index or
 * route.
 */
package com.didi.dimina.container.mina;

import com.didi.dimina.container.bean.NavigateConfig;
import com.didi.dimina.container.page.IPageHost;

import java.util.List;

public interface IDMNavigator extends Cloneable {

  List<IPageHost> getPageStack();

  boolean navigateTo(int pageId, int webviewId, NavigateConfig config);

  boolean redirectTo(int pageId, int webviewId, NavigateConfig config);

  boolean navigateBack();

  boolean navigateBackBy(int index, int pageId, int webviewId);

  boolean reLaunch(int pageId, int webviewId, NavigateConfig config);

  boolean switchTab(int pageId, int webviewId, NavigateConfig config);

  boolean openTabPage(int pageId, int webviewId, NavigateConfig config);

  boolean isStackEmpty();

  boolean closePageAt(int index);

  boolean removePageAt(int index);

  void clearPages();

  /**
   * Redeclared as public with this interface as its return type, so callers can copy a navigator
   * without casting; extending Cloneable lets Object.clone succeed in implementations that
   * delegate to it.
   */
  IDMNavigator clone() throws CloneNotSupportedException;

  IPageHost getCurrentPage();

  IPageHost getPageAt(int index);

  IPageHost findPageByRoute(String route);
}
