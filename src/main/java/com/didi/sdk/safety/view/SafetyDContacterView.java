/*
 * Shows emergency contacts as rows, one inflated SafetyCheckButton per contact, each tagged with
 * its EmergencyContacter so it can be found again through equals. setUpView rebuilds all rows from
 * a list and hides the view when the list is empty. setCheckable must be called before setUpView
 * to affect the new rows. Taps and long presses are forwarded to the registered listeners, and the
 * view never changes a row's check state on its own.
 */
package com.didi.sdk.safety.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.sdk.safety.alarm.EmergencyContacter;

import java.util.List;
import java.util.Set;

import sdk.didi.com.safety.R;

public class SafetyDContacterView extends LinearLayout {

    /**
     * Receives the tapped row, its contact, and the requested state, which is the opposite of the
     * row's current state.
     */
    public interface EmergencyContactChanged {
        void contactChanged(SafetyCheckButton view, EmergencyContacter contacter, boolean checked);
    }
    public interface ContactLongClickListener{
        void onLongClick(SafetyCheckButton view, EmergencyContacter contacter);
    }

    private EmergencyContactChanged mOnClickItemListener;
    private ContactLongClickListener longClickListener;

    private boolean mCheckable=true;
    private boolean mBottomDividerVisiable = false;

    public SafetyDContacterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rows are inflated with no parent, so addView gives them default layout params. The initial
     * check state comes from contacter.isAuto. A contact with a null name keeps the layout's
     * default title and phone text.
     */
    private void addContacter(final EmergencyContacter contacter, Set<EmergencyContacter> selectedSet,int index,boolean isLast) {
        if (contacter == null)
            return;

        final SafetyCheckButton child = (SafetyCheckButton) LayoutInflater.from(getContext()).inflate(R.layout.safety_check_button, null);
        child.setTag(contacter);

        if(contacter.name!=null){
            child.setTitle(contacter.name);
            child.setPhone(contacter.phone);
        }

        if(mCheckable) {
            child.setCheckBtnVisibility(true);
            child.setChecked(contacter.isAuto);
        }else{
            child.setCheckBtnVisibility(false);
        }

        // Only the last row uses the configured divider flag, and every other row shows its
        // divider. With three contacts and the flag false, rows 0 and 1 show a divider and row 2
        // does not.
        if(isLast) {
            child.setBottomDividerVisibility(mBottomDividerVisiable);
        }else{
            child.setBottomDividerVisibility(true);
        }
        addView(child);
        setVisibility(VISIBLE);

        child.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnClickItemListener!=null
                        ) {
                    // The row itself does not change here. The listener must call setChecked for
                    // the check mark to move.
                    mOnClickItemListener.contactChanged(child, contacter, !child.isChecked());
                }
            }
        });
        child.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(longClickListener!=null)
                    longClickListener.onLongClick(child,contacter);
                // Returning false leaves the long press unconsumed, so the click listener can also
                // fire when the finger lifts.
                return false;
            }
        });

    }

    /**
     * Finding a row depends on EmergencyContacter.equals and returns the first match, or null. The
     * cast holds as long as every child comes from addContacter.
     */
    private SafetyCheckButton getChild(EmergencyContacter contacter){
        int count = getChildCount();
        for(int i=0;i<count;i++){
            SafetyCheckButton button = (SafetyCheckButton) getChildAt(i);
            if(contacter.equals(button.getTag())){
                return button;
            }
        }

        return null;
    }

    private void resetCheckState(){
        int count = getChildCount();
        for(int i=0;i<count;i++){
            SafetyCheckButton button = (SafetyCheckButton) getChildAt(i);
            button.setChecked(false);
        }
    }

    public void deleteContacter(EmergencyContacter contacter){
        SafetyCheckButton button = getChild(contacter);
        if(button!=null) {
            removeView(button);
        }
    }

    public void hideCheckBox(){
        int count = getChildCount();
        for(int i=0;i<count;i++){
            SafetyCheckButton button = (SafetyCheckButton) getChildAt(i);
            if(button!=null){
                button.setCheckBtnVisibility(false);
            }
        }
    }

    public void setBottomDividerVisibility(boolean visible){
        mBottomDividerVisiable = visible;
    }
    public void setCheckable(boolean canCheck){
        mCheckable =canCheck;
    }

    /**
     * Each row's setClickable also toggles its enabled state and check-box visibility.
     */
    public void setClickState(boolean enable) {
        int count = this.getChildCount();
        for (int i = 0; i < count; ++i) {
            View contacter = this.getChildAt(i);
            contacter.setClickable(enable);
            contacter.setLongClickable(true);//不需要屏蔽长按事假
        }
    }

    public void setOnItemClickListener(EmergencyContactChanged listener) {
        mOnClickItemListener = listener;
    }

    public void setOnItemLongClickListener(ContactLongClickListener listener) {
        longClickListener = listener;
    }

    public void setUpView(List<EmergencyContacter> contactList, boolean bottomDividerVisiable) {
        setUpView(contactList,null,bottomDividerVisiable);
    }

    public void setUpView(List<EmergencyContacter> contactList, Set<EmergencyContacter> selectedContacter,boolean bottomDividerVisiable) {
        // This is stored before the rows are built because addContacter reads it for the last row.
        mBottomDividerVisiable = bottomDividerVisiable;

        if (contactList == null || contactList.size()==0) {
            removeAllViews();
            this.setVisibility(GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        removeAllViews();
        int size = contactList.size();
        for (int i=0;i<size;i++) {
            addContacter(contactList.get(i), selectedContacter,i,i==size-1);
        }
    }

    public void showCheckBox() {
        int count = getChildCount();
        for(int i=0;i<count;i++){
            SafetyCheckButton button = (SafetyCheckButton) getChildAt(i);
            if(button!=null){
                button.setCheckBtnVisibility(true);
            }
        }
    }
}
