/*
 * Lets the user crop an image, given by the launching intent's data URI, to a fixed aspect ratio,
 * and saves the result to a file. onCreate binds the title bar and the two crop views, then
 * loadImageFromIntent reads the output path and target size, sets both views to the reduced
 * width:height ratio, decodes the image (subsampled when very large), corrects its EXIF rotation
 * and displays it. The confirm button runs CropHeadWorker, which writes the cropped bitmap to
 * outputPath off the main thread and returns that path under cropPicPassKey with RESULT_OK. A
 * missing URI, too small an image or a decode error shows a toast and closes the screen.
 */
package com.didi.express.ps_foundation.webview.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.webview.PulsarWebCommonTitleBar;
import com.didi.sdk.util.ToastHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressLint("NewApi")
public class CropActivity extends Activity {

    //图片输出的大小
    public int targetWidth = 500;
    /**
     * Used when the intent gives no height; together with targetWidth it sets the crop ratio and
     * the smallest source image accepted.
     */
    public int targetHeight = 340;

    public PulsarWebCommonTitleBar titleBar;

    public CropImageView cropImageView;

    public String outputPath = null;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public CropView cropView;
    /**
     * Set only after a bitmap is shown; confirmListener checks it so the worker never crops an
     * empty view.
     */
    public boolean imageLoaded = false;

