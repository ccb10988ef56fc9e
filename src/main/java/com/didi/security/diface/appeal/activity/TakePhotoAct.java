/*
 * Runs a full-screen camera screen that previews, captures and hands back a single photo, either
 * to a native caller or to a web page. initData reads the launch intent to pick the file name and
 * the portrait or landscape mode. initView wires the preview and the buttons, and the lifecycle
 * methods open and close the camera around each visit. After a capture the preview stops and the
 * cancel and confirm buttons appear; confirming runs processPhoto, which downscales, rotates and
 * re-encodes the JPEG, and then submitPhoto posts it on the event bus and closes the screen. The
 * raw capture in capturedData is the shared state that tells onResume and onRestart whether a
 * photo is waiting.
 */
package com.didi.security.diface.appeal.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Base64;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.onesdk.util.DisplayUtils;
import com.didi.safety.onesdk.util.OneStatusBarUtil;
import com.didi.security.diface.R;
import com.didi.security.diface.appeal.event.TakePhotoDoneEvent;
import com.didichuxing.dfbasesdk.act.DFBaseAct;
import com.didichuxing.dfbasesdk.camera.DiFaceCameraManager;
import com.didichuxing.dfbasesdk.ottoevent.ForceExitEvent;
import com.didichuxing.dfbasesdk.utils.BitmapUtils;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.dfbasesdk.utils.ResUtils;
import com.didichuxing.dfbasesdk.utils.TextViewStyleHelper;
import com.didichuxing.dfbasesdk.webview.JsCallbackEvent;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;

/**
 * Launched either through the static entry points, which pass a file name and mode, or by a web
 * page flow that sets the fromH5 extra with a numeric type instead.
 */
public class TakePhotoAct extends DFBaseAct {
    public static final String ID_CARD_FACE_FILE_NAME = "IdCard_face.jpg";
    public static final String ID_CARD_NATIONAL_EMBLEM_FILE_NAME = "IdCard_guohui.jpg";

    /**
     * Values of the "type" extra, read only when fromH5 is set; any other value leaves photoName
     * null and landMode false.
     */
    public static final int TYPE_FACE = 1;
    public static final int TYPE_ID_CARD_FACE = 2;
    public static final int TYPE_ID_CARD_NATIONAL_EMBLEM = 3;

    public String photoName;
    public boolean fromH5;
    public boolean landMode;
    /**
     * Raw JPEG bytes delivered by the camera; null while the preview is live, and non-null once a
     * shot awaits confirmation.
     */
    public byte[] capturedData;
    /**
     * Re-encoded result of processPhoto; it stays null if processing throws, and then submitPhoto
     * falls back to capturedData.
     */
    public byte[] processedData;
    // camera
    public DiFaceCameraManager cameraManager;
    public OrientationListenerImpl orientationListener;
    /**
     * Kept from the texture callback so the preview can be restarted after a cancel, a resume or a
     * camera switch; null until the TextureView first has a surface.
     */
    public SurfaceTexture surfaceTexture;
    // view
    public TextureView cameraPreview;
    public ImageView backIcon;
    public ImageView switchCameraIcon;
    public TextView takePhotoNote;
    public TextView takePhotoIcon;
    public TextView photoCancelIcon;
    public TextView photoConfirmIcon;

    // 入口
    public static void startPhotoCapture(Activity activity, String photoName) {
        startPhotoCaptureWithMode(activity, photoName, false);
    }

    /**
     * The "photo" and "landMode" extras written here are read back by initData only when the
     * "fromH5" extra is absent or false.
     */
    public static void startPhotoCaptureWithMode(Activity activity, String photoName, boolean landMode) {
        Intent intent = new Intent(activity, TakePhotoAct.class);
        intent.putExtra("photo", photoName);
        intent.putExtra("landMode", landMode);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.onesdk_face_take_photo_layout;
    }

