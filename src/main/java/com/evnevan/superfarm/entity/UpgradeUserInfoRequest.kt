/*
 * Profile update data in which nickname and user id must be given, while birthday, avatar and
 * phone may be null.
 */
package com.evnevan.superfarm.entity

data class UpgradeUserInfoRequest (
        // 生日
        val birthday: String?,

        // 头像
        val headImgUrl: String?,

        // 昵称
        val nickName: String,

        // 手机号
        val phoneNo: String?,

        // 用户id
        val userId: String

    ) : java.io.Serializable
