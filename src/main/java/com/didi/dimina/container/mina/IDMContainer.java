package com.didi.dimina.container.mina;

/**
 * What shows a mini program (its container activity); its host takes the page's key events.
 */
public interface IDMContainer {

    IDMContainerHost getHost();
}
