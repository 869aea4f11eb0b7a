/*
 * Each WeChat callback goes through the SDK's handleIntent to onResp. Only responses of the pay
 * command type become an event, with success set just for ERR_OK, so a cancel or an error posts
 * false and other response types post nothing. An intent the SDK can't handle closes the screen in
 * onCreate.
 */
package com.evnevan.superfarm.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.evnevan.core.rxbus.RxBus
import com.evnevan.superfarm.event_bus.PayResultEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付结果回调页: WeChat opens it after a PayReq; the result goes to the paying screen as a
 * PayResultEvent on RxBus, and this screen closes at once.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest callback before the SDK reads it.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // A null resp makes this comparison false, so nothing is posted and the screen still
        // closes.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            RxBus.post(PayResultEvent(resp.errCode == BaseResp.ErrCode.ERR_OK))
        }
        finish()
    }
}
