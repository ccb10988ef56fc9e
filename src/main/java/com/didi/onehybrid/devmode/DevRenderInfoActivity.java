/*
 * Displays a developer diagnostics page for one hybrid page load, built from a FusionRuntimeInfo
 * passed in the launching Intent. onCreate reads that object and hands off to showRenderInfo.
 * showRenderInfo fills the text views in a fixed order: the URL, a multi-line timing breakdown,
 * and then four resource sections (offline bundle, file cache, HTTP, CDN). Each resource section
 * appends an item count to its title and lists its entries, or shows a placeholder when there is
 * nothing to show.
 */
package com.didi.onehybrid.devmode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.onehybrid.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DevRenderInfoActivity extends Activity{

    public View backButton;
    public TextView urlContent;
    public TextView renderTimeContent;
    public TextView offlineBundleContent;
    public TextView fileCacheContent;
    public TextView httpContent;
    public TextView cdnContent;
    /**
     * Set once in onCreate and read by showRenderInfo, so it must be assigned before any view is
     * filled.
     */
    public FusionRuntimeInfo fusionRuntimeInfo;
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        //去除标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dev_render_info);

        // The caller must store the info under exactly this key. showRenderInfo dereferences it
        // without a null check, so a missing extra ends the screen with an exception.
        fusionRuntimeInfo = (FusionRuntimeInfo) getIntent().getSerializableExtra("fusionRuntimeInfo");

        showRenderInfo();
    }

    /**
     * Runs only after setContentView, because every findViewById here depends on the inflated
     * layout.
     */
    public final void showRenderInfo() {
        backButton = findViewById(R.id.title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevRenderInfoActivity.this.finish();
            }
        });
        urlContent = (TextView)findViewById(R.id.url_content);
        urlContent.setText(fusionRuntimeInfo.getRenderInfo().getUrl());

        renderTimeContent = (TextView)findViewById(R.id.render_time_content);

        // The total is the sum of the render time and the native cost time. For example, 300 and
        // 120 give "总耗时：420ms", and the next two lines show the two parts separately.
        String renderTimeCostTitle = "总耗时：" + (fusionRuntimeInfo.getRenderInfo().getRenderTime() + fusionRuntimeInfo.getRenderInfo().getNativeCostTime()) + "ms";
        String requestTimeCostTitle = " - 端耗时：" + fusionRuntimeInfo.getRenderInfo().getNativeCostTime() + "ms";
        String jsTimeCostTitle = " - 渲染耗时：" + fusionRuntimeInfo.getRenderInfo().getRenderTime() + "ms";

        String webviewSetInitWebViewTime = " - WebView创建：" + fusionRuntimeInfo.getRenderInfo().getWebviewCreateTime() + "ms";
        String webviewSetWebSettingsTime = " - WebView初始化：" + fusionRuntimeInfo.getRenderInfo().getNativeCostTime() + "ms";
        String redirectionAndCacheSearch = " - 重定向和缓存：" + fusionRuntimeInfo.getRenderInfo().getRedirectAndCacheTime() + "ms";
        String dnsTime = " - DNS查询：" + fusionRuntimeInfo.getRenderInfo().getDnsTime() + "ms";
        String tcpTime = " - TCP连接：" + fusionRuntimeInfo.getRenderInfo().getTcpTime() + "ms";
        String requestTime = " - 请求响应：" + fusionRuntimeInfo.getRenderInfo().getRequestTime() + "ms";
        String contentTransferTime = " - 内容传输：" + fusionRuntimeInfo.getRenderInfo().getContentTransferTime() + "ms";
        String domParseTime = " - Dom解析：" + fusionRuntimeInfo.getRenderInfo().getDomParseTime() + "ms";
        String jsExecuteTime = " - 同步JS执行：" + fusionRuntimeInfo.getRenderInfo().getSyncJsExecuteTime() + "ms";
        String resourceLoadTime = " - 资源加载：" + fusionRuntimeInfo.getRenderInfo().getResourceLoadTime() + "ms";
        String domReadyTime = " - DomReady：" + fusionRuntimeInfo.getRenderInfo().getDomReadyTime() + "ms";


        // The three summary lines come first, then a header, then one line per stage. Each piece
        // ends with "\n", so the text finishes with a trailing newline.
        String output = renderTimeCostTitle + "\n" + requestTimeCostTitle + "\n" + jsTimeCostTitle + "\n"
                + "各阶段详细耗时：" +"\n"
                + webviewSetInitWebViewTime + "\n"
                + webviewSetWebSettingsTime + "\n"
                + redirectionAndCacheSearch + "\n"
                + dnsTime + "\n"
                + tcpTime + "\n"
                + requestTime + "\n"
                + contentTransferTime + "\n"
                + domParseTime + "\n"
                + jsExecuteTime + "\n"
                + resourceLoadTime + "\n"
                + domReadyTime + "\n"
                ;

        renderTimeContent.setText(output);

        TextView offlineBundleTitle = (TextView)findViewById(R.id.offline_bundle_title);
        offlineBundleContent = (TextView)findViewById(R.id.offline_bundle_content);
        //查看方式会直接显示bundle的文件信息
        if(fusionRuntimeInfo.getOfflineBundleFiles() != null && !fusionRuntimeInfo.getOfflineBundleFiles().isEmpty()) {
            // The count is the number of outer map entries. Each entry can list several files, so
            // the number of lines below can be larger than this count.
            offlineBundleTitle.append("(" + fusionRuntimeInfo.getOfflineBundleFiles().size() + ")");
            Iterator<Map.Entry<String, HashMap<String, String>>> iterator = fusionRuntimeInfo.getOfflineBundleFiles().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, HashMap<String, String>> map = iterator.next();
                // Only the inner keys are written, one per line, with no separator. The URL
                // sections below each add a dashed line after every entry.
                for (Map.Entry<String, String> smap : map.getValue().entrySet()) {
                    offlineBundleContent.append(smap.getKey() + "\n");
                }
            }
        } else if(!fusionRuntimeInfo.getOfflineUrls().isEmpty()){
            offlineBundleTitle.append("(" + fusionRuntimeInfo.getOfflineUrls().size() + ")");
            for(String offlineUrl : fusionRuntimeInfo.getOfflineUrls()){
                offlineBundleContent.append(offlineUrl + "\n");
                offlineBundleContent.append("------------------------\n");
            }
        } else {
            // setText replaces the view's text, while append adds to it. Whichever branch runs,
            // the content view ends up with either its list or this placeholder.
            offlineBundleContent.setText("------无------");
        }

        TextView fileCacheTitle = (TextView)findViewById(R.id.file_cache_title);
        fileCacheContent= (TextView)findViewById(R.id.file_cache_content);
        // This section and the HTTP and CDN sections that follow all use the same pattern: a null
        // or empty collection shows the placeholder, and any other collection appends "(n)" to the
        // title and lists each URL followed by a dashed separator.
        if(fusionRuntimeInfo.getFileCacheUrls() != null && !fusionRuntimeInfo.getFileCacheUrls().isEmpty()) {
            // Appending keeps the title text from the layout. With 3 cached URLs, a title "X"
            // becomes "X(3)".
            fileCacheTitle.append("(" + fusionRuntimeInfo.getFileCacheUrls().size() + ")");
            Iterator<String> iterator = fusionRuntimeInfo.getFileCacheUrls().iterator();
            while (iterator.hasNext()) {
                String cacheUrl = iterator.next();
                fileCacheContent.append(cacheUrl + "\n");
                fileCacheContent.append("------------------------\n");
            }
        } else {
            fileCacheContent.setText("------无------");
        }



        TextView httpTitle = (TextView)findViewById(R.id.http_title);
        httpContent = (TextView)findViewById(R.id.http_content);
        // These entries come from getHttpUrls. Iteration order follows that collection, so the
        // display order is whatever order it yields.
        if(fusionRuntimeInfo.getHttpUrls() != null && !fusionRuntimeInfo.getHttpUrls().isEmpty()) {
            httpTitle.append("(" + fusionRuntimeInfo.getHttpUrls().size() + ")");
            Iterator<String> iterator = fusionRuntimeInfo.getHttpUrls().iterator();
            while (iterator.hasNext()) {
                String httpUrl = iterator.next();
                httpContent.append(httpUrl + "\n");
                httpContent.append("------------------------\n");
            }
        } else {
            httpContent.setText("------无------");
        }



        TextView cdnTitle = (TextView)findViewById(R.id.cdn_title);
        cdnContent = (TextView)findViewById(R.id.cdn_content);
        // Last section on the page. It mirrors the HTTP section but reads getCdnUrls into the cdn
        // views.
        if( fusionRuntimeInfo.getCdnUrls()!= null && !fusionRuntimeInfo.getCdnUrls().isEmpty()) {
            cdnTitle.append("(" + fusionRuntimeInfo.getCdnUrls().size() + ")");
            Iterator<String> iterator = fusionRuntimeInfo.getCdnUrls().iterator();
            while (iterator.hasNext()) {
                String cdnUrl = iterator.next();
                cdnContent.append(cdnUrl + "\n");
                cdnContent.append("------------------------\n");
            }
        } else {
            // The placeholder overwrites any text the layout put in the CDN content view, which
            // matches how the other empty sections behave.
            cdnContent.setText("------无------");
        }

    }
}
