/*
 * Shows a successful payment result: the amount, an optional discount line, order details and a
 * button whose label counts down the seconds until the result closes. Callers set the IResultView
 * with setIResult, fill the view through showData, then call startCountDown. When the three-second
 * timer finishes, or the button is tapped, the timer is stopped and iResult.close() is called.
 * cancelCountDown stops the timer without closing.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.didipay.R;
import com.didi.didipay.pay.model.DidipayResultInfo;
import com.didi.didipay.pay.util.DidipayMoneyTextUtil;
import com.didi.didipay.pay.util.PreferencesUtil;
import com.didi.didipay.pay.view.IResetHeight;
import com.didi.didipay.pay.view.IResultView;

public class DidipayShowResultView extends ConstraintLayout implements IResetHeight {

    /**
     * Seconds shown before the first tick; equals MAX_TIME divided by INTERVAL_TIME.
     */
    private static final int WAIT_TIME = 3;

    private static final long MAX_TIME = 3000;

    private static final long INTERVAL_TIME = 1000;

    private DidipayOrderInfoView orderInfoView;

    private TextView payResultText;

    private TextView resultAmountText;

    private TextView resultDiscountText;

    private View.OnClickListener clickListener;

    private IResultView iResult;

    private View marginView;

    /**
     * Created as a field before init runs, but its callbacks only run after start, by which time
     * payResultText has been found.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(MAX_TIME, INTERVAL_TIME) {
        @Override
        public void onTick(long millisUntilFinished) {
            payResultText.setText(getCountDownText(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            // If iResult is null when the timer ends, nothing closes and the label keeps its last
            // count.
            countDownTimer.cancel();
            if (iResult != null) {
                iResult.close();
            }
        }
    };

    /**
     * Rounds the remaining time up to whole seconds: 2998 ms gives 2998 / 1000 + 1 = 3, and 999 ms
     * gives 1.
     */
    private String getCountDownText(long countDownTime) {
        return String.format(getContext().getResources().getString(R.string.didipay_success_with_time_text),
                (int) (countDownTime / INTERVAL_TIME + 1));
    }

    public DidipayShowResultView(Context context) {
        super(context);
        init();
    }

    public DidipayShowResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DidipayShowResultView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_show_result_view, this);
        orderInfoView = findViewById(R.id.didipay_result_order_info_view);
        payResultText = findViewById(R.id.didipay_result_paybtn);
        resultAmountText = findViewById(R.id.didipay_result_amount);
        resultDiscountText = findViewById(R.id.didipay_result_discount);
        payResultText.setText(String.format(getContext().getResources().getString(R.string.didipay_success_with_time_text), WAIT_TIME));
        marginView = findViewById(R.id.didipay_margin_view);
        initClick();
        resetHeight();
    }

    private void initClick() {
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing needs iResult; before setIResult, a tap does nothing and leaves the
                // timer running.
                if (v.getId() == R.id.didipay_result_paybtn) {
                    if (iResult != null) {
                        countDownTimer.cancel();
                        iResult.close();
                    }
                }
            }
        };
        payResultText.setOnClickListener(clickListener);
    }

    public void cancelCountDown() {
        countDownTimer.cancel();
    }

    /**
     * 根据高度模式 调整底部内容
     */
    @Override
    public void resetHeight() {
        // Only height mode 2 shows the margin view; other modes leave its visibility as the layout
        // set it.
        int heightMode = PreferencesUtil.getInstance(getContext()).getHeightMode();
        if (heightMode == 2) {
            marginView.setVisibility(View.VISIBLE);
        }
    }

    public void setIResult(IResultView iResult) {
        this.iResult = iResult;
    }

    /**
     * A null result leaves the view unchanged. The discount line is only ever made visible here
     * and never hidden, so a later call with no discount keeps the earlier one showing.
     */
    public void showData(DidipayResultInfo resultInfo) {
        if (resultInfo == null) {
            return;
        }
        resultAmountText.setText(DidipayMoneyTextUtil.getMoneySS2(resultInfo.getPayInfo(), 36));
        orderInfoView.setData(resultInfo.getOrderInfoList());
        if (!TextUtils.isEmpty(resultInfo.getDiscountDesc())) {
            resultDiscountText.setVisibility(VISIBLE);
            resultDiscountText.setText(resultInfo.getDiscountDesc());
        }
    }

    public void startCountDown() {
        countDownTimer.start();
    }


}
