package com.didi.sdk.keyreport.userexp.entry

import java.io.Serializable

/**
 * ExpCommentItemUsersEntry entity
 *
 * stands for users
 * params: uid,nickname, avatar, label and createTime
 *
 * @property uid Long
 * @property nickName String?
 * @property avatarUrl String?
 * @property authorLabel Int
 * @property createTime Long
 */
data class ExpCommentItemUsersEntry(val uid: Long,
                                    val nickName: String? = "",
                                    var avatarUrl: String? = "",
                                    val authorLabel: Int,
                                    val createTime: Long) : Serializable
