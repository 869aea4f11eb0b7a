/*
 * Lets the user rate a merchant and write a comment on one commodity of an order, then sends it
 * through CommodityCommentPresenter. Callers open the screen with startAction, which stores the
 * merchant id, commodity id and order number as extras. submitComment reads them back and adds the
 * saved user id to build a CommodityCommentRequest. When the presenter reports success, the screen
 * shows a toast, posts a ListRefreshEvent on RxBus and closes.
 */
package com.evnevan.superfarm.activity.commodity_comment

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.rxbus.RxBus
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.CommodityCommentRequest
import com.evnevan.superfarm.event_bus.ListRefreshEvent
import com.evnevan.superfarm.extension.showToast

import kotlinx.android.synthetic.main.activity_commodity_comment.*

class CommodityCommentActivity : BaseMvpActivity<CommodityCommentPresenter>(),
    CommodityCommentContract.View {

    companion object {

        private const val COMMODITY_ID = "commodity_id"

        private const val MERCHANT_ID = "merchant_id"

        private const val ORDER_NO = "order_no"

        /**
         * orderNo may be null and is stored as is, so getStringExtra returns null for it later
         * when the request is built.
         */
        fun startAction(context: Context, merchantId: Int, commodityId: Int, orderNo: String?) {
            val intent = Intent(context, CommodityCommentActivity::class.java)
            intent.putExtra(MERCHANT_ID, merchantId)
            intent.putExtra(COMMODITY_ID, commodityId)
            intent.putExtra(ORDER_NO, orderNo)
            context.startActivity(intent)

        }
    }

    // Backed by the stored preference under "user_id", with an empty default when nothing is
    // saved.
    private var userId: String by Preference("user_id", "")

    override fun createPresenter(): CommodityCommentPresenter = CommodityCommentPresenter(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_commodity_comment
    }

    override fun initView() {
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1F)
        initListener()
    }

    override fun submitCommentSuccess() {
        showToast(getString(R.string.commdity_submit_success))
        RxBus.post(ListRefreshEvent())
        finish()
    }

    private fun initListener() {
        iv_back.setOnClickListener { finish() }
        tv_submit_comment.setOnClickListener { submitComment() }
    }

    private fun submitComment() {
        val comment = edt_comment.text.toString()
        // Comments shorter than five characters are rejected before any request is made; for
        // example "good" (4) only shows a toast, while "great" (5) is sent.
        if (comment.length < 5) {
            showToast(getString(R.string.please_input_more_five_length))
            return
        }
        // toInt truncates, so a rating of 3.5 stars is sent as 3.
        val merchantRate = rating_merchant.rating.toInt()
        // If an extra is missing, that id falls back to -1, and the -1 is sent unchanged in the
        // request.
        val merchantId = intent.getIntExtra(MERCHANT_ID, -1)
        val commodityId = intent.getIntExtra(COMMODITY_ID, -1)
        val orderNo = intent.getStringExtra(ORDER_NO)
        val request = CommodityCommentRequest(
            merchantRate,
            comment,
            merchantId,
            commodityId,
            orderNo,
            userId
        )
        mPresenter.sumitCommodityComment(request)

    }


}
