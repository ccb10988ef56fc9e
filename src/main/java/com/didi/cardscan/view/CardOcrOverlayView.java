/*
 * Draws a card-scanning overlay over a camera preview: a half-transparent mask with a hole over
 * the scan frame, colored corner brackets, an icon with account text above the frame, and a hint
 * line below it. setUp must run before any drawing or click, because it finds the child views and
 * builds every paint and the density value. onDraw draws nothing until both setCameraPreviewRect
 * and setScanFrame have supplied rectangles. Either button notifies its callback from the
 * DidiCardScanner singleton, then reports a result with code 1 and finishes the weakly held
 * activity.
 */
package com.didi.cardscan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.cardscan.BackCallback;
import com.didi.cardscan.CardScanResult;
import com.didi.cardscan.ChangeModeCallback;
import com.didi.cardscan.DidiCardScanner;
import com.didi.cardscan.R;
import com.didi.cardscan.ScanCallback;
import com.didi.cardscan.util.CardOcrDeviceUtl;
import com.didi.cardscan.util.CardOcrOmegaUtil;

import java.lang.ref.WeakReference;

/**
 *
 * 卡片扫描界面
 *
 */
public class CardOcrOverlayView extends RelativeLayout implements View.OnClickListener {
    public Path maskPath;
    public Paint maskPaint;
    public Rect scanRect;
    public Paint hintPaint;
    public Paint namePaint;
    public String account;
    public Paint cornerPaint;
    /**
     * Corner bar thickness in dp; expandedRect scales it by density and pads each side by half.
     */
    public final int cornerWidth = 3;
    /**
     * Held weakly, so finishWithResult checks get() for null, since the activity may already have
     * been collected.
     */
    public WeakReference<CardOcrScanActivity> activityRef;
    public View topOffsetView;
    public boolean hideTopHint;
    public ImageView backView;
    public Button manualInputButton;
    public Rect cameraPreviewRect;
    public float density;
    /**
     * Degrees; 0 or 180 size the corners from the frame height, any other value from its width.
     */
    public int orientation;
    public int guideColor;

    public CardOcrOverlayView(Context context) {
        super(context);
    }

    public CardOcrOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardOcrOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after the layout is inflated, because it looks up children by id.
     */
    public void setUp(CardOcrScanActivity activity) {
        topOffsetView = findViewById(R.id.overlay_scan_top_offset);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, CardOcrDeviceUtl.getStatusBarHeight(getContext()));
        topOffsetView.setLayoutParams(params);

        backView = (ImageView) findViewById(R.id.overlay_scan_back);
        backView.setOnClickListener(this);
        manualInputButton = (Button) findViewById(R.id.overlay_scan_manual_input);
        manualInputButton.setOnClickListener(this);

        activityRef = new WeakReference<>(activity);

        density = getResources().getDisplayMetrics().density;

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint = new Paint();
        hintPaint.setColor(Color.WHITE);
        // Text size 14 is in sp, converted to pixels with the display metrics, so it follows the
        // user's font scale.
        hintPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        hintPaint.setTextAlign(Paint.Align.CENTER);

