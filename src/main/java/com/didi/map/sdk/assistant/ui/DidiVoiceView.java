/*
 * Builds and drives the voice assistant panel. The constructors inflate one of three layouts
 * chosen by the in-navigation and landscape flags, fix the listening and speaking heights, create
 * a presenter, and animate the root to its first height. The presenter then calls the
 * IDidiVoiceView methods to switch among the listening display (showView), the thinking display
 * (showQuestion) and the result or error display (showStatus); each of these returns early when
 * the view was built in speaking mode. Every height change runs through AnimatorHelper and writes
 * into the shared rootLayoutParams, so overlapping animators all edit the same object. A global
 * layout listener on the content text trims long text, and onDetachedFromWindow cancels the stored
 * animators and unregisters that listener.
 */
package com.didi.map.sdk.assistant.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.map.sdk.assistant.NaviAssistManager;
import com.didi.map.sdk.assistant.R;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.state.State;
import com.didi.map.sdk.assistant.ui.wave.MultiWaveHeader;
import com.didi.map.sdk.assistant.util.AnimatorHelper;
import com.didi.map.sdk.assistant.util.NoLeakOnGlobalLayoutListener;
import com.didi.map.sdk.assistant.util.SimpleAnimatorListener;
import com.didi.map.sdk.assistant.util.Utils;
import com.didi.sdk.util.ResourcesHelper;

/**
 * 语音助手对话框
 */
