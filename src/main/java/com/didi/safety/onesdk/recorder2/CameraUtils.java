/*
 * Camera2 helper that picks a camera id for recording and builds RelativeLayout parameters for the
 * preview view. findCameraId walks the ids reported by CameraManager and filters them by lens
 * direction. It also requires a YUV_420_888 output size exactly equal to the configured preview
 * size. It then ranks matching cameras by hardware level and by autofocus, stabilisation and flash
 * support. The layout helpers scale the camera frame to the screen while keeping its aspect ratio,
 * and chooseLayoutParams picks between the centred and top-aligned variants; all methods are
 * static and keep no state.
 */
package com.didi.safety.onesdk.recorder2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.text.TextUtils;
import android.util.Size;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.didi.safety.onesdk.CameraConfig;
import com.didi.safety.onesdk.util.DisplayUtils;
import com.didichuxing.dfbasesdk.camera2.PhoneList2;

import java.util.LinkedList;
import java.util.List;

public class CameraUtils {

    /**
     * 将“,”分隔的字符串切分成列表.
     */
    public static List<String> splitToList(String cameras) {
        // Null input yields an empty mutable list rather than null, so callers can iterate without
        // a check.
        if (cameras == null) {
            return new LinkedList<>();
        }
        String[] cameraArray = cameras.split(",");
        if (cameraArray == null || cameraArray.length <= 0) {
            return new LinkedList<>();
        }
        List<String> cameraList = new LinkedList<>();
        // Each piece is trimmed and blank pieces are dropped, e.g. " 0, ,1 " gives ["0", "1"].
        for (String cameraItem : cameraArray) {
            String trim = cameraItem.trim();
            if (!TextUtils.isEmpty(trim)) {
                cameraList.add(trim);
            }
        }
        return cameraList;
    }


