/*
 * Lazily creates one WeChat IWXAPI handle, registers the app id with it, and hands it out, so the
 * first call to getWXAPI or isWXAPPInstalled triggers registration.
 */
package com.evnevan.superfarm.rice.api

import android.content.Context
import com.evnevan.core.CoreApplication
import com.evnevan.superfarm.rice.consts.CommonConsts
import com.evnevan.superfarm.rice.util.ToastUtils
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * @ClassName:      ApiWeiXin
 * @Description:    Lazily registers the app with WeChat and exposes the shared IWXAPI
 */
class ApiWeiXin {
    companion object {
        /**
         * Cached handle, null until getWXAPI first runs.
         */
        private var mWXAPI: IWXAPI? = null
        private fun registerToWeiXin(ctx: Context) {
            // The third argument asks the SDK to check the app signature.
            mWXAPI = WXAPIFactory.createWXAPI(ctx, CommonConsts.WEIXINAPPID, true)
            mWXAPI!!.registerApp(CommonConsts.WEIXINAPPID)
        }

        /**
         * Registers through CoreApplication.context on first use, then returns the cached handle.
         */
        fun getWXAPI(): IWXAPI? {
            if (mWXAPI == null) {
                registerToWeiXin(CoreApplication.context)
            }
            return mWXAPI
        }

        fun isWXAPPInstalled(): Boolean {
            // Shows a toast and returns false when no handle exists.
            if (getWXAPI() == null) {
                ToastUtils.show("微信注册失败")
                return false
            }
            return getWXAPI()!!.isWXAppInstalled()
        }
    }
}
