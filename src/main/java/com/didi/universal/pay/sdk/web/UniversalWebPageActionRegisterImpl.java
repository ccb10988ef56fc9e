package com.didi.universal.pay.sdk.web;

import com.didi.commoninterfacelib.web.IPlatformWebPageActionRegister;

/**
 * The universal cashier's web page actions, as the app registers them in the service registry.
 */
public class UniversalWebPageActionRegisterImpl implements IPlatformWebPageActionRegister {
}
