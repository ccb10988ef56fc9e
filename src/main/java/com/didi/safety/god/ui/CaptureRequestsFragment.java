/*
 * Shows a capture-requirements overlay built from four arguments: an image URL, a title, HTML
 * requirement text and a gif resource id. newInstance packs these into the arguments bundle and
 * onCreateView reads them back into the views. When the host implements IDetectionAct, the
 * detection is paused when the fragment attaches (onDetectionRestart) and resumed when its view is
 * destroyed (onDetectionFinished). The close icon removes the fragment, and the back key is
 * swallowed while the view is shown.
 */
package com.didi.safety.god.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.R;
import com.didi.safety.god.util.FragmentUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

/**
 * 拍摄要求界面
 */

public class CaptureRequestsFragment extends Fragment {

    /**
     * Set only when the host activity implements IDetectionAct; otherwise it stays null, which is
     * why onDestroyView checks it.
     */
    public IDetectionAct detectionAct;

    /**
     * The keys written here must match the ones onCreateView reads; gif is a resource id, and 0
     * means the url is shown instead.
     */
    public static CaptureRequestsFragment newInstance(String url, String title, String req, int gif) {
        Bundle b = new Bundle();
        b.putString("img", url);
        b.putString("title", title);
        b.putString("req", req);
        b.putInt("gif", gif);

        CaptureRequestsFragment fragment = new CaptureRequestsFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity act = getActivity();
        // In CardDetectionActivity this pauses the recorder; the matching resume comes from
        // onDestroyView.
        if(act instanceof IDetectionAct) {
            detectionAct = (IDetectionAct) act;
            detectionAct.onDetectionRestart();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_capture_requests_layout, container, false);
        Bundle arg = getArguments();
        ImageView iv = v.findViewById(R.id.card_preview);
        String url = arg.getString("img");
        int gif = arg.getInt("gif");
        // Example: gif 0 loads the url; any nonzero gif loads that resource and ignores the url.
        if(gif==0) {
            DiSafetyImageLoader.with(getActivity()).load(url).into(iv);
        } else {
            DiSafetyImageLoader.with(getActivity()).load(gif).into(iv);
        }
        TextView title = v.findViewById(R.id.card_preview_title);
        title.setText(arg.getString("title"));
        TextView req = v.findViewById(R.id.card_preview_requests);
        req.setText(Html.fromHtml(arg.getString("req")));
        View close = v.findViewById(R.id.close_icon);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.removeFragment(CaptureRequestsFragment.this);
            }
        });

        // Focus is requested so that the key listener below receives key events.
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes both its down and up events, so back
                // cannot dismiss the overlay; only the close icon removes it.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(detectionAct !=null)
        detectionAct.onDetectionFinished();
    }

}
