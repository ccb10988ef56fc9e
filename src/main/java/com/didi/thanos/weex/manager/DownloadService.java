/*
 * Fetches the hot-update configuration from the server and applies it module by module.
 * DownloadTask collects the local bundle identifiers and posts them with device and user
 * parameters. It passes the parsed ThanosConfig to processThanosConfig, which runs each DataBean
 * on the thread pool and waits for all of them. Under its module's write lock, each bean is either
 * rolled back or downloaded: the zip goes into a temp directory and is unzipped, then merged into
 * or swapped for the module directory according to isIncrement, reparsed and announced through
 * notifyUpdate. notifyCompleteOnce is called when reading local bundles fails, when the request
 * throws, and at the end of the response callback.
 */
package com.didi.thanos.weex.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.crossplatform.track.PTracker;
import com.didi.crossplatform.track.model.EngineItem;
import com.didi.crossplatform.track.model.TrackConfig;
import com.didi.thanos.weex.ThanosContext;
import com.didi.thanos.weex.model.ThanosBundle;
import com.didi.thanos.weex.model.ThanosConfig;
import com.didi.thanos.weex.util.AppUtil;
import com.didi.thanos.weex.util.DeviceUtil;
import com.didi.thanos.weex.util.FileUtils;
import com.didi.thanos.weex.util.HttpUtil;
import com.didi.thanos.weex.util.LogUtil;
import com.didi.thanos.weex.util.PathUtils;
import com.didi.thanos.weex.util.SharedPreferencesUtils;
import com.didi.thanos.weex.util.ThanosOmegaReporter;
import com.didichuxing.apollo.sdk.Apollo;
import com.taobao.weex.common.WXResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadService {
    //获取增量bundle.js并且解析zip压缩包！压缩到临时文件！放入到正式模块文件夹的改名操作！
    private static void downloadBundle(@NonNull ThanosConfig.DataBean dataBean) {
        // The steps run in a fixed order and any failure returns early: reset the temp directory,
        // download, unzip, merge or swap, parse, notify. The module directory is not touched
        // before the merge or swap step.
        if (TextUtils.isEmpty(dataBean.getModuleCode())) {
            return;
        }

        File moduleDir = PathUtils.getModuleCacheDir(dataBean);//正式的module文件夹
        File moduleTempDir = PathUtils.getModuleTempDir(dataBean);//模块对应的临时文件夹

        // Leftovers from an earlier attempt are removed first. If the delete fails, the directory
        // still exists, so the mkdirs call below returns false and the update stops.
        if (moduleTempDir.exists()) {
            try {
                FileUtils.deleteDirectory(moduleTempDir);
            } catch (IOException e) {
            }
        }

        //创建临时文件夹失败，直接退出
        if (!moduleTempDir.mkdirs()) {
            return;
        }

        File zipFile;
        //下载bundle.zip包到临时文件夹！下载失败就直接返回！
        if ((zipFile = downloadBundleZip(dataBean, moduleTempDir)) == null) {
            return;
        }

        //解压到預定临时文件夹失败则直接吧临时文件夹删掉！
        if (!unzipBundle(dataBean, moduleTempDir, zipFile)) {
            return;
        }

        LogUtil.log("DownloadService 模块解压成功:" + dataBean + ",moduleZipFile:" + zipFile.getAbsolutePath());

        //文件全量zip 包整个移入本地
        try {//增量包
            // This is the config shipped inside the freshly unzipped package. Its isIncrement flag
            // picks the path: 1 merges into the existing module, and any other value replaces it,
            // including a missing key, which optInt reads as 0.
            String tempConfigStr = ThanosBundleManager.readConfigFromDir(moduleTempDir);
            JSONObject tempConfig = new JSONObject(tempConfigStr);

            if (tempConfig.optInt("isIncrement") == 1) {
                //增量模式
                if (!mergeBundleConfig(moduleDir, moduleTempDir, tempConfig)) {
                    ThanosOmegaReporter.trackEngineInitEnd("update_config_info", "failed", dataBean.getModuleCode(), dataBean.getBundleVersion());
                    ThanosOmegaReporter.trackEngineInitEnd("merge_increment_bundle", "failed", dataBean.getModuleCode(), dataBean.getBundleVersion());
                    return;
                }
                // The merged config was written into the temp directory, so copying the temp tree
                // over the module directory brings in both the new files and the merged config.
                try {
                    FileUtils.copyFiles(moduleTempDir, moduleDir);
                } catch (Exception e) {
                    ThanosOmegaReporter.trackEngineInitEnd("merge_increment_bundle", "failed", dataBean.getModuleCode(), dataBean.getBundleVersion());
                    return;
                }
            } else {
                //全量模式走copyOver逻辑
                if (!copyFullBundle(moduleDir, moduleTempDir)) {
                    return;
                }
            }
        } catch (Exception exception) {
            LogUtil.log("DownloadService 模块合并失败：" + dataBean, exception);
            return;
        }

        //模块解析成功了就通知模块的更新
        if (!parseModule(dataBean, moduleDir)) {
            return;
        }
        // Reached only after the module directory has been rebuilt and parsed without an
        // exception.
        ThanosBundleManager.notifyUpdate(dataBean.getModuleCode());
        LogUtil.log("DownloadService 模块解析成功：" + dataBean);
    }

    /**
     * 下载模块zip，下载到指定的临时文件夹内
     */
    private static File downloadBundleZip(@NonNull ThanosConfig.DataBean dataBean, File moduleTempDir) {
        // The zip is always saved as bundle.zip inside the module's temp directory, which
        // downloadBundle has just recreated.
        File moduleZipFile = new File(moduleTempDir, "bundle.zip");
        LogUtil.log("DownloadService 开始下载：" + dataBean);
        String url;

        try {
            //默认使用完整的包的url
            url = dataBean.getUrl();
            // The full-package URL is swapped for a diff URL only when the feature toggle allows
            // it, the module is already present locally and the bean carries a diff list.
            if (Apollo.getToggle("thanos_increment_update").allow()) {
                //差量模式
                ThanosBundle bundle = ThanosBundleManager.getBundleByCode(dataBean.getModuleCode());
                if (null != bundle && dataBean.getDiffList() != null) {
                    //拿到本地的版本号
                    String version = bundle.getThanosIdentifier();
                    //可能会使用增量包的url
                    for (ThanosConfig.DiffBean localDiffBean : dataBean.getDiffList()) {
                        //匹配到了正确的版本号的，使用增量包的url
                        if (version.equals(localDiffBean.getVersion()) && !TextUtils.isEmpty(localDiffBean.getUrl())) {
                            // The loop does not stop at a match, so if several diff entries list
                            // the local identifier, the last one with a non-empty URL wins.
                            url = localDiffBean.getUrl();
                            LogUtil.log("差量包配置下载:" + url);
                        }
                    }
                }
            }
            //使用url下载
            HttpUtil.getInstance().download(url, moduleZipFile);
            LogUtil.log("DownloadService 模块下载成功：" + dataBean);
        } catch (Exception e) {
            // Removes the partial file so a later attempt does not pick it up.
            moduleZipFile.delete();
            ThanosOmegaReporter.trackEngineInitEnd("download_bundle", "failed", dataBean.getModuleCode(), dataBean.getBundleVersion());

            // While getRetryCount() is below 2, the bean records a retry and the whole
            // downloadBundle pipeline runs again, starting from the temp-directory reset. Null is
            // returned in both branches, so the outer downloadBundle stops and only the nested
            // call carries on. For example, a failure at count 0 reruns, and a failure once the
            // count reads 2 is final.
            if (dataBean.getRetryCount() >= 2) {
                LogUtil.log("DownloadService 模块下载失败：" + dataBean, e);
                return null;
            } else {
                dataBean.retry();
                downloadBundle(dataBean);
                return null;
            }
        }
        return moduleZipFile;
    }

    /**
     * Builds a PTracker that uses the bean's module code as business name, channel and module id,
     * and its bundle version as both business and module version.
     */
    private static PTracker getTracker(@NonNull ThanosConfig.DataBean dataBean) {
        TrackConfig trackConfig = new TrackConfig();
        trackConfig.engineName = "Thanos";
        trackConfig.engineVersion = "2.2.5.9";
        trackConfig.bizName= dataBean.getModuleCode();
        trackConfig.bizChannel = dataBean.getModuleCode();
        trackConfig.bizVersion = dataBean.getBundleVersion();
        trackConfig.moduleId = dataBean.getModuleCode();
        trackConfig.moduleVersion = dataBean.getBundleVersion();
        return new PTracker(trackConfig);
    }

    /**
     * 直接合并原始config和increment得到最终得json配置文件
     */
    private static boolean mergeBundleConfig(File dir, File tempDir, JSONObject tempConfig) {
        LogUtil.log("DownloadService 下载到增量包！！");
        // Keyed by remotePath: local entries go in first and incoming entries overwrite them. For
        // local {a: a1.js, b: b1.js} and increment {b: b2.js, c: c.js}, the merged urlList holds
        // a, b with b2.js, and c, and b1.js is queued for deletion. Entries with no remotePath are
        // left out of the result.
        Map<String, JSONObject> map = new HashMap<>();
        List<File> oldFiles = new ArrayList<>();
        String originConfig;
        try {
            originConfig = ThanosBundleManager.readConfigFromDir(dir);
            // With no local config, or no urlList entries in the increment, nothing is merged and
            // true is returned, leaving the package's own config in the temp directory.
            if (!TextUtils.isEmpty(originConfig)) {
                LogUtil.log("DownloadService originConfig:" + originConfig);
                //到这里就证明原始文件夹存在，其中存在完整的config和bundle、
                //获取到远程获取到的增量的部分，列表
                JSONArray increments = tempConfig.optJSONArray("urlList");
                if (increments != null && increments.length() > 0) {
                    //获取到本地的部分，列表
                    JSONObject originJsonObj = new JSONObject(originConfig);
                    JSONArray fulls = originJsonObj.optJSONArray("urlList");
                    if (fulls != null && fulls.length() > 0) {//说明本地也有
                        for (int i = 0; i < fulls.length(); i++) {
                            JSONObject jsonObject = fulls.optJSONObject(i);
                            if (jsonObject != null) {
                                String remotePath = jsonObject.optString("remotePath");
                                if (!TextUtils.isEmpty(remotePath)) {
                                    map.put(remotePath, jsonObject);
                                }
                            }
                        }
                    }

                    for (int i = 0; i < increments.length(); i++) {
                        JSONObject jsonObject = increments.optJSONObject(i);
                        if (jsonObject != null) {
                            //往上面的配置map中放入新的映射关系，同名的旧文件先记录，配置写入后再删掉
                            String remotePath = jsonObject.optString("remotePath");
                            if (!TextUtils.isEmpty(remotePath)) {
                                if (map.containsKey(remotePath)) {
                                    JSONObject old = map.get(remotePath);
                                    if (old != null) {
                                        String oldLocalPath = old.optString("localPath");
                                        if (!TextUtils.isEmpty(oldLocalPath)) {
                                            oldFiles.add(new File(dir, oldLocalPath));
                                        }
                                    }
                                }
                                map.put(remotePath, jsonObject);
                            }
                        }
                    }

                    JSONArray result = new JSONArray();

                    // The order follows HashMap iteration, not the order of either source list.
                    for (Map.Entry<String, JSONObject> entry : map.entrySet()) {
                        result.put(entry.getValue());
                    }

                    tempConfig.put("urlList", result);
                    String newConfigJsonStr = tempConfig.toString();
                    // The package's own config must be removed before the merged one is written in
                    // its place; if removal fails, the merge counts as failed.
                    if (!ThanosBundleManager.removeConfigFromDir(tempDir)) {
                        return false;
                    }
                    LogUtil.log("DownloadService 合并完成！！" + newConfigJsonStr);
                    //替换新的json到增量文件夹下的配置json
                    FileUtils.write(newConfigJsonStr, ThanosBundleManager.getConfigFileFromDir(tempDir));
                    LogUtil.log("DownloadService 写入原配置文件完成！！" + newConfigJsonStr);
                    // Old files are deleted only after the merged config is on disk. They sit in
                    // the module directory, not the temp one, and the copy step in downloadBundle
                    // then brings in the replacements.
                    for (File oldFile : oldFiles) {
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or IO failure aborts the merge; downloadBundle then reports it and returns
            // before copying.
            return false;
        }
        return true;
    }

    //解析模块，解析一个模块
    private static boolean parseModule(@NonNull ThanosConfig.DataBean dataBean, File moduleDir) {
        LogUtil.log("DownloadService 模块开始解析：" + dataBean);
        try {
            // Runs after the module directory has been rebuilt. An exception from either call
            // returns false, which makes downloadBundle skip notifyUpdate.
            ThanosBundleManager.removeBundleFromCodeMap(dataBean.getModuleCode(), false);
            ThanosBundleManager.parseModuleFromDir(moduleDir);
            return true;
        } catch (Exception e) {
            LogUtil.log("DownloadService 模块解析失败：" + dataBean, e);
            return false;
        }
    }

    //真正处理一个datebean的逻辑，下载，或者回滚！！
    private static void processDataBean(ThanosConfig.DataBean dataBean) {
        if (null == dataBean || TextUtils.isEmpty(dataBean.getModuleCode())) {
            return;
        }

        // Every download or rollback for a module runs while holding the write lock that
        // FileLockManager returns for its module code. The finally block releases it even when the
        // work throws.
        ReentrantReadWriteLock lock = FileLockManager.getInstance().getFileLock(dataBean.getModuleCode());
        lock.writeLock().lock();
        try {
            // A bundle version equal to this exact string selects rollback; any other version
            // downloads.
            if ("10000000".equals(dataBean.getBundleVersion())) {
                //回滚
                rollbackBundle(dataBean);
            } else {
                //下载
                downloadBundle(dataBean);
            }
        } catch (Exception e) {
            LogUtil.log("processDataBean failed", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    //解析热更配置文件，最终还是处理一个个datebean的逻辑
    private static void processThanosConfig(@NonNull Context context, @NonNull ThanosConfig config) throws Exception {
        // A non-zero code becomes an exception carrying the server's message. DownloadTask's
        // callback catches it and then calls notifyCompleteOnce.
        if (config.getCode() != 0) {
            throw new Exception(config.getErrmsg());
        }

        // Stored so the next DownloadTask request sends it back as repeat_key.
        String repeatKey = config.getRepeatKey();
        if (!TextUtils.isEmpty(repeatKey)) {
            SharedPreferencesUtils.with(context.getApplicationContext())
                .putString("repeatkey", repeatKey);
        }
        final List<ThanosConfig.DataBean> datas = config.getData();
        if (datas.size() == 0) {
            return;
        }

        // The latch starts at the bean count, and each task counts down after processDataBean
        // returns. processDataBean catches Exception itself, so a task that hits an ordinary
        // failure still reaches countDown.
        final CountDownLatch countDownLatch = new CountDownLatch(datas.size());
        //每个datebean信息就是一个module 的下载或者回滚信息，遍历datas，下载，或者回滚
        for (final ThanosConfig.DataBean dataBean : datas) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    processDataBean(dataBean);
                    countDownLatch.countDown();
                }
            });
        }

        // Blocks the calling thread until every bean has been handled, so notifyCompleteOnce in
        // the response callback fires only after all module updates and rollbacks are done.
        countDownLatch.await();
    }

    private static boolean copyFullBundle(File dir, File tempDir) {
        LogUtil.log("DownloadService 下载到全量包！！");
        //将旧的删掉
        if (dir.exists()) {
            try {
                FileUtils.deleteDirectory(dir);
            } catch (IOException e) {}
        }
        //删除旧的thanos
        LogUtil.log("DownloadService 删除旧的模块文件夹！！");

        //临时文件夹改名为正式文件夹
        if (!tempDir.renameTo(dir)) {
            return false;
        }

        LogUtil.log("DownloadService copy 完成！！");
        return true;
    }

    private static void rollbackBundle(@NonNull ThanosConfig.DataBean dataBean) {
        try {
            // A failure is reported and logged but not rethrown, so processDataBean still releases
            // the lock and the task still counts down the latch.
            ThanosBundleManager.rollbackBundle(dataBean.getModuleCode());
        } catch (Exception e) {
            ThanosOmegaReporter.trackEngineInitEnd("rollback_bundle", "failed", dataBean.getModuleCode(), dataBean.getBundleVersion());
            LogUtil.log("DownloadService 回滚失败：" + dataBean, e);
            return;
        }
        LogUtil.log("DownloadService 回滚成功：" + dataBean);
    }

    public static void startDownload(@NonNull Context context) {
        LogUtil.log("DownloadService start download");
        try {
            // Uses DownloadManager's pool directly, without its per-URL de-duplication, so
            // overlapping calls can run more than one DownloadTask at the same time.
            DownloadManager.getInstance().executeDownloadTask(new DownloadTask(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean unzipBundle(@NonNull ThanosConfig.DataBean dataBean, File moduleTempDir, File moduleZipFile) {
        LogUtil.log("DownloadService 模块开始解压：" + dataBean);
        boolean succesUnzip = false;
        try {
            // Throwable is caught, so even an Error from unzipping becomes a plain false result.
            succesUnzip = FileUtils.unzip(moduleZipFile, moduleTempDir);
        } catch (Throwable e) {
            LogUtil.log("DownloadService 解压异常", e);
        }
        //删掉暂存清除文件夹
        if (!succesUnzip) {
            LogUtil.log("DownloadService 模块解压失败:" + dataBean);
            try {
                // Only the contents are cleared; the temp directory itself stays until the next
                // downloadBundle run deletes it.
                FileUtils.cleanDirectory(moduleTempDir);
            } catch (Exception e) {
            }
            ThanosOmegaReporter.trackEngineInitEnd("unzip_bundle", "failed", dataBean.getModuleCode(), dataBean.getBundleVersion());
            return false;
        }
        return true;
    }

    /**
     * Performs one config request and applies the response; startDownload runs it on the thread
     * pool.
     */
    public static class DownloadTask implements Runnable {
        private Context mContext;

        public DownloadTask(@NonNull Context context) {
            mContext = context;
        }

        @Override
        public void run() {
            if (mContext == null) {
                return;
            }

            long downloadBegin = System.currentTimeMillis();
            JSONObject jsonObject = new JSONObject();
            try {
                LogUtil.log("DownloadService 获取本地配置");
                // Local bundles are loaded first so the request can report each module code with
                // its current identifier. downloadBundleZip compares that same identifier against
                // the diff versions.
                ThanosBundleManager.init();
                Map<String, ThanosBundle> bundleMap = ThanosBundleManager.getBundles();
                for (Map.Entry<String, ThanosBundle> entry : bundleMap.entrySet()) {
                    if (TextUtils.isEmpty(entry.getKey())) {
                        continue;
                    }
                    jsonObject.put(entry.getKey(), entry.getValue().getThanosIdentifier());
                }
            } catch (Exception e) {
                LogUtil.log("get bundle info error", e);
                // Completion is signalled even though no request is made.
                ThanosBundleManager.notifyCompleteOnce();
                return;
            }

            TrackConfig trackConfig = new TrackConfig();
            trackConfig.engineName = "Thanos";
            trackConfig.engineVersion = "2.2.5.9";
            PTracker tracker = new PTracker(trackConfig);

            try {
                tracker.trackStart(EngineItem.CommonIndicator.UPDATE_CONFIG);
                //构建请求配置包的参数！options，拿到url，热更配置的url，以及所有的热更的moudle的信息Map
                ThanosManager.RequestOptions options = ThanosManager.getInstance().getRequestFactory().create();
                String repeatKey = SharedPreferencesUtils.with(mContext.getApplicationContext()).getString("repeatkey");

                ThanosContext appData = ThanosManager.getInstance().getThanosContext();
                Map<String, Object> params = new HashMap<>();
                params.put("app_key", appData.getAppKey());
                // Sent as the version name and version code joined by an underscore.
                params.put("app_version", AppUtil.getVersionName(appData.getAppContext()) + "_" + AppUtil.getVersionCode(appData.getAppContext()));
                params.put("os_type", 1 + "");
                params.put("device", DeviceUtil.getModel());
                params.put("device_id", DeviceUtil.getIMEI(mContext));
                params.put("uid", appData.getUid());
                params.put("ticket", appData.getTicket());
                params.put("city", appData.getCity());
                // A JSON object mapping each non-empty module code to its local identifier.
                params.put("modules", jsonObject.toString());
                params.put("thanos_version", "2.2.5.9");

                if (!TextUtils.isEmpty(repeatKey)) {
                    params.put("repeat_key", repeatKey);
                }

                // Added last, so parameters from the request factory override any default with the
                // same key.
                params.putAll(options.params);
                //日志中不输出登录票据
                Map<String, Object> logParams = new HashMap<>(params);
                logParams.remove("ticket");
                LogUtil.log("DownloadService 请求配置文件" + logParams);

                HttpUtil.getInstance().postForm(options.url, params, new HttpUtil.HttpListener() {
                    @Override
                    public void onHttpFinish(WXResponse wxResponse) {
                        try {
                            //热更配置版本的文件拿到！
                            String response = new String(wxResponse.originalData);
                            LogUtil.log("DownloadService 下载配置成功：" + response);
                            // An empty body skips processing but still signals completion below.
                            if (!TextUtils.isEmpty(response)) {
                                //解析json到热更配置类
                                ThanosConfig config = ThanosConfig.parseFromJsonStr(response);
                                //解析，下载或者回滚逻辑
                                processThanosConfig(mContext, config);
                            }
                            ThanosBundleManager.notifyCompleteOnce();
                            LogUtil.log("DownloadService 解析配置完毕：" + (System.currentTimeMillis() - downloadBegin) + "ms");
                        } catch (Exception e) {
                            LogUtil.log("DownloadService 解析配置", e);
                            ThanosBundleManager.notifyCompleteOnce();
                        }
                    }
                });
                // Recorded as a success once postForm returns without throwing; parsing and
                // applying the config are not part of this measurement.
                tracker.trackEnd(EngineItem.CommonIndicator.UPDATE_CONFIG, true, "");
            } catch (Throwable e) {
                LogUtil.log("DownloadService 下载错误", e);
                // Any throwable while building or sending the request signals completion, reports
                // the failure and ends the tracker with the error message.
                ThanosBundleManager.notifyCompleteOnce();
                ThanosOmegaReporter.trackEngineInitEnd("request_update", "failed");
                tracker.trackEnd(EngineItem.CommonIndicator.UPDATE_CONFIG, false, e.getMessage());
            }
        }
    }
}
