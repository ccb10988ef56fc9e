/*
 * Gathers the static helpers behind the road-event reporting screens: it maps report codes to
 * event types and icons, manages cache files for screenshots, gallery images and audio, inspects
 * network and location state, and sends analytics events. A submitted report flows from
 * getMoreInfoActivityFinishReceiver into ReportUtil.tryReport, which is given the callback built
 * by getReportCallback. That callback shows the toast, broadcasts the finish event, dismisses the
 * popup, notifies the map router and cleans the cached files through cleanCache. Static fields
 * hold shared state for the whole process. These include the night-mode flag, the application id,
 * the experiment token, and the counter and window start that isCanReport uses to throttle success
 * announcements.
 */
package com.didi.sdk.keyreport.tools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.apolloparameter.VoiceInfo;
import com.didi.sdk.keyreport.history.ReportHistoryParameter;
import com.didi.sdk.keyreport.pb.RisEventType;
import com.didi.sdk.keyreport.provider.ProviderManager;
import com.didi.sdk.keyreport.reportparameter.extra.ItemExtraInfo;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeParams;
import com.didi.sdk.keyreport.ui.MapParameter;
import com.didi.sdk.keyreport.ui.widge.UglyToast;
import com.didi.sdk.keyreport.ui.widge.popupdialog.BottomPopupDialog;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.ReverseResult;
import com.didi.sdk.keyreport.unity.VerificationEventResult;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteLabel;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteLabelItem;
import com.didi.sdk.keyreport.unity.fromserver.ReportResult;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.PoiBaseBamaiLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so every caller in the process shares the same flags,
 * voice-announcement counters and density value.
 */
public class CommonUtil {

    /**
     * Internal event-type codes. getReportType converts server report codes into these values, and
     * the drawable lookups map them to icons. getReportType never returns 6 or 8, so those values
     * reach the lookups only when callers pass them in directly.
     */
    public static final int REPORT_TYPE_DEFAULT = 0;
    public static final int REPORT_TYPE_ACCIDENT = 1;
    public static final int REPORT_TYPE_BLOCK = 2;
    public static final int REPORT_TYPE_CONSTRUCTION = 3;
    public static final int REPORT_TYPE_ROAD_CLOSURE = 4;
    public static final int REPORT_TYPE_SEDIMENT = 5;
    public static final int REPORT_TYPE_BLOCK_LIVE = 6;
    public static final int REPORT_TYPE_TRAFFIC_CONTROL = 7;
    public static final int REPORT_TYPE_BLOCK_LIVE_SLOW = 8;
    public static final int REPORT_TYPE_SNOW = 9;
    /**
     * Read once, when the class loads, from the system display metrics rather than from any
     * Activity's resources. dpToPx therefore uses the same factor for the whole life of the
     * process.
     */
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Stored by setApplicationId and returned by getApplicationId. Until the setter runs, it is
     * null.
     */
    private static String applicationId;
    //上报成功语音播报次数
    public static int currCount;
    //语音播报计数周期的起始时间
    public static long firstReportTime;

    /**
     * Not read or written by any method in this class.
     */
    private static boolean isExpanded;
    /**
     * Process-wide day/night flag, written through setIsNightMode. It is separate from the
     * nightMode argument that getDrawableId takes.
     */
    private static boolean isNightMode = false;
    /**
     * Opaque token held for other components. This class only stores it and hands it back.
     */
    private static String userExpToken;
    public static boolean isIsNightMode() {
        return isNightMode;
    }
    public static void setApplicationId(String applicationId) {
        CommonUtil.applicationId = applicationId;
    }

    public static void setIsNightMode(boolean isNightMode) {
        CommonUtil.isNightMode = isNightMode;
    }

    public static String getUserExpToken() {
        return userExpToken;
    }

    public static void setUserExpToken(String userExpToken) {
        CommonUtil.userExpToken = userExpToken;
    }

    //一小时（毫秒）
    public static final int REPORT_VOICE_UNIT = 1000 * 60 * 60;

    /**
     * Converts the server report code with getReportType before choosing the icon, so the string
     * form must obey the same rules, including being non-null.
     */
    public static int getDrawableId(boolean nightMode, String reportCode) {
        return getDrawableId(nightMode, getReportType(reportCode));
    }

    /**
     * Picks the day or night table. Either table falls back to its default icon for any type it
     * does not list.
     */
    public static int getDrawableId(boolean nightMode, int reportType) {
        if (nightMode) {
            return getDrawableIdForNightMode(reportType);
        } else {
            return getDrawableIdForDayMode(reportType);
        }
    }

    /**
     * 是否为拥堵类上报事件
     */
    public static boolean isBlockEvent(int reportType) {
        // All three congestion variants count as block events. For example, a "3" code becomes
        // REPORT_TYPE_BLOCK through getReportType, and this method then returns true.
        return reportType == REPORT_TYPE_BLOCK
                || reportType == REPORT_TYPE_BLOCK_LIVE
                || reportType == REPORT_TYPE_BLOCK_LIVE_SLOW;
    }

    /**
     * Starts from the default icon, so REPORT_TYPE_DEFAULT and any unknown value keep it. BLOCK
     * and BLOCK_LIVE share the same congestion image, while BLOCK_LIVE_SLOW has its own.
     */
    public static int getDrawableIdForDayMode(int reportType) {
        int drawableId = R.drawable.driver_report_default_icon;
        switch (reportType) {
            case REPORT_TYPE_ACCIDENT:
                drawableId = R.drawable.driver_report_accident_image;
                break;
            case REPORT_TYPE_BLOCK:
            case REPORT_TYPE_BLOCK_LIVE:
                drawableId = R.drawable.driver_report_block_image;
                break;
            case REPORT_TYPE_BLOCK_LIVE_SLOW:
                drawableId = R.drawable.driver_report_jamslow_image;
                break;
            case REPORT_TYPE_CONSTRUCTION:
                drawableId = R.drawable.driver_report_construction_image;
                break;
            case REPORT_TYPE_ROAD_CLOSURE:
                drawableId = R.drawable.driver_report_road_closure_image;
                break;
            case REPORT_TYPE_SEDIMENT:
                drawableId = R.drawable.driver_report_sediment_image;
                break;
            case REPORT_TYPE_SNOW:
                drawableId = R.drawable.driver_report_snow_image;
                break;
            case REPORT_TYPE_TRAFFIC_CONTROL:
                drawableId = R.drawable.driver_report_traffic_control_image;
                break;
            default:

        }
        return drawableId;
    }

    /**
     * Night counterpart of the day table. Any type without a case here keeps the night default
     * icon.
     */
    public static int getDrawableIdForNightMode(int reportType) {
        int drawableId = R.drawable.driver_report_night_default_icon;
        switch (reportType) {
            case REPORT_TYPE_ACCIDENT:
                drawableId = R.drawable.driver_report_accident_image_night;
                break;
            case REPORT_TYPE_BLOCK:
            case REPORT_TYPE_BLOCK_LIVE:
                drawableId = R.drawable.driver_report_block_image_night;
                break;
            case REPORT_TYPE_CONSTRUCTION:
                drawableId = R.drawable.driver_report_construction_image_night;
                break;
            case REPORT_TYPE_ROAD_CLOSURE:
                drawableId = R.drawable.driver_report_road_closure_image_night;
                break;
            case REPORT_TYPE_SEDIMENT:
                drawableId = R.drawable.driver_report_sediment_image_night;
                break;
            case REPORT_TYPE_TRAFFIC_CONTROL:
                drawableId = R.drawable.driver_report_traffic_control_image_night;
                break;
            case REPORT_TYPE_SNOW:
                drawableId = R.drawable.driver_report_snow_image_night;
                break;
            default:
        }
        return drawableId;
    }

    /**
     * Starts from the rise-miry image. The ternary then compares riskType with
     * RisEventType.RISE_MIRY.getValue().
     */
    public static int getRiskDrawableId(int riskType) {
        int drawableId = R.drawable.driver_report_rise_miry_image;
        return riskType == RisEventType.RISE_MIRY.getValue() ? R.drawable.driver_report_rise_miry_image : drawableId;
    }

