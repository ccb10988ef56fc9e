/*
 * Decides what happens when the user asks to leave card detection. If feedback is enabled and
 * options exist, it shows a non-cancelable dialog of checkbox reasons; otherwise it defers to the
 * activity's cancel dialog. handleExit stores the collect type that both trace reports send. The
 * dialog's left button reports a continue-shoot trace and calls activity.cancelTasks. The right
 * button reports the indices of the checked reasons and calls activity.exitDetection.
 * setFeedbackOptions must run before handleExit for the dialog path to be taken, because the flag
 * starts false and the list starts null.
 */
package com.didi.safety.god.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.gridlayout.widget.GridLayout;

import com.didi.safety.god.R;
import com.didi.safety.god.http.SafetyTraceEventHandler;
import com.didi.safety.god.util.LogUtils;
import com.didichuxing.dfbasesdk.utils.ResUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExitHandler {


    /**
     * This placeholder text is padded into feedbackOptions to fill the first row, and its
     * checkboxes are inflated but set invisible.
     */
    public static final String DUMMY_VIEW_TAG = "dummy_view";
    /**
     * Holds the real reasons plus any padding added by showFeedbackDialog. The padding stays, so
     * later dialogs find at least two entries.
     */
    public List<String> feedbackOptions;
    public boolean feedbackEnabled;
    public String collectType;
    public CardDetectionActivity activity;

    public ExitHandler(CardDetectionActivity activity) {
        this.activity = activity;
    }

    public void handleExit(String collectType)
    {
        this.collectType = collectType;
        // A disabled flag, options never set, or an empty list all route to the activity's own
        // cancel dialog.
        if(feedbackEnabled && feedbackOptions != null && feedbackOptions.size() > 0)
        {
            showFeedbackDialog();
        }
        else
        {
            activity.showCancelDialog();
        }
    }

    public final void traceContinueShoot()
    {
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("cmd","CONTINUESHOOT");
        paramsMap.put("collectType",collectType);
        SafetyTraceEventHandler.report(paramsMap);
    }

    /**
     * Every child is cast to CheckBox, so the grid must hold only option checkboxes. errMsg lists
     * the checked positions 1-based, each followed by a comma: checking the first and third gives
     * "1,3,".
     */
    public final void traceSubmitQuit(GridLayout gridLayout)
    {
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("cmd","SUBMITQUIT");
        paramsMap.put("collectType",collectType);
        int childCount = gridLayout.getChildCount();
        StringBuilder feedback = new StringBuilder();
        for (int i = 0; i < childCount; i++) {
            CheckBox checkBox = (CheckBox) gridLayout.getChildAt(i);
            if (checkBox.isChecked()) {
                feedback.append(i+1).append(",");
            }
        }
        paramsMap.put("errMsg",feedback.toString());
        SafetyTraceEventHandler.report(paramsMap);
    }

    public void setFeedbackOptions(boolean enable,String[] feedbacks)
    {
        feedbackEnabled = enable;
        // The list is always replaced with a fresh one, even for null input, so the dialog later
        // reads an empty list rather than null.
        feedbackOptions = new ArrayList<>();
        LogUtils.log("setFeedbacks switch===" + enable + ", options=" + Arrays.toString(feedbacks));
        if (feedbacks != null) {
            feedbackOptions.addAll(Arrays.asList(feedbacks));
        }
    }

    public final void showFeedbackDialog() {
        final LayoutInflater inflater = activity.getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.FEEDBACK_DIALOG);
        // Together with setCanceledOnTouchOutside(false), this keeps back presses and outside taps
        // from dismissing the dialog; only the buttons do.
        builder.setView(R.layout.safety_god_feedback_dialog_context).setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // show() comes before findViewById because AlertDialog installs its content view when
        // shown.
        dialog.show();
        final GridLayout gridLayout = (GridLayout) dialog.findViewById(R.id.grid_layout);
        final View continueBtn = dialog.findViewById(R.id.dialog_left_btn);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                traceContinueShoot();
                activity.cancelTasks();

            }
        });
        final Button submitBtn = (Button) dialog.findViewById(R.id.dialog_right_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                traceSubmitQuit(gridLayout);
                activity.exitDetection();
            }
        });
        // Example: with three options, no padding is added, row = ceil(3/2) = 2, and the cells
        // fill (0,0), (0,1), (1,0). With one option, one dummy is appended, giving count 2 and a
        // single row.
        final int column = 2;
        int count = feedbackOptions.size();
        LogUtils.log("original count===" + count + ", column="+column);
        if (count < column) {
            LogUtils.log("count < column case, fill with extra dummy view...");
            int extraCount = column - count;
            for (int i = 0; i < extraCount; i++) {
                feedbackOptions.add(DUMMY_VIEW_TAG);
            }
            count = feedbackOptions.size();
        }
        final int row = (int) Math.ceil((float)(count * 1.0 / column));
        gridLayout.setRowCount(row);
        gridLayout.setColumnCount(column);
        LogUtils.log("feedback dialog options count===" + count + ", row=" + row + ", column="+column);
        // The 10dp gap becomes the right margin of each cell whose i+1 is odd, meaning it does not
        // end a row, and the top margin of each cell below the first row.
        int margin = ResUtils.dp2px(10.0F);
        for (int i = 0; i < count; i++) {
            final CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.safety_god_feedback_dialog_option_view, gridLayout, false);
            String feedback = feedbackOptions.get(i);
            checkBox.setText(feedback);
            if (DUMMY_VIEW_TAG.equals(feedback)) {
                checkBox.setVisibility(View.INVISIBLE);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Submit is enabled whenever any box is checked. When this box has just been
                    // checked, isChecked skips the scan.
                    submitBtn.setEnabled(isChecked || hasCheckedOption(gridLayout));
                }
            });
            // A weight of 1f spreads spare space evenly across rows and columns.
            GridLayout.Spec rowSpec = GridLayout.spec(i / column, 1f);
            GridLayout.Spec columnSpec = GridLayout.spec(i % column, 1f);


            GridLayout.LayoutParams params = (GridLayout.LayoutParams) checkBox.getLayoutParams();
            params.rowSpec = rowSpec;
            params.columnSpec = columnSpec;
            int columnCount = i + 1;
            if (columnCount % column != 0) {
                params.rightMargin = margin;
            }
            if (i >= column) {
                params.topMargin = margin;
            }
            gridLayout.addView(checkBox, params);
        }
    }

    /**
     * Returns false for an empty grid.
     */
    public final boolean hasCheckedOption(GridLayout gridLayout) {
        int childCount = gridLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CheckBox checkBox = (CheckBox) gridLayout.getChildAt(i);
            if (checkBox.isChecked()) {
                return true;
            }
        }
        return false;
    }
}