        namePaint = new Paint();
        namePaint.setColor(Color.WHITE);
        namePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        namePaint.setTextAlign(Paint.Align.CENTER);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.clearShadowLayer();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(getResources().getColor(R.color.black_percent_50));
    }

    public void setCameraPreviewRect(Rect cameraPreviewRect) {
        this.cameraPreviewRect = cameraPreviewRect;
    }

    /**
     * The mask is an outer clockwise rectangle plus an inner counter-clockwise one; under the
     * path's default winding rule the opposite directions cancel, leaving the scan frame unshaded.
     */
    public void setScanFrame(Rect rect, int orientation) {
        this.orientation = orientation;
        scanRect = rect;
        invalidate();

        // The mask is only built when the preview rectangle is already known, so
        // setCameraPreviewRect has to be called before this.
        if (cameraPreviewRect != null) {
            maskPath = new Path();
            maskPath.addRect(new RectF(cameraPreviewRect), Path.Direction.CW);
            maskPath.addRect(new RectF(scanRect), Path.Direction.CCW);
        }
    }

    public void setAccount(String accountNo) {
        // Plain string concatenation, so a null accountNo appears as the text "null".
        account = getResources().getString(R.string.ocr_bank_scan_account) + accountNo;
    }

    public void setGuideColor(int color) {
        this.guideColor = color;
    }

    public void setHideTopHint(boolean hide) {
        hideTopHint = hide;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.overlay_scan_back) {
            BackCallback backCallback = DidiCardScanner.getInstance().getBackCallback();
            if (backCallback != null) {
                backCallback.onBackClick();
            }

            // Runs whether or not a back callback is registered.
            finishWithResult();
        } else if (id == R.id.overlay_scan_manual_input) {
            ChangeModeCallback changeModeCallback = DidiCardScanner.getInstance().getChangeModeCallback();
            if (changeModeCallback != null) {
                changeModeCallback.changeMode();
            }

            CardOcrOmegaUtil.getInstance().onManualInput();

            finishWithResult();
        }
    }

    /**
     * Sends a fresh CardScanResult with only resultCode set to 1; the activity is finished even
     * when no scan callback exists.
     */
    public final void finishWithResult() {
        ScanCallback callback =  DidiCardScanner.getInstance().getScanCallback();
        if (callback != null) {
            CardScanResult result = new CardScanResult();
            result.resultCode = 1;
            callback.onScanResult(result);
        }

        if (activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (scanRect == null || cameraPreviewRect == null) {
            return;
        }

        canvas.save();

        int cornerLength;
        // Corners are 13.18% of one frame side, truncated; a frame 400 px tall at orientation 0
        // gives (int) 52.72 = 52 px.
        if (orientation == 0 || orientation == 180) {
            cornerLength = (int) ((scanRect.bottom - scanRect.top) * 0.1318);
        } else {
            cornerLength = (int) ((scanRect.right - scanRect.left) * 0.1318);
        }

        canvas.drawPath(maskPath, maskPaint);

        cornerPaint.clearShadowLayer();
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setColor(guideColor);
        // 画四个角
        canvas.drawRect(expandedRect(scanRect.left, scanRect.top, scanRect.left + cornerLength, scanRect.top), cornerPaint);
        canvas.drawRect(expandedRect(scanRect.left, scanRect.top, scanRect.left, scanRect.top + cornerLength), cornerPaint);
        canvas.drawRect(expandedRect(scanRect.right, scanRect.top, scanRect.right - cornerLength, scanRect.top), cornerPaint);
        canvas.drawRect(expandedRect(scanRect.right, scanRect.top, scanRect.right, scanRect.top + cornerLength), cornerPaint);
        canvas.drawRect(expandedRect(scanRect.left, scanRect.bottom, scanRect.left + cornerLength, scanRect.bottom), cornerPaint);
        canvas.drawRect(expandedRect(scanRect.left, scanRect.bottom, scanRect.left, scanRect.bottom - cornerLength), cornerPaint);
        canvas.drawRect(expandedRect(scanRect.right, scanRect.bottom, scanRect.right - cornerLength, scanRect.bottom), cornerPaint);
        canvas.drawRect(expandedRect(scanRect.right, scanRect.bottom, scanRect.right, scanRect.bottom - cornerLength), cornerPaint);

        if (!hideTopHint) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_bank);
            // icon_bank must resolve to a BitmapDrawable, or this cast throws ClassCastException.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Centered horizontally, clamped to 0 when the bitmap is wider than the view.
            int left = getWidth() / 2 - bitmap.getWidth() / 2;
            if (left < 0) {
                left = 0;
            }
            // The icon is centered 80 dp above the frame top; with density 2, frame top 500 and
            // bitmap height 60, top = 500 - 160 - 30 = 310, clamped to 0 if negative.
            int top = (int) (scanRect.top - 80 * density - bitmap.getHeight() / 2);
            if (top < 0) {
                top = 0;
            }
            Rect destRect = new Rect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
            canvas.drawBitmap(bitmap, srcRect, destRect, namePaint);
            // Baseline 35 dp above the frame; an empty or null account falls back to the username
            // string.
            canvas.drawText(TextUtils.isEmpty(account) ? getResources().getString(R.string.ocr_bank_scan_username) : account,
                    getWidth() / 2, scanRect.top - 35 * density, namePaint);
        }

        // Drawn 35 dp below the frame even when the top hint is hidden.
        canvas.drawText(getResources().getString(R.string.ocr_bank_scan_hint), getWidth() / 2, scanRect.bottom + 35 * density, hintPaint);
        canvas.restore();
    }

    /**
     * Orders each endpoint pair and pads all four sides by half the stroke; at density 3, offset =
     * (int) 4.5 = 4, so segment (100,50)-(150,50) becomes rect left 96, top 46, right 154, bottom
     * 54.
     */
    public final Rect expandedRect(int startX, int startY, int endX, int endY) {
        int offset = (int) (cornerWidth * density / 2);
        Rect rect = new Rect();
        rect.left = Math.min(startX, endX) - offset;
        rect.right = Math.max(startX, endX) + offset;
        rect.top = Math.min(startY, endY) - offset;
        rect.bottom = Math.max(startY, endY) + offset;
        return rect;
    }
}