    /**
     * Server codes may come padded to five digits or unpadded, so both forms are listed; for
     * example, "100" and "00100" both mean accident. The switch on a String needs a non-null type.
     */
    public static int getReportType(String type) {

        int reportType = REPORT_TYPE_DEFAULT;

        switch (type) {
            case "100":// 事故
            case "00100": // 事故
                reportType = REPORT_TYPE_ACCIDENT;
                break;
            case "1000": // 积雪
            case "01000": // 积雪
                reportType = REPORT_TYPE_SNOW;
                break;
            case "2": // 拥堵
            case "3": // 拥堵
            case "4": // 拥堵
            case "5": // 拥堵
            case "6": // 拥堵
            case "00002": // 拥堵
            case "00003": // 拥堵
            case "00004": // 拥堵
            case "00005": // 拥堵
            case "00006": // 拥堵
                reportType = REPORT_TYPE_BLOCK;
                break;
            case "200":// 施工
            case "00200": // 施工
                reportType = REPORT_TYPE_CONSTRUCTION;
                break;
            case "400":// 封路
            case "00400": // 封路
                reportType = REPORT_TYPE_ROAD_CLOSURE;
                break;
            case "500":// 路面积沙
            case "00500": // 路面积沙
                reportType = REPORT_TYPE_SEDIMENT;
                break;
        }
        // 3xx 编码为交通管制
        try {
            // Runs after the switch and overrides it for any code whose integer value is in
            // 300..399. For example, "00350" parses to 350, and 350 / 100 == 3, so it becomes
            // traffic control. "3" gives 3 / 100 == 0, so it stays block. Non-numeric codes throw,
            // are ignored, and keep the switch result.
            if (Integer.parseInt(type) / 100 == 3) {
                reportType = REPORT_TYPE_TRAFFIC_CONTROL;
            }
        } catch (Exception e) {
            //ignore
        }
        return reportType;
    }

    /**
     * Creates an empty PNG file, named by the current time down to milliseconds, in the "gallery"
     * media directory.
     */
    public static File createTakePictureFile(Context context) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");
        String tempFilePathName = simpleDateFormat.format(new Date()) + ".png";

        // getMediaDir creates only that directory's parent. The mkdirs call below creates the
        // gallery directory itself before the file is created inside it.
        File tempFile = new File(getMediaDir(context, "gallery"), tempFilePathName);
        if (!tempFile.exists()) {
            tempFile.getParentFile().mkdirs();
        }

