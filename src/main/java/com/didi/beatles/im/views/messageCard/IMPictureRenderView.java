/*
 * Renders one picture message row. The row and its first child lean to the end edge for the user's
 * own messages and to the start edge otherwise, and Glide loads the picture into the image view.
 * onUpdateView repeats the setup for the bound message, and a tap on the row asks the adapter to
 * show the picture.
 */
package com.didi.beatles.im.views.messageCard;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.didi.beatles.im.R;
import com.didi.beatles.im.adapter.MessageAdapter;
import com.didi.beatles.im.module.entity.IMMessage;

/**
 * A picture message: the picture (content is its address, file_name a local file) on the
 * sender's side; tapping it opens the picture preview through the adapter.
 */
public class IMPictureRenderView extends IMBaseRenderView<Object> {
    private ImageView mImage;

    public IMPictureRenderView(Context context, int viewType, MessageAdapter adapter) {
        super(context, viewType, adapter);
    }

    @Override
    public View onInflatView(ViewGroup container) {
        return inflater.inflate(R.layout.im_picture_msg_item, container, false);
    }

    @Override
    public void onFindViewById() {
        mImage = findViewById(R.id.im_msg_image);
    }

    @Override
    public void onSetUpView(IMMessage msg) {
        // Both the row's own gravity and its first child's layout gravity are set, so the whole
        // card sits on one side.
        setGravity(isMine ? Gravity.END : Gravity.START);
        ((LayoutParams) getChildAt(0).getLayoutParams()).gravity = isMine ? Gravity.END : Gravity.START;
        // content wins, and file_name is used only when content is null or empty.
        String source = !TextUtils.isEmpty(msg.getContent()) ? msg.getContent() : msg.getFile_name();
        Glide.with(context).load(source).placeholder(R.drawable.im_picture_ic_image).into(mImage);
    }

    @Override
    public void onUpdateView() {
        if (message != null) {
            onSetUpView(message);
        }
    }

    @Override
    public void onViewClick() {
        if (adapter != null && message != null) {
            adapter.viewImage(message);
        }
    }
}
