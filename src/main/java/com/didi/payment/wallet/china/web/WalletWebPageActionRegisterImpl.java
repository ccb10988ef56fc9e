package com.didi.payment.wallet.china.web;

import com.didi.commoninterfacelib.web.IPlatformWebPageActionRegister;

/**
 * The wallet's web page actions, as the app registers them in the service registry.
 */
public class WalletWebPageActionRegisterImpl implements IPlatformWebPageActionRegister {
}
