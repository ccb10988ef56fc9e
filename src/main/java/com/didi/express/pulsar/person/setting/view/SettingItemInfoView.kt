/*
 * Inflates one settings row into itself and fills it from a CardItemModel: a title, an optional
 * description, and on the right either a text view or a switch. bindModel applies the style first,
 * then the title and description, and hides the whole row when the title is empty. Clicks and
 * switch toggles go to the operation listener with the model's itemId, which falls back to 0 when
 * no model is bound. The listener is read only when an event fires, so setItemOperationListener
 * may be called before or after bindModel.
 */
package com.didi.express.pulsar.person.setting.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.express.pulsar.R
import com.didi.express.pulsar.model.CardItemModel
import com.didi.express.pulsar.person.setting.SettingItemOperationListener
import com.didi.sdk.view.SwitchBar

internal class SettingItemInfoView(context: Context) : ConstraintLayout(context) {
    private lateinit var rootView: View
    private lateinit var titleView: TextView
    private lateinit var descView: TextView
    private lateinit var rightContainer: ConstraintLayout
    private lateinit var rightView: TextView
    private lateinit var switchBar: SwitchBar
    private var operationListener: SettingItemOperationListener? = null
    private var cardItemModel: CardItemModel? = null

    init {
        // With attachToRoot true, inflate returns this view itself, so rootView, its visibility
        // and its click listener apply to the whole row.
        rootView = LayoutInflater.from(context).inflate(R.layout.setting_item_layout, this, true)
        titleView = rootView.findViewById(R.id.item_title)
        descView = rootView.findViewById(R.id.item_desc)
        rightContainer = rootView.findViewById(R.id.right_container)
        rightView = rootView.findViewById(R.id.right_view)
        switchBar = rootView.findViewById(R.id.item_switch)
    }

    fun bindModel(model: CardItemModel) {
        cardItemModel = model
        setItemStyle(model.style)
        if (!TextUtils.isEmpty(model.title)) {
            setTitle(model.title!!)
            setDesc(model.desc)
        } else {
            rootView.visibility = View.GONE
        }
    }

    fun setRightText(title: String?, isBottomItem: Boolean) {
        if (TextUtils.isEmpty(title)) {
            rightView.visibility = GONE
        } else {
            rightView.visibility = VISIBLE
            rightView.text = title
            // Bottom items get a button background and their own text colour, while other items
            // clear the background so an earlier bottom style does not remain.
            if (isBottomItem) {
                rightView.setBackgroundResource(R.drawable.setting_item_btn_bg)
                rightView.setTextColor(Color.parseColor("#ea5e1e"))
            } else {
                rightView.background = null
                rightView.setTextColor(Color.parseColor("#757575"))
            }
        }
    }

    fun setDesc(description: String?) {
        // The literal text "null", as produced when a null is converted to a string, counts as
        // empty and hides the description.
        if (TextUtils.isEmpty(description) || "null" == description) {
            descView.visibility = GONE
        } else {
            descView.text = description
            descView.visibility = VISIBLE
        }

    }

    fun setItemOperationListener(listener: SettingItemOperationListener) {
        this.operationListener = listener
    }

    private fun setItemStyle(style: Int) {
        // style 2 shows a switch instead of the right-hand view
        if (style == 2) {
            rightContainer.visibility = GONE
            switchBar.visibility = VISIBLE
            // Each bind with this style resets the switch to off and wires its change listener
            // here, and this branch sets no click listener on the row.
            setSwitch(false)
        } else {
            rightContainer.visibility = VISIBLE
            switchBar.visibility = GONE
            rootView.setOnClickListener {
                operationListener?.let {
                    it.onItemClicked(cardItemModel?.itemId ?: 0)
                }
            }
        }
    }

    fun setSwitch(isOn: Boolean) {
        switchBar.run {
            setChecked(isOn)
            setOnTouchListener(null)

            setOnChangedListener { _, isChecked ->
                operationListener?.let {
                    it.onItemToggled(cardItemModel?.itemId ?: 0, isChecked)
                }
            }
        }
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

}
