/*
 * A compound title-bar button that inflates one layout holding an image view and a text view, and
 * shows exactly one of them at a time. All three constructors run initView, so both view fields
 * are set before any other method is called. loadImage shows the image view and fills it
 * asynchronously through the image loader from the global Dimina config, while showText shows the
 * text view instead.
 */
package com.didi.dimina.container.ui.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.R;
import com.didi.dimina.container.service.ImageLoaderService;

public class ImageTextButton extends LinearLayout {

  public ImageView imageView;
  public TextView textView;

  public ImageTextButton(@NonNull Context context) {
    super(context);
    initView();
  }

  public ImageTextButton(@NonNull Context context,
      @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public ImageTextButton(@NonNull Context context,
      @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  /**
   * Inflates with this as the parent, so the layout's views are attached to this LinearLayout and
   * findViewById can resolve them directly.
   */
  public final void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.dimina_image_button, this);
    imageView = findViewById(R.id.dimina_image_button_iv);
    textView = findViewById(R.id.dimina_image_button_bt);
  }

  public void loadImage(String url) {
    // The text is hidden before the asynchronous load starts. On failure the image view keeps
    // whatever bitmap it already had, because onBitmapFailed does nothing.
    textView.setVisibility(GONE);
    imageView.setVisibility(VISIBLE);
    Dimina
        .getInstance()
        .getConfig()
        .getImageLoaderService()
        .loadUrlBitmap(
            getContext(),
            url,
            new ImageLoaderService.FinishBitmapListener() {
              @Override
              public void onBitmapReady(Bitmap bitmap) {
                // This still runs if showText was called after the load began, so the bitmap can
                // land on an image view that is already hidden.
                imageView.setImageBitmap(bitmap);
              }

              @Override
              public void onBitmapFailed() {
              }
            }
        );
  }

  public void showText(String text) {
    textView.setVisibility(VISIBLE);
    imageView.setVisibility(GONE);
    textView.setText(text);
  }

  public TextView getTextView() {
    return textView;
  }
}
