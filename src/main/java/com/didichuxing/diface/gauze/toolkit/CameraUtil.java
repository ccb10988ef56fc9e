/*
 * Opens and configures the legacy android.hardware.Camera for a face-capture flow and turns its
 * frames into bitmaps. openCameraAndConfigure picks the front or back camera, sets the frame rate,
 * picks preview and picture sizes with chooseBestSize, and sets the display orientation from
 * computeDisplayOrientation. It then records the sizes the camera actually accepted, which
 * buildPreviewLayoutParams later relies on. Callers then start a preview on a texture or a
 * surface, attach a preview callback, and finally call release, which sets camera back to null.
 * The camera field is shared by all these methods, and several of them do nothing when it is null.
 */
package com.didichuxing.diface.gauze.toolkit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.didichuxing.dfbasesdk.utils.CameraUtils;
import com.didichuxing.dfbasesdk.utils.CheckUtils;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.diface.biz.bioassay.fpp.util.Screen;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.gauze.report.LogReport;
import com.didichuxing.diface.gauze.report.LoggerConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CameraUtil
{
    /**
     * volatile so that the null written by release is seen by other threads that check this field.
     */
    public volatile  Camera      camera;

    /**
     * Used both as a facing constant and as the index passed to Camera.open and getCameraInfo; it
     * starts at 1, the value of CAMERA_FACING_FRONT.
     */
    public           int         cameraId         = 1;

    public           int         cameraRotation;

    /**
     * Preview size the camera really accepted, set at the end of openCameraAndConfigure; zero
     * until then.
     */
    public           int         previewWidth,
                                 previewHeight;

    public           int         configWidth,
                                 configHeight;

    /**
     * Set to true by setPreviewCallback, not by the startPreview methods; cleared by stopPreview
     * and release.
     */
    public           boolean     previewing       = false;


    public           List<String> whitelist;

    public           int         previewTargetWidth,
                                 previewTargetHeight;


    /**
     * Requested picture size; after a successful open it is overwritten with the size that was
     * applied. The four-argument constructor leaves these at 0, so chooseBestSize then picks the
     * smallest landscape picture size.
     */
    public           int         pictureTargetWidth,
                                 pictureTargetHeight;

    /**
     * Frame rate read back from the parameters after setPreviewFrameRate; getPreviewFps clamps it.
     */
    public           int         previewFps;

    /**
     * previewing becomes true only when a camera exists and the call does not throw; exceptions
     * are printed and swallowed.
     */
    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        try {
            if (camera != null) {
                camera.setPreviewCallback(previewCallback);
                previewing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CameraUtil(int configWidth,
                      int configHeight,
                      int previewTargetWidth,
                      int previewTargetHeight)
    {
        this.configWidth = configWidth;
        this.configHeight = configHeight;
        this.previewTargetWidth = previewTargetWidth;
        this.previewTargetHeight = previewTargetHeight;
    }

    public CameraUtil() {
        previewTargetWidth = 640;
        previewTargetHeight = 480;
        pictureTargetWidth = 640;
        pictureTargetHeight = 480;
    }

    /**
     * Copies the entries into a list owned here, so later changes to the caller's list have no
     * effect; a null argument leaves the current list as it was.
     */
    public void setWhitelist(List<String> whitelist)
    {
        if (whitelist != null)
        {
            if (this.whitelist == null) {
                this.whitelist = new ArrayList<>();
            }
            this.whitelist.clear();
            this.whitelist.addAll(whitelist);
        }
    }

    /**
     * type 1 ranks picture sizes, any other value ranks preview sizes. Only landscape sizes (width
     * > height) are kept, and they are sorted by how far their area is from the target area.
     * Example: target 640x480 = 307200; 640x480 differs by 0, 720x480 by 38400, and 1280x720 by
     * 614400, so 640x480 is returned. The sort is stable, so ties keep the camera's list order.
     */
    public final Camera.Size chooseBestSize(Camera.Parameters params, int type, final int targetWidth, final int targetHeight)
    {
        List<Camera.Size> candidates = type==1 ? params.getSupportedPictureSizes()
                : params.getSupportedPreviewSizes();

        ArrayList<Camera.Size> r = new ArrayList<>();
        for (Camera.Size size : candidates)
        {
            if (size.width > size.height)
                r.add(size);
        }

        Collections.sort(r, new Comparator<Camera.Size>()
        {
                    @Override
                    public int compare(Camera.Size o1, Camera.Size o2)
                    {
                        return Math.abs(o1.width * o1.height - targetWidth * targetHeight) -
                                Math.abs(o2.width * o2.height - targetWidth * targetHeight);
                    }
                }
        );

        return r.get(0);
    }

    /**
     * 释放资源，包括相机对象
     */
    public void release()
    {
        // Preview is stopped before the callback is cleared and the camera released; nulling the
        // field makes later calls skip the camera.
        try {
            if (camera != null) {
                previewing = false;
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * yuv数据转bitmap
     * @param data  原始数据
     * @param camera 相机
     * @param isFront 前置or后置
     */
    public Bitmap convertFrameToBitmap(byte[] data, Camera camera, boolean isFront) {

        // These locals hide the fields and are read from the given camera, so this works for any
        // opened camera.
        int previewWidth = camera.getParameters().getPreviewSize().width;
        int previewHeight = camera.getParameters().getPreviewSize().height;

        YuvImage yuvimage = new YuvImage(
            data,
            camera.getParameters().getPreviewFormat(),
            previewWidth,
            previewHeight,
            null);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // The YUV frame is turned into a JPEG over the full frame and decoded back, which is how
        // the raw bytes become a Bitmap.
        yuvimage.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 80, baos);// 80--JPG图片的质量[0-100],100最高
        byte[] rawImage = baos.toByteArray();

        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
        Matrix matrix = new Matrix();
        matrix.reset();
        // Rotates into portrait: -90 degrees for the front camera, 90 for the back.
        if (isFront) {
            matrix.setRotate(-90);
        } else {
            matrix.setRotate(90);
        }

        // Rotation is done with filtering, then the result is copied to a mutable ARGB_8888
        // bitmap.
        Bitmap finalbitmap =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true).copy(Bitmap.Config.ARGB_8888,true);

        // 最长边超过 maxWH 时按比例缩小
        int maxWH = 800;
        int length = finalbitmap.getHeight() > finalbitmap.getWidth() ?
            finalbitmap.getHeight() : finalbitmap.getWidth();

        // Example: a 1280x960 frame rotates to 960x1280; length is 1280, v = 1.6, and the output
        // is 600x800. Frames whose longest side is at most 800 keep their size.
        float v = length / (float) maxWH;
        if (v > 1) {
            int width = (int) (finalbitmap.getWidth() / v);
            int height = (int) (finalbitmap.getHeight() / v);
            finalbitmap = Bitmap.createScaledBitmap(finalbitmap, width, height, false);
        }
        return finalbitmap;
    }

    public int getCameraRotation()
    {
        return this.cameraRotation;
    }

    /**
     * 开启相机时调整角度
     */
    public int computeDisplayOrientation(Activity activity)
    {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();

        android.hardware.Camera.getCameraInfo(cameraId, info);

        // 获取手机方向
        int rotation = activity.getWindowManager().
                getDefaultDisplay().getRotation();

        // Any rotation value outside the four cases leaves degrees at 0.
        int degrees = 0;

        switch (rotation)
        {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;

        // Front cameras mirror the image, so the sum is negated. Example: front camera,
        // orientation 270, rotation 0 gives 270, then (360-270)%360 = 90. Back camera, orientation
        // 90, rotation 90 gives (90-90+360)%360 = 0.
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        }
        else
        {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Returns the sensor's mounting angle for cameraId, without taking the display rotation into
     * account.
     */
    public int getCameraOrientation() {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    /**
     * 安全拿到相机
     */
    public Camera openCamera(int index)
    {
        // Returns null instead of throwing when the camera cannot be opened; the camera field is
        // not touched.
        Camera camera = null;

        try
        {
            camera = Camera.open(index);
        }
        catch(Exception e)
        {
            camera = null;
        }

        return camera;
    }

    /**
     * 预览帧率
     */
    public int getPreviewFps() {
        // Clamps the value and writes it back: values of 1 or less (including 0 before any open)
        // and values above 30 both become 30.
        if (previewFps <= 1) {
            previewFps = 30;
        } else if (previewFps > 30) {
            previewFps = 30;
        }
        return previewFps;
    }

    /**
     * Scales the preview by the smaller of the ratios against Screen.width and Screen.height, so the aspect
     * ratio is kept. previewWidth and previewHeight must first be set by openCameraAndConfigure.
     */
    public RelativeLayout.LayoutParams buildPreviewLayoutParams() {

        // The ratios below divide by these sizes, which stay zero until openCameraAndConfigure
        // succeeds.
        CheckUtils.checkState(previewHeight !=0, "cameraHeight==0!!!");
        CheckUtils.checkState(previewWidth != 0, "cameraWidth==0!!!");

        // Screen width is compared with the preview height because the preview is shown rotated to
        // portrait. Example: preview 640x480 on a 1080x2340 screen gives ratios 2.25 and about
        // 3.66; with 2.25 the result is LayoutParams(1080, 1440).
        float heightRatio = Screen.width * 1.0f / previewHeight;
        float widthRatio = Screen.height * 1.0f / previewWidth;

        float ratio = Math.min(heightRatio, widthRatio);

        int cameraPreviewHeight = (int) (previewHeight * ratio);
        int cameraPreviewWidth = (int) (previewWidth * ratio);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cameraPreviewHeight, cameraPreviewWidth);
        return layoutParams;
    }


    /**
     * Exact, case-sensitive match; setWhitelist must have been called with a list first.
     */
    public boolean isAllowed(String clientName)
    {
        for (String item : whitelist)
        {
            if (item.equals(clientName))
                return true;
        }
        return false;
    }

    /**
     * 是否在预览图状态
     */
    public boolean isPreviewing() {
        return previewing;
    }

    /**
     * True only when cameraId is 0, the value of CAMERA_FACING_BACK.
     */
    public boolean isBackCamera()
    {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public int open(Activity activity) {
        return openCameraAndConfigure(activity, false);
    }

    /**
     * 打开相机，并做一些配置
     */
    public int openCameraAndConfigure(Activity activity, boolean testAPICamera2)
    {
        // The camera is chosen in this order: front by default, back if the device has no front
        // camera, and back if the facade param asks for it. The method returns that cameraId, or
        // -1 after logging any exception.
        try {
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

            if (!CameraUtils.hasFrontCamera()) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }

            if (DiFaceFacade.getInstance().getParam() != null &&
                DiFaceFacade.getInstance().getParam().isBackCamera()) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }

            camera = Camera.open(cameraId);

            //获取相机角度
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);

            Camera.Parameters parameters = camera.getParameters();

            // Asks for 30 fps; previewFps then records what the parameters actually hold.
            setPreviewFrameRate(parameters, 30);
            previewFps = parameters.getPreviewFrameRate();
            Camera.Size js = chooseBestSize(parameters, 0, previewTargetWidth, previewTargetHeight);
            parameters.setPreviewSize(js.width, js.height);

            // 拍摄时的帧大小
            js = chooseBestSize(parameters, 1, pictureTargetWidth, pictureTargetHeight);
            parameters.setPictureSize(js.width, js.height);

            // 参数相机，角度
            cameraRotation = computeDisplayOrientation(activity);

            // With testAPICamera2 the display orientation is not applied, though cameraRotation is
            // still computed and stored.
            if (!testAPICamera2)
                camera.setDisplayOrientation(cameraRotation);

            // Sizes take effect only here, so they are read back afterwards to record what the
            // device accepted rather than what was requested.
            camera.setParameters(parameters);

            js = camera.getParameters().getPreviewSize();
            previewWidth = js.width;
            previewHeight = js.height;

            Camera.Size jsPicture = camera.getParameters().getPictureSize();
            pictureTargetWidth = jsPicture.width;
            pictureTargetHeight = jsPicture.height;

            return cameraId;
        } catch (Exception e) {
            new StringBuilder().append("camera open failed: ").append(e.getMessage());
            LogUtils.logException(e);
            return -1;
        }
    }

    public final void setPreviewFrameRate(Camera.Parameters parameters,
                                    int expectPreviewFrameRate) {
        try {
            // 设置预览帧率 获取当前FPS,如果想要改变视频的FPS
            int currentFps = parameters.getPreviewFrameRate();
            // Nothing changes when the rate already matches or when no supported rates are listed.
            if (currentFps == expectPreviewFrameRate) {
                return;
            }

            List<Integer> fpsList = parameters.getSupportedPreviewFrameRates();
            if (fpsList.size() < 1) {
                return;
            }

            // 若支持设置的fps,直接设置。否则取范围内最接近设置的值
            if (fpsList.contains(expectPreviewFrameRate)) {
                parameters.setPreviewFrameRate(expectPreviewFrameRate);
            } else {
                // 获取最接近设置值的
                int min = Integer.MAX_VALUE;
                int closestRange = fpsList.get(0);
                for (int nowFps : fpsList) {
                    int diff = Math.abs(nowFps - expectPreviewFrameRate);
                    if (diff < min) {
                        min = diff;
                        closestRange = nowFps;
                    }
                }
                parameters.setPreviewFrameRate(closestRange);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 给定一个texture启动预览效果
     */
    public void startPreviewWithTexture(SurfaceTexture texture) {
        // The texture must be attached before startPreview; nothing happens without a camera, and
        // errors are printed and swallowed.
        try {
            if (camera != null) {
                try {
                    camera.setPreviewTexture(texture);
                    camera.startPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as startPreviewWithTexture, but it draws to a SurfaceHolder.
     */
    public void startPreviewWithDisplay(SurfaceHolder surfaceHolder) {
        try {
            if (camera != null) {
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                    camera.startPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭预览
     */
    public void stopPreview()
    {
        // Only stops frames; the camera stays open and can be previewed again, so release is still
        // needed.
        if (camera != null) {
            try {
                previewing = false;
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拍照
     */
    public void takePicture(Camera.PictureCallback callback)
    {
        // Failures, including a null camera, are not rethrown; they are reported through LogReport
        // as LoggerConstant.eventCodeQ with the message under "exp".
        try
        {
            camera.takePicture(null, null, callback);
        }
        catch (Exception e)
        {
            HashMap<String,Object> map = new HashMap<>();
            map.put("exp",e.getMessage());
            LogReport.getInstance().logEventWithExtra(LoggerConstant.eventCodeQ, null, map);
            new StringBuilder().append("take photo exception: ").append(e.getMessage());
        }
    }
}
