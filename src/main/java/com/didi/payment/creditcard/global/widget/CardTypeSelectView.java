/*
 * Two-option selector for the card type: tapping the left or right half marks it selected, swaps
 * the icons and notifies a listener. selectState holds 0 for none, 1 for left and 2 for right, and
 * getCardType and the listener report the same choice with different codes. The child views are
 * looked up only in onFinishInflate, which Android runs when the view is inflated from XML, and
 * the selection methods rely on those fields.
 */
package com.didi.payment.creditcard.global.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.payment.creditcard.R;

public class CardTypeSelectView extends LinearLayout implements View.OnClickListener {
	private View layoutLeft;
	private View layoutRight;
	private ImageView leftIcon;
	private ImageView rightIcon;
	private TextView leftText;
	private TextView rightText;
	private int defaultTextColor;
	
	/**
	 * Set only to 0, 1 or 2 by the methods below.
	 */
	private int selectState = 0;// 0-none, 1-left, 2-right

    public CardTypeSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public CardTypeSelectView(Context context) {
		super(context);
	}

	public CardTypeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

		// Inflates the child layout into this view itself; the current text color is saved so
		// resetSelection and clicks can undo the red of showError.
		LayoutInflater.from(getContext()).inflate(R.layout.one_payment_creditcard_global_v_card_type_select, this, true);
		layoutLeft = findViewById(R.id.layout_card_select_left);
		layoutRight = findViewById(R.id.layout_card_select_right);
		leftIcon = (ImageView) findViewById(R.id.iv_card_select_left);
		leftText = (TextView) findViewById(R.id.tv_card_select_left);
		rightIcon = (ImageView) findViewById(R.id.iv_card_select_right);
		layoutLeft.setOnClickListener(this);
		layoutRight.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.tv_card_select_right);
		defaultTextColor = leftText.getCurrentTextColor();
		selectState=0;
    }

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);	
		int visibility = getVisibility();		
	}

	public boolean hasSelection(){
		return selectState!=0;
	}
	
	public int getSelectState(){
		return selectState;
	}
	
	public int getCardType(){
		// Left gives 3, right gives 2, no selection gives 0.
		if(1==selectState) return 3;
		if(2==selectState) return 2;
		return 0;
	}
	
	/**
	 * Clears the choice and restores the saved color, so hasSelection returns false afterwards.
	 */
	public void resetSelection(){
		if(null!=leftText&&null!=rightText){
			leftText.setTextColor(defaultTextColor);
			rightText.setTextColor(defaultTextColor);
		}
		selectState=0;
		leftIcon.setImageResource(R.drawable.one_payment_creditcard_global_cardtype_unselected);
		rightIcon.setImageResource(R.drawable.one_payment_creditcard_global_cardtype_unselected);
	}
	
	/**
	 * Colors both options red and clears the choice, so hasSelection stays false until the user
	 * taps again.
	 */
	public void showError(){
		if(null!=leftText&&null!=rightText){
			leftText.setTextColor(Color.RED);
			rightText.setTextColor(Color.RED);
		}
		selectState=0;
		leftIcon.setImageResource(R.drawable.one_payment_creditcard_global_cardtype_unselected);
		rightIcon.setImageResource(R.drawable.one_payment_creditcard_global_cardtype_unselected);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any tap restores the default color, clearing an error display; icons and listener change
		// only when the tapped side was not already selected.
		if(id == R.id.layout_card_select_left){
			leftText.setTextColor(defaultTextColor);
			rightText.setTextColor(defaultTextColor);
			if(1!=selectState){
				selectState=1;
				leftIcon.setImageResource(R.drawable.one_payment_creditcard_global_cardtype_selected);
				rightIcon.setImageResource(R.drawable.one_payment_creditcard_global_cardtype_unselected);
				// The listener gets 0 for the left option and 1 for the right, unlike getCardType.
				if(null!=selectChangeListener) selectChangeListener.onCardTypeSelected(0);
			}
		}else if(id == R.id.layout_card_select_right){
			leftText.setTextColor(defaultTextColor);
			rightText.setTextColor(defaultTextColor);
			if(2!=selectState){
				selectState=2;				
				rightIcon.setImageResource(R.drawable.one_payment_creditcard_global_cardtype_selected);
				leftIcon.setImageResource(R.drawable.one_payment_creditcard_global_cardtype_unselected);
				if(null!=selectChangeListener) selectChangeListener.onCardTypeSelected(1);
			}
		}
	}

	 public void setOnCardTypeSelectChangeListener(OnCardTypeSelectChangeListener l){
		 selectChangeListener=l;
	 }
	 private OnCardTypeSelectChangeListener selectChangeListener;
	 /**
	  * Called with 0 or 1 as set in onClick, only when the selection actually changes.
	  */
	 public interface OnCardTypeSelectChangeListener{
		 void onCardTypeSelected(final int typeNo);
	 }

	
}
