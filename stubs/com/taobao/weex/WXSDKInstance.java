// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXPerformance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.performance.WXInstanceApm;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.ui.component.WXComponent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One page instance. A plain stand-in: it fetches the bundle (file or http through the host http
 * adapter), keeps it as the template, places the page in its render container and reports to the
 * render listener. It runs no JavaScript.
 */
public class WXSDKInstance {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
    }

    private Context mContext;
    private final String mInstanceId;
    private final Map<String, String> mContainerInfo = new HashMap<>();
    private final Map<String, Object> mUserTrackParams = new HashMap<>();
    private final WXPerformance mPerformance = new WXPerformance();
    private final WXInstanceApm mApm;
    private IWXRenderListener mRenderListener;
    private RenderContainer mRenderContainer;
    private WXComponent<View> mRootComponent;
    private String mBundleUrl;
    private String mTemplate;
    private String mInitData;
    private Map<String, Object> mOptions;
    private int mWidth;
    private int mHeight;
    private boolean mDestroyed;
    public long mRenderStartTime;

    public WXSDKInstance() {
        this(null);
    }

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(NEXT_ID.getAndIncrement());
        mApm = new WXInstanceApm(mInstanceId);
        WXSDKManager.getInstance().addInstance(this);
    }

    public void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public void setContainerInfo(String key, String value) {
        mContainerInfo.put(key, value);
    }

    public Map<String, String> getContainerInfo() {
        return mContainerInfo;
    }

    public WXPerformance getWXPerformance() {
        return mPerformance;
    }

    public WXInstanceApm getApmForInstance() {
        return mApm;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public String getTemplate() {
        return mTemplate;
    }

    public String getInitData() {
        return mInitData;
    }

    public Map<String, Object> getOptions() {
        return mOptions;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void addUserTrackParameter(String key, Object value) {
        mUserTrackParams.put(key, value);
    }

    public RenderContainer getRenderContainer() {
        return mRenderContainer;
    }

    public void setRenderContainer(RenderContainer container) {
        mRenderContainer = container;
    }

    public WXComponent getRootComponent() {
        return mRootComponent;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    public void preInit(String pageName, String script, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        mTemplate = script;
        mOptions = options;
        mInitData = jsonInitData;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        mRenderStartTime = System.currentTimeMillis();
        mOptions = options;
        mInitData = jsonInitData;
        if (options != null && options.get("bundleUrl") != null && mBundleUrl == null) {
            mBundleUrl = String.valueOf(options.get("bundleUrl"));
        }
        if (template == null || template.trim().isEmpty()) {
            reportException(WXErrorCode.WX_ERR_JSBUNDLE_STRING, "template is empty");
            return;
        }
        mTemplate = template;
        mPerformance.JSTemplateSize = template.length() / 1024.0;
        if (mRenderContainer == null) {
            mRenderContainer = new RenderContainer(mContext);
        }
        mRootComponent = new WXComponent<View>(this, mRenderContainer);
        // Both listener calls come at once on the calling thread, and no template script runs,
        // whereas the Weex SDK runs the template on its JS thread and reports the view and render
        // success only after the page's components are built.
        if (mRenderListener != null) {
            mRenderListener.onViewCreated(this, mRenderContainer);
        }
        mPerformance.interactionTime = System.currentTimeMillis() - mRenderStartTime;
        if (mRenderListener != null) {
            mRenderListener.onRenderSuccess(this, mWidth, mHeight);
        }
    }

    /** Fetches the bundle at the url (file:// read here, http(s) through the host http adapter) and renders it. */
    public void renderByUrl(final String pageName, String url, final Map<String, Object> options, final String jsonInitData, final WXRenderStrategy flag) {
        mBundleUrl = url;
        mRenderStartTime = System.currentTimeMillis();
        Uri uri = Uri.parse(url == null ? "" : url);
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            String bundle = path == null ? null : readFile(new File(path));
            if (bundle == null) {
                reportException(WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD, "cannot read " + url);
                return;
            }
            render(pageName, bundle, options, jsonInitData, flag);
            return;
        }
        IWXHttpAdapter adapter = WXSDKManager.getInstance().getIWXHttpAdapter();
        if (adapter == null) {
            reportException(WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD, "no http adapter");
            return;
        }
        WXRequest request = new WXRequest();
        request.url = url;
        request.method = "GET";
        request.instanceId = mInstanceId;
        adapter.sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
            }

            @Override
            public void onHttpUploadProgress(int uploadProgress) {
            }

            @Override
            public void onHttpResponseProgress(int loadedLength) {
            }

            @Override
            public void onHttpFinish(WXResponse response) {
                // The page hears of the render on the UI thread, whichever thread the adapter answers on.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (response != null && "200".equals(response.statusCode) && response.originalData != null) {
                        render(pageName, new String(response.originalData, StandardCharsets.UTF_8), options, jsonInitData, flag);
                    } else {
                        reportException(WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD,
                                response == null ? "no response" : response.statusCode + " " + response.errorMsg);
                    }
                });
            }
        });
    }

    public void refreshInstance(String jsonData) {
        mInitData = jsonData;
        // Success is reported at once without passing the new data to any page script, whereas the
        // Weex SDK sends the refresh to the JS side and reports success only after that refresh
        // finishes.
        if (mRenderListener != null && mTemplate != null) {
            mRenderListener.onRefreshSuccess(this, mWidth, mHeight);
        }
    }

    /** Event delivery to page script; no script runs in this stand-in. */
    public void fireEvent(String ref, String type, Map<String, Object> data) {
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    /**
     * Always false here, so the host handles back itself, whereas the Weex SDK returns true when
     * the root component listens for the back event and passes that event on to the page.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onActivityCreate() {
    }

    public void onInstanceReady() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        WXSDKManager.getInstance().removeInstance(this);
        mRenderListener = null;
    }

    private void reportException(WXErrorCode code, String msg) {
        if (mRenderListener != null) {
            mRenderListener.onException(this, code.getErrorCode(), msg);
        }
    }

    private static String readFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
