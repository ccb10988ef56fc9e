/*
 * Shows a detection error message with one acknowledge button. Pressing the button removes the
 * fragment and posts one event. Fragments from the local-album factory post a
 * restart-from-beginning event, and all others post a restart-detection event. Both factory
 * methods put the message and flag into the arguments, which onCreateView reads back. The root
 * view takes focus and swallows the back key, so back does not dismiss this screen.
 */
package com.didi.safety.god.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.safety.god.R;
import com.didi.safety.god.event.RestartDetectionEvent;
import com.didi.safety.god.event.RestartFromBeginningEvent;
import com.didi.safety.god.util.FragmentUtils;
import com.didichuxing.dfbasesdk.utils.BusUtils;

public class DetectionErrorFragment extends Fragment{
    public DetectionErrorFragment() {
    }

    /**
     * Only "msg" is stored here, and getBoolean reads the missing "localAlbum" key as false, so
     * this fragment's button posts RestartDetectionEvent.
     */
    public static DetectionErrorFragment createWithMessage(String msg) {
        Bundle args = new Bundle();
        args.putString("msg", msg);
        DetectionErrorFragment fragment = new DetectionErrorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static DetectionErrorFragment createLocalAlbumWithMessage(String msg) {
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putBoolean("localAlbum", true);
        DetectionErrorFragment fragment = new DetectionErrorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View v = inflater.inflate(R.layout.fragment_detection_error_layout, container, false);
        // This assumes the fragment came from a factory method, since args is dereferenced below
        // without a null check.
        final Bundle args = getArguments();

        TextView subTitleView = v.findViewById(R.id.detection_error_msg);
        subTitleView.setText(args.getString("msg"));


        // The flag is read once here and captured by the click listener, so later changes to the
        // arguments have no effect on it.
        final boolean localAlbum = args.getBoolean("localAlbum");
        v.findViewById(R.id.iknow_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment removes itself first and then posts exactly one event.
                FragmentUtils.removeFragment(DetectionErrorFragment.this);
                if (!localAlbum) {
                    BusUtils.post(new RestartDetectionEvent());
                } else {
                    BusUtils.post(new RestartFromBeginningEvent());
                }
            }
        });

        //屏蔽返回键
        v.requestFocus();
        // Key events reach this listener only while the root view holds focus, hence the
        // requestFocus call above. Returning true consumes KEYCODE_BACK, and all other keys pass
        // through.
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return v;
    }

}
