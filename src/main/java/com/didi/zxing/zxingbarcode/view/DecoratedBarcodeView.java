/*
 * A FrameLayout that inflates a scanner layout, taken from the zxing_scanner_layout attribute or
 * else a default, and keeps references to its preview view, viewfinder and status text. It also
 * holds scan settings (callback, decode formats, multi-code flag, result filter, product id) that
 * other code reads back through getters. When several codes are found, showResults maps each
 * code's averaged corner points into preview coordinates and shows them as tappable marks over the
 * first result's frame bitmap. Tapping a mark passes that result to the statistics wrapper and the
 * callback. clearResults removes that overlay.
 */
package com.didi.zxing.zxingbarcode.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;

import com.didi.dqr.BarcodeFormat;
import com.didi.dqr.ResultPoint;
import com.didi.dqr.statistics.DqrStatisticsWrapper;
import com.didi.zxing.R;
import com.didi.zxing.zxingbarcode.analyzer.BarcodeCallback;
import com.didi.zxing.zxingbarcode.analyzer.BarcodeResult;
import com.didi.zxing.zxingbarcode.util.PointUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Convenience class to wrap a FrameLayout around a PreviewView.
 */
public class DecoratedBarcodeView extends FrameLayout {


    public BarcodeCallback callback;
    public Collection<BarcodeFormat> decodeFormats;


    public ViewfinderView viewfinder;
    public PreviewView previewView;
    public TextView statusView;


    public FilterMultipleQRCode filterMultipleQRCode;


    public boolean supportMultipleQRCodesScan = false;


    /**
     * filterResults calls filter; notifyResults is not called in this view.
     */
    public interface FilterMultipleQRCode {
        void notifyResults(BarcodeResult[] results);

        BarcodeResult[] filter(BarcodeResult[] results);
    }


    public DecoratedBarcodeView(Context context) {
        super(context);
        initView();
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(attrs);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(attrs);
    }

    public final void initView() {
        inflateView(null);
    }

