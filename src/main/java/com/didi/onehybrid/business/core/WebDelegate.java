/*
 * Shows a gradient banner across the top of a web view after a page load, with a countdown that
 * hides it again. checkReminder passes the inverted InterceptUtil.shouldIntercept result to
 * updateReminder. updateReminder builds the banner once, records the URL without its query string,
 * keeps the banner hidden and arms the reminderShown flag. A later showReminder call makes the
 * banner visible only if the web view's current URL starts with that recorded prefix, then starts
 * countdownRunnable. All of these share the banner view, the flag, the prefix, the countdown and
 * one main-thread Handler.
 */
package com.didi.onehybrid.business.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.R;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.model.ThirdPageReminderData;
import com.didi.onehybrid.util.InterceptUtil;
import com.didi.onehybrid.util.Util;

import java.util.Set;

public final class WebDelegate {

    /**
     * Built once by updateReminder, added as a child of the web view's view, and reused for every
     * later reminder.
     */
    private View reminderView;

    /**
     * 倒计时
     */
    private int countdown = 4;

    /**
     * Set by updateReminder and cleared by showReminder, so each update allows at most one
     * display.
     */
    private boolean reminderShown = false;

    private ThirdHostInterceptListener listener;

    /**
     * Stays empty until the first update with show set to true, and every URL starts with an empty
     * prefix.
     */
    private String hostUrl = "";

