package com.didi.commoninterfacelib.web;

/**
 * A module's web page actions, as the app registers them in the service registry.
 */
public interface IPlatformWebPageActionRegister {
}
