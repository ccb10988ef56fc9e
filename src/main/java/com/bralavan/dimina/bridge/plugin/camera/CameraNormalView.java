/*
 * Shows a CameraX preview and captures photos and video into a "camera" folder under the sandbox
 * root, reporting results as sandbox virtual paths. startCamera asks for the process camera
 * provider, and once it arrives on the main thread, bindCamera binds preview, still capture and
 * video capture to the context as a lifecycle owner, then re-applies the stored flash mode. Photos
 * go to a temporary file and are re-encoded on one background thread with their EXIF rotation
 * applied and the chosen JPEG quality. A recording's result is held until its Finalize event and
 * then handed to the callback that stopRecording stored.
 */
package com.bralavan.dimina.bridge.plugin.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.Quality;
import androidx.camera.video.QualitySelector;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.LifecycleOwner;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.mina.DMSandboxHelper;
import com.didi.dimina.container.util.FileUtil;
import com.didi.dimina.container.util.LogUtil;
import com.didi.zxing.zxingbarcode.core.LightSensorManager;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@SuppressLint("ViewConstructor")
public class CameraNormalView extends FrameLayout implements CameraInterface {
  public static final String TAG = "CameraNormalView";
  public final PreviewView previewView;
  public final DMSandboxHelper sandboxHelper;
  public final String cameraDir;
  public final Context context;
  /**
   * One worker thread receives the capture callbacks and runs the re-encoding, so photo jobs are
   * processed one at a time, in order.
   */
  public final Executor callbackExecutor = Executors.newSingleThreadExecutor();
  public ProcessCameraProvider cameraProvider;
  public ImageCapture imageCapture;
  public VideoCapture<Recorder> videoCapture;
  public CameraSelector cameraSelector;
  public LightSensorManager lightSensor;
  /**
   * Set by the Start event and cleared by Finalize, not by startRecording or stopRecording
   * themselves.
   */
  public boolean isRecording;
  public Camera camera;
  public Recording recording;
  // Output file of the current recording
  private String recordingPath;
  // Result callback and path of a stopped recording, reported once it is finalized
  private CameraComponent.RecordResultCallback pendingRecordCallback;
  private String pendingRecordPath;
  // Last requested flash mode, applied again after each bind
  private Flash flashMode;

  public CameraNormalView(Context context, DMConfig config) {
    super(context);
    this.context = context;
    sandboxHelper = new DMSandboxHelper(config);
    cameraDir = sandboxHelper.getRootPath() + "/camera/";
    if (!FileUtil.exists(cameraDir)) {
      FileUtil.createDir(cameraDir);
    }
    previewView = new PreviewView(context);
    previewView.setLayoutParams(new LayoutParams(
      LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    // COMPATIBLE makes PreviewView render through a TextureView, so the preview behaves like an
    // ordinary view inside this layout.
    previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
    addView(previewView);
  }

  @Override
  public void startCamera() {
    // Until the provider future completes and binding runs, camera, imageCapture and videoCapture
    // are null, so takePhoto reports "" and startRecording returns false.
    initCameraProvider();
  }

  @Override
  public void release() {
    if (lightSensor != null) {
      lightSensor.unregister();
    }
    if (cameraProvider != null) {
      // With the use cases and camera cleared, takePhoto and startRecording refuse again until
      // startCamera binds anew.
      cameraProvider.unbindAll();
      cameraProvider = null;
    }
    if (imageCapture != null) {
      imageCapture = null;
    }
    if (videoCapture != null) {
      videoCapture = null;
    }
    camera = null;
  }

  public final void bindCamera() {
    // Without a prior setFacing, the back lens is used.
    if (cameraSelector == null) {
      cameraSelector = new CameraSelector.Builder()
        .requireLensFacing(CameraSelector.LENS_FACING_BACK)
        .build();
    }
    if (imageCapture == null) {
      imageCapture = new ImageCapture.Builder()
        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
        .setTargetRotation(Surface.ROTATION_0)
        .setJpegQuality(50)
        .build();
    }
    if (videoCapture == null) {
      videoCapture = VideoCapture.withOutput(
        new Recorder.Builder()
          .setQualitySelector(QualitySelector.from(Quality.HD)) // 设置默认视频质量
          .build()
      );
    }
    // A new Preview is built on every bind and rotated to the display's current rotation;
    // getDisplay() returns a display only while the view is attached to a window.
    Preview preview = new Preview.Builder()
      .setTargetRotation(getDisplay().getRotation())
      .build();
    preview.setSurfaceProvider(previewView.getSurfaceProvider());
    try {
      // Unbinding first lets a lens switch rebind the same use cases to a new selector, since a
      // use case can be bound to only one camera at a time.
      cameraProvider.unbindAll();
      camera = cameraProvider.bindToLifecycle(
        (LifecycleOwner) context,
        cameraSelector,
        preview,
        imageCapture,
        videoCapture
      );
      // Flash belongs to the bound camera, so a mode chosen before binding, or on the previous
      // lens, takes effect here.
      if (flashMode != null) {
        setFlash(flashMode);
      }
    } catch (Exception e) {
      // Binding failures are only logged; callers get no signal.
      LogUtil.e(TAG, "Use case binding failed: " + e.getMessage());
    }
  }

  /**
   * Decodes the full JPEG, turns the pixels to match its EXIF orientation, and writes JPEG at the
   * given quality. Opening fos creates or truncates outputFile before decoding starts, even if
   * decoding later fails.
   */
  public final void compressImage(File inputFile, File outputFile, int quality) throws IOException {
    try (FileInputStream fis = new FileInputStream(inputFile);
         FileOutputStream fos = new FileOutputStream(outputFile)) {

      // Read EXIF orientation
      ExifInterface exif = new ExifInterface(inputFile.getAbsolutePath());
      int orientation = exif.getAttributeInt(
        ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_UNDEFINED
      );

      BitmapFactory.Options options = new BitmapFactory.Options();
      // A sample size of 1 decodes at full resolution.
      options.inSampleSize = 1;
      Bitmap originalBitmap = BitmapFactory.decodeStream(fis, null, options);

      // Correct orientation if needed
      Matrix matrix = new Matrix();
      // Only the three pure rotations are handled; mirrored or undefined orientations leave the
      // matrix as identity and the pixels unchanged. For example, ROTATE_90 turns a 4000x3000
      // bitmap into 3000x4000.
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          matrix.postRotate(90);
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          matrix.postRotate(180);
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          matrix.postRotate(270);
          break;
      }

      if (!matrix.isIdentity()) {
        Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
          originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
        // The source is recycled as soon as the rotated copy exists, so only one full-size bitmap
        // stays in memory.
        originalBitmap.recycle();
        originalBitmap = rotatedBitmap;
      }

      originalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);

      originalBitmap.recycle();
    }
  }

