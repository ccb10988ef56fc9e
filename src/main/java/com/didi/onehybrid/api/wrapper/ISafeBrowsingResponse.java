package com.didi.onehybrid.api.wrapper;

/**
 * Each choice takes one boolean: allowDisplay for showInterstitial and proceedWithReport, and
 * report for backToSafety.
 */
public interface ISafeBrowsingResponse extends IOrigin {

    /**
     *  Displays the default interstitial.
     */
    public void showInterstitial(boolean allowDisplay);

    /**
     *  Attempt to report the resource to Safe Browsing to notify Google of possible false negative (i.e
     *  a dangerous site was permitted by the application).
     */
    public void proceedWithReport(boolean allowDisplay);

    /**
     *  Go back in browser histroy, away from the unsafe page.
     */
    public void backToSafety(boolean report);

}