    /**
     * 找出符合要求的cameraId
     */
    public static String findCameraId(CameraManager cameraManager, Context context, CameraConfig config) throws Exception {
        // Each candidate slot below holds at most one id. The loop stops at the first camera that
        // fills the full, level3, limited or cfa slot. The fallback slot is overwritten on each
        // qualifying miss, so the last such camera wins.
        CameraManager ma = cameraManager;
        String cfaCameraId = null; // cfa
        String limitedCameraId = null; // limited
        String fullCameraId = null; // full cameraId
        String level3CameraId = null; // level3cameraid
        String fallbackCameraId = null; // 都不满足时的备选
        // A null manager is replaced by the system camera service, so callers may pass null as
        // long as context is set.
        if (ma == null) {
            ma = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
        // Only a camera offering exactly this width and height as a YUV_420_888 output counts as
        // matching; a 1280x720 config does not match a camera listing only 1280x960 and 1920x1080.
        Size parentSize = new Size(config.getPreviewWidth(), config.getPreviewHeight());
        for (String cameraSelection : ma.getCameraIdList()) {
            CameraCharacteristics characteristics = ma.getCameraCharacteristics(cameraSelection);
            Integer cameraDirection = characteristics.get(CameraCharacteristics.LENS_FACING);
            int[] ints = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            int[] ois = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
            // Stabilisation counts as supported whenever the mode array is non-empty, whatever
            // modes it lists.
            Boolean oisSupport = (ois != null && ois.length > 0);
            boolean flashSupport = Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE));
            Integer hardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Autofocus counts only if continuous-picture mode is offered; other AF modes leave
            // this false.
            boolean afSupport = false;
            if (ints != null) {
                for (int afMode : ints) {
                    if (afMode == CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE) {
                        afSupport = true;
                    }
                }
            }
            // Back-camera mode ignores getCameraFacing and considers only back-facing lenses.
            if (config.isUseBackCamera()) {
                if (cameraDirection != null && cameraDirection == CameraCharacteristics.LENS_FACING_BACK) {
                    Size[] sizes = streamConfigurationMap.getOutputSizes(ImageFormat.YUV_420_888);
                    boolean previewSize = false;
                    for (Size size : sizes) {
                        if (size.equals(parentSize)) {
                            previewSize = true;
                        }
                    }

                    if (previewSize) {
                        // For FULL or LEVEL_3 devices, having all three of AF, OIS and flash picks
                        // the camera outright, and having none only makes it a fallback. Any mix
                        // stops the scan with it in the level3 slot.
                        if (hardwareLevel != null && (hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3 || hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)) {
                            if (afSupport && oisSupport && flashSupport) {
                                fullCameraId = cameraSelection;// 符合条件
                                break;
                            } else if (!afSupport && !oisSupport && !flashSupport) {
                                fallbackCameraId = cameraSelection;// 都不支持，只作备选
                            } else {
                                // level3 但是其他不满足，先标记
                                level3CameraId = cameraSelection;
                                break;
                            }
                        } else if (hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED) {
                            limitedCameraId = cameraSelection;// 记录limited
                            break;
                        } else if (hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                            cfaCameraId = cameraSelection;// 记录cfa
                            break;
                        } else {
                            fallbackCameraId = cameraSelection;// 外接的摄像头只作备选
                        }
                    } else {
                        // A back camera without the exact size is remembered as a fallback and the
                        // scan continues.
                        fallbackCameraId = cameraSelection; // 标记一个分辩率比较低的摄像头
                    }
                }
            } else {
                // 配置为1时只看前置摄像头
                if (1 == config.getCameraFacing() && cameraDirection != null && cameraDirection == CameraCharacteristics.LENS_FACING_FRONT) {
                    Size[] sizes = streamConfigurationMap.getOutputSizes(ImageFormat.YUV_420_888);
                    boolean previewSize = false;
                    for (Size size : sizes) {
                        if (size.equals(parentSize)) {
                            previewSize = true;
                        }
                    }

                    if (previewSize) {
                        if (hardwareLevel != null && (hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3 || hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)) {
                            // Same ranking as the back branch, except flash is not required here.
                            if (afSupport && oisSupport) {
                                fullCameraId = cameraSelection;// 符合条件
                                break;
                            } else if (!afSupport && !oisSupport) {
                                fallbackCameraId = cameraSelection;// 都不支持，只作备选
                            } else {
                                // level3 但是其他不满足，先标记
                                level3CameraId = cameraSelection;
                                break;
                            }
                        } else if (hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED) {
                            limitedCameraId = cameraSelection;// 记录limited
                            break;
                        } else if (hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                            cfaCameraId = cameraSelection;// 记录cfa
                            break;
                        } else {
                            fallbackCameraId = cameraSelection;
                        }
                    } else {
                        fallbackCameraId = cameraSelection; // 标记一个分辩率比较低的摄像头
                    }
                }
            }
        }
        // Because the scan breaks on the first ranked hit, at most one of the four slots is set
        // here; the chain returns it, else the last fallback, else null. E.g. ids 0 (back, wrong
        // size) and 1 (back, LIMITED, right size) give fallback 0, limited 1, result 1.
        String cameraId = fallbackCameraId;
        // 确定最合适的cameraId
        if (fullCameraId != null) {
            cameraId = fullCameraId;
        } else if (level3CameraId != null) {
            cameraId = level3CameraId;
        } else if (limitedCameraId != null) {
            cameraId = limitedCameraId;
        } else if (cfaCameraId != null) {
            cameraId = cfaCameraId;
        }

