/*
 * Shows local media images in a swipeable pager, where the user can toggle each image into an
 * ordered selection and then send that selection. The images come from the "previewSelectList"
 * extra when "bottom_preview" is true, and otherwise from IMMediaObservable; the current selection
 * always arrives in "selectList". The selectImages list is the shared state. The badge click adds
 * or removes entries and renumbers them, page changes refresh the badge from that list, and
 * onSelectNumChange updates the send button and may post a 2774 event. The send button posts a
 * 2771 event carrying the selection, and a received 2770 event closes the page after 150 ms.
 */
package com.didi.beatles.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.didi.beatles.im.R;
import com.didi.beatles.im.picture.adapter.IMPicturePreviewFragmentAdapter;
import com.didi.beatles.im.picture.anim.IMOptAnimationLoader;
import com.didi.beatles.im.picture.entity.IMEventEntity;
import com.didi.beatles.im.picture.entity.IMLocalMedia;
import com.didi.beatles.im.picture.observable.IMMediaObservable;
import com.didi.beatles.im.utils.IMScreenUtil;
import com.didi.beatles.im.views.IMTipsToast;
import com.didi.beatles.im.views.widget.IMViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IMPictureGalleryPreviewActivity extends IMPictureBaseActivity
        implements View.OnClickListener, Animation.AnimationListener, IMPicturePreviewFragmentAdapter.OnCallBackActivity {
    private ImageView ivLeftBack;
    private TextView tvPreviewSelect, tvSendImage;
    private IMViewPager viewPager;
    private FrameLayout flBottomBar;
    /**
     * Backing list for the pager; a page index is used directly as an index into this list.
     */
    private List<IMLocalMedia> images = new ArrayList<>();
    /**
     * Ordered selection; each entry's num is its 1-based place in this list, kept contiguous by
     * subSelectPosition.
     */
    private List<IMLocalMedia> selectImages = new ArrayList<>();
    private IMPicturePreviewFragmentAdapter adapter;
    /**
     * Current pager page, read from the intent at start and then updated by onPageSelected.
     */
    private int position;
    private Animation animation;
    /**
     * Half of this width is the swipe threshold that isPreviewEggs uses to decide which page the
     * badge describes.
     */
    private int screenWidth;
    /**
     * Holds the last onSelectNumChange argument so onAnimationEnd can repeat the same
     * updateSelector decision.
     */
    private boolean refresh;
    private Handler mHandler;
    /**
     * The getPosition() value of the current page's media, sent with the 2774 event from
     * updateSelector.
     */
    private int index;

    /**
     * Needs images, selectImages and position to be set first. It passes false to
     * onSelectNumChange so that no 2774 event is posted while the page is being built.
     */
    private void initViewPageAdapterData() {
        adapter = new IMPicturePreviewFragmentAdapter(images, this, this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        onSelectNumChange(false);
        onImageChecked(position);
        if (images.size() > 0) {
            IMLocalMedia media = images.get(position);
            index = media.getPosition();
            tvPreviewSelect.setText(media.getNum() + "");
            notifyCheckChanged(media);
        }
    }

    /**
     * While a swipe is in progress, the badge follows whichever page covers more of the screen.
     * For example, with a width of 1080 and an offset of 600 pixels, 600 is not below 540, so the
     * badge shows position + 1.
     */
    private void isPreviewEggs(boolean previewEggs, int position, int positionOffsetPixels) {
        if (previewEggs) {
            if (images.size() > 0 && images != null) {
                if (positionOffsetPixels < screenWidth / 2) {
                    IMLocalMedia media = images.get(position);
                    tvPreviewSelect.setSelected(isSelected(media));
                    int num = media.getNum();
                    tvPreviewSelect.setText(num + "");
                    notifyCheckChanged(media);
                    onImageChecked(position);
                } else {
                    IMLocalMedia media = images.get(position + 1);
                    tvPreviewSelect.setSelected(isSelected(media));
                    int num = media.getNum();
                    tvPreviewSelect.setText(num + "");
                    notifyCheckChanged(media);
                    onImageChecked(position + 1);
                }
            }
        }
    }

    /**
     * Clears the badge, then looks up the image by path in the selection. On a match it copies the
     * selection's order number onto imageBean and shows it, so the same photo shows the same
     * number whether it is reached through images or selectImages. An unselected image leaves the
     * badge empty.
     */
    private void notifyCheckChanged(IMLocalMedia imageBean) {
        // 更新tvPreviewSelect状态
        tvPreviewSelect.setText("");
        for (IMLocalMedia media : selectImages) {
            if (media.getPath().equals(imageBean.getPath())) {
                imageBean.setNum(media.getNum());
                tvPreviewSelect.setText(String.valueOf(imageBean.getNum()));
            }
        }
    }

    /**
     * Used in selection mode 1 before a new pick. It posts a 2774 event with the first selected
     * item's position, then empties the list so the new pick replaces the old one.
     */
    private void singleRadioMediaImage() {
        if (selectImages != null
                && selectImages.size() > 0) {
            IMLocalMedia media = selectImages.get(0);
            EventBus.getDefault().post(new IMEventEntity(2774,
                    media.getPosition(), selectImages));
            selectImages.clear();
        }
    }

    /**
     * start to IMPictureGalleryPreviewActivity
     */
    public static void startActivity(Context context, List<IMLocalMedia> images, int position) {
        // This overload stores the list only under "selectList" and sets no "bottom_preview", so
        // the pager loads its images from IMMediaObservable.
        Intent intent = new Intent(context, IMPictureGalleryPreviewActivity.class);
        Bundle bundle = new Bundle();
        // A context that is not an Activity cannot start an activity in its own task, so NEW_TASK
        // is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        bundle.putSerializable("selectList", (Serializable) images);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Renumbers after a removal so the numbers stay 1..n in list order; for example, removing B
     * from A1, B2, C3 leaves A1, C2.
     */
    private void subSelectPosition() {
        for (int index = 0, len = selectImages.size(); index < len; index++) {
            IMLocalMedia media = selectImages.get(index);
            media.setNum(index + 1);
        }
    }


    /**
     * 更新选择的顺序
     */
    private void updateSelector(boolean isRefresh) {
        // Only a refresh posts the 2774 event with the current page's index and the whole
        // selection.
        if (isRefresh) {
            IMEventEntity event = new IMEventEntity(2774,
                    index, selectImages);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Determines whether the image is selected
     */
    public boolean isSelected(IMLocalMedia image) {
        // Membership is decided by path equality, with a linear scan over the selection.
        for (IMLocalMedia media : selectImages) {
            if (media.getPath().equals(image.getPath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityBackPressed() {
        onBackPressed();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityCreate(@Nullable Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        setContentView(R.layout.activity_im_picture_gallery_preview);
        // The guard keeps a second register call from being made on a subscriber that is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mHandler = new Handler();
        this.screenWidth = IMScreenUtil.instance(this).getScreenWidth();
        this.animation = IMOptAnimationLoader.loadAnimation(this, R.anim.im_picture_modal_in);
        this.animation.setAnimationListener(this);
        ivLeftBack = (ImageView) findViewById(R.id.common_title_bar_left_img);
        tvPreviewSelect = (TextView) findViewById(R.id.tv_preview_select);
        viewPager = (IMViewPager) findViewById(R.id.preview_pager);
        flBottomBar = (FrameLayout) findViewById(R.id.fl_bottom_bar);
        tvSendImage = (TextView) findViewById(R.id.tv_send_image);
        ivLeftBack.setOnClickListener(this);
        tvSendImage.setOnClickListener(this);
        position = getIntent().getIntExtra("position", 0);
        // This replaces the empty list created by the field initializer with the caller's
        // selection list.
        selectImages = (List<IMLocalMedia>) getIntent().getSerializableExtra("selectList");
        boolean bottomPreview = getIntent().getBooleanExtra("bottom_preview", false);

        if (bottomPreview) {
            images = (List<IMLocalMedia>) getIntent().getSerializableExtra("previewSelectList");
        } else {
            images = IMMediaObservable.getInstance().readLocalMedias();
        }
        initViewPageAdapterData();
        tvPreviewSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (images != null && images.size() > 0) {
                    IMLocalMedia image = images.get(viewPager.getCurrentItem());
                    int updateSize;
                    // The badge's own selected state decides the action: not selected means add
                    // (and play the pop-in animation), selected means remove.
                    if (!tvPreviewSelect.isSelected()) {
                        updateSize = 1;
                        tvPreviewSelect.setSelected(true);
                        tvPreviewSelect.startAnimation(animation);
                    } else {
                        updateSize = 0;
                        tvPreviewSelect.setSelected(false);
                    }
                    int size = selectImages.size();

                    // When adding while the selection is already at maxSelectNum, a toast is shown
                    // and the badge is set back to unselected. The selection stays unchanged, and
                    // onSelectNumChange is not called.
                    if (size >= IMPictureGalleryPreviewActivity.this.config.maxSelectNum && updateSize != 0) {
                        IMTipsToast.makeText(mContext, getString(R.string.im_picture_message_max_num, config.maxSelectNum), Toast.LENGTH_SHORT).show();
                        tvPreviewSelect.setSelected(false);
                    } else {
                        if (updateSize == 0) {
                            for (IMLocalMedia media : selectImages) {
                                if (media.getPath().equals(image.getPath())) {
                                    // The list is changed while it is being iterated, so the break
                                    // right after the removal stops the loop before the iterator
                                    // advances again.
                                    selectImages.remove(media);
                                    subSelectPosition();
                                    notifyCheckChanged(media);
                                    break;
                                }
                            }
                        } else {
                            // 单选模式
                            if (config.selectionMode == 1) {
                                singleRadioMediaImage();
                            }
                            selectImages.add(image);
                            // The new pick's number is the new list size, so the most recent
                            // choice always has the highest number.
                            image.setNum(selectImages.size());
                            tvPreviewSelect.setText(String.valueOf(image.getNum()));
                        }
                        // This passes true, so 2774 is posted now; when an add started the
                        // animation, onAnimationEnd posts it again with the refresh flag still
                        // true.
                        onSelectNumChange(true);
                    }
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only when previewEggs is on does scrolling drive the badge; otherwise
                // onPageSelected does it.
                isPreviewEggs(config.previewEggs, position, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                IMPictureGalleryPreviewActivity.this.position = position;
                // The stored position and index are always updated here, even when previewEggs is
                // on.
                IMLocalMedia image = images.get(IMPictureGalleryPreviewActivity.this.position);
                index = image.getPosition();
                if (!config.previewEggs) {
                    tvPreviewSelect.setText(image.getNum() + "");
                    notifyCheckChanged(image);
                    onImageChecked(IMPictureGalleryPreviewActivity.this.position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Unregistering prevents events from reaching this activity after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mHandler != null) {
            // Drops any pending delayed close scheduled by onEvent, so onBackPressed does not run
            // after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (this.animation != null) {
            animation.cancel();
            animation = null;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation is only started when adding through the badge, so this repeats the
        // updateSelector call made by the last onSelectNumChange.
        updateSelector(refresh);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_title_bar_left_img) {
            onBackPressed();
        }
        if (id == R.id.tv_send_image) {
            int size = selectImages.size();
            IMLocalMedia media = selectImages.size() > 0 ? selectImages.get(0) : null;
            // The minimum count is only enforced in selection mode 2 with a positive minSelectNum;
            // in that case a short selection shows a toast and nothing is sent.
            if (config.minSelectNum > 0 &&
                    size < config.minSelectNum
                    && config.selectionMode == 2) {
                IMTipsToast.makeText(mContext, getString(R.string.im_picture_min_img_num, config.minSelectNum), Toast.LENGTH_SHORT).show();
                return;
            }

            onResult(selectImages);
        }
    }

    /**
     * Runs on the main thread; 2770 is the only code handled, and it closes the page after a 150
     * ms delay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMEventEntity msg) {
        switch (msg.what) {
            case 2770:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }, 150L);
                break;
        }
    }

    /**
     * Sets the badge's selected state from a path match of images[position] against the selection,
     * or clears it when there are no images.
     */
    public void onImageChecked(int position) {
        if (images != null && images.size() > 0) {
            IMLocalMedia image = images.get(position);
            tvPreviewSelect.setSelected(isSelected(image));
        } else {
            tvPreviewSelect.setSelected(false);
        }
    }

    @Override
    public void onResult(List<IMLocalMedia> images) {
        // The 2771 event carries the list that is passed in, which from the send button is
        // selectImages itself.
        IMEventEntity entity = new IMEventEntity(2771, images);
        EventBus.getDefault().post(entity);
        // 开启压缩时不在这里关闭页面
        if (!config.isCompress) {
            onBackPressed();
        }
    }

    /**
     * With a non-empty selection, the send button is enabled, fully opaque and shows the count;
     * with an empty one it is disabled, at half opacity, and shows the plain label.
     */
    public void onSelectNumChange(boolean isRefresh) {
        this.refresh = isRefresh;
        boolean enable = selectImages.size() > 0;
        if (enable) {
            tvSendImage.setEnabled(true);
            tvSendImage.setAlpha(1.0f);
            tvSendImage.setText(String.format(
                    getString(R.string.im_picture_send_with_count), selectImages.size()));
        } else {
            tvSendImage.setEnabled(false);
            tvSendImage.setText(String.format(getString(R.string.im_picture_send)));
            tvSendImage.setAlpha(0.5f);
        }

        updateSelector(this.refresh);

    }

    /**
     * start to IMPictureGalleryPreviewActivity
     */
    public static void startActivity(Context context, List<IMLocalMedia> images, List<IMLocalMedia> preImages, boolean isBottom) {
        // This overload is for the bottom preview: images become the pager content under
        // "previewSelectList", preImages become the selection, and isBottom tells onActivityCreate
        // which source to read.
        Intent intent = new Intent(context, IMPictureGalleryPreviewActivity.class);
        Bundle bundle = new Bundle();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        bundle.putSerializable("previewSelectList", (Serializable) images);
        bundle.putSerializable("selectList", (Serializable) preImages);
        bundle.putBoolean("bottom_preview", isBottom);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
