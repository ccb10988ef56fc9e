package com.didi.sdk.keyreport.web;

/** Where the host app hands in its web container, used to open the report SDK's web pages. */
public class KeyReportWebFactory {
    private static final KeyReportWebFactory SINGLETON = new KeyReportWebFactory();

    private WebContainerProvider webContainerProvider;

    public static KeyReportWebFactory getSingleton() {
        return SINGLETON;
    }

    public WebContainerProvider getWebContainerProvider() {
        return webContainerProvider;
    }

    public void setWebContainerProvider(WebContainerProvider provider) {
        this.webContainerProvider = provider;
    }

    /** The host's web container. */
    public interface WebContainerProvider {
        void onGoToWeb(String url);
    }
}