    /**
     * attrs may be null (via initView), in which case the default layout is used. Only the preview
     * view is required and throws if missing; the viewfinder and status view are looked up without
     * a check.
     */
    public final void inflateView(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.zxing_view);
        int layoutId = typedArray.getResourceId(R.styleable.zxing_view_zxing_scanner_layout, R.layout.zxing_next_default_scanner);
        typedArray.recycle();
        inflate(getContext(), layoutId, this);
        previewView = findViewById(R.id.zxing_barcode_surface);
        if (previewView == null) {
            throw new IllegalArgumentException("There is no a BarcodeView on provided layout with the id \"zxing_barcode_surface\".");
        }
        viewfinder = findViewById(R.id.zxing_viewfinder_view);
        statusView = findViewById(R.id.zxing_status_view);
    }

    /**
     * true selects viewfinder style 0 and false selects style 1.
     */
    public void setViewfinderStyle(boolean social) {
        if (social) {
            viewfinder.setViewfinderStyle(0);
        } else {
            viewfinder.setViewfinderStyle(1);
        }
    }

    public PreviewView getPreviewView() {
        return previewView;
    }

    public ViewGroup getPuredView() {
        return previewView;
    }

    public ViewfinderView getViewFinder() {
        return viewfinder;
    }

    public TextView getStatusView() {
        return statusView;
    }


    /**
     * 清除扫描结果
     */
    public final void clearResults() {
        viewfinder.setBackground(null);
        viewfinder.setResultPoints(Collections.<Point>emptyList());
    }

    /**
     * 投递到扫描框的消息队列中清除扫描结果
     */
    public void postClearResults() {
        // View.post queues clearResults on the UI thread behind messages already pending.
        viewfinder.post(this::clearResults);
    }

    /**
     * 多码共存时点击某个结果后回调该结果
     *
     * @param results 结果列表
     * @param index   下标
     */
    public final void handleItemClick(BarcodeResult[] results, int index) {
        // index refers to the same results array that showResults captured for the click listener.
        if (callback != null) {
            DqrStatisticsWrapper.getInstance().setUrl(results[index].getText());

            callback.onResult(results[index]);
        }
    }

    /**
     * Clears any multi-result overlay and ends the current statistics tracking.
     */
    public void resume2() {
        postClearResults();
        DqrStatisticsWrapper.getInstance().endTracking();
    }
    public void recordTorch(boolean isOpen) {
        // Tracking starts with code 2 when the torch is on and 1 when it is off.
        DqrStatisticsWrapper.getInstance().startTracking(isOpen ? 2 : 1);
    }
    /**
     * 扫描到多个结果后展示UI
     *
     * @param results 结果列表
     */
    public void showResults(BarcodeResult[] results) {
        List<Point> points = new ArrayList<>(results.length);
        for (BarcodeResult result : results) {
            ResultPoint[] resultPoints = result.getResult().getResultPoints();
            if (resultPoints.length > 0) {
                // The mark sits at the mean of the code's result points, e.g.
                // (10,20),(30,40),(50,60) gives (30,40), then a center-crop mapping to the preview
                // size. For a 1000x500 image in a 500x500 view the scale is 1.0 and 250 pixels are
                // cropped from each side, so image point (300,40) lands at (50,40).
                double x = 0d, y = 0d;
                for (ResultPoint point : resultPoints) {
                    x += point.getX();
                    y += point.getY();
                }
                //计算平均位置 生成小圆圈
                points.add(PointUtils.mapCoordinateCenterCrop((int) (x / resultPoints.length), (int) (y / resultPoints.length), result.getImageWidth(), result.getImageHeight(), previewView.getWidth(), previewView.getHeight()));
            }
        }
        // The frozen frame and marks are shown only if at least one result had points; the click
        // listener below is set either way.
        if (!points.isEmpty()) {
            viewfinder.setBackground(new BitmapDrawable(getResources(), (results[0].getBitmap())));
            viewfinder.setResultPoints(points);
        }
        viewfinder.setOnItemClickListener(index -> handleItemClick(results, index));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Camera and focus key presses are consumed so nothing else acts on them; other keys go to
        // the FrameLayout.
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 结果回调
     *
     * @param callback BarcodeCallback
     */
    public void setCallback(BarcodeCallback callback) {
        this.callback = callback;
    }

    /**
     * 限定码种
     *
     * @param decodeFormats BarCodeFormat
     */
    public void setDecodeFormats(Collection<BarcodeFormat> decodeFormats) {
        this.decodeFormats = decodeFormats;
    }


    public FilterMultipleQRCode getFilterMultipleQRCode() {
        return filterMultipleQRCode;
    }


    /**
     * 扫描到多个二维码可以调用该方法进行过滤
     * 或 notifyResults 在回调里面处理一些逻辑
     *
     * @param filterMultipleQRCode filter
     */
    public void setFilterMultipleQRCodes(FilterMultipleQRCode filterMultipleQRCode) {
        this.filterMultipleQRCode = filterMultipleQRCode;
    }


    /**
     * 过滤
     *
     * @param results 原结果
     * @return 过滤结果
     */
    public BarcodeResult[] filterResults(BarcodeResult[] results) {
        if (filterMultipleQRCode == null) {
            // With no filter set, the same array is returned unchanged.
            return results;
        }
        return filterMultipleQRCode.filter(results);
    }


    /**
     * 支持多码共存
     *
     * @param supportMultipleQRCodesScan true support  false not support
     */
    public void setSupportMultipleQRCodesScan(boolean supportMultipleQRCodesScan) {
        this.supportMultipleQRCodesScan = supportMultipleQRCodesScan;
    }

    public BarcodeCallback getCallback() {
        return callback;
    }

    public Collection<BarcodeFormat> getDecodeFormats() {
        return decodeFormats;
    }

    public boolean getSupportMultipleQRCodesScan() {
        return supportMultipleQRCodesScan;
    }


    /**
     * 设置二维码识别框，的点的颜色
     *
     * @param color 颜色
     */
    public void setResultPointColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        viewfinder.setPointColor(Color.parseColor(color));
    }

    public String productId;

    /**
     * 为空时记为 "notSet"
     *
     * @param productId productId
     */
    public void setProductId(String productId) {
        this.productId = productId == null ? "notSet" : productId;
    }

    public void setStatusText(String statusText) {
        // The status view is optional in the inflated layout, so a missing one is skipped.
        if (statusView != null) {
            statusView.setText(statusText);
        }
    }
}
