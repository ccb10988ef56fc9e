/*
 * Shows the bitmap passed to setBitmap, with a close icon that passes the fragment to
 * FragmentUtils.removeFragment. The bitmap is read once in onCreateView, so it must be set before
 * the fragment is added. The back key is consumed while the root view holds focus. newInstance
 * attaches an empty arguments Bundle.
 */
package com.didi.safety.god.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.safety.R;
import com.didi.safety.god.util.FragmentUtils;

public class ZoomInImageFragment extends Fragment {

    /**
     * Only the reference is held; a null bitmap leaves the image view empty.
     */
    public Bitmap bitmap;

    public static ZoomInImageFragment newInstance() {

        Bundle args = new Bundle();

        ZoomInImageFragment fragment = new ZoomInImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zoom_in_image_layout, container,false);
        getArguments();
        ImageView resId = view.findViewById(R.id.preview_image);
        resId.setImageBitmap(bitmap);
       view.findViewById(R.id.close_icon).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Closing happens only through this icon, since the key listener below swallows
               // back.
               FragmentUtils.removeFragment(ZoomInImageFragment.this);
           }
       });
        // Focus is needed for the key listener to see the back key.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    public void setBitmap(Bitmap bmp) {
        this.bitmap = bmp;
    }
}