        return cameraId;
    }


    /**
     * Scales the frame to fit the screen by dividing screenSize[1] by displayHeight and
     * screenSize[0] by displayWidth, then taking the smaller ratio. E.g. screen {1080, 1920} and a
     * 480x640 frame give min(3, 2.25) = 2.25, so 1080x1440; in portrait the view is 1080 wide and
     * 1440 high, centred horizontally.
     */
    public static ViewGroup.LayoutParams getPreviewLayoutParams(Context context, int displayWidth, int displayHeight) {
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // 根据屏幕大小等比缩放
        int[] screenSize = DisplayUtils.getScreenSize(context);

        float maxScale = Math.min(screenSize[1] * 1.0f / displayHeight, screenSize[0] * 1.0f / displayWidth);
        float scaledHeight = displayHeight * maxScale;
        int layoutHeight = (int) scaledHeight;
        float scaledWidth = maxScale * displayWidth;
        int layoutWidth = (int) scaledWidth;

        ViewGroup.LayoutParams layoutParams;
        // For devices in PhoneList2 the scaled sizes are swapped and shrunk to 85%, with a top
        // margin of half the leftover. With scaledHeight 1440 and scaledWidth 1080 this gives 1224
        // wide, 918 high and a margin of 81.
        if(PhoneList2.isInList()){
            // 特殊适配--缩小到0.85并垂直居中
            int scaledLayoutHeight = (int) (scaledWidth * 0.85);
            layoutParams = new RelativeLayout.LayoutParams((int) (scaledHeight * 0.85), scaledLayoutHeight);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL);
            ((RelativeLayout.LayoutParams) layoutParams).setMargins(0, (int) ((scaledWidth - scaledLayoutHeight) / 2.0f), 0, 0);
        }else{
            // Outside that list, the longer side goes to width in landscape and to height
            // otherwise, so the view follows the screen orientation whatever the frame's
            // orientation.
            if (isLandscape) {// 横屏
                // 横屏时宽很长
                layoutParams = new RelativeLayout.LayoutParams(Math.max(layoutHeight, layoutWidth), Math.min(layoutHeight, layoutWidth));
            } else {// 竖屏
                layoutParams = new RelativeLayout.LayoutParams(Math.min(layoutHeight, layoutWidth), Math.max(layoutHeight, layoutWidth));
            }
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        return layoutParams;
    }

    /**
     * faceActionType 1 selects the centred preview layout; every other value selects the
     * top-aligned one.
     */
    public static ViewGroup.LayoutParams chooseLayoutParams(Context context, int displayWidth, int displayHeight, int faceActionType){
        ViewGroup.LayoutParams layoutParams;
        if (faceActionType == 1) {
            layoutParams = getPreviewLayoutParams(context, displayWidth, displayHeight);
        } else {
            layoutParams = getTopLayoutParams(context, displayWidth, displayHeight);
        }

        return layoutParams;
    }



    /**
     * Unlike getPreviewLayoutParams, this pairs screenSize[0] with displayHeight and screenSize[1]
     * with displayWidth. E.g. screen {1080, 1920} and a 640x480 frame give min(2.25, 3) = 2.25, so
     * 1440x1080; in portrait the view is 1080 wide and 1440 high, pinned to the parent's top.
     */
    public static ViewGroup.LayoutParams getTopLayoutParams(Context context, int displayWidth, int displayHeight) {
        // Any orientation other than portrait, including undefined, takes the landscape branch.
        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // 根据屏幕大小等比缩放
        int[] screenSize = DisplayUtils.getScreenSize(context);
        float maxScale = Math.min(screenSize[0] * 1.0f / displayHeight, screenSize[1] * 1.0f / displayWidth);
        int layoutHeight = (int) (displayHeight * maxScale);
        int layoutWidth = (int) (maxScale * displayWidth);

        ViewGroup.LayoutParams layoutParams;
        if (isPortrait) {// 竖屏
            layoutParams = new RelativeLayout.LayoutParams(Math.min(layoutHeight, layoutWidth), Math.max(layoutHeight, layoutWidth));
        } else {// 横屏
            // 横屏时宽很长
            layoutParams = new RelativeLayout.LayoutParams(Math.max(layoutHeight, layoutWidth), Math.min(layoutHeight, layoutWidth));
        }
        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP);

        return layoutParams;
    }
}
