/*
 * Row of toggleable text labels for one filter parameter. bindData tags the container with the
 * parameter name and inflates one label per value. Each click flips that value's selected flag,
 * clears the other values in single-choice mode, and reports the value list to the listener.
 * syncSelection later copies the selection flags from itemList back onto the labels, but only when
 * the given name matches the tag.
 */
package com.didi.nav.driving.common.filter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.didi.nav.driving.common.R
import com.didi.nav.driving.common.filter.interfaces.OnFilterSelectedListener
import com.didi.nav.driving.common.util.DataUtil
import com.didi.nav.driving.common.util.UiUtils
import com.sdk.poibase.model.search.FilterItemInfo

class FilterLabelContainer : LinearLayout {

    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * A null lookup result is stored but not treated as cached, so an id that is missing is
     * searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cacheView = viewCache!![id]
        if (cacheView == null) {
            cacheView = findViewById(id)
            viewCache!![id] = cacheView
        }
        return cacheView
    }

    /**
     * Set to the bound value list in bindData. On each click it is replaced by
     * DataUtil.copyItemList's result for the list as it stood before that click.
     */
    private var itemList: ArrayList<FilterItemInfo> = arrayListOf()

    private fun init() {}

    /**
     * Assumes label i is child i; each item cleared here also deselects the child at the same
     * index.
     */
    private fun clearSelection(dataList: ArrayList<FilterItemInfo>) {
        dataList.forEachIndexed { index, itemInfo ->
            if (itemInfo.selected) {
                itemInfo.selected = false
                getChildAt(index)?.isSelected = false
            }
        }
    }

    private fun addLabel(
        info: FilterItemInfo,
        index: Int,
        labelInfo: FilterItemInfo,
        listener: OnFilterSelectedListener?
    ) {
        val labelList = labelInfo.valueList
        val labelView = LayoutInflater.from(context)
            .inflate(R.layout.address_search_filter_label_view, null)
        val labelText = labelView as TextView
        labelText.layoutParams =
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                UiUtils.dpToPx(context, 28F)
            ) //28dp
            .apply {
                // Example with three labels: index 0 gets 12dp left and 6dp right, index 1 gets
                // 6dp right, and index 2 gets 12dp right. A single label gets 12dp on both sides.
                if (index == 0) {
                    leftMargin = UiUtils.dpToPx(context, 12F)
                }
                if (index == labelList.size - 1) {
                    rightMargin = UiUtils.dpToPx(context, 12F)
                } else {
                    rightMargin = UiUtils.dpToPx(context, 6F)
                }
                topMargin = UiUtils.dpToPx(context, 0F)
                bottomMargin = topMargin
            }
        labelText.text = info.name
        labelText.isSelected = info.selected
        labelText.tag = info
        labelText.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Taken before any flag changes below; a null result keeps the previous itemList.
                DataUtil.copyItemList(labelInfo.valueList)?.apply {
                    itemList = this
                }

                // Computed before clearing. In single-choice mode, clicking the label that is
                // already selected leaves nothing selected, while clicking another label leaves
                // only that one selected.
                val selected = !info.selected
                //单选，清空之前的选中项
                if (labelInfo.multiChoice == 0) {
                    clearSelection(labelInfo.valueList)
                }

                //处理当前点击的多选
                info.selected = selected
                labelText.isSelected = selected

                //通知外界选中了
                listener?.onMultipleSelected(
                    labelInfo.paramName,
                    labelList,
                    labelText.text?.toString()
                )
            }

        })
        addView(labelText)
    }

    fun syncSelection(dataParamName: String) {
        //view 还未初始化 或者 不是当前类型都不处理
        if (childCount <= 0 || dataParamName != tag) {
            return
        }

        //数据为空不做处理
        if (itemList.isEmpty()) {
            return
        }

        val size = itemList.size
        for (index in 0 until childCount) {
            val child = getChildAt(index) as TextView
            //处理下标异常越界情况
            if (index >= 0 && size > index) {
                child.isSelected = itemList.get(index).selected
                (child.tag as FilterItemInfo).selected = itemList.get(index).selected
            }
        }
    }

    /**
     * Existing labels are not removed, so binding twice appends a second set of labels.
     */
    fun bindData(dataInfo: FilterItemInfo?, selectedListener: OnFilterSelectedListener) {
        tag = dataInfo?.paramName //标记当前的容器分类
        dataInfo?.valueList?.apply {
            this@FilterLabelContainer.itemList = this
        }
        dataInfo?.valueList?.forEachIndexed { index, information ->
            if (information != null) {
                addLabel(information, index, dataInfo, selectedListener)
            }
        }
    }
}
