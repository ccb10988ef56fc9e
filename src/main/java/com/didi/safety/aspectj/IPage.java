/*
 * Lets a context supply the page id that AspectJHandler needs to record clicks.
 */
package com.didi.safety.aspectj;

public interface IPage {
    String getPageId();
}
