package com.didi.safety.onesdk.business.base;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.business.model.GuideResponseResult;

import java.util.List;
import java.util.Map;

/**
 * What a guide or detect page of a session is opened with. It travels in the page's intent as
 * JSON (OneSdkBaseActivity.startPage).
 */
public class PageParams {
    public BIZ_TYPE bizType;
    public String oneId;
    public String token;
    public int bizCode;
    public String sessionId;
    public String requestId;
    public List<String> cardArray;
    /** The card (step) the page collects. */
    public GuideResponseResult.Card card;
    /** Index of the card in the guide's card list. */
    public int detectType;
    /** Which detect view the business shows (its alive plan for face). */
    public int viewType;
    /** Which step uploads (handed back to the uploader). */
    public int pageType;
    /** 0: opened from the guide page, 1: opened directly. */
    public int pageFrom;
    public boolean forbidScreenshot;
    /** Camera permission is still to be asked for on the guide page. */
    public boolean needPermission;
    public Map<String, Object> extraParams;
}