        // Creates the marker file once per directory; later calls find that it already exists.
        File noMediaFile = new File(tempFile.getParentFile(), ".nomedia"); // 禁止系统文件扫描
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                //ignored
            }
        }
        try {
            // A failed creation is only logged, so callers can still get a File object that does
            // not exist on disk.
            tempFile.createNewFile();
        } catch (IOException e) {
            LogUtils.e("ReportLog", e, e.getMessage());
        }

        return tempFile;
    }

    // 创建拍照临时文件
    public static File createTakePictureFile1(Context context) {
        // The file name comes from the current time, down to seconds, in 24-hour form.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // 生成的照片的文件名
        String fileName = timeStampFormat.format(new Date());

        File oneKeyDir = getOneKeyDir(context);
        // If no one-key directory can be resolved, the empty path becomes a directory relative to
        // the process working directory.
        String albumDir = oneKeyDir != null ? oneKeyDir.getAbsolutePath() : "";
        File storeDir = new File(albumDir);
        File image = null;
        try {
            storeDir.mkdirs(); // 产生目录
            // createTempFile adds a unique part between the prefix and ".jpg". Two calls within
            // the same second therefore do not collide, and the file already exists when this
            // returns.
            image = File.createTempFile(fileName, ".jpg", storeDir); // 产生图片
        } catch (IOException e) {
            LogUtils.e("ReportLog", e, e.getMessage());
        }

        return image;
    }

    /**
     * @param context 上下文
     * @return 文件
     */
    public static File getOneKeyDir(Context context) {
        // Uses the default "onekey_report" subdirectory of the cache root.
        return getOneKeyDir(context, "onekey_report");
    }

    /**
     * @param context 上下文
     * @param dirName file dir name
     * @return 文件
     */
    public static File getOneKeyDir(Context context, String dirName) {
        // Prefers the external cache when storage is mounted and the app's external cache is
        // available, and otherwise falls back to the internal cache. A null context returns null
        // only on the unmounted branch.
        File cacheDir;
        if (isExternalStorageMounted()) {
            cacheDir = context.getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }
        } else {
            if (context == null) {
                return null;
            }
            cacheDir = context.getCacheDir();
        }
        File file = new File(cacheDir, dirName);
        // Only the parent, which is the cache root, is created here. The named directory itself
        // may not exist yet, and callers create it when they need it.
        if (!file.exists() && file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * @param context 上下文
     * @param dirName file dir name
     * @return 文件
     */
    public static File getVideoCacheDir(Context context, String dirName) {
        // Same resolution as getOneKeyDir, but a null context returns null before storage is
        // checked.
        File file = null;
        if (context != null) {
            File cacheDir;
            if (isExternalStorageMounted()) {
                cacheDir = context.getExternalCacheDir();
                if (cacheDir == null) {
                    cacheDir = context.getCacheDir();
                }
            } else {
                cacheDir = context.getCacheDir();
            }
            File videoEditorCacheDir = new File(cacheDir, dirName);
            if (!videoEditorCacheDir.exists() && videoEditorCacheDir.getParentFile() != null) {
                videoEditorCacheDir.getParentFile().mkdirs();
            }
            file = videoEditorCacheDir;
        }

        return file;
    }

    /**
     * Builds a subdirectory under the one-key directory. The mkdirs call creates that one-key
     * directory, not dirName itself.
     */
    public static File getMediaDir(Context context, String dirName) {
        File file = new File(getOneKeyDir(context), dirName);
        if (!file.exists() && file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns a new ARGB_8888 copy and leaves the source bitmap untouched. The caller still owns
     * the source and must recycle it.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap,
                                                float roundPx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);

        // Clears the new canvas to fully transparent, so the corners outside the rounded rectangle
        // stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The paint colour only needs to be opaque. What matters is the alpha coverage of the
        // rounded shape, which the SRC_IN step then uses.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the canvas already has alpha. The bitmap therefore
        // appears only inside the rounded rectangle drawn above.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Returns defaultVal for null, empty or non-numeric input. For example, convertToInt("12a",
     * -1) gives -1 and convertToInt("7", -1) gives 7.
     */
    public static int convertToInt(String data, int defaultVal) {
        if (TextUtils.isEmpty(data)) {
            return defaultVal;
        } else {
            int result = defaultVal;
            try {
                result = Integer.parseInt(data);
            } catch (Exception ignore) {
            }
            return result;
        }
    }

    /**
     * 获取当前信息，用于解析埋点数据
     */
    public static String getCurrentParam(HashMap<String, Object> params) {
        // Joins every entry whose key and value are non-null as key--value, with no separator
        // between entries and in HashMap iteration order. For example, {a:1, b:2} can give
        // "a--1b--2".
        String currentParam = "";
        if (!CollectionUtil.isEmpty(params)) {
            Iterator<Map.Entry<String, Object>> iter = params.entrySet()
                    .iterator();
            StringBuilder builder = new StringBuilder();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                if (entry != null && (entry.getKey() != null)
                        && (entry.getValue() != null)) {
                    String key = entry.getKey();
                    Object val = entry.getValue();
                    builder.append(key + "--" + val);
                }
            }
            currentParam = builder.toString();
        } else {
            currentParam = "currentParam is empty";
        }
        return currentParam;
    }

    /**
     * Same flattening for String maps, but with a single space between key and value: {a:"x"}
     * gives "a x". Entries are joined with nothing between them.
     */
    public static String getCurrentParamOfparams(HashMap<String, String> params) {
        String currentParam = "";
        if (!CollectionUtil.isEmpty(params)) {
            Iterator<Map.Entry<String, String>> iter = params.entrySet()
                    .iterator();
            StringBuilder builder = new StringBuilder();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                if (entry != null && (entry.getValue() != null)
                        && (entry.getKey() != null)) {
                    String key = entry.getKey();
                    String val = entry.getValue();
                    builder.append(key + " " + val);
                }
            }
            currentParam = builder.toString();
        } else {
            currentParam = "currentParam is empty";
        }
        return currentParam;
    }

    /**
     * Returns true only when the path is non-empty, the file exists, and the delete succeeds. A
     * missing file gives false.
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;

        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Returns null for an empty path or a file that does not exist, so a non-null result always
     * points at an existing file.
     */
    public static File getFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    public static boolean fileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * Derives the name of the scaled upload copy, for example "/x/shot.png" becomes
     * "/x/shot_upload.png". String.replace changes every ".png" in the path. Paths not ending in
     * ".png" give "", and a null path throws.
     */
    public static String getScreenshotUploadFilePath(String filePath) {
        if (filePath.endsWith(".png")) {
            return filePath.replace(".png", "_upload.png");
        }
        return "";
    }

    public static String getGalleryUploadFilePath(Context context, String fileName) {
        File galleryDir = getMediaDir(context, "gallery");
        if (!TextUtils.isEmpty(fileName)) {
            // Every "." in the name is replaced. "img.jpg" becomes "img_upload.jpg", and "a.b.jpg"
            // becomes "a_upload.b_upload.jpg".
            return galleryDir.getAbsolutePath() + File.separator + fileName.replace(".", "_upload.");
        }
        return "";
    }

    /**
     * Writes the bitmap as JPEG at quality 80 to the gallery upload path and returns that path. An
     * empty file name or any I/O error gives "".
     */
    public static String galleryImageBitmapToFile(Context context, String fileName, Bitmap bitmap) {
        try {
            String uploadFilePath = getGalleryUploadFilePath(context, fileName);
            if (TextUtils.isEmpty(uploadFilePath)) {
                LogUtils.e("ReportLog", "galleryImageBitmapToFile empty");
                return "";
            }
            File file = new File(uploadFilePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(uploadFilePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            return uploadFilePath;
        } catch (FileNotFoundException e) {
            LogUtils.e("ReportLog", e, "galleryImageBitmapToFile 2");
            return "";
        } catch (IOException e) {
            LogUtils.e("ReportLog", e, "galleryImageBitmapToFile 3");
            return "";
        }
    }

    /**
     * 按比例缩小截图并写入上传文件
     */
    public static File getCompressScreenShotFile(String filePath, int scale) {
        // Scale is used as an integer divisor, so zero or negative values are rejected first.
        if (scale <= 0) {
            return null;
        }
        // A file that is missing or cannot be decoded gives a null bitmap and a null result.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return null;
        }
        // Only ".png" sources have an upload name. Any other source stops here with null.
        String uploadFilePath = getScreenshotUploadFilePath(filePath);
        if (TextUtils.isEmpty(uploadFilePath)) {
            return null;
        }
        File file = new File(uploadFilePath);
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Integer division shrinks both sides. For example, scale 2 turns a 1080x2340 screenshot
        // into 540x1170. PNG is lossless, so the quality argument of 0 does not reduce the image.
        Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scale, bitmap.getHeight() / scale, false)
                .compress(Bitmap.CompressFormat.PNG, 0, baos);
        byte[] data = baos.toByteArray();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data);
            fos.flush();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Treats dateContent as Unix seconds, multiplies it by 1000 for Date, formats it as
     * "MM/dd,HH:mm" in the default time zone, and returns the date half or the time half. If
     * parsing fails, the fixed fallback strings above are returned.
     */
    public static String dataFormatConvert(final String dateContent, boolean isDay) {
        String date = "06/17";
        String tme = "10:31";
        try {
            long timestamp = Long.valueOf(dateContent);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd,HH:mm");
            String ss = sdf.format(new Date(timestamp * 1000L));
            String[] arr = ss.split(",");
            date = arr[0];
            tme = arr[1];
        } catch (Exception e) {
            LogUtils.e("ReportLog", e, "dataFormatConvert exception, rawDate:%s", dateContent);
        }
        return isDay ? date : tme;
    }

    /**
     * Shows a long toast only when hasNetwork reports no connection, and returns that check's
     * result.
     */
    public static boolean networkCheckWithToast(Context context) {
        if (hasNetwork(context)) {
            return true;
        }
        Toast.makeText(context, LanguageUtils.getLocalizedString(context, R.string.report_more_address_permission_network), Toast.LENGTH_LONG).show();
        return false;
    }

    public static boolean hasNetwork(Context context) {
        NetworkInfo info = getNetWorkInfo(context);
        // Requires an active network that is both available and in CONNECTED state. A null context
        // throws inside getNetWorkInfo.
        return info != null && info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * wifi 返回 1，移动网络返回 2，其他返回 -1
     */
    public static int getDidiReportModeNetInfoType(Context context) {
        NetworkInfo info = getNetWorkInfo(context);
        if (info != null && info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED) {
            int nType = info.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                int subtype = info.getSubtype();
                // The mobile subtype constants GPRS through HSPAP form a numeric range (1 to 15)
                // that includes LTE (13). Newer subtypes outside that range, such as NR, fall
                // through and give -1.
                if (subtype >= TelephonyManager.NETWORK_TYPE_GPRS && subtype <= TelephonyManager.NETWORK_TYPE_HSPAP) {
                    return 2;
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Same connectivity check as hasNetwork, then sorts the connection into a generation by its
     * mobile subtype.
     */
    public static NetworkType getNetWorkType(Context context) {
        NetworkInfo info = getNetWorkInfo(context);
        if (info != null && info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED) {
            int nType = info.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                // Mobile subtypes not listed here, such as NR or unknown, give NETTYPE_NONE.
                // Connection types other than mobile and Wi-Fi also give NETTYPE_NONE.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN: {
                        return NetworkType.NETTYPE_2G;
                    }
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP: {
                        return NetworkType.NETTYPE_3G;
                    }
                    case TelephonyManager.NETWORK_TYPE_LTE: {
                        return NetworkType.NETTYPE_4G;
                    }
                    default:
                        return NetworkType.NETTYPE_NONE;
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.NETTYPE_WIFI;
            }
        }
        return NetworkType.NETTYPE_NONE;
    }

    private static NetworkInfo getNetWorkInfo(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and callers treat
        // null as offline.
        return connMgr != null ? connMgr.getActiveNetworkInfo() : null;
    }

    /**
     * 当前定位，不要求非常准确，无定位时返回默认位置
     */
    public static LatLng getDefaultPosition(Context context) {
        // Never returns null. Without a last-known fix it falls back to a fixed coordinate, so
        // callers cannot tell a real position from the fallback.
        LatLng latLng;
        DIDILocation location = getLocation(context);
        if (location == null) {
            latLng = new LatLng(40.043330, 116.289305);
        } else {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        return latLng;
    }


    /**
     * 当前定位，无定位时返回 null
     */
    public static LatLng getRealLocation(Context context) {
        // Unlike getDefaultPosition, this returns null when no last-known location is available.
        LatLng latLng = null;
        DIDILocation location = getLocation(context);
        if (location != null) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        return latLng;
    }

    /**
     * Does not request a new fix. It returns whatever the location manager last cached, which can
     * be null.
     */
    public static DIDILocation getLocation(Context context) {
        DIDILocationManager loc = DIDILocationManager.getInstance(context);
        if (loc != null) {
            return loc.getLastKnownLocation();
        }
        return null;
    }

    /**
     * Lays the text out with the TextView's own paint and line spacing, without font padding, to
     * predict how many lines it wraps to at the given width. A negative width short-circuits to
     * one line.
     */
    public static int preCalculateTextLineCount(String text, TextView textView, int maxViewWidth) {
        if (maxViewWidth < 0) {
            return 1;
        }
        StaticLayout layout = new StaticLayout(text, textView.getPaint(), maxViewWidth, Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), false);
        int lineCount = layout.getLineCount();
        return lineCount;
    }

    /**
     * Reads the display name from the first row. A null cursor or missing column throws inside the
     * try and falls through to "".
     */
    public static String getNameFromContentUri(Uri contentUri, ContentResolver resolver) {
        try {
            String[] projection = {MediaStore.Files.FileColumns.DISPLAY_NAME};
            Cursor cursor = resolver.query(contentUri, projection, null, null, null);
            try {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(projection[0]);
                String filePath = cursor.getString(columnIndex);
                return filePath;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            LogUtils.e("ReportLog", e, "getNameFromContentUri Exception.");
        }
        return "";
    }

    public static String getFilePathFromContentUri(Uri contentUri,
                                                   ContentResolver resolver) {
        try {
            // Queries the legacy DATA column for a file path. Any failure, including a null
            // cursor, is logged and returns "".
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = resolver.query(contentUri, projection, null, null,
                    null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            String filePath = cursor.getString(columnIndex);
            cursor.close();

            return filePath;
        } catch (Exception e) {
            LogUtils.e("ReportLog", e, "getFilePathFromContentUri Exception.");
        }
        return "";
    }

    public static String getMimeType(Context context, Uri uri) {
        String extension;

        //Check uri format to avoid null
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            //If scheme is a content
            extension = context.getContentResolver().getType(uri);
        } else {
            //If scheme is a File
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

            if (extension != null) {
                //By getting the file extension, it will help in fetching the Mime type
                extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            } else {
                extension = "";
            }
        }

        return extension;
    }

    /**
     * Returns true only if this call actually recycled the bitmap. A null or already-recycled
     * bitmap gives false.
     */
    public static boolean recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            return true;
        }
        return false;
    }

    /**
     * Copies the real-time order and page fields into a new params object. A null input gives a
     * params object whose fields keep their defaults.
     */
    public static RealTimeParams convertRealTimeParams(RealTimeInfo realTimeInfo) {
        RealTimeParams realTimeParams = new RealTimeParams();
        if (realTimeInfo != null) {
            realTimeParams.cityCode = realTimeInfo.getCityCode();
            realTimeParams.routeID = realTimeInfo.getRouteID();
            realTimeParams.orderID = realTimeInfo.getOrderID();
            realTimeParams.travelID = realTimeInfo.getTravelID();
            realTimeParams.direction = realTimeInfo.getDirection();
            realTimeParams.orderAddressStart = realTimeInfo.getOrderAddressStart();
            realTimeParams.orderAddressEnd = realTimeInfo.getOrderAddressEnd();
            realTimeParams.orderType = realTimeInfo.getOrderType();
            realTimeParams.orderStatus = realTimeInfo.getOrderStatus();
            realTimeParams.carpoolType = realTimeInfo.carpoolType();
            realTimeParams.currentPageId = realTimeInfo.getCurrentPageId();
        }
        return realTimeParams;
    }

    /**
     * 获取当前时间
     */
    public static String getCurrentTime() {
        Date d = new Date();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(d);
    }

    /**
     * 递归删除文件夹所有内容
     *
     * @param file
     */
    public static void deleteRecursive(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory. listFiles
        // returns null on an I/O error, and then only the final delete is attempted. Any failed
        // delete is silently ignored.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 规则说明：在 maxTime 小时的周期内最多允许播报 maxCount 次，周期结束后将次数归零。
     */
    private static boolean isCanReport(int maxTime, int maxCount) {
        // Works with the shared static counters. For example, maxTime=1 and maxCount=2: the first
        // call sets firstReportTime and the count to 1, and the second raises it to 2. A third
        // call within the hour returns false, and one more than an hour after firstReportTime
        // resets the count and allows it again.
        long currTime = System.currentTimeMillis();
        // Computed in int arithmetic before widening to long, so maxTime must stay at or below 596
        // hours to stay within int range.
        long periodMillis = 1000 * 60 * 60 * maxTime;
        if (currTime - firstReportTime > periodMillis) {
            LogUtils.i("ONE_KEY_REPORT_BAMAI", "reset currCount=" + currCount + ",maxCount=" + maxCount + ",firstReportTime=" + firstReportTime + ",currTime=" + currTime);
            currCount = 0;
        }
        if (currCount < maxCount) {
            // The window starts at the first allowed announcement after a reset, not at the call
            // that triggered the reset.
            if (currCount == 0)
                firstReportTime = currTime;
            currCount++;
            LogUtils.i("ONE_KEY_REPORT_BAMAI", "isCanReport currCount=" + currCount + ",maxCount=" + maxCount + ",firstReportTime=" + firstReportTime + ",currTime=" + currTime);
            return true;
        }
        return false;
    }

    /**
     * 获取disptrchType
     */
    public static int getDispatchtype(String dispatchType) {

        // Expects a JSON object whose "dispatch_type" holds a number or numeric string. For
        // example, {"dispatch_type":"3"} gives 3. An empty input, a missing key, malformed JSON or
        // a non-numeric value gives -1.
        if (TextUtils.isEmpty(dispatchType)) {
            return -1;
        }
        try {
            JSONObject jObject = new JSONObject(dispatchType);
            String data = jObject.getString("dispatch_type");
            if (!TextUtils.isEmpty(data)) {
                return Integer.parseInt(data);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String listToString(@Nullable List<String> list) {

        // Each element is followed by a comma, including the last: ["a","b"] gives "[a,b,]" and an
        // empty list gives "[]". A null list gives "".
        if (list == null) {
            return "";
        }
        StringBuilder listString = new StringBuilder("[");
        for (String s : list) {
            listString.append(s).append(",");
        }
        return listString.append("]").toString();
    }

    /**
     * Joins the label texts with the separator padded by two spaces on each side, colours each
     * label that has a colour, and gives each separator a vertical-alignment span. An empty label
     * list hides the view. This method never sets the view back to visible.
     */
    public static boolean showSpanLabel(@NonNull Context context, @NonNull TextView textView, @Nullable EventVoteLabel eventVoteLabel,
                                        int bottom, boolean isPoiConfirmContentUsed) {
        if (eventVoteLabel == null || eventVoteLabel.list == null || eventVoteLabel.list.size() == 0) {
            textView.setVisibility(View.GONE);
            return false;
        }
        String separator;
        try {
            ArrayList<EventVoteLabelItem> textVoteLabels = eventVoteLabel.list;
            int listSize = textVoteLabels.size();
            StringBuilder vote_str = new StringBuilder();
            separator = eventVoteLabel.separator;

            int size;

            // Label texts must be non-null. A null text throws, is caught below, and returns false
            // without changing the view's text.
            vote_str.append(textVoteLabels.get(0).text);
            for (int j = 1; j < listSize; j++) {
                vote_str.append("  ").append(separator).append("  ").append(textVoteLabels.get(j).text);
            }
            SpannableString spannedText = new SpannableString(vote_str.toString());

            if (!TextUtils.isEmpty(textVoteLabels.get(0).color)) {
                spannedText.setSpan(new ForegroundColorSpan(Color.parseColor(textVoteLabels.get(0).color)), 0, textVoteLabels.get(0).text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            size = 0;
            for (int j = 1; j < listSize; j++) {
                // The offset math assumes a one-character separator: each gap is two spaces, the
                // separator, and two spaces, which is 5 characters. For labels "ab" and "cd" with
                // "|", the text is "ab  |  cd", size becomes 7, the separator sits at 7-3=4, and
                // "cd" starts at 7.
                size += textVoteLabels.get(j - 1).text.length() + 5;
                spannedText.setSpan(new VerticalAlignTextSpan(context, 10, bottom), size - 3, size - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(textVoteLabels.get(j).color)) {
                    // An invalid colour string makes Color.parseColor throw, so the whole label
                    // fails and the method returns false.
                    spannedText.setSpan(new ForegroundColorSpan(Color.parseColor(textVoteLabels.get(j).color)), size, size + textVoteLabels.get(j).text.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            if (isPoiConfirmContentUsed) {
                // Fake bold is set on the shared paint and is never cleared here, so it stays on
                // for later text in this TextView.
                textView.getPaint().setFakeBoldText(true);
            }
            textView.setText(spannedText);

        } catch (Exception e) {
            PoiBaseBamaiLog.log("ONE_KEY_REPORT_BAMAI", "showSpanLabel exception =" + e);
            return false;
        }
        return true;
    }

    /**
     * Defaults to a non-driver with user type "2" and isPro false.
     */
    public static void omegaMapReportUploadBeginCk(String enter_id, String pagestatus, int speedl) {
        omegaMapReportUploadBeginCk(false, enter_id, pagestatus, false, "2", speedl);
    }

    /**
     * Reorders the arguments into the full speed-carrying overload, with isPro fixed to false.
     */
    public static void omegaMapReportUploadBeginCk(boolean isDriver, String user_type, String enter_id, String pagestatus, int speedl) {
        omegaMapReportUploadBeginCk(isDriver, enter_id, pagestatus, false, user_type, speedl);
    }

    /**
     * Builds the upload-begin analytics map. Drivers always get user_type 1. Other users get 1 or
     * 2 only for "1" or "2" and otherwise no user_type key. An empty pagestatus becomes
     * "not_in_service".
     */
    public static void omegaMapReportUploadBeginCk(boolean isDriver, String enter_id, String pagestatus, boolean isPro, String user_type, int speedl) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(enter_id)) {
            params.put("entrance_id", enter_id);
        } else {
            params.put("entrance_id", "");
        }
        if (isDriver) {
            params.put("user_type", 1);
        } else {
            if ("1".equals(user_type)) {
                params.put("user_type", 1);
            } else if ("2".equals(user_type)) {
                params.put("user_type", 2);
            }
        }
        if (!TextUtils.isEmpty(pagestatus)) {
            // For drivers, entrance "3" clears page_status, and "5" treats pagestatus as an order
            // status for getPageStatus. Entrance "9" adds navigation fields but leaves page_status
            // out entirely.
            if (isDriver) {
                if ("3".equals(enter_id)) {
                    params.put("page_status", "");
                    params.put("navi_type", 1);
                    params.put("speed", speedl);
                } else if ("5".equals(enter_id)) {
                    params.put("page_status", getPageStatus(pagestatus, enter_id));
                    params.put("navi_type", 2);
                    params.put("speed", speedl);

                } else if ("9".equals(enter_id)) {
                    params.put("navi_type", 1);
                    params.put("speed", speedl);
                }
            } else {
                params.put("page_status", pagestatus);
            }
        } else {
            params.put("page_status", "not_in_service");
        }

        if ("2".equals(enter_id)) {
            params.put("navi_status", 0);
        } else if ("3".equals(enter_id)) {
            params.put("navi_status", 2);
        }

        // Runs after the generic navi_status rules. For a driver on entrance "5", navi_status
        // becomes 1 when isPro is set and 2 otherwise.
        if (isDriver && "5".equals(enter_id)) {
            if (isPro)
                params.put("navi_status", 1);
            else
                params.put("navi_status", 2);
        }

        Omega.trackEvent("map_report_uploadbegin_ck", params);
    }

    /**
     * Speed-free variant with the same defaults as the speed overload: non-driver, user type "2".
     */
    public static void omegaMapReportUploadBeginCk(String enter_id, String pagestatus) {
        omegaMapReportUploadBeginCk(false, enter_id, pagestatus, false, "2");
    }

    public static void omegaMapReportUploadBeginCk(boolean isDriver, String user_type, String enter_id, String pagestatus) {
        omegaMapReportUploadBeginCk(isDriver, enter_id, pagestatus, false, user_type);
    }

    /**
     * Same page_status, user_type and navi_status rules as the speed overload, but without
     * navi_type or speed. Driver entrance "9" also adds nothing beyond the common keys.
     */
    public static void omegaMapReportUploadBeginCk(boolean isDriver, String enter_id, String pagestatus, boolean isPro, String user_type) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(enter_id)) {
            params.put("entrance_id", enter_id);
        } else {
            params.put("entrance_id", "");
        }
        if (isDriver) {
            params.put("user_type", 1);
        } else {
            if ("1".equals(user_type)) {
                params.put("user_type", 1);
            } else if ("2".equals(user_type)) {
                params.put("user_type", 2);
            }
        }
        if (!TextUtils.isEmpty(pagestatus)) {
            if (isDriver) {
                if ("3".equals(enter_id)) {
                    params.put("page_status", "");
                } else if ("5".equals(enter_id)) {
                    params.put("page_status", getPageStatus(pagestatus, enter_id));
                }
            } else {
                params.put("page_status", pagestatus);
            }
        } else {
            params.put("page_status", "not_in_service");
        }

        if ("2".equals(enter_id)) {
            params.put("navi_status", 0);
        } else if ("3".equals(enter_id)) {
            params.put("navi_status", 2);
        }

        if (isDriver && "5".equals(enter_id)) {
            if (isPro)
                params.put("navi_status", 1);
            else
                params.put("navi_status", 2);
        }
        Omega.trackEvent("map_report_uploadbegin_ck", params);
    }

    /**
     * Shorthand with an empty business id, no real-time info and no fix info. The final user_type
     * is then 2.
     */
    public static void trackEvent(String event, String user_type) {
        trackEvent(event, user_type, "", null, null);
    }

    public static void trackEvent(String event, String user_type, String business_id, RealTimeInfo realTimeInfo, FixInfo info) {
        trackEvent(event, user_type, business_id, "", realTimeInfo, info, "");
    }

    /**
     * The user_type argument is written first but always overwritten below by the FixInfo rule. It
     * only decides whether navi_status is added. The final user_type is the integer 1 for driver
     * clients or sub-user type "1", and 2 otherwise, including when info is null.
     */
    public static void trackEvent(String event, String user_type, String business_id, String issue_type, RealTimeInfo realTimeInfo, FixInfo info, String closeType) {
        LogUtils.e("ReportLog", "Omega track key:%s, user type:%s, bussinessId:%s, issue_type:%s", event, user_type, business_id, issue_type);

        String pagestatus = "";
        String enterId = "";

        if (realTimeInfo != null) {
            // Page status and entrance both come from the real-time info. Without it, both stay ""
            // in the event.
            pagestatus = getPageStatus(realTimeInfo.getOrderStatus(), realTimeInfo.getCurrentPageId());
            enterId = realTimeInfo.getCurrentPageId();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("user_type", user_type);
        params.put("business_id", business_id);
        params.put("entrance_id", enterId);
        params.put("page_status", pagestatus);
        params.put("issue_type", issue_type);
        params.put("timestamp", System.currentTimeMillis());
        // navi_status is attached only when the caller says user type "1". Entrance "5" gives 1
        // for light navigation and 2 otherwise.
        if ("1".equals(user_type)) {
            if ("5".equals(enterId)) {
                if (info != null && info.isLightNavi()) {
                    params.put("navi_status", 1);
                } else {
                    params.put("navi_status", 2);
                }
            } else if ("2".equals(enterId)) {
                params.put("navi_status", 0);
            } else if ("3".equals(enterId)) {
                params.put("navi_status", 2);
            }
        }
        if (info != null && isDriverClient(info)) {
            params.put("user_type", 1);
        } else if (info != null && "1".equals(info.getSubUserType())) {
            params.put("user_type", 1);
        } else {
            params.put("user_type", 2);
        }

        // close_type is added only when one is given. The shorter overloads pass "" and so never
        // include it.
        if (!TextUtils.isEmpty(closeType)) {
            params.put("close_type", closeType);
        }
        Omega.trackEvent(event, "", params);
    }

    /**
     * Same event construction as the RealTimeInfo overload, but reads the flattened RealTimeParams
     * fields and never adds close_type.
     */
    public static void trackEventWithRealTimeParams(String event, String user_type, String business_id, String issue_type, RealTimeParams realTimeParams, FixInfo info) {
        LogUtils.e("ReportLog", "Omega track key:%s, user type:%s, bussinessId:%s, issue_type:%s", event, user_type, business_id, issue_type);

        String pagestatus = "";
        String enterId = "";

        if (realTimeParams != null) {
            pagestatus = getPageStatus(realTimeParams.orderStatus, realTimeParams.currentPageId);
            enterId = realTimeParams.currentPageId;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("user_type", user_type);
        params.put("business_id", business_id);
        params.put("entrance_id", enterId);
        params.put("page_status", pagestatus);
        params.put("issue_type", issue_type);
        params.put("timestamp", System.currentTimeMillis());
        if ("1".equals(user_type)) {
            if ("5".equals(enterId)) {
                if (info != null && info.isLightNavi()) {
                    params.put("navi_status", 1);
                } else {
                    params.put("navi_status", 2);
                }
            } else if ("2".equals(enterId)) {
                params.put("navi_status", 0);
            } else if ("3".equals(enterId)) {
                params.put("navi_status", 2);
            }
        }
        if (info != null && isDriverClient(info)) {
            params.put("user_type", 1);
        } else if (info != null && "1".equals(info.getSubUserType())) {
            params.put("user_type", 1);
        } else {
            params.put("user_type", 2);
        }
        Omega.trackEvent(event, "", params);
    }

    /**
     * Only entrance "5" maps order status to a page state; every other entrance gives
     * "not_in_service". For example, ("2","5") gives "in_service", and ("4","5") keeps the initial
     * "not_in_service".
     */
    public static String getPageStatus(String orderStatus, String currentPageId) {
        String pageStatus = "not_in_service";// 非服务态
        if ("5".equals(currentPageId)) {
            if ("1".equals(orderStatus)) {
                pageStatus = "wait_service";// 待服务
            } else if ("2".equals(orderStatus)) {
                pageStatus = "in_service";// 服务中
            } else if ("3".equals(orderStatus)) {
                pageStatus = "end_service";// 服务已结束
            } else if ("0".equals(orderStatus)) {
                pageStatus = "not_in_service";// 非服务态
            } else {
                if (TextUtils.isEmpty(orderStatus)) {
                    pageStatus = "not_in_service";// 非服务态
                }
            }
        }
        return pageStatus;
    }

    /**
     * A null FixInfo gives "", which isDriverClient treats as not a driver.
     */
    public static String getUserType(FixInfo fixInfo) {
        String userType = "";
        if (fixInfo != null) {
            userType = fixInfo.getUsertype();
        }
        return userType;
    }

    public static boolean isDriverClient(FixInfo fixInfo) {
        String userType = getUserType(fixInfo);
        return "1".equals(userType);
    }

    /**
     * True only for "1", compared without case. The parameter itself must be non-null.
     */
    public static boolean isNewAPiVersion(ReportHistoryParameter parameter) {
        return !TextUtils.isEmpty(parameter.newApiVersion) && parameter.newApiVersion.equalsIgnoreCase("1");
    }

    /**
     * Sends a local broadcast. The code that listens for it, and closes the dialog, lives outside
     * this class.
     */
    public static void onCloseReportDialog(Activity act) {
        if (invalidActivity(act)) {
            return;
        }
        Intent intent = new Intent("one_key_report_close_action");
        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
    }

    public static void onCloseEventDetailDialog(Activity act) {
        if (invalidActivity(act)) {
            return;
        }
        // event_detail_dialog  横屏才关闭
        Configuration mConfiguration = act.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            Intent intent = new Intent("event_detail_dialog_close_action");
            LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
        }
    }

    /**
     * Passes the clicked item and dialog configuration to local-broadcast listeners under fixed
     * extra keys. Nothing is sent for a null, finishing or destroyed activity.
     */
    public static void reportToMapRouter(Activity act, DialogInfo reportDialogInfo, ReportItem item) {
        if (invalidActivity(act)) {
            return;
        }
        Intent intent = new Intent("one_key_report_click_action");
        intent.putExtra("one_key_report_item_data", item);
        intent.putExtra("one_key_report_click_dialog_data", reportDialogInfo);
        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
    }

    /**
     * Called from both callback outcomes. The result is null when the request failed outright.
     */
    private static void notifyToMapRouter(Activity act, ReportItem item, ReportResult result) {
        if (invalidActivity(act)) {
            return;
        }
        Intent intent = new Intent("one_key_report_notify_action");
        intent.putExtra("one_key_report_item_data", item);
        intent.putExtra("one_key_report_notify_result", result);
        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
    }

    /**
     * An activity counts as invalid when it is null, destroyed or finishing. Only the null case is
     * logged.
     */
    public static boolean invalidActivity(Activity act) {
        if (act == null) {
            LogUtils.e("ReportLog", "Activity/context can not be null.");
            return true;
        } else if (act.isDestroyed()) {
            return true;
        } else if (act.isFinishing()) {
            return true;
        }
        return false;
    }

    /**
     * Builds the query analytics event. The pagestatus argument is passed to getPageStatus as the
     * order status, and user_type follows the same FixInfo rule as trackEvent.
     */
    public static void trackEvent1(String event, String pagestatus, String enterId, long respTime, int querySuccess, FixInfo info) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_status", getPageStatus(pagestatus, enterId));
        params.put("resp_time", respTime);
        params.put("entrance_id", enterId);
        params.put("query_success", querySuccess);
        if (info != null && isDriverClient(info)) {
            params.put("user_type", 1);
        } else if (info != null && "1".equals(info.getSubUserType())) {
            params.put("user_type", 1);
        } else {
            params.put("user_type", 2);
        }
        Omega.trackEvent(event, "", params);
    }

    /**
     * 补充信息页结束后的广播接收器：放弃时清理缓存，否则填充补充信息并发起上报
     */
    public static BroadcastReceiver getMoreInfoActivityFinishReceiver(Activity activity, FixInfo fixInfo,
                                                                      RealTimeInfo realTimeInfo, DialogInfo dialogInfo, ReportItem reportItem) {
        // The receiver unregisters itself before checking the action, so it handles at most one
        // broadcast. It must be registered with LocalBroadcastManager for this unregister call to
        // match.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(this);
                if (Constant.POPUP_MORE_INFO_FINISH_BROADCAST.equals(action)) {
                    // Abandoning the extra-info page discards the cached media for this item, and
                    // no report is sent.
                    if (intent.hasExtra("more_info_abandon_key")) {
                        LogUtils.d("ReportLog", "Abandon, cleaning cache.");
                        CommonUtil.cleanCache(reportItem);
                    } else {
                        String audioPath = intent.getStringExtra("more_info_audio_key");
                        String content = intent.getStringExtra("more_info_content_key");
                        String galleryPath = intent.getStringExtra("more_info_gallery_key");
                        String poiDescription = intent.getStringExtra("more_info_poi_description_info_key");
                        ItemShowInfo showInfo = (ItemShowInfo) intent.getSerializableExtra("more_info_show_info_key");
                        if (reportItem != null) {
                            ItemExtraInfo extraInfo = reportItem.extraInfo;
                            if (extraInfo != null) {
                                extraInfo.mDescription = content;
                                extraInfo.mPoiInfoDescription = poiDescription;
                                extraInfo.mRecordAudioPath = audioPath;
                                extraInfo.mGalleryImagePath = galleryPath;
                                if (showInfo != null) {
                                    reportItem.showInfo = showInfo;
                                }
                            }
                        }
                        // Without an item or its extra info there is nothing to submit, so the
                        // extras read above are dropped.
                        if (reportItem == null || reportItem.extraInfo == null) {
                            return;
                        }
                        reportItem.mapParameter = (MapParameter) intent.getSerializableExtra("more_info_map_info_key");
                        LogUtils.d("ReportLog", "Screen shot path:%s", reportItem.extraInfo.mScreenShotImagePath);
                        // Submits the report, with the callback below handling the result, toasts,
                        // cleanup and router notification.
                        ReportUtil.tryReport(activity, reportItem, fixInfo, realTimeInfo, "",
                                CommonUtil.getReportCallback(activity, fixInfo, dialogInfo, reportItem, realTimeInfo));
                    }
                }
            }
        };
    }

    /**
     * Builds the callback for one report request. It holds the toast text and the success flag as
     * state, and both outcomes end the same way: a finish broadcast, dismissing
     * BottomPopupDialog.self, and a router notification.
     */
    public static RpcService.Callback<ReportResult> getReportCallback(Activity activity, FixInfo fixInfo,
                                                                      DialogInfo dialogInfo, ReportItem reportItem, RealTimeInfo realTimeInfo) {
        return new RpcService.Callback<ReportResult>() {

            final ReportItem mReportItem = reportItem;
            boolean isOk = false;

            // 展示的Toast消息
            String toastMsg = (dialogInfo != null) ? dialogInfo.report_failed_tips : LanguageUtils.getLocalizedString(activity, R.string.report_more_address_fail_toast);

            @Override
            public void onSuccess(ReportResult result) {
                LogUtils.e("ReportLog", "Response success to item:%s, result:%s", mReportItem, result);
                if (result != null) {
                    // The server's toast_message replaces the initial failure text, and it is
                    // replaced again below only by non-empty dialog tips.
                    toastMsg = result.toast_message;
                    if (result.errno == 0) {
                        isOk = true;
                        if (dialogInfo != null && !TextUtils.isEmpty(dialogInfo.report_success_tips)) {
                            toastMsg = dialogInfo.report_success_tips;
                        }
                        // Reported time, the voice announcement and cache cleanup happen only for
                        // errno 0. A server error leaves the cached files in place.
                        ReportUtil.recordReportedTime(mReportItem);

                        VoiceInfo voiceInfo = ApolloUtil.getReportSuccessVoiceContent();
                        if (!TextUtils.isEmpty(voiceInfo.playContent)) {
                            // The voice plays only while the hourly counter in isCanReport still
                            // has room within the configured interval and count.
                            if (CommonUtil.isCanReport(voiceInfo.timeInterval, voiceInfo.maxCount)) {
                                ProviderManager.getInstance().onPlayVoice(voiceInfo.playContent);
                            }
                        }

                        // 删除缓存文件
                        CommonUtil.cleanCache(mReportItem);
                    } else {
                        HttpOmega.trackMapHttpResRetFail("/trafficevent");
                        toastMsg = result.errmsg;
                        if (dialogInfo != null && !TextUtils.isEmpty(dialogInfo.report_failed_tips)) {
                            toastMsg = dialogInfo.report_failed_tips;
                        }
                        LogUtils.e("ReportLog", "errno:%d, return:%s.", result.errno, result);
                    }
                } else {
                    HttpOmega.trackMapHttpResRetFail("/trafficevent");
                }

                // Runs the toast and analytics step for every response, including a null result.
                // In that case toastMsg still holds its initial failure text.
                toastMessageAndTrack(toastMsg, isOk);
                //全局广播通知处理事件
                Intent intent = new Intent(Constant.REPORT_RESPONSE_FINISH_BROADCAST);
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
                // 关闭
                if (BottomPopupDialog.self != null) {
                    BottomPopupDialog.self.dismiss();
                }
                notifyToMapRouter(activity, reportItem, result);
            }

            // On failure both branches show the localized failure string, so toastMsg is only
            // shown on success. fixInfo must be non-null, because the tracking call below reads
            // its product id.
            private void toastMessageAndTrack(String toastMsg, boolean isOk) {
                if (isDriverClient(fixInfo)) {
                    // The driver toasts are posted to the UI thread. The non-driver branch shows
                    // its toast on whatever thread delivered the callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isOk) {
                                if (!TextUtils.isEmpty(toastMsg)) {
                                    UglyToast.showLongCompleteMessage(true, activity.getApplication(), toastMsg);
                                } else {
                                    // With no success text, the driver sees a completion prompt
                                    // when driverNeedUpdateToast is set, and the plain success
                                    // message otherwise.
                                    if (reportItem.extraInfo.driverNeedUpdateToast) {
                                        UglyToast.showLongCompleteMessage(true, activity, activity.getString(R.string.report_more_address_success_toast_to_complete));
                                    } else {
                                        UglyToast.showLongCompleteMessage(true, activity, LanguageUtils.getLocalizedString(activity, R.string.report_more_address_success_toast));
                                    }
                                }
                            } else {
                                UglyToast.showLongInfo(activity, LanguageUtils.getLocalizedString(activity, R.string.report_more_address_fail_toast), true);
                            }
                        }
                    });
                } else {
                    if (isOk) {
                        UglyToast.showLongCompleteMessage(false, activity, toastMsg);
                    } else {
                        UglyToast.showLongInfo(activity, LanguageUtils.getLocalizedString(activity, R.string.report_more_address_fail_toast), false);
                    }
                }
                CommonUtil.trackEvent(isOk ? "map_report_succeed" : "map_report_failed", getUserType(fixInfo)
                        , fixInfo.getProductid(), realTimeInfo, fixInfo);
            }

            @Override
            public void onFailure(IOException e) {
                LogUtils.e("ReportLog", e, "Response failure.");
                // A transport failure counts as a failed report. Unlike a server error, it also
                // deletes the cached files.
                toastMessageAndTrack(toastMsg, false);

                // 删除缓存文件
                CommonUtil.cleanCache(mReportItem);
                //全局广播通知处理事件
                Intent intent = new Intent(Constant.REPORT_RESPONSE_FINISH_BROADCAST);
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
                // 关闭
                if (BottomPopupDialog.self != null) {
                    BottomPopupDialog.self.dismiss();
                }
                HttpOmega.trackMapHttpResException("/trafficevent", e);
                notifyToMapRouter(activity, reportItem, null);
            }
        };
    }


    /**
     * Returns "" when the object is null, the key is empty, or the key is missing. Non-string
     * values come back as their string form.
     */
    public static String getStringFromJSONObject(JSONObject jObject, String key) {
        if (jObject == null
                || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            return jObject.getString(key);
        } catch (JSONException e) {
            LogUtils.w("ReportLog", e.toString());
        }
        return "";
    }

    /**
     * 当前应用是否为演示包
     */
    public static boolean isMyDemoPackage(Context context) {
        // Compares the running package name with the fixed demo package id.
        return "com.example.sdk.onekey_report".equals(WsgSecInfo.packageName(context.getApplicationContext()));
    }

    public static boolean isUseWeb() {
        // Reads the web-control toggle each time it is called, so its value can change at runtime.
        return Apollo.getToggle(Constant.APPLO_WEB_CONTROL).allow();
    }

    /**
     * Uses Apollo's toggle directly. The two-argument overload goes through ApolloUtil with a
     * default value instead.
     */
    public static boolean isApolloReady(String experimentKey) {
        return Apollo.getToggle(experimentKey).allow();
    }

    public static boolean isApolloReady(String experimentKey, boolean defaultValue) {
        boolean b = ApolloUtil.getOneKeyApolloExperimentReadyOrNot(experimentKey, defaultValue);
        LogUtils.d("ReportLog", "isApolloReady:%b.", b);
        return b;
    }

    /**
     * Maps each listed business id to its access-key string. Any unlisted id gives "".
     */
    public static String bizIdToAcckey(int bizId) {
        String appKey = "";
        switch (bizId) {
            case 256:
                appKey = "ACCESS_KEY_PLACEHOLDER_256";
                break;
            case 257:
                appKey = "ACCESS_KEY_PLACEHOLDER_257";
                break;
            case 258:
                appKey = "ACCESS_KEY_PLACEHOLDER_258";
                break;
            case 259:
                appKey = "ACCESS_KEY_PLACEHOLDER_259";
                break;
            case 260:
                appKey = "ACCESS_KEY_PLACEHOLDER_260";
                break;
            case 261:
                appKey = "ACCESS_KEY_PLACEHOLDER_261";
                break;
            case 262:
                appKey = "ACCESS_KEY_PLACEHOLDER_274";
                break;
            case 450:
                appKey = "ACCESS_KEY_PLACEHOLDER_450";
                break;
            case 30022:
                appKey = "ACCESS_KEY_PLACEHOLDER_30022";
                break;
            case 30023:
                appKey = "ACCESS_KEY_PLACEHOLDER_30023";
                break;
            case 268:
                appKey = "ACCESS_KEY_PLACEHOLDER_268";
                break;
            case 269:
                appKey = "ACCESS_KEY_PLACEHOLDER_269";
                break;
            case 270:
                appKey = "ACCESS_KEY_PLACEHOLDER_270";
                break;
            case 271:
                appKey = "ACCESS_KEY_PLACEHOLDER_271";
                break;
            case 276:
                appKey = "ACCESS_KEY_PLACEHOLDER_276";
                break;
            case 277:
                appKey = "ACCESS_KEY_PLACEHOLDER_277";
                break;
            case 30000:
                appKey = "ACCESS_KEY_PLACEHOLDER_30000";
                break;
            case 307:
                appKey = "ACCESS_KEY_PLACEHOLDER_307";
                break;
            case 278:
                appKey = "ACCESS_KEY_PLACEHOLDER_278";
                break;
            case 273:
                appKey = "ACCESS_KEY_PLACEHOLDER_273";
                break;
            case 274:
                appKey = "ACCESS_KEY_PLACEHOLDER_274";
                break;
        }
        return appKey;
    }

    /**
     * 上报数据的缓存文件保存在 item -> extraInfo 中，上报后清理缓存文件。
     */
    public static boolean cleanCache(ReportItem reportItem) {

        boolean ret = false;

        // Deletes the screenshot and its upload copy, the recorded audio and the gallery image. A
        // non-null item must have non-null extraInfo, or this throws.
        if (reportItem != null) {
            ItemExtraInfo info = reportItem.extraInfo;
            String screenShotImagePath = info.mScreenShotImagePath;
            String recordAudioPath = info.mRecordAudioPath;
            String galleryImagePath = info.mGalleryImagePath;

            boolean screenShotRet = cleanScreenShotCache(screenShotImagePath);
            boolean recordAudioRet = cleanFileCache(recordAudioPath);
            boolean galleryImageRet = cleanFileCache(galleryImagePath);

            // True only if every deletion succeeded. An empty path counts as false, so an item
            // without audio or gallery media always reports false even after a successful cleanup.
            ret = screenShotRet && recordAudioRet && galleryImageRet;
        }

        return ret;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    /**
     * In debug mode nothing is deleted and the result is false, so cached files stay for
     * inspection.
     */
    public static boolean cleanFileCache(final String fileName) {
        boolean ret = false;
        if (!Constant.DEBUG_MODE) {
            if (!TextUtils.isEmpty(fileName)) {
                ret = deleteFile(fileName);
            }
        }
        return ret;
    }

    /**
     * Deletes both the original screenshot and its "_upload" copy. A path not ending in ".png" has
     * no upload name, so the second delete fails and the result is false.
     */
    public static boolean cleanScreenShotCache(String fileName) {
        boolean ret = false;
        if (!Constant.DEBUG_MODE) {
            if (!TextUtils.isEmpty(fileName)) {
                boolean fileDeleted = deleteFile(fileName);
                boolean uploadFileDeleted = deleteFile(getScreenshotUploadFilePath(fileName));

                ret = fileDeleted && uploadFileDeleted;
            }
        }
        return ret;
    }

    /**
     * 拼接核实事件结果的描述
     */
    public static String getVerificationEventResult(VerificationEventResult rs) {
        // Builds a log line from the verification fields, with no separator between each label and
        // its value.
        String ret = "result is empty";
        if (rs != null) {
            ret = "searchid  " + rs.searchid + " missionErrno" + rs.missionErrno + " missionErrormsg" + rs.missionErrormsg + " toastString" + rs.toastString;
        }
        return ret;
    }

    /**
     * 获取逆地址解析结果
     */
    public static void reverseTop(Context mContext, final LatLng latLng, final String acckey, final ReverseCallback reverseCallback) {

        // Endpoint used for this reverse-geocoding request, passed to NetworkParameter to build
        // the RPC service.
        String ROOT_URL_REVERSE = "https://poi.map.example/poiservice";

        RpcServiceReport mRpcService1 = NetworkParameter.getRpcService(mContext, ROOT_URL_REVERSE);

        RpcService.Callback<ReverseResult> callback = new RpcService.Callback<ReverseResult>() {
            @Override
            public void onSuccess(ReverseResult result) {
                PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "Response success to reverseTop", result == null ? "result is empty" : result);
                // Without a callback the response is only logged. A null result and an empty
                // address list count as separate failure kinds.
                if (reverseCallback == null) {
                    return;
                } else if (result == null) {
                    HttpOmega.trackMapHttpResRetFail("/reversegeotop");
                    reverseCallback.onReverseFail(ReverseCallback.NO_RESULT_ERROR, null);
                    return;
                }
                ArrayList<ReverseResult.Address> addresses = result.result;
                if (addresses == null || addresses.isEmpty()) {
                    HttpOmega.trackMapHttpResRetFail("/reversegeotop");
                    reverseCallback.onReverseFail(ReverseCallback.EMPTY_RESULT_ERROR, null);
                    return;
                }
                // Only the first returned address is used; any others are ignored.
                String address = result.result.get(0).address;
                String displayName = result.result.get(0).displayName;
                String uid = result.result.get(0).uid;
                reverseCallback.onReverseSuccess(address, displayName, uid);
            }

            @Override
            public void onFailure(IOException e) {
                // Network failures pass the exception through to the callback as ORIGINAL_ERROR.
                HttpOmega.trackMapHttpResException("/reversegeotop", e);
                PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "response failure in reverseTop: %s", e == null ? "exception is empty" : e.getMessage());
                if (reverseCallback != null) {
                    reverseCallback.onReverseFail(ReverseCallback.ORIGINAL_ERROR, e);
                }
            }
        };

        // The fixed "30000" argument is forwarded to the parameter builder along with the
        // coordinate.
        mRpcService1.fetchReverseLocation(NetworkParameter.getReverseParameter(mContext, latLng, "30000"), callback);
    }

    /**
     * 检查是否已授予指定权限
     */
    public static boolean selfPermissionGranted(Context context, String granted) {

        //manifest.xml获取targetSdkVersion值
        int targetSdkVersion = -1;

        String pkgId = WsgSecInfo.packageName(context.getApplicationContext());
        try {
            final PackageInfo info = context.getPackageManager().
                    getPackageInfo(pkgId, 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("ReportLog", e, "selfPermissionGranted Exception.");
        }

        boolean result;
        // Apps targeting M or later use the runtime permission check. Older targets use
        // PermissionChecker, and an unknown target (zero or below) is treated as granted.
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            result = context.checkSelfPermission(granted) == PackageManager.PERMISSION_GRANTED;
        } else {
            if (targetSdkVersion <= 0) {
                result = true;
            } else {
                result = PermissionChecker.checkSelfPermission(context, granted)
                        == PackageManager.PERMISSION_GRANTED;
            }
        }
        return result;
    }

    /**
     * Results of getNetWorkType. NETTYPE_NONE covers being offline, any connection other than
     * mobile or Wi-Fi, and unlisted mobile subtypes.
     */
    public enum NetworkType {
        NETTYPE_WIFI,
        NETTYPE_2G,
        NETTYPE_3G,
        NETTYPE_4G,
        NETTYPE_NONE
    }

    /**
     * 逆地址解析回调
     */
    public interface ReverseCallback {

        /**
         * Transport failure; the callback gets the IOException.
         */
        int ORIGINAL_ERROR = 1;
        /**
         * The server answered with no result object; the exception argument is null.
         */
        int NO_RESULT_ERROR = 2;
        /**
         * The result object came back with a null or empty address list.
         */
        int EMPTY_RESULT_ERROR = 3;

        void onReverseSuccess(String address, String displayName, String uid);

        void onReverseFail(int failType, Exception exception);
    }

    /**
     * 上报 H5 响应开始时间埋点
     */
    public static void trackKeyReportStartTimeEvent(String eventId, String interactType, String catKey) {
        // The argument names do not match the keys: interactType is sent as page_status, eventId
        // as user_type, and catKey as report_trace_id, together with the current time.
        Map<String, Object> params = new HashMap<>();
        params.put("page_status", interactType);
        params.put("time", System.currentTimeMillis());
        params.put("user_type", eventId);
        params.put("report_trace_id", catKey);
        Omega.trackEvent("map_report_h5_response_start", params);
    }

    /**
     * Loads the icon through Glide at the popup-item size, using the placeholder both while
     * loading and on error. Drivers get a different width, while the height is shared.
     */
    public static void loadImageWithGlide(ImageView imageView, String url, int placeholder, boolean isByDriver) {
        // load icon through glide
        Context context = imageView.getContext();
        int imgW;
        // 弹窗列表的icon大小
        if (isByDriver) {
            imgW = context.getResources().getDimensionPixelSize(R.dimen.driver_report_popup_item_image_width);
        } else {
            imgW = context.getResources().getDimensionPixelSize(R.dimen.report_popup_item_image_width);
        }
        int imgH = context.getResources().getDimensionPixelSize(R.dimen.report_popup_item_image_height);

        // Requests built on the application context are tied to the application lifecycle, not to
        // the view's activity.
        Glide.with(context.getApplicationContext()).load(url).placeholder(placeholder).error(placeholder).override(imgW, imgH).into(imageView);
    }

    public static int dpToPx(float dp) {
        // Uses the system density captured at class load. For example, 10 dp at density 2.75 gives
        // 27.5, which rounds to 28.
        return Math.round(dp * DENSITY);
    }

    /**
     * Reads the context's current display metrics on every call, so the value follows rotation. A
     * null context gives 0.
     */
    public static int getScreenHeightWithoutCathe(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Width counterpart of getScreenHeightWithoutCathe. It also returns 0 for a null context.
     */
    public static int getScreenWidthWithoutCathe(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

}