    @Override
    public void initData(Intent intent) {
        // Built from the current screen rotation, orientation and size; the orientation listener
        // created next shares this same manager.
        cameraManager = new DiFaceCameraManager(ResUtils.getScreenRotation(getWindow()),
                ResUtils.getScreenOrientation(this), DisplayUtils.getScreenWidth(this),
                DisplayUtils.getScreenHeight(this));
        orientationListener = new OrientationListenerImpl(this, cameraManager);

        fromH5 = intent.getBooleanExtra("fromH5", false);
        if (fromH5) {
            int type = intent.getIntExtra("type", TYPE_FACE);
            if (type == TYPE_FACE) {
                photoName = "face.jpg";
                landMode = false;
            } else if (type == TYPE_ID_CARD_FACE) {
                photoName = ID_CARD_FACE_FILE_NAME;
                landMode = true;
            } else if (type == TYPE_ID_CARD_NATIONAL_EMBLEM) {
                photoName = ID_CARD_NATIONAL_EMBLEM_FILE_NAME;
                landMode = true;
            }
        } else {
            photoName = intent.getStringExtra("photo");
            landMode = intent.getBooleanExtra("landMode", false);
        }
        // Locks the screen orientation to match landMode, so the two ID card types from the web
        // flow always get landscape and the face type gets portrait.
        int orientation = landMode ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setRequestedOrientation(orientation);
    }

    @Override
    public boolean registerBus() {
        return true;
    }

