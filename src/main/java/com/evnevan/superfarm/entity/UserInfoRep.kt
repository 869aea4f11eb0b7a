/*
 * User profile data with every field nullable, so readers must handle any of them being absent.
 */
package com.evnevan.superfarm.entity

data class UserInfoRep(

        // 用户id
        val userId: String?,

        // 手机号
        val phoneNo: String?,

        // 昵称
        val nickName: String?,

        // 生日
        val birthday: String?,

        // 头像
        val headImgUrl: String?
) : java.io.Serializable
