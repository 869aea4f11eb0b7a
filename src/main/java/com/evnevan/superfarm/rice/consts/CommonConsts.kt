package com.evnevan.superfarm.rice.consts

/**
 * @ClassName:      CommonConsts
 * @Description:    Shared constants of the rice game
 */
class CommonConsts {
    companion object {
        /**
         * WeChat Open Platform AppID: the same placeholder the app's own WeChat calls use
         * (LoginActivity, OrderActivity, AdoptOrderActivity).
         */
        val WEIXINAPPID = "YOUR_WX_APP_ID"
    }
}
