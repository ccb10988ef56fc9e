/*
 * Serves a web page's file-input requests by offering a camera-or-gallery bottom menu, or by
 * starting a picker, and sends the chosen Uris back to the page. The chooser listener first stores
 * the incoming callback in one of four fields. It then picks a path from the first accepted MIME
 * type and starts an activity with one of the request codes. The host activity must forward its
 * onActivityResult here, so that handleActivityResult can turn the request code and the returned
 * intent into Uris. captureFile is state shared between starting a camera intent and reading its
 * result. A menu dismissal or a missing camera permission answers the pending callback at once
 * with null.
 */
package com.didi.express.ps_foundation.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.didi.commoninterfacelib.permission.PermissionUtil;
import com.didi.dimina.container.util.ToastUtil;
import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.express.ps_foundation.webview.image.BottomListMenu;
import com.didi.express.ps_foundation.webview.permission.PermissionDescUtil;
import com.didi.express.ps_foundation.webview.permission.Permisssion;
import com.didi.onehybrid.api.wrapper.IFileChooserParams;
import com.didi.onehybrid.api.wrapper.IValueCallback;

import java.io.File;

/**
 * 用于Webview的文件选择
 */
public class FileChooserManager {

    /**
     * Used to start every intent, read the menu string arrays and request permissions. Its
     * activity results must come back through onActivityResult below, or stored callbacks are
     * never answered.
     */
    public FragmentActivity activity;
    /**
     * Handed to each BottomListMenu this class builds.
     */
    public View rootView;
    // WebView 单文件回调
    public ValueCallback<Uri> uploadMessage;
    // OneHybrid 单文件回调
    public IValueCallback<Uri> uploadCallback;
    // WebView 多文件回调
    public ValueCallback<Uri[]> uploadMessageArray;
    // OneHybrid 多文件回调
    public IValueCallback<Uri[]> uploadCallbackArray;
    //打开图片请求码
    public static final int REQUEST_IMAGE = 1005;
    //拍照图片请求码
    public static final int REQUEST_CAPTURE_IMAGE = 1006;
    // 打开视频请求码
    public static final int REQUEST_VIDEO = 1007;
    //拍摄视频请求码
    public static final int REQUEST_CAPTURE_VIDEO = 1008;
    //打开音频请求码
    public static final int REQUEST_AUDIO = 1009;

    /**
     * Alias of Activity.RESULT_OK, used when the dismiss paths call onActivityResult themselves.
     */
    public static final int RESULT_OK = Activity.RESULT_OK;
    //拍摄返回的文件
    public File captureFile;
    // 选择图片的类型
    public final static String IMAGE_TYPE = "image/*";


    /**
     * The root view is taken from the WebActivity, so this form needs no separate view argument.
     */
    public FileChooserManager(WebActivity activity) {
        this.activity = activity;
        this.rootView = activity.getRootView();
    }

    public FileChooserManager(FragmentActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }


    /**
     * Each entry point stores its callback before any check or early return, so the callback stays
     * pending until handleActivityResult answers and clears it.
     */
    public BaseWebView.FileChooserListener fileChooserListener = new BaseWebView.FileChooserListener() {

        @Override
        public void showFileChooser(IValueCallback<Uri[]> uploadMsg, IFileChooserParams params) {

            uploadCallbackArray = uploadMsg;

            // With no accept types, or a null first entry, nothing is started and the stored
            // callback stays pending. Only the first entry chooses the path: "video/mp4" contains
            // "video" and opens the video menu, while ".pdf" matches neither check and opens the
            // image menu.
            if (params.getAcceptTypes() == null || params.getAcceptTypes()[0] == null) return;
            String type = params.getAcceptTypes()[0];

            if (type.contains("audio")) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "audio/*");
                i.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    // A failure to start the picker is only logged, so the callback waits for a
                    // later result.
                    activity.startActivityForResult(i, REQUEST_AUDIO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type.contains("video")) {
                showVideoMenu();
            } else {
                showImageMenu();
            }

        }

        @Override
        public void openFileChooserCallback(IValueCallback<Uri> uploadMsg) {
            // The single-Uri OneHybrid callback always gets the image menu, because no accept type
            // is given here.
            uploadCallback = uploadMsg;
            showImageMenu();
        }

