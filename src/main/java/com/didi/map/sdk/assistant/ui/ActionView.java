/*
 * A ConstraintLayout panel of buttons, each sending one fixed Chinese command phrase to the
 * navigation assist manager. The constructor gets the shared manager, inflates the button layout
 * into itself, and then attaches one shared click listener to every button. The listener maps the
 * clicked view's id to its phrase and hands it to the presenter, which forwards it to the manager.
 * The manager field is read at click time, so a later setManager call changes where later clicks
 * go.
 */
package com.didi.map.sdk.assistant.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.map.sdk.assistant.NaviAssistManager;
import com.didi.map.sdk.assistant.R;

public class ActionView extends ConstraintLayout implements IActionView {
    /**
     * Public and reassignable, and read on each click rather than captured, so setManager or a
     * direct assignment redirects later actions.
     */
    public NaviAssistManager manager;
    /**
     * Created with the view; the click handler skips dispatch if this field is set to null.
     */
    public ActionPresenter presenter = new ActionPresenter();

    /**
     * Delegates with no attributes, for views built in code.
     */
    public ActionView(Context context) {
        this(context, null);
    }

    /**
     * Delegates with a zero default style attribute; Android calls this constructor when inflating
     * the view from XML.
     */
    public ActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Takes the manager from the shared getInstance lookup for this context, before any click
        // can reach the listener.
        manager = NaviAssistManager.getInstance(context);
        // Inflates the layout with this view as its parent, so the button ids below are found
        // among its children; the findViewById calls must run after this line.
        inflate(context, R.layout.action_layout, this);
        // One listener serves every button and tells them apart by view id.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resource ids are not constant in a library module, so an if-chain is used instead of a switch.
                String text = "今天天气怎么样";
                int id = v.getId();
                // Each branch sets the phrase for one button; a new button needs both a branch
                // here and a listener line below, or it sends the fallback phrase.
                if (id == R.id.navi_func_start) {
                    text = "开下导航";
                } else if (id == R.id.navi_func_stop) {
                    text = "关下导航";
                } else if (id == R.id.navi_voice_on) {
                    text = "打开导航声音";
                } else if (id == R.id.navi_voice_off) {
                    text = "关闭导航声音";
                } else if (id == R.id.eta_func_start) {
                    text = "剩余时间";
                } else if (id == R.id.eda_func_start) {
                    text = "剩余公里数";
                } else if (id == R.id.navi_view_full) {
                    text = "查看全览地图";
                } else if (id == R.id.navi_view_part) {
                    text = "关闭全览地图";
                } else if (id == R.id.navi_broadcast_next) {
                    text = "接下来怎么走";
                } else if (id == R.id.navi_position_correct) {
                    text = "切换桥上桥下";
                } else if (id == R.id.navi_position_correct_on_bridge) {
                    text = "切换桥上";
                } else if (id == R.id.navi_position_correct_off_bridge) {
                    text = "切换桥下";
                } else if (id == R.id.navi_position_correct_road) {
                    text = "切换主辅路";
                } else if (id == R.id.navi_position_correct_main_road) {
                    text = "切换主路";
                } else if (id == R.id.navi_position_correct_side_road) {
                    text = "切换辅路";
                } else if (id == R.id.navi_traffic_on) {
                    text = "开下路况";
                } else if (id == R.id.navi_traffic_off) {
                    text = "关闭路况";
                } else if (id == R.id.navi_mode_switch) {
                    text = "切换日间模式";
                } else if (id == R.id.navi_mode_switch_day) {
                    text = "显示日间模式";
                } else if (id == R.id.navi_mode_switch_night) {
                    text = "展示夜间模式";
                } else if (id == R.id.navi_view_switch_follow) {
                    text = "打开跟随车头";
                } else if (id == R.id.navi_view_switch_north) {
                    text = "始终向北";
                } else if (id == R.id.sug_func_start) {
                    text = "我要去西二旗";
                } else if (id == R.id.sug_exa_func_start) {
                    text = "精确搜索某地测试";
                } else if (id == R.id.navi_poi_func_start) {
                    text = "精确导航到某地测试";
                } else if (id == R.id.help_search) {
                    text = "帮我搜一下";
                } else if (id == R.id.shutdown) {
                    text = "关闭语音助手";
                } else if (id == R.id.ignore) {
                    text = "不知道说啥";
                }
                // Guards against the public presenter field being set to null; the current manager
                // field is passed on every click.
                if (presenter != null) {
                    presenter.dispatchAction(text, manager);
                }
            }
        };
        // Each id checked in the handler gets the same listener here; if the inflated layout lacks
        // one of these ids, findViewById returns null and this call throws.
        findViewById(R.id.navi_func_start).setOnClickListener(onClickListener);
        findViewById(R.id.navi_func_stop).setOnClickListener(onClickListener);
        findViewById(R.id.navi_voice_on).setOnClickListener(onClickListener);
        findViewById(R.id.navi_voice_off).setOnClickListener(onClickListener);
        findViewById(R.id.eta_func_start).setOnClickListener(onClickListener);
        findViewById(R.id.eda_func_start).setOnClickListener(onClickListener);
        findViewById(R.id.navi_view_full).setOnClickListener(onClickListener);
        findViewById(R.id.navi_view_part).setOnClickListener(onClickListener);
        findViewById(R.id.navi_broadcast_next).setOnClickListener(onClickListener);
        findViewById(R.id.navi_position_correct).setOnClickListener(onClickListener);
        findViewById(R.id.navi_position_correct_on_bridge).setOnClickListener(onClickListener);
        findViewById(R.id.navi_position_correct_off_bridge).setOnClickListener(onClickListener);
        findViewById(R.id.navi_position_correct_road).setOnClickListener(onClickListener);
        findViewById(R.id.navi_position_correct_main_road).setOnClickListener(onClickListener);
        findViewById(R.id.navi_position_correct_side_road).setOnClickListener(onClickListener);
        findViewById(R.id.navi_traffic_on).setOnClickListener(onClickListener);
        findViewById(R.id.navi_traffic_off).setOnClickListener(onClickListener);
        findViewById(R.id.navi_mode_switch).setOnClickListener(onClickListener);
        findViewById(R.id.navi_mode_switch_day).setOnClickListener(onClickListener);
        findViewById(R.id.navi_mode_switch_night).setOnClickListener(onClickListener);
        findViewById(R.id.navi_view_switch_follow).setOnClickListener(onClickListener);
        findViewById(R.id.navi_view_switch_north).setOnClickListener(onClickListener);
        findViewById(R.id.sug_func_start).setOnClickListener(onClickListener);
        findViewById(R.id.sug_exa_func_start).setOnClickListener(onClickListener);
        findViewById(R.id.navi_poi_func_start).setOnClickListener(onClickListener);
        findViewById(R.id.help_search).setOnClickListener(onClickListener);
        findViewById(R.id.shutdown).setOnClickListener(onClickListener);
        findViewById(R.id.ignore).setOnClickListener(onClickListener);
    }

    /**
     * Replaces the manager obtained in the constructor, taking effect on the next click because
     * the listener reads the field each time.
     */
    public void setManager(NaviAssistManager manager) {
        this.manager = manager;
    }
}