    public View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (imageLoaded) {
                new CropHeadWorker().execute();
            }
        }
    };
    public View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    public final int getScreenWidth() {
        return this.getResources().getDisplayMetrics().widthPixels;
    }

    public final int getScreenHeight() {
        return this.getResources().getDisplayMetrics().heightPixels;
    }

    public final void loadImageFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            ToastHelper.showLongInfo(this, getString(R.string.crop_image_argument_fail));
            finish();
            return;
        }
        Uri inputData = intent.getData();
        if (inputData == null) {
            ToastHelper.showLongInfo(this, getString(R.string.crop_image_argument_fail));
            finish();
            return;
        }

        //获取输出文件路径参数
        outputPath = intent.getStringExtra(MediaStore.EXTRA_OUTPUT);
        // Width and height arrive as strings and may carry a decimal part: "500.0" is cut at the
        // dot and parsed as 500. A non-numeric value throws here, before the try block below.
        String w = intent.getStringExtra("width");
        String h = intent.getStringExtra("height");

        if (!TextUtils.isEmpty(w)) {
            targetWidth = TextUtils.isEmpty(w) ? 500 : Integer.valueOf(w.split("\\.")[0]);
        }
        if (!TextUtils.isEmpty(h)) {
            targetHeight = TextUtils.isEmpty(h) ? 340 : Integer.valueOf(h.split("\\.")[0]);
        }
        // Both sides are divided by their greatest common divisor so the views get the smallest
        // whole-number ratio: 500 and 340 share 20, giving 25:17.
        int scale = gcd(targetWidth, targetHeight);
        cropView.setWidthScale(targetWidth / scale);
        cropImageView.setWidthScale(targetWidth / scale);
        cropView.setHeightScale(targetHeight / scale);
        cropImageView.setHeightScale(targetHeight / scale);

        try {
            int rotation = 0;
            Bitmap cropBitmap;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the image dimensions without allocating pixels, so the
            // size checks below cost little memory; the stream is reopened for the real decode
            // because this one has been consumed.
            options.inJustDecodeBounds = true;
            try (InputStream boundsStream = getContentResolver().openInputStream(inputData)) {
                BitmapFactory.decodeStream(boundsStream, null, options);
            }

            //图片尺寸太小的处理
            if (options.outHeight < targetHeight || options.outWidth < targetWidth) {
                ToastHelper.showLongInfo(this, getString(R.string.crop_image_too_small));
                finish();
                return;
            }

            //优化内存占用，防止加载超大的图片。
            if (options.outHeight > getScreenHeight() * 2 || options.outWidth > getScreenWidth() * 2) {
                // The sample size is the larger of the whole-number image-to-screen ratios: a
                // 4000x3000 image on a 1080x1920 screen gives max(3000/1920, 4000/1080) = max(1,
                // 3) = 3.
                options.inSampleSize = Math.max(Math.round(options.outHeight / getScreenHeight()), Math.round(options.outWidth / getScreenWidth()));
                options.inJustDecodeBounds = false;
                try (InputStream imageStream = getContentResolver().openInputStream(inputData)) {
                    cropBitmap = BitmapFactory.decodeStream(imageStream, null, options);
                }
            } else {
                try (InputStream imageStream = getContentResolver().openInputStream(inputData)) {
                    cropBitmap = BitmapFactory.decodeStream(imageStream);
                }
            }

            // The EXIF orientation is read separately because the decoded pixels are not rotated;
            // passing true recycles the unrotated bitmap once the rotated copy exists.
            if ((rotation = ExifUtils.getRotation(this, inputData)) != 0) {
                Bitmap bitmap2 = rotateBitmap(cropBitmap, rotation, true);
                cropImageView.setImageBitmap(bitmap2);
            } else {
                cropImageView.setImageBitmap(cropBitmap);
            }

            imageLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showLongInfo(this, getString(R.string.crop_image_open_file_fail));
            finish();
        }
    }

    /**
     * Returns the input itself for zero rotation, otherwise a rotated copy; when release is true
     * the source is recycled, so callers must not use it afterwards.
     */
    public final Bitmap rotateBitmap(Bitmap bitmap, int rotation, boolean release) {
        if (rotation == 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(rotation);
        Bitmap transBitmap = Bitmap.createBitmap(bitmap, 0,0,w,h,mtx,true);

        if (release) {
            bitmap.recycle();
        }
        return transBitmap;
    }

    public final void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftImage(R.drawable.common_title_bar_btn_back_selector, cancelListener);
        titleBar.setTitle("");
        // The right-hand text acts as the confirm button and the back image as cancel.
        titleBar.setRightTextWithListener(getString(R.string.crop_image_to_use), confirmListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a_crop);
        initTitleBar();
        // Both views must be bound before loadImageFromIntent, which sets their ratio and image.
        cropImageView = findViewById(R.id.src_pic);
        cropView = findViewById(R.id.crop_view);
        loadImageFromIntent();
    }

    /**
     * Crops and saves on a background thread, then returns the result and finishes the activity on
     * the main thread.
     */
    public class CropHeadWorker extends AsyncTask<Void, Void, Void> {
        public Bitmap bitmap;

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... params) {
            //创建输出文件
            File dest = new File(outputPath);
            // A failure to create the file is only logged; the write below is still attempted.
            if (!dest.exists()) {
                try {
                    dest.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Uri saveTo = Uri.fromFile(dest);

            // The view returns the selected region at targetWidth by targetHeight; when it returns
            // null nothing is written.
            bitmap = cropImageView.getCroppedBitmap(targetWidth, targetHeight);
            if (bitmap == null) {
                return null;
            }
            try (OutputStream stream = getContentResolver().openOutputStream(saveTo)) {
                //这里的参数只对JPEG格式作用。PNG被忽略，因此，使用PNG格式的图片尽量会大。
                bitmap.compress(compressFormat, 75, stream);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            Intent intent = new Intent();
            // The caller reads the saved file's path under cropPicPassKey; the bitmap is recycled
            // here because it is no longer needed once compression has run.
            intent.putExtra(cropPicPassKey, outputPath);
            setResult(RESULT_OK, intent);
            if (bitmap != null)
                bitmap.recycle();

            finish();
        }
    }

    public static final String cropPicPassKey = "CROP_PIC_PASS_KEY";

    /**
     * Euclid's algorithm: each step replaces (m, n) with (n, m % n) until the remainder is zero,
     * so gcd(500, 340) goes 500%340=160, 340%160=20, 160%20=0 and returns 20. Equal inputs return
     * at once.
     */
    public static int gcd(int m, int n) {
        if (m == n)
            return n;
        while (true) {
            int remainder = m % n;
            if (remainder == 0)
                return n;
            m = n;
            n = remainder;
        }
    }

}
