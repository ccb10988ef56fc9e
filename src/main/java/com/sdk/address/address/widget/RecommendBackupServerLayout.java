/*
 * A RelativeLayout that inflates a backup-service row and keeps references to its switch image,
 * its description block and the description's second line. setBackupServerSwitch keeps
 * backupServerOn and the switch image in step. The click listener is attached only to the switch
 * image and nothing here flips the state on a click, so the state changes only when a caller calls
 * setBackupServerSwitch. The three margin methods rewrite only the description block's top and
 * bottom margins.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.address.util.PoiSelectUtils;

public class RecommendBackupServerLayout extends RelativeLayout {
    public ImageView backupServerSwitch = null;
    public LinearLayout description;
    public TextView descriptionLine2;
    /**
     * Changed only by setBackupServerSwitch; isBackupServerOn returns this flag, not anything read
     * from the image.
     */
    public boolean backupServerOn = false;

    public RecommendBackupServerLayout(Context context) {
        this(context, null);
    }

    public RecommendBackupServerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendBackupServerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the row to this layout, which lets the
        // findViewById calls below find its views.
        LayoutInflater.from(context).inflate(R.layout.poi_one_adddress_backup_server, this);
        backupServerSwitch = findViewById(R.id.backup_server_switch);
        description = findViewById(R.id.backup_server_description);
        descriptionLine2 = findViewById(R.id.backup_server_description_line2);

        // Under a larger system font scale, the second description line may wrap onto two lines;
        // otherwise the inflated layout's own line limit stays.
        if (context.getResources().getConfiguration().fontScale > 1.0f) {
            descriptionLine2.setMaxLines(2);
        }
    }

    public boolean isBackupServerOn() {
        return backupServerOn;
    }

    public void setBackupServerSwitch(boolean backupServerOn) {
        this.backupServerOn = backupServerOn;
        if (backupServerOn) {
            backupServerSwitch.setImageResource(R.drawable.poi_one_address_backup_server_on);
        } else {
            backupServerSwitch.setImageResource(R.drawable.poi_one_address_backup_server_off);
        }
    }

    public void setBackupServiceClickListener(OnClickListener listener) {
        backupServerSwitch.setOnClickListener(listener);
    }

    /**
     * 设置备用服务描述 margin
     *
     * @param top    上边距
     * @param bottom 下边距
     * */
    public void setDescriptionMargin(int top, int bottom) {
        ViewGroup.LayoutParams lp = description.getLayoutParams();
        // Margins change only when the description's params are RelativeLayout params; any other
        // params type makes this call do nothing.
        if (lp instanceof LayoutParams) {
            LayoutParams rlp = (LayoutParams) lp;
            rlp.topMargin = top;
            rlp.bottomMargin = bottom;
            // Setting the params again makes the new margins take effect in the next layout pass.
            description.setLayoutParams(rlp);
        }
    }

    /**
     * reset 备用服务描述 margin 回归默认值
     * */
    public void resetDescriptionMargin() {
        ViewGroup.LayoutParams lp = description.getLayoutParams();
        if (lp instanceof LayoutParams) {
            LayoutParams rlp = (LayoutParams) lp;
            rlp.topMargin = 0;
            rlp.bottomMargin = 0;
            description.setLayoutParams(rlp);
        }
    }

    /**
     * add 9dp margin to Description Layout
     *
     * @param haveMargin whether to add the vertical margin
     */
    public void setHaveVerticalMarginToDescLayout(boolean haveMargin) {
        ViewGroup.LayoutParams lp = description.getLayoutParams();
        if (lp instanceof LayoutParams) {
            LayoutParams rlp = (LayoutParams) lp;
            // 9dp converted to pixels for this context; at density 3, for example, both margins
            // become 27px, or 0 when haveMargin is false.
            int margin = PoiSelectUtils.dpToPx(getContext(), 9.0f);
            rlp.topMargin = haveMargin ? margin : 0;
            rlp.bottomMargin = haveMargin ? margin : 0;
            description.setLayoutParams(rlp);
        }
    }
}
