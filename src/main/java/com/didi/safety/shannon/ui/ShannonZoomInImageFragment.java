/*
 * Shows a full-size preview of a bitmap with a close button that removes the fragment, and
 * consumes the back key while its view has focus. The bitmap is not stored in the arguments.
 * Callers create the fragment with newInstance and must call setBitmap before the view is created,
 * because onCreateView reads the field once.
 */
package com.didi.safety.shannon.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.safety.god.R;
import com.didi.safety.god.util.FragmentUtils;

public class ShannonZoomInImageFragment extends Fragment {

    /**
     * The bitmap is held only in memory; when it is null, the preview ImageView shows no image.
     */
    public Bitmap bitmap;

    public static ShannonZoomInImageFragment newInstance() {
        Bundle args = new Bundle();

        ShannonZoomInImageFragment cardFragment = new ShannonZoomInImageFragment();
        cardFragment.setArguments(args);
        return cardFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zoom_in_image_layout_shannon, container, false);
        Bundle args = getArguments();

        ((ImageView)view.findViewById(R.id.preview_image)).setImageBitmap(bitmap);
        view.findViewById(R.id.close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.removeFragment(ShannonZoomInImageFragment.this);
            }
        });

        // Focus lets the key listener see the back key, and returning true for it consumes both
        // its down and up events.
        view.requestFocus();
        // 拦截返回键
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    /**
     * setBitmap has an effect only before onCreateView; later calls do not update a view that
     * already exists.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
