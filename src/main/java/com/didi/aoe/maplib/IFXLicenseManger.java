/*
 * Singleton license checker built on LicenseManager. It loads a native library, asks native code
 * for a token at construction, and records whether a license check passed. isAuthorized is true
 * only after the token was obtained and a later checkLicense or verifyLicense call passed both the
 * authorization and the validity checks.
 */
package com.didi.aoe.maplib;

import android.content.Context;

import com.didi.aoe.library.logging.Logger;
import com.didi.aoe.library.logging.LoggerFactory;
import com.didi.ifx.license.LicenseManager;

public final class IFXLicenseManger extends LicenseManager {

  public static final int MIN_FEATURE = 1;
  public static final int MAX_FEATURE = 10;

  public static IFXLicenseManger instance;

  /**
   * Declared before the static block so the logger is already set when that block runs, because
   * static initializers run in textual order.
   */
  public static final Logger LOGGER = LoggerFactory.getLogger("IFXLicenseManger");

  static {
    try {
      System.loadLibrary("aoemaplib");
      LOGGER.info("load aoemaplib ok!");
    } catch (UnsatisfiedLinkError err) {
      LOGGER.info("aoemaplib not found!");
    }
  }

  public boolean tokenReady;
  public boolean licensed;

  public native boolean initTokenAndReportAbility();

  public IFXLicenseManger(Context context) {
    super(context);
    try {
      this.tokenReady = initTokenAndReportAbility();
    } catch (Throwable error) {
      LOGGER.error("initTokenAndReportAbility Error!");
    }
  }

  public static synchronized IFXLicenseManger getInstance(Context context) {
    if (instance == null) {
      instance = new IFXLicenseManger(context);
    }
    return instance;
  }

  public boolean isAuthorized() {
    return this.tokenReady && this.licensed;
  }

  public boolean checkLicense(String license) {
    return verifyLicense(license, MIN_FEATURE, MAX_FEATURE);
  }

  public boolean verifyLicense(String license, int startMajorV, int endMajorV) {
    if (!tokenReady) {
      return false;
    }

    licensed = super.checkAuthorization(license, MIN_FEATURE, MAX_FEATURE);
    if (licensed) {
      licensed = super.checkValidity();
    }
    return licensed;
  }


}