    @Override
    public void initView() {
        hideSystemUi();

        cameraPreview = (TextureView) findViewById(R.id.live_camera_preview);
        // The preview can only start once the surface exists; later returns to the screen reuse
        // the saved texture in onResume.
        cameraPreview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                surfaceTexture = st;
                cameraManager.startPreview(st);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            // Returning true lets the TextureView release the surface itself once it is destroyed.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        cameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraManager.autoFocus();
            }
        });

        backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        switchCameraIcon = (ImageView) findViewById(R.id.switch_camera_icon);
        switchCameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraManager.switchCamera(surfaceTexture);
            }
        });

        takePhotoNote = (TextView) findViewById(R.id.take_photo_note);
        // Only the two ID card file names get a note, with the face or emblem word highlighted in
        // orange inside the shared note text; in every other case the note text is not set here.
        if (landMode) {
            if (ID_CARD_FACE_FILE_NAME.equals(photoName)) {
                String marker = getString(R.string.df_take_photo_face);
                TextViewStyleHelper.with(this, getString(R.string.df_take_photo_title_idcard_note, marker))
                        .select(marker).textColor(ResUtils.getColor(R.color.df_orange)).into(takePhotoNote);
            } else if (ID_CARD_NATIONAL_EMBLEM_FILE_NAME.equals(photoName)) {
                String marker = getString(R.string.df_take_photo_guohui);
                TextViewStyleHelper.with(this, getString(R.string.df_take_photo_title_idcard_note, marker))
                        .select(marker).textColor(ResUtils.getColor(R.color.df_orange)).into(takePhotoNote);
            }
        }
        photoCancelIcon = (TextView) findViewById(R.id.photo_cancel_icon);
        photoCancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the capture before restarting the preview returns the screen to its
                // live state, so onResume and onRestart no longer see a pending photo.
                capturedData = null;
                cameraManager.startPreview(surfaceTexture);
                updateCaptureViews(false);
            }
        });
        takePhotoIcon = (TextView) findViewById(R.id.take_photo_icon);
        takePhotoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback stops the preview so the captured frame stays frozen on screen
                // while the user decides between cancel and confirm.
                cameraManager.takePicture(new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        new StringBuilder().append("camera jpeg data.length====").append(data.length);
                        capturedData = data;
                        camera.stopPreview();
                        updateCaptureViews(true);
                    }
                });
            }
        });
        photoConfirmIcon = (TextView) findViewById(R.id.photo_confirm_icon);
        photoConfirmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhoto();
            }
        });
    }

    /**
     * processPhoto must run first so that processedData is filled; if processing failed, the raw
     * camera bytes are sent instead.
     */
    public final void submitPhoto() {
        processPhoto();
        TakePhotoDoneEvent event = new TakePhotoDoneEvent(photoName,
                processedData != null ? processedData : capturedData);
        BusUtils.post(event);
        finish();
    }

    /**
     * Any exception, including a decode that yields no bitmap and fails on getWidth, is logged and
     * swallowed, leaving processedData unchanged.
     */
    public final void processPhoto() {
        Bitmap origin;
        try {
            origin = BitmapFactory.decodeByteArray(capturedData, 0, capturedData.length);
            int w = origin.getWidth();
            int h = origin.getHeight();
            new StringBuilder().append("origin bitmap w=").append(w).append(", h=").append(h);
            // Images larger than 640x480 pixels in area are resized to exactly 640x480, or to
            // 480x640 when taller than wide. For example, a 4000x3000 capture becomes 640x480,
            // while a 600x400 one is kept as it is.
            if (w * h > 640 * 480) {
                int sw, sh;
                if (w >= h) {
                    sw = 640;
                    sh = 480;
                } else {
                    sw = 480;
                    sh = 640;
                }
                Bitmap bm = Bitmap.createScaledBitmap(origin, sw, sh, false);
                // The original is recycled only when a distinct scaled copy exists, so the bitmap
                // still in use is never freed.
                if (bm != null && bm != origin) {
                    origin.recycle();
                    origin = bm;
                }
            }
            // Uses the angle last held by the orientation listener, which is disabled while a
            // capture is under review.
            int degree = orientationListener.getDegree();
            Bitmap rotated = BitmapUtils.rotateBitmap(origin, degree);
            new StringBuilder().append("rotated bitmap w=").append(rotated.getWidth()).append(", h=")
                    .append(rotated.getHeight());
            if (!fromH5) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                processedData = baos.toByteArray();
                baos.close();
            } else {
                // Applies only to landscape web flows whose result is still taller than wide; it
                // gives one more quarter turn so the ID card image comes out wider than tall.
                if (landMode && rotated.getHeight() > rotated.getWidth()) {
                    // 竖屏逆时针旋转90度
                    rotated = BitmapUtils.rotateBitmap(rotated, -90);
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                processedData = baos.toByteArray();
                baos.close();
                // base64 string
                String base64Image = Base64.encodeToString(processedData, Base64.NO_WRAP);
                // JS到H5回调
                JsCallbackEvent event = new JsCallbackEvent("takeAppealPhoto")
                        .put("base64Image", base64Image);
                // The web page receives the image as a base64 string through the "takeAppealPhoto"
                // callback, in addition to the TakePhotoDoneEvent that submitPhoto posts
                // afterwards.
                BusUtils.post(event.build());
            }
            // Only the final bitmap is recycled here; its encoded bytes are already held in
            // processedData.
            rotated.recycle();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * With a single camera the back one is used; otherwise landscape mode uses the back camera and
     * portrait mode uses the front.
     */
    public final int getCameraFacing() {
        if (Camera.getNumberOfCameras() == 1) {
            return Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        return landMode ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Switches between the review state (captured true: only cancel and confirm visible) and the
     * live state. The orientation listener runs only in the live state, so the rotation angle is
     * held while reviewing.
     */
    public final void updateCaptureViews(boolean captured) {
        if (captured) {
            photoCancelIcon.setVisibility(View.VISIBLE);
            photoConfirmIcon.setVisibility(View.VISIBLE);
            hideSystemUi();
            backIcon.setVisibility(View.INVISIBLE);
            switchCameraIcon.setVisibility(View.INVISIBLE);
            takePhotoIcon.setVisibility(View.INVISIBLE);
            takePhotoNote.setVisibility(View.INVISIBLE);
            // In landscape mode the marker background of the preview container is removed during
            // review and restored in the live state.
            if (landMode && cameraPreview.getParent() instanceof FrameLayout) {
                FrameLayout container = (FrameLayout) cameraPreview.getParent();
                container.setBackgroundResource(0);
            }
            orientationListener.disable();
        } else {
            photoCancelIcon.setVisibility(View.INVISIBLE);
            photoConfirmIcon.setVisibility(View.INVISIBLE);
            backIcon.setVisibility(View.VISIBLE);
            switchCameraIcon.setVisibility(View.VISIBLE);
            takePhotoIcon.setVisibility(View.VISIBLE);
            takePhotoNote.setVisibility(View.VISIBLE);
            if (landMode && cameraPreview.getParent() instanceof FrameLayout) {
                FrameLayout container = (FrameLayout) cameraPreview.getParent();
                container.setBackgroundResource(R.drawable.onesdk_take_photo_idcard_marker);
            }
            orientationListener.enable();
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OneStatusBarUtil.setLightStatusBar(this.getWindow(), false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        orientationListener.disable();
        // The camera is released on every pause and reopened in onResume with the facing chosen by
        // getCameraFacing.
        cameraManager.closeCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraManager.openCamera(getCameraFacing());
        // If a capture is waiting, the preview and the orientation listener stay off so the frozen
        // shot is kept.
        if (capturedData == null) {
            orientationListener.enable();
            if (surfaceTexture != null) {
                cameraManager.startPreview(surfaceTexture);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        new StringBuilder().append("onRestart need save photo = ").append(capturedData != null);
        // Coming back to this screen with an unconfirmed capture submits it automatically instead
        // of showing it again for review.
        if (capturedData != null) {
            submitPhoto();
        }
    }

    /**
     * Closes the screen whenever a ForceExitEvent is posted to the bus.
     */
    @Subscribe
    public void onForceExitEvent(ForceExitEvent event) {
        finish();
    }
}
