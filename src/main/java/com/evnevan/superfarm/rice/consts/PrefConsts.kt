/*
 * Holds the string keys for the user id, the total energy, a refresh flag and a display height,
 * all shared through one companion object.
 */
package com.evnevan.superfarm.rice.consts

/**
 * @ClassName:      PrefConsts
 * @Description:    Preference keys
 */
class PrefConsts {
    companion object {
        /**
         * 用户id
         */
        val MIME_USER_ID = "myUserId"

        /**
         * 我的总能量
         */
        val MIME_ENERGY_TOTAL = "myTotalEnergy"

        val IS_REFLUSH_FLAG = "isReflushFlag"

        val DISPLAY_HEIGH = "disPlayHeigh"

    }
}