public class DidiVoiceView extends RelativeLayout implements IDidiVoiceView,
        ViewTreeObserver.OnGlobalLayoutListener {
    public static final String TAG = "DidiVoiceView";

    public View titleLayout;
    public View layoutRoot;
    public View textLayout;
    public ImageView iconImage;
    public MultiWaveHeader waveHeader;
    public TextView statusText;
    public View listeningLayout;
    public View thinkingLayout;
    public ImageView thinkingArrow;
    public View exitButton;
    public View contentLayout;
    public TextView contentText;
    public TextView tipsText;

    /**
     * Created in initView by createWithScene; setPresenter can later replace it.
     */
    public DidiVoiceViewPresenter voicePresenter;

    public boolean speaking; //是否处于播报状态
    /**
     * These flags are fixed at construction in initView and select the layout, the heights and the
     * background drawables for the view's whole life.
     */
    public boolean innavi;
    public boolean daytime;
    public boolean landscape;

    /**
     * Pixel heights of layoutRoot in the listening and speaking states. initView reads them from
     * dimensions that depend on innavi and landscape; the exit animation goes to 0 instead.
     */
    public int listeningHeight;
    public int speakingHeight;

    /**
     * Layout params of layoutRoot, fetched once and mutated in place by every height animator
     * before being set back on layoutRoot.
     */
    public ViewGroup.LayoutParams rootLayoutParams;
    /**
     * Registered on contentText's view tree observer at the end of initView so that onGlobalLayout
     * runs; kept here so onDetachedFromWindow can remove the same instance.
     */
    public NoLeakOnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * Arrow sweep animator of the thinking state, null when none runs; arrowReversed picks how its
     * value maps to leftMargin and is flipped on each repeat.
     */
    public ValueAnimator arrowAnimator;
    public boolean arrowReversed;

    /**
     * Wave settings with one row per wave and five comma-separated values per row, handed to
     * waveHeader.setWaves each time animateToHeight starts.
     */
    public final String wavesConfig = "70,25,1.4,1.4,-26\n"
            + "420,0,1.15,1,-10\n"
            + "220,0,1,1,-15";
    /**
     * Kept for getVoiceViewParent, which in landscape returns this activity's decor view.
     */
    public Activity activity;

    /**
     * Builds a portrait view with no wake scene.
     */
    public DidiVoiceView(Activity context, boolean innavi, boolean speaking, boolean daytime,
            String sessionId) {
        super(context);
        initView(context, innavi, speaking, daytime, sessionId, null, false);
    }

    /**
     * The wakeScene goes to the presenter factory, and landscape picks the layout and heights only
     * when innavi is set.
     */
    public DidiVoiceView(Activity context, boolean innavi, boolean speaking, boolean daytime,
            String sessionId, WakeScene wakeScene, boolean landscape) {
        super(context);
        initView(context, innavi, speaking, daytime, sessionId, wakeScene, landscape);
    }

    /**
     * Replaces the presenter created in initView and binds this view to the new one; a null
     * presenter fails on bindView.
     */
    @Override
    public void setPresenter(DidiVoiceViewPresenter presenter) {
        NaviAssistantLogger.getInstance().log(TAG, "presenter=" + presenter);
        voicePresenter = presenter;
        voicePresenter.bindView(this);
    }

    /**
     * Listening background, chosen by innavi and daytime; for example, innavi false with daytime
     * true gives ddvoice_view_bg_day. initView uses it when not speaking, and showView uses it
     * too.
     */
    private int getBackgroundResource() {
        if (innavi) {
            if (daytime) {
                return R.drawable.ddvoice_view_innavi_bg_day;
            } else {
                return R.drawable.ddvoice_view_innavi_bg_night;
            }
        } else {
            if (daytime) {
                return R.drawable.ddvoice_view_bg_day;
            } else {
                return R.drawable.ddvoice_view_bg_night;
            }
        }
    }

    /**
     * Result or error background, picked by the same two flags; only showStatus uses it.
     */
    private int getBackgroundResourceOffSpeaking() {
        if (innavi) {
            if (daytime) {
                return R.drawable.ddvoice_view_speaking_innavi_bg_day;
            } else {
                return R.drawable.ddvoice_view_speaking_innavi_bg_night;
            }
        } else {
            if (daytime) {
                return R.drawable.ddvoice_view_speaking_bg_day;
            } else {
                return R.drawable.ddvoice_view_speaking_bg_night;
            }
        }
    }

    /**
     * Runs from the constructors. The findViewById calls need the layout just inflated into this
     * view, and the height fields must be set before animateToHeight runs at the end.
     */
    public final void initView(Activity context, boolean innavi, boolean speaking, boolean daytime,
            String sessionId, WakeScene wakeScene, boolean landscape) {
        this.speaking = speaking;
        this.innavi = innavi;
        this.daytime = daytime;
        this.landscape = landscape;
        this.activity = context;
        // With innavi false the in-page layout is used and landscape has no effect on layout or
        // heights.
        if (innavi) {
            if (landscape) {
                inflate(context, R.layout.ddvoice_layout_innavi_landscape, this);
                listeningHeight = ResourcesHelper.getDimensionPixelSize(getContext(),
                        R.dimen.ddvoice_layout_listenning_height_landscape);
                speakingHeight = ResourcesHelper.getDimensionPixelSize(getContext(),
                        R.dimen.ddvoice_layout_speaking_height_landscape);
            } else {
                inflate(context, R.layout.ddvoice_layout_innavi, this);
                listeningHeight = ResourcesHelper.getDimensionPixelSize(getContext(),
                        R.dimen.ddvoice_layout_listenning_height);
                speakingHeight = ResourcesHelper.getDimensionPixelSize(getContext(),
                        R.dimen.ddvoice_layout_speaking_height);
            }
        } else {
            inflate(context, R.layout.ddvoice_layout_inpage, this);
            listeningHeight = ResourcesHelper.getDimensionPixelSize(getContext(),
                    R.dimen.ddvoice_layout_listenning_full_height);
            speakingHeight = ResourcesHelper.getDimensionPixelSize(getContext(),
                    R.dimen.ddvoice_layout_speaking_full_height);

        }
        layoutRoot = findViewById(R.id.ddvoice_layout);
        contentLayout = findViewById(R.id.ddvoice_content_layout);
        // This one params object is reused by all height animators, so every one of the three
        // layouts must contain ddvoice_layout.
        rootLayoutParams = layoutRoot.getLayoutParams();
        textLayout = findViewById(R.id.ddvoice_text_layout);
        titleLayout = findViewById(R.id.ddvoice_title_layout);
        listeningLayout = findViewById(R.id.ddvoice_listenning_layout);
        thinkingLayout = findViewById(R.id.ddvoice_thinking_layout);
        thinkingArrow = findViewById(R.id.ddvoice_thinking_arrow);

        statusText = findViewById(R.id.ddvoice_status);
        iconImage = findViewById(R.id.ddvoice_icon);
        waveHeader = findViewById(R.id.ddvoice_wave);
        tipsText = findViewById(R.id.ddvoice_text_tips);
        contentText = findViewById(R.id.ddvoice_text_content);

        voicePresenter = DidiVoiceViewPresenter.createWithScene(context, this, sessionId, wakeScene);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // 拦截触摸事件，避免穿透到下层视图
            }
        });

        exitButton = findViewById(R.id.ddvoice_exit);
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses from the current height to 0. removeView(2) is sent to the presenter
                // as the animation starts, not when it ends.
                AnimatorHelper.startIntAnimator(layoutRoot.getHeight(),
                        0, new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationStart() {
                                voicePresenter.removeView(2);
                            }

                            @Override
                            public void onAnimationUpdate(int height) {
                                // 高度很小时直接收起
                                rootLayoutParams.height = height <= 10 ? 0 : height;
                                layoutRoot.setLayoutParams(rootLayoutParams);
                            }
                        });
            }
        });
        View thinkingBgView = findViewById(R.id.ddvoice_thinking_bg);
        int targetHeight;
        // Speaking mode hides the listening part and starts at speakingHeight with the speaking
        // background; otherwise the title and text are placed for listening and the start height
        // is listeningHeight.
        if (speaking) {
            listeningLayout.setVisibility(GONE);
            if (daytime) {
                contentLayout.setBackgroundResource(R.drawable.ddvoice_view_speaking_bg_day);
            } else {
                contentLayout.setBackgroundResource(R.drawable.ddvoice_view_speaking_bg_night);
            }
            statusText.setText(R.string.ddvoice_speaking_title_text);
            iconImage.setImageResource(R.drawable.ddvoice_ani_saying);
            targetHeight = speakingHeight;
        } else {
            contentLayout.setBackgroundResource(getBackgroundResource());
            // In navigation the title sits at the bottom of its frame, and the text block is
            // pinned to the bottom. It is lifted by the landscape listening margin, or in portrait
            // by the speaking height, and the thinking background is 42dp tall.
            if (innavi) {
                FrameLayout.LayoutParams frameLayoutParams =
                        (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
                frameLayoutParams.gravity = Gravity.BOTTOM;
                titleLayout.setLayoutParams(frameLayoutParams);

                RelativeLayout.LayoutParams relativeLayoutParams =
                        (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                if (landscape) {
                    relativeLayoutParams.bottomMargin = getResources().getDimensionPixelSize(
                            R.dimen.ddvoice_layout_listening_bottom_margin_landscape);
                } else {
                    relativeLayoutParams.bottomMargin =
                            getResources().getDimensionPixelSize(
                                    R.dimen.ddvoice_layout_speaking_height);
                }
                textLayout.setLayoutParams(relativeLayoutParams);

                ViewGroup.LayoutParams bgLayoutParams = thinkingBgView.getLayoutParams();
                bgLayoutParams.height = Utils.dpToPx(42.f);
                thinkingBgView.setLayoutParams(bgLayoutParams);

            } else {
                // In page, the text block is pushed down by the speaking height and the thinking
                // background is 30dp tall.
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
                layoutParams.topMargin =
                        getResources().getDimensionPixelSize(R.dimen.ddvoice_layout_speaking_height);
                textLayout.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams bgLayoutParams = thinkingBgView.getLayoutParams();
                bgLayoutParams.height = Utils.dpToPx(30.f);
                thinkingBgView.setLayoutParams(bgLayoutParams);
            }
            targetHeight = listeningHeight;
        }
        // The thinking part stays hidden until showQuestion; the first height animation also
        // starts the icon and the waves.
        thinkingLayout.setVisibility(View.GONE);
        animateToHeight(targetHeight);
        onGlobalLayoutListener = new NoLeakOnGlobalLayoutListener(this);
        contentText.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    public DidiVoiceViewPresenter getPresenter() {
        return voicePresenter;
    }

    @Override
    public void release() {
    }

    /**
     * Maps a volume level to wave speed with a floor of 3: level 0.5 gives 30, and level 0.02
     * gives 1.2, which is raised to 3.
     */
    @Override
    public void setLevel(float volumeLevel) {
        //设置声波级别
        waveHeader.setVelocity(Math.max(3, volumeLevel * 60));
    }

    @Override
    public void setText(String text) {
        contentText.setText(text);
    }

    @Override
    public void setProgress(int progress) {
        // Shows the seconds count in the listening status, e.g. progress 5 puts 5s in the
        // brackets; it overwrites the status that showView set.
        statusText.setText("小滴在听（" + progress + "s）");
    }

    @Override
    public Handler getHandler() {
        return super.getHandler();
    }

    /**
     * 展现发起对话请求的界面
     */
    @Override
    public void showView() {
        // 播报状态下不做界面处理
        if (speaking) {
            return;
        }
        listeningLayout.setVisibility(VISIBLE);
        statusText.setText(R.string.ddvoice_listening_title_text);
        waveHeader.setVisibility(VISIBLE);
        textLayout.setVisibility(View.VISIBLE);
        contentLayout.setBackgroundResource(getBackgroundResource());
        // The animator is skipped when the root already has the listening height, for example on a
        // repeated call.
        int real = layoutRoot.getHeight();
        if (real != listeningHeight) {
            AnimatorHelper.startIntAnimator(layoutRoot.getHeight(),
                    listeningHeight, new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart() {
                }

                @Override
                public void onAnimationUpdate(int height) {
                    rootLayoutParams.height = height;
                    layoutRoot.setLayoutParams(rootLayoutParams);
                }
            });
        }
        // The old frame animation is stopped before the image is replaced, and then the new
        // drawable is started.
        stopIconAnimation();
        iconImage.setImageResource(R.drawable.ddvoice_ani_listening);
        startIconDrawable();
    }

    /**
     * Starts the icon's frame animation; the cast requires the current drawable to be an
     * AnimationDrawable or null.
     */
    public final void startIconDrawable() {
        AnimationDrawable animationDrawable =
                (AnimationDrawable) iconImage.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    /**
     * 显示服务端返回的结果
     */
    @Override
    public void showResultPrompt() {
        showStatus(getResources().getString(R.string.ddvoice_speaking_title_text),
                R.drawable.ddvoice_ani_saying);
    }

    /**
     * 展示错误文案
     */
    @Override
    public void showErrorPrompt(String errorString) {
        showStatus(errorString, R.drawable.ddvoice_ani_network);
    }

    /**
     * Shared by the result and error prompts. It reports the BROADCASTRESULT state, shows the exit
     * button, hides the wave, text and thinking parts, swaps the icon and grows to speakingHeight.
     */
    public final void showStatus(String status, int icon) {
        if (speaking) {
            return;
        }
        // The state update is skipped when getContext() returns null.
        Context context = getContext();
        if (context != null) {
            NaviAssistManager.getInstance(context)
                    .setState(State.BROADCASTRESULT);
        }
        exitButton.setVisibility(View.VISIBLE);
        statusText.setText(status);
        waveHeader.setVisibility(INVISIBLE);
        textLayout.setVisibility(View.INVISIBLE);
        cancelArrowAnimation();
        thinkingLayout.setVisibility(View.GONE);
        stopIconAnimation();
        iconImage.setImageResource(icon);
        contentLayout.setBackgroundResource(getBackgroundResourceOffSpeaking());
        // Only this height animator is stored, so it is the one that onDetachedFromWindow can
        // cancel; the icon starts animating when the height animation starts.
        heightAnimator = AnimatorHelper.startIntAnimator(layoutRoot.getHeight(),
                speakingHeight, new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart() {
                        startIconDrawable();
                    }

                    @Override
                    public void onAnimationUpdate(int height) {
                        rootLayoutParams.height = height;
                        layoutRoot.setLayoutParams(rootLayoutParams);
                    }
                });
    }

    /**
     * Set only by showStatus and cleared when cancelled on detach.
     */
    public ValueAnimator heightAnimator;


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A running height animator would keep writing layout params after detach, so it is
        // cancelled together with the arrow sweep.
        if (null != heightAnimator && heightAnimator.isRunning()) {
            heightAnimator.cancel();
            heightAnimator = null;
        }
        cancelArrowAnimation();
        ViewTreeObserver viewTreeObserver = contentText.getViewTreeObserver();
        // removeOnGlobalLayoutListener throws IllegalStateException on an observer that is no
        // longer alive, hence the isAlive check.
        if (null != viewTreeObserver && viewTreeObserver.isAlive()
                && null != onGlobalLayoutListener) {
            viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (null == contentText) {
            return;
        }
        // Text longer than two lines keeps only its tail, prefixed with "...". For example, 40
        // chars with 15 on the first line give index 40 - 30 + 3 = 13, so 27 chars remain after
        // "...". The contains check stops the relayout caused by setText from trimming again. The
        // cast requires the text to have been set as a plain String.
        if (contentText.getLineCount() > 2) {
            String content = (String) contentText.getText();
            if (!content.contains("...")) {
                int index = content.length() - contentText.getLayout().getLineStart(1) * 2 + 3;
                content = "..." + content.substring(index);
                contentText.setText(content);
            }
        }
    }

    /**
     * Thinking state: it shows the given text, hides the exit button and the wave, and starts the
     * arrow sweep and the thinking icon; it is skipped in speaking mode.
     */
    @Override
    public void showQuestion(String text) {
        if (speaking) {
            return;
        }
        exitButton.setVisibility(INVISIBLE);
        tipsText.setVisibility(GONE);
        statusText.setText(R.string.ddvoice_thinking_title_text);
        contentText.setText(text);
        waveHeader.setVisibility(View.INVISIBLE);
        thinkingLayout.setVisibility(View.VISIBLE);
        startArrowAnimation();
        stopIconAnimation();
        iconImage.setImageResource(R.drawable.ddvoice_ani_thinking);
        startIconDrawable();
    }

    /**
     * Both tip setters act in every mode, including speaking; showTip hides tipsText, while
     * showTipOptional shows it only when isOptional is true.
     */
    @Override
    public void showTip(String tipString) {
        tipsText.setVisibility(GONE);
        contentText.setText(tipString);
    }

    @Override
    public void showTipOptional(String tipString, boolean isOptional) {
        tipsText.setVisibility(isOptional ? View.VISIBLE : View.GONE);
        contentText.setText(tipString);
    }

    /**
     * In landscape with an activity it returns the decor view; otherwise it returns the direct
     * parent, which is null while the view is not attached.
     */
    @Override
    public ViewGroup getVoiceViewParent() {
        if (landscape && null != activity) {
            return (ViewGroup) activity.getWindow().getDecorView();
        } else {
            return (ViewGroup) getParent();
        }
    }

    /**
     * Animates from the current height to the given one. When the animation starts it restarts the
     * icon and reconfigures and starts the wave with wavesConfig; initView calls it.
     */
    public final void animateToHeight(int height) {
        AnimatorHelper.startIntAnimator(layoutRoot.getHeight(),
                height, new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart() {
                        startIconDrawable();
                        waveHeader.setWaves(wavesConfig);
                        waveHeader.start();
                    }

                    @Override
                    public void onAnimationUpdate(int height) {
                        rootLayoutParams.height = height;
                        layoutRoot.setLayoutParams(rootLayoutParams);
                    }
                });
    }

    /**
     * Sweeps thinkingArrow by animating leftMargin for 1200 ms, back and forth without end. With
     * arrowReversed true the value is the margin; otherwise width is added. At density 1 and a
     * 400px-wide view, the range is -384 to 76: the first pass moves the margin from -384 to 76,
     * and the reversed pass moves it from 430 down to -30.
     */
    public final void startArrowAnimation() {
        int width = Utils.dpToPx(354.f);
        // Before the first layout getWidth() is 0, which narrows the range to -width-30dp through
        // -width+30dp.
        int containerWidth = getWidth();
        //获取箭头的LayoutParams，通过改变leftMargin实现移动
        final RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) thinkingArrow.getLayoutParams();
        // Any earlier sweep is cancelled first, so that only one animator moves the arrow.
        cancelArrowAnimation();
        //创建属性动画，通过updateListener动态改变leftMargin
        //因为leftMargin可能为负值，所以从-width到containerWidth-width方向开始改变
        arrowAnimator = ValueAnimator.ofInt(-width - Utils.dpToPx(30.f),
                containerWidth - width + Utils.dpToPx(30.f));
        arrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updates are skipped while the arrow is not visible, so the animator keeps
                // running without moving it.
                if (null != params && null != thinkingArrow && thinkingArrow.getVisibility() == View.VISIBLE) {
                    int padding = (int) animation.getAnimatedValue();
                    if (!arrowReversed) {
                        padding = width + padding;
                    }
                    params.leftMargin = padding;
                    thinkingArrow.setLayoutParams(params);
                }
            }
        });
        arrowAnimator.setDuration(1200);
        arrowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            // In REVERSE mode this fires at each turn. Flipping the flag changes the margin
            // mapping and swaps the arrow drawable to match the new direction.
            @Override
            public void onAnimationRepeat(Animator animation) {
                arrowReversed = !arrowReversed;
                if (arrowReversed) {
                    thinkingArrow.setImageResource(R.drawable.ddvoice_thinking_arrow);
                } else {
                    thinkingArrow.setImageResource(R.drawable.ddvoice_thinking_arrow_reverse);
                }
            }
        });
        arrowAnimator.setRepeatMode(ValueAnimator.REVERSE);
        arrowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // The first pass uses the reversed mapping; the arrow keeps the drawable from its layout
        // until the first repeat.
        arrowReversed = true;
        arrowAnimator.start();
    }

    /**
     * Same cast precondition as startIconDrawable; it is called before every icon swap so that the
     * old frames stop.
     */
    public final void stopIconAnimation() {
        AnimationDrawable animationDrawable =
                (AnimationDrawable) iconImage.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    /**
     * Cancels a running sweep and always drops the reference, so a later startArrowAnimation
     * builds a new animator.
     */
    public final void cancelArrowAnimation() {
        if (arrowAnimator != null) {
            if (arrowAnimator.isRunning()) {
                arrowAnimator.cancel();
            }
            arrowAnimator = null;
        }
    }
}