    /**
     * Bound to the main looper so that the ticks change the view on the UI thread.
     * removeCallbacksAndMessages(null) cancels any pending tick.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 是否显示webview已拦截第三方页面提醒条
     * @param url 请求的url
     * @param currentUrl 当前的url
     * @return url的host命中域名列表且currentUrl的host未命中时返回true，域名列表为空时也返回true
     */
    public static boolean shouldShowThirdPageReminder(String url, String currentUrl) {
        boolean hitRefer = false;
        boolean hitDefault = false;
        try {
            // If an exception is thrown, the result is built from whichever flags were already
            // set.
            if (!FusionEngine.getInstance().getConfig().isThirdPageReminderEnabled()) {
                return false;
            }

            Set<String> domains = FusionEngine.getDomains();
            // An empty domain list returns true before either URL is parsed.
            if (domains.isEmpty()) {
                return true;
            }

            String referHost = Uri.parse(currentUrl).getHost();
            String defaultHost = Uri.parse(url).getHost();
            // The loop never stops early, so every domain is checked against both hosts. For
            // example, the result is true only if the requested host matches a domain and the
            // current host matches none.
            for (String domain : domains) {
                if (Util.isHostMatch(referHost, domain)) {
                    hitRefer = true;
                }

                if (Util.isHostMatch(defaultHost, domain)) {
                    hitDefault = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hitDefault && !hitRefer;
    }

    public void setThirdHostInterceptListener(ThirdHostInterceptListener listener) {
        // A null argument is ignored, so a listener that has been set cannot be cleared.
        if (listener != null) {
            this.listener = listener;
        }
    }

  public void updateReminder(IWebView webView, boolean show , String url) {
      try {
          Context context = webView.getView().getContext();
          /**
           * 如果没有初始化过view并传入了show标志位则初始化
           */
          if (show && reminderView == null && context != null) {
              //获取提醒条的配置数据
              ThirdPageReminderData reminderData = FusionEngine.getInstance().getConfig().getThirdPageReminderData(context);

              // The view is inflated without a parent, so its 40dp height and full width are set
              // by hand below.
              View inflatedView = LayoutInflater.from(context).inflate(R.layout.view_third_page_reminder, null);
              //设置顶部提醒条的宽高
              ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT,
                  Util.dp2px(context, 40.0F));
              inflatedView.setLayoutParams(params);
              TextView reminderText = inflatedView.findViewById(R.id.reminder_text);

              if (TextUtils.isEmpty(reminderData.getText())) {
                  reminderText.setText(context.getText(R.string.reminder_text));
              } else {
                  reminderText.setText(reminderData.getText());
              }
              // Color.parseColor throws on a malformed colour string. The outer catch then skips
              // the rest, so the banner is never added or stored.
              reminderText.setTextColor(Color.parseColor(reminderData.getTextColor()));


              TextView reminderCountdown = inflatedView.findViewById(R.id.reminder_time);
              reminderCountdown.setText(String.format(context.getString(R.string.reminder_time), 5));
              reminderCountdown.setTextColor(Color.parseColor(reminderData.getTextColor()));

              int[] colors = { Color.parseColor(reminderData.getStartColor()), Color.parseColor(reminderData.getEndColor()) };
              GradientDrawable gradientDrawable = new GradientDrawable(
                  GradientDrawable.Orientation.LEFT_RIGHT,
                  colors);
              gradientDrawable.setShape(GradientDrawable.RECTANGLE);
              inflatedView.setBackground(gradientDrawable);
              ((ViewGroup)webView.getView()).addView(inflatedView);
              // The view is stored only after it has been added, so a failure earlier lets a later
              // call try again.
              reminderView = inflatedView;
          }

          if (show) {
              int queryIndex = url.indexOf("?");
              if (queryIndex != -1) {
                  hostUrl = url.substring(0, queryIndex);
              } else {
                  hostUrl = url;
              }
          }

          // Banner visibility is left to showReminder, and this block only arms or disarms it.
          if (reminderView != null) {
              //先隐藏此view，后续由showReminder触发显示
              reminderView.setVisibility(View.GONE);
              reminderShown = show;
              if (!show) {
                  // Disarming also stops a running countdown.
                  handler.removeCallbacksAndMessages(null);
              }
          }

          //如果业务层传递了监听器,则触发监听
          if (listener != null && reminderShown) {
              // The listener is only reached while reminderShown is true, so its shown argument is
              // always true.
              listener.onIntercept(url, reminderShown);
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  public void hideReminder() {
      try {
          if (reminderView != null) {
              reminderView.setVisibility(View.GONE);
              // reminderShown is left as it is, and the countdown value is reset by the next
              // showReminder.
              handler.removeCallbacksAndMessages(null);
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  public void checkReminder(IWebView webView, String url) {
      try {
          updateReminder(webView, !InterceptUtil.shouldIntercept(url), url);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  public void showReminder(IWebView webView) {
      try {
          // The check for GONE stops a second countdown from starting while the banner is already
          // showing.
          if (webView != null && reminderShown && reminderView != null && reminderView.getVisibility() == View.GONE) {
              String originUrl = webView.getUrl();
              if (originUrl != null && originUrl.startsWith(hostUrl)) {
                  reminderView.setVisibility(View.VISIBLE);
                  countdown = 4;
                  TextView reminderCountdown = reminderView.findViewById(R.id.reminder_time);
                  Context context = webView.getView().getContext();
                  reminderCountdown.setText(String.format(context.getString(R.string.reminder_time), 5));
                  // The first tick comes one second after the banner appears.
                  handler.postDelayed(countdownRunnable, 1000);
                  reminderShown = false;
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (reminderView != null) {
                    if (countdown > 0) {
                        // The next tick is queued before the text changes, so the chain continues
                        // until countdown reaches zero.
                        handler.postDelayed(this, 1000);
                        ((TextView) reminderView.findViewById(R.id.reminder_time)).setText(String.format(reminderView.getContext()
                                .getString(R.string.reminder_time), countdown));
                        countdown--;
                    } else {
                        reminderView.setVisibility(View.GONE);
                        // Resetting here gives a fresh start even if showReminder is not called
                        // again.
                        countdown = 4;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Implemented by callers to learn when a page has armed the banner.
     */
    public interface ThirdHostInterceptListener {
      void onIntercept(String url, boolean shown);
  }
}
