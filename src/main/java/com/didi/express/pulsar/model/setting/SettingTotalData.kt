/*
 * Builds the fixed list of permission cards for a settings page and picks the cards by the
 * device's Android version. getItemsForPage sends a page key to a builder. getPermissionItems
 * creates each CardItemModel from an id, a title, a description, a style and a group number, and
 * reads most of the text from string resources through PulsarContext. Nothing is cached, so each
 * call builds new objects and reads the resources again.
 */
package com.didi.express.pulsar.model.setting

import android.os.Build
import com.didi.express.ps_foundation.core.PulsarContext
import com.didi.express.pulsar.R
import com.didi.express.pulsar.model.CardItemModel

object SettingTotalData {

    /**
     * Only one key yields cards; every other key gets a new empty list, so callers see no cards
     * instead of an error.
     */
    fun getItemsForPage(page: String): List<CardItemModel> {
        // The check is plain, case-sensitive equality, so "Permission" or a key with spaces falls
        // through to the empty list.
        return if (page == "permission") {
            getPermissionItems()
        } else ArrayList()
    }

    /**
     * Both branches return the same cards in the same order, except that the newer branch adds
     * item 50 after item 36. Groups run 1 (33), 2 (35, 36, 44), then 3 (40, 42), and only item 42
     * uses style 2.
     */
    fun getPermissionItems(): List<CardItemModel> {
        // SDK_INT 33 (TIRAMISU) or higher takes this branch and gets seven cards, while API 32
        // gets six. Item 50's title and description are literal Chinese text, not resources, so
        // they stay the same in every locale.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // [13, )
            listOf(
                CardItemModel(
                    33,
                    PulsarContext.requireContext().getString(R.string.permission_name_loction),
                    PulsarContext.requireContext().getString(R.string.permission_loction_desc), 1, 1
                ),
                CardItemModel(
                    35, PulsarContext.requireContext()
                        .getString(R.string.permission_name_record_audio),
                    PulsarContext.requireContext().getString(R.string.permission_record_audio_desc),
                    1, 2
                ),
                CardItemModel(
                    36,
                    PulsarContext.requireContext().getString(R.string.permission_name_camera),
                    PulsarContext.requireContext().getString(R.string.pulsar_permission_camera_desc),
                    1, 2
                ),
                CardItemModel(
                    50,
                    "照片和视频",
                    "我们将申请您的照片和视频权限，用于110报警取证、IM发送消息、银行卡号识别、货丢货损上传发票、企业级账户认证上传材料、货物照片上传、拍照地址识别、注册店铺信息上传、开通收款钱包、地址簿门头照片上传",
                    1, 2
                ),
                CardItemModel(
                    44, PulsarContext.requireContext().getString(R.string.permission_name_nearby_devices),
                    PulsarContext.requireContext().getString(R.string.permission_bluetooth_connect_desc),
                    1, 2
                ),
                CardItemModel(
                    40, PulsarContext.requireContext().getString(R.string.permission_name_push),
                    PulsarContext.requireContext().getString(R.string.permission_push_des),
                    1, 3
                ),
                CardItemModel(
                    42,
                    PulsarContext.requireContext().getString(R.string.permission_name_clipboard),
                    PulsarContext.requireContext().getString(R.string.permission_clipboard_desc),
                    2, 3
                )
            )
        } else {
            // Below TIRAMISU the list has the same cards without item 50, so group 2 holds three
            // cards instead of four.
            listOf(
                CardItemModel(
                    33,
                    PulsarContext.requireContext().getString(R.string.permission_name_loction),
                    PulsarContext.requireContext().getString(R.string.permission_loction_desc), 1, 1
                ),
                CardItemModel(
                    35, PulsarContext.requireContext()
                        .getString(R.string.permission_name_record_audio),
                    PulsarContext.requireContext().getString(R.string.permission_record_audio_desc),
                    1, 2
                ),
                CardItemModel(
                    36,
                    PulsarContext.requireContext().getString(R.string.permission_name_camera),
                    PulsarContext.requireContext().getString(R.string.pulsar_permission_camera_desc),
                    1, 2
                ),
                CardItemModel(
                    44, PulsarContext.requireContext().getString(R.string.permission_name_nearby_devices),
                    PulsarContext.requireContext().getString(R.string.permission_bluetooth_connect_desc),
                    1, 2
                ),
                CardItemModel(
                    40, PulsarContext.requireContext().getString(R.string.permission_name_push),
                    PulsarContext.requireContext().getString(R.string.permission_push_des),
                    1, 3
                ),
                CardItemModel(
                    42,
                    PulsarContext.requireContext().getString(R.string.permission_name_clipboard),
                    PulsarContext.requireContext().getString(R.string.permission_clipboard_desc),
                    2, 3
                )
            )
        }
    }
}
