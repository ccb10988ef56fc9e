package com.didi.express.ps_foundation.webview;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What a web page is opened with: the url, its title and how the container shows and prepares it.
 * Passed to the web activity as the "web_view_model" extra.
 */
public class WebViewModel implements Serializable {

    public String url;
    public String title;
    /** False once the opener fixed the title, so page titles no longer replace it. */
    public boolean canChangeWebViewTitle = true;
    public boolean canShowTitleBarClose = true;
    public boolean isShowTitleBar;
    public boolean isImmersive;
    /** "dark" for dark status-bar content on an immersive page. */
    public String isImmersiveStyle;
    public boolean isNeedTopPadding;
    public boolean isSupportCache;
    public boolean isSchemeDispatch;
    public boolean isThirdPart;
    public boolean isPostBaseParams;
    public boolean isAddCommonParam;
    /** With base params added, a parameter already in the url wins over the base value. */
    public boolean isPriorityUrlParam;
    public boolean isFromBuiness;
    public boolean isFromPaypal;
    /** Whether the opener asks for the status bar to be painted behind the title. */
    public boolean isSetStatusBg;
    /** Extra query parameters appended to every url the page opens with. */
    public HashMap<String, String> customparams;

    @Override
    public String toString() {
        return "WebViewModel{url='" + url + "', title='" + title + "', isImmersive=" + isImmersive
                + ", isSupportCache=" + isSupportCache + ", isSchemeDispatch=" + isSchemeDispatch + "}";
    }
}