        @Override
        public void showWebFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            uploadMessageArray = filePathCallback;

            // Same guard as the OneHybrid path: missing accept types leave the callback pending
            // and show nothing.
            if (fileChooserParams.getAcceptTypes() == null || fileChooserParams.getAcceptTypes()[0] == null) return;

            String type = fileChooserParams.getAcceptTypes()[0];
            if (type.contains("audio")) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "audio/*");
                i.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    activity.startActivityForResult(i, REQUEST_AUDIO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type.contains("video")) {
                showVideoMenu();
            } else {
                showImageMenu();
            }

        }

        // Index 0 takes the camera path and index 1 takes the gallery path. Any other index does
        // nothing, so the callback waits for the dismiss listener.
        public final void showImageMenu() {
            BottomListMenu menu = new BottomListMenu(activity, rootView, activity.getResources().getStringArray(R.array.avatar_menu));
            menu.setListMenuListener(new BottomListMenu.ListMenuListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.M)
                public void onItemSelected(int index, String title) {
                    if (index == 0) {
                        if (PermissionUtil.hasPermissions(PulsarContext.getContext(), new String[]{Manifest.permission.CAMERA})) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The target file is stored before the camera starts, because the
                            // capture result is read from captureFile and not from the returned
                            // intent.
                            captureFile = createImageFile();
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Constant.getUriForFile(PulsarContext.getContext(), captureFile));
                            // Even when no camera activity resolves, the launch is still tried.
                            // Only an exception from that attempt shows the no-camera toast.
                            if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivityForResult(cameraIntent, REQUEST_CAPTURE_IMAGE);
                            } else {
                                try {
                                    activity.startActivityForResult(cameraIntent, REQUEST_CAPTURE_IMAGE);
                                } catch (Exception e) {
                                    ToastUtil.show(activity, "未找到相机应用");
                                }
                            }
                        } else {
                            // Without camera permission, the pending callback is first answered
                            // with null: captureFile is null, so results stay null. Only then are
                            // the explanation and the permission request shown. The permission
                            // request reuses the capture request code.
                            captureFile = null;
                            onActivityResult(REQUEST_CAPTURE_IMAGE, Activity.RESULT_OK, null);
                            PermissionDescUtil.INSTANCE.showPermissionDesc(activity, Permisssion.CAMERA);
                            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAPTURE_IMAGE);
                        }

                    } else if (index == 1) {
                        Intent mimeIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        mimeIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
                        // Several images may be picked. They come back as ClipData, which the
                        // REQUEST_IMAGE case reads.
                        mimeIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        mimeIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        try {
                            activity.startActivityForResult(mimeIntent, REQUEST_IMAGE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Dismissing the menu answers every pending callback with null: captureFile is cleared
            // first, so the capture case finds no file.
            menu.setDismissListener(new BottomListMenu.OnDismissListener() {
                @Override
                public void dismiss() {
                    captureFile = null;
                    onActivityResult(REQUEST_CAPTURE_IMAGE, FileChooserManager.RESULT_OK, null);
                }
            });
            menu.show();
        }

        // Same null answer as the image menu's dismissal, routed through the capture-video request
        // code.
        public final void cancelChooser() {
            captureFile = null;
            onActivityResult(REQUEST_CAPTURE_VIDEO, FileChooserManager.RESULT_OK, null);
        }

        public final void showVideoMenu() {
            BottomListMenu menu = new BottomListMenu(activity, rootView, activity.getResources().getStringArray(R.array.avatar_video_menu));
            menu.setListMenuListener(new BottomListMenu.ListMenuListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.M)
                public void onItemSelected(int index, String title) {
                    Intent intent;
                    if (index == 0) {
                        if (PermissionUtil.hasPermissions(PulsarContext.getContext(), new String[]{Manifest.permission.CAMERA})) {
                            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            // As with images, the output file is kept in captureFile so the
                            // REQUEST_CAPTURE_VIDEO case can return it.
                            captureFile = createVideoFile();
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Constant.getUriForFile(PulsarContext.getContext(), captureFile));
                            try {
                                activity.startActivityForResult(intent, REQUEST_CAPTURE_VIDEO);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Same permission handling as the image camera path, using
                            // REQUEST_CAPTURE_VIDEO for both the null answer and the permission
                            // request.
                            captureFile = null;
                            onActivityResult(REQUEST_CAPTURE_VIDEO, Activity.RESULT_OK, null);
                            PermissionDescUtil.INSTANCE.showPermissionDesc(activity, Permisssion.CAMERA);
                            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAPTURE_VIDEO);
                        }
                    } else if (index == 1) {
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        try {
                            activity.startActivityForResult(intent, REQUEST_VIDEO);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Dismissal clears captureFile and answers with null through cancelChooser.
            menu.setDismissListener(this::cancelChooser);
            menu.show();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // Plain WebView single-file callback; like the OneHybrid one, it always opens the
            // image menu.
            uploadMessage = uploadMsg;
            showImageMenu();
        }

    };

    /**
     * Builds only a File path in the app's external "IMG" directory, named "IMG_" + current
     * milliseconds + ".jpg". The file itself is not created here, and two calls within the same
     * millisecond give the same name.
     */
    public File createImageFile() {
        // Create an image file name
        return new File(activity.getExternalFilesDir("IMG"), "IMG_" + System.currentTimeMillis() + ".jpg");
    }


    /**
     * Same naming scheme as createImageFile, in the "VID" directory with an ".mp4" suffix.
     */
    public File createVideoFile() {
        return new File(activity.getExternalFilesDir("VID"), "VID_" + System.currentTimeMillis() + ".mp4");
    }

    /**
     * Answers each pending callback once; a non-OK result or an unmatched request code
     * delivers null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Nothing to answer when no callback is pending, e.g. a second result after the
        // first cleared them.
        if (uploadMessageArray == null && uploadCallbackArray == null
                && uploadMessage == null && uploadCallback == null) return;
        // Stays null unless the result is OK and the request code is one of the five below, so
        // cancellations deliver null.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_VIDEO: {
                    if (intent != null) {
                        results = new Uri[]{intent.getData()};
                    }
                    break;
                }
                case REQUEST_CAPTURE_VIDEO: {
                    // captureFile is null after a dismissal or a missing permission, which is how
                    // those paths deliver null. On success the page receives a file Uri built from
                    // captureFile.
                    if (captureFile != null) {
                        results = new Uri[]{Uri.fromFile(captureFile)};
                    }
                    break;
                }

                case REQUEST_CAPTURE_IMAGE: {
                    if (captureFile != null) {
                        results = new Uri[]{Uri.fromFile(captureFile)};
                    }
                    break;
                }
                case REQUEST_IMAGE:
                    if (intent != null) {
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            // One Uri per picked item: three gallery images give an array of
                            // length 3.
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }
                        // ClipData takes precedence; the data string is used only when no
                        // ClipData is present.
                        if (clipData == null && dataString != null)
                            results = new Uri[]{Uri.parse(dataString)};
                    }
                    break;

                case REQUEST_AUDIO:
                    if (intent != null) {
                        results = new Uri[]{intent.getData()};
                    }
                    break;
            }
        }
        // Every pending callback is answered with the same results, whatever request code started
        // the flow. Each is then cleared, so a second result finds nothing and returns early.
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(results);
            uploadMessageArray = null;
        }
        if (uploadCallbackArray != null) {
            uploadCallbackArray.onReceiveValue(results);
            uploadCallbackArray = null;
        }
        if (uploadMessage != null) {
            // Single-Uri callbacks get only the first Uri. With three gallery picks, only
            // results[0] is passed, and an empty or null array gives null.
            uploadMessage.onReceiveValue(results == null || results.length == 0 ? null : results[0]);
            uploadMessage = null;
        }
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(results == null || results.length == 0 ? null : results[0]);
            uploadCallback = null;
        }
    }


    /**
     * Returns the same listener instance that bindWebView registers.
     */
    public BaseWebView.FileChooserListener getFileChooserListener() {
        return fileChooserListener;
    }

    /**
     * Entry point for the host's activity results; the internal dismissal and permission paths
     * also call it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Makes this manager receive the WebView's file chooser requests.
     */
    public void bindWebView(BaseWebView webView) {
        webView.setFileChooserListener(fileChooserListener);
    }


}
