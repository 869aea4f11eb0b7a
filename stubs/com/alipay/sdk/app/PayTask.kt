// Stand-in for Alipay's PayTask (not served by any registry): no payment can be made here, so every order comes back unpaid.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(activity: Activity) {

    /** Answers at once as a payment the user cancelled: resultStatus "6001", an empty result and a memo. */
    fun payV2(orderInfo: String?, isShowPayLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to "6001", "result" to "", "memo" to "支付未完成：此环境无法付款")
}
