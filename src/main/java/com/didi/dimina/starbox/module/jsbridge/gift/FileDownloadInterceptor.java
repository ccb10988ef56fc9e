/*
 * Downloads an archive from the URL in the parameter map, unzips it into a directory and then
 * deletes the archive. Each failing step removes the target directory and throws an exception
 * naming the URL.
 */
package com.didi.dimina.starbox.module.jsbridge.gift;

import com.didi.dimina.container.secondparty.bundle.util.PmFileUtil;
import com.didi.dimina.starbox.util.DHttpUtil;
import com.didi.dimina.starbox.util.LocalDevUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * @Desc：文件下载
 */
public class FileDownloadInterceptor extends Interceptor<HashMap, File> {

    @Override
    public InterceptorResult<File> intercept(HashMap param) throws Exception {
        // The map must hold downUrl, dirPath and zipFilePath as strings; a missing zipFilePath
        // makes the File constructor throw.
        String downUrl = (String) param.get("downUrl");
        String dirPath = (String) param.get("dirPath");
        String zipFilePath = (String) param.get("zipFilePath");
        File zip = new File(zipFilePath);
        try {
            DHttpUtil.downloadFile(downUrl, zip);
        } catch (Exception e) {
            PmFileUtil.deleteDirectory(dirPath);
            throw new Exception("文件下载失败：" + downUrl);
        }
        if (!zip.exists() || !zip.isFile()) {
            PmFileUtil.deleteDirectory(dirPath);
            throw new Exception("文件下载失败：" + downUrl);
        }

        List<File> files = LocalDevUtil.unzip(zip, new File(dirPath));
        // An extraction that yields no files counts as a failure too.
        if (files == null || files.size() <= 0) {
            PmFileUtil.deleteDirectory(dirPath);
            throw new Exception("文件解压失败：" + downUrl);
        }
        PmFileUtil.deleteFile(zip);
        return new InterceptorResult<File>(zip);
    }
}
