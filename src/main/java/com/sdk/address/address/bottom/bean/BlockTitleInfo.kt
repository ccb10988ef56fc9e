package com.sdk.address.address.bottom.bean

import androidx.fragment.app.FragmentManager
import com.sdk.address.address.bottom.IBottomAddressPresenter
import com.sdk.address.address.bottom.listener.OnBlockActionListener
import com.sdk.address.address.bottom.type.PoiSelectType
import com.sdk.poibase.model.poi.AddressAttribute

/**
 * 模块标题Item
 */
data class BlockTitleInfo(
    /**
     * block通用参数
     */
    var commonInfo: BlockCommonInfo,
    /**
     * title
     */
    var title: String? = null,
    /**
     * title的icon
     */
    var icon: String? = null,
    /**
     * 标题背景色
     */
    var backgroundColor: String? = null,
    /**
     * 标题背景描边颜色
     */
    var borderColor: String? = null,
    /**
     * 描边宽度
     */
    var borderWidth: String? = null,
    var contentAttrs: ArrayList<AddressAttribute>? = null,
    /**
     * 英文title展示
     */
    var isEn: Boolean,
    var isSupportHistory: Boolean = false,
    /**
     * 搜索历史
     */
    var isShowSearchRecord: Boolean = false,
    /**
     * 上车点 or 下车点
     */
    var poiSelectType: PoiSelectType,
    /**
     * 模块事件监听
     */
    var onBlockActionListener: OnBlockActionListener? = null,
    /**
     * presenter
     */
    var presenter: IBottomAddressPresenter? = null,
    /**
     * fragmentManager
     */
    var fragmentManager: FragmentManager? = null,
    /**
     * tipsBarTitleInfo
     */
    var tipsBarTitleInfo: TipsBarTitleInfo? = null,
)