  /**
   * Any other string, such as "ultra", gets 60 like "normal"; for example "high" gives 75.
   */
  public final int getJpegQuality(String quality) {
    switch (quality) {
      case "low":
        return 45;
      case "normal":
        return 60;
      case "high":
        return 75;
      default:
        return 60; // 默认使用normal
    }
  }

  public final void onCameraProviderReady(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {
    try {
      // The listener runs only after the future completes, so get() returns at once without
      // blocking the main thread.
      cameraProvider = cameraProviderFuture.get();
      bindCamera();
    } catch (ExecutionException | InterruptedException e) {
      LogUtil.e(TAG, "Error initializing camera: " + e.getMessage());
    }
  }

  /**
   * 视频录制事件回调
   */
  public final void onVideoRecordEvent(VideoRecordEvent event) {
    // Only Start and Finalize are acted on; status and other events are ignored.
    if (event instanceof VideoRecordEvent.Start) {
      isRecording = true;
    } else if (event instanceof VideoRecordEvent.Finalize) {
      isRecording = false;
      // The callback is taken and cleared before it is called, so each stop is reported once. A
      // Finalize without a prior stopRecording only clears isRecording. No thumbnail is produced,
      // so tempThumbPath is always "".
      if (pendingRecordCallback != null) {
        CameraComponent.RecordResultCallback cb = pendingRecordCallback;
        pendingRecordCallback = null;
        cb.onRecordFinished("", sandboxHelper.toVirtualPath(pendingRecordPath));
      }
    }
  }

  public final void initCameraProvider() {
    final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(context);
    cameraProviderFuture.addListener(
      () -> onCameraProviderReady(cameraProviderFuture),
      ContextCompat.getMainExecutor(context)
    );
  }

  public boolean startRecording() {
    // Returns false both while recording and before binding.
    if (isRecording || videoCapture == null) {
      return false;
    }
    // Files are named by the current time in milliseconds, for example 1700000000000.mp4.
    String videoPath = cameraDir + System.currentTimeMillis() + ".mp4";
    recordingPath = videoPath;
    FileOutputOptions outputOptions = new FileOutputOptions.Builder(new File(videoPath))
      .build();
    recording = videoCapture.getOutput()
      .prepareRecording(context, outputOptions)
      .start(ContextCompat.getMainExecutor(context), this::onVideoRecordEvent);
    return true;
  }
  public void stopRecording(CameraComponent.RecordResultCallback recordResultCallback) {
    // When no Start event has arrived or no recording exists, this returns without ever calling
    // the callback.
    if (!isRecording || recording == null) {
      return;
    }
    String videoPath = recordingPath;
    // The result is reported when the Finalize event arrives.
    pendingRecordPath = videoPath;
    pendingRecordCallback = recordResultCallback;
    recording.stop();
    // Clearing recording makes later stops no-ops, while isRecording stays true until Finalize.
    recording = null;
  }

  public void takePhoto(String qualityType, CameraComponent.TakePhotoResultCallback callback) {
    // Photos are refused while recording and before binding; the caller gets "", which the bridge
    // turns into a failure.
    if (isRecording || imageCapture == null || camera == null) {
      callback.onResult("");
      return;
    }

    String imagePath = cameraDir + System.currentTimeMillis() + ".jpg";
    // The capture's own JPEG quality of 50 is replaced when compressImage re-encodes at this
    // value.
    int jpegQuality = getJpegQuality(qualityType); // 根据质量类型获取压缩质量

    try {
      // createTempFile inserts random characters between prefix and suffix, so overlapping
      // captures get separate temp files.
      final File tmpImageFile = File.createTempFile("temp_", ".jpg", new File(cameraDir));
      File imageFile = new File(imagePath);
      ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(
        tmpImageFile)
        .setMetadata(new ImageCapture.Metadata())
        .build();

      // Create final copies for use in lambda
      final int finalJpegQuality = jpegQuality;

      imageCapture.takePicture(
        outputOptions,
        callbackExecutor,
        new ImageCapture.OnImageSavedCallback() {
          @Override
          public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputResults) {
            // onImageSaved already runs on callbackExecutor, so the work is queued behind it on
            // the same single thread rather than run inline.
            callbackExecutor.execute(() -> processImage(tmpImageFile, imageFile, finalJpegQuality, callback));
          }

          @Override
          public void onError(@NonNull ImageCaptureException exception) {
            LogUtil.e(TAG, "Error capturing image: " + exception.getMessage());
            tmpImageFile.delete();
            // This error path reports "" on the executor thread, not through the main looper.
            notifyEmpty(callback);
          }

          private void processImage(File tmpImageFile, File imageFile, int quality, CameraComponent.TakePhotoResultCallback callback) {
            try {
              compressImage(tmpImageFile, imageFile, quality);
              tmpImageFile.delete();
              // On success the result is delivered on the main thread as a sandbox virtual path.
              new Handler(Looper.getMainLooper()).post(() -> notifyResult(callback, imageFile));
            } catch (Exception e) {
              LogUtil.e(TAG, "Error processing image: " + e.getMessage());
              tmpImageFile.delete();
              new Handler(Looper.getMainLooper()).post(() -> notifyEmpty(callback));
            }
          }

          private void notifyEmpty(CameraComponent.TakePhotoResultCallback callback) {
            callback.onResult("");
          }

          private void notifyResult(CameraComponent.TakePhotoResultCallback callback, File imageFile) {
            callback.onResult(sandboxHelper.toVirtualPath(imageFile.getAbsolutePath()));
          }
        }
      );
    } catch (Exception e) {
      LogUtil.e(TAG, "Error in takePhoto: " + e.getMessage());
      // Failures before takePicture, such as temp file creation, report "" synchronously on the
      // caller's thread.
      callback.onResult("");
    }
  }

  @Override
  public void setFacing(Facing facing) {
    // The selector is replaced at once. If the provider is ready the camera is rebound now;
    // otherwise the selector waits for the first bind.
    cameraSelector = new CameraSelector.Builder()
      .requireLensFacing(
        facing == CameraInterface.Facing.FRONT ?
          CameraSelector.LENS_FACING_FRONT :
          CameraSelector.LENS_FACING_BACK
      )
      .build();

    if (cameraProvider != null) {
      bindCamera();
    }
  }

  @Override
  public void setFlash(Flash flash) {
    // The flash setting is stored and applied after binding; lenses without a flash unit skip it.
    flashMode = flash;
    if (camera == null || !camera.getCameraInfo().hasFlashUnit()) {
      return;
    }
    CameraControl cameraControl = camera.getCameraControl();
    // Any mode other than AUTO stops the light sensor, so it can no longer switch the torch.
    if (flash != Flash.AUTO && lightSensor != null) {
      lightSensor.unregister();
      lightSensor = null;
    }
    switch (flash) {
      case ON:
      case TORCH:
        // ON and TORCH both keep the torch lit continuously.
        cameraControl.enableTorch(true);
        break;
      case AUTO:
        if (lightSensor != null) {
          lightSensor.unregister();
        }
        // In AUTO the torch follows the sensor's listener, and a fresh sensor replaces any
        // previous one.
        lightSensor = new LightSensorManager(context);
        lightSensor.setListener(cameraControl::enableTorch);
        lightSensor.register();
        break;
      default:
        cameraControl.enableTorch(false);
    }
  }

  @Override
  public void resume() {
  }

  @Override
  public void pause() {
  }

  @Override
  public View getView() {
    return this;
  }

}
