/*
 * Binds one MallOrderResponse into a recycled order row. onCreateViewHolder inflates the row.
 * onBindViewHolder fills in the image, names, spec, counts and prices, then uses the order's
 * status string to pick the status label and which of four action buttons to show. Click handlers
 * open the logistics, order detail, payment or comment screen using the item's fields. The
 * confirm-receipt tap is passed back to the owner through a callback registered with
 * setConfirmReceiptListener, which must be set before any such button is tapped because it is held
 * in a lateinit field.
 */
package com.evnevan.superfarm.adapter.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.commodity_comment.CommodityCommentActivity
import com.evnevan.superfarm.activity.commodity_order_detail.CommodityOrderDetailActivity
import com.evnevan.superfarm.activity.express_info.ExpressInfoActivity
import com.evnevan.superfarm.activity.pending_payment.PendingPaymentActivity
import com.evnevan.superfarm.adapter.base.SimpleRcvViewHolder
import com.evnevan.superfarm.entity.MallOrderResponse
import com.evnevan.superfarm.extension.loadWithCorner
import com.evnevan.superfarm.extension.localString
import com.evnevan.superfarm.extension.showToast

import me.drakeet.multitype.ItemViewBinder

class MallOrderViewBinder : ItemViewBinder<MallOrderResponse, SimpleRcvViewHolder>() {

    /**
     * Receives the order number when confirm receipt is tapped. Reading it before
     * setConfirmReceiptListener has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mBlock: ((orderNo: String) -> Unit)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SimpleRcvViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        // Passing the parent still lets the XML layout params apply.
        val view: View = inflater.inflate(R.layout.item_mall_order, parent, false)
        return SimpleRcvViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleRcvViewHolder, item: MallOrderResponse) {
        (holder.getView(R.id.iv_order_pic) as ImageView?)?.loadWithCorner(item.coverPath, 5f)
        (holder.getView(R.id.tv_order_name) as TextView?)?.text = item.merchantName
        (holder.getView(R.id.tv_goods_name) as TextView?)?.text = item.commodityName

        // Every status branch below sets the status text and all four buttons, because rows are
        // recycled. A branch that skipped one would leave the text or visibility from the order
        // previously bound to this row.
        val btnPay: Button? = holder.getView(R.id.sbt_view_pay) as Button?
        val btnLogistics: Button? = holder.getView(R.id.sbt_view_logistics) as Button?
        val btnConfirmReceipt: Button? = holder.getView(R.id.sbt_confirm_receipt) as Button?
        val btnComment: Button? = holder.getView(R.id.sbt_view_comment) as Button?
        val tvStatus: TextView? = holder.getView(R.id.tv_order_status) as TextView?

        when (item.status) {
            "OBLIGATION" -> {
                tvStatus?.text = "待付款"
                btnPay?.visibility = View.VISIBLE
                btnLogistics?.visibility = View.GONE
                btnConfirmReceipt?.visibility = View.GONE
                btnComment?.visibility = View.GONE
            }

            "WAITDELIVERY" -> {
                tvStatus?.text = "待发货"
                btnPay?.visibility = View.GONE
                btnLogistics?.visibility = View.GONE
                btnConfirmReceipt?.visibility = View.GONE
                btnComment?.visibility = View.GONE
            }

            "WAITRECEIVE" -> {
                tvStatus?.text = "待收货"
                btnPay?.visibility = View.GONE
                btnLogistics?.visibility = View.VISIBLE
                btnConfirmReceipt?.visibility = View.VISIBLE
                btnComment?.visibility = View.GONE
            }

            "COMPLETED" -> {
                // After completion, logistics stays visible, and the comment button shows only
                // while hasComment is false; for example, an order with hasComment true shows
                // logistics alone.
                tvStatus?.text = "已完成"
                btnPay?.visibility = View.GONE
                btnLogistics?.visibility = View.VISIBLE

                // 是否已评论
                btnComment?.visibility = if (item.hasComment) View.GONE else View.VISIBLE

                //确认收货
                btnConfirmReceipt?.visibility = View.GONE
            }

            "APPLYRETURN" -> {
                tvStatus?.text = "申请退货中"
                btnPay?.visibility = View.GONE
                btnLogistics?.visibility = View.GONE
                btnConfirmReceipt?.visibility = View.GONE
                btnComment?.visibility = View.GONE
            }

            "RETRUNING" -> {
                tvStatus?.text = "退货中"
                btnPay?.visibility = View.GONE
                btnLogistics?.visibility = View.GONE
                btnConfirmReceipt?.visibility = View.GONE
                btnComment?.visibility = View.GONE
            }

            "RETURN_COMPLETED" -> {
                tvStatus?.text = "退货已完成"
                btnPay?.visibility = View.GONE
                btnLogistics?.visibility = View.GONE
                btnConfirmReceipt?.visibility = View.GONE
                btnComment?.visibility = View.GONE
            }

            else -> {
                // Any status string not matched above gets an empty label and no action buttons.
                tvStatus?.text = ""
                btnPay?.visibility = View.GONE
                btnLogistics?.visibility = View.GONE
                btnConfirmReceipt?.visibility = View.GONE
                btnComment?.visibility = View.GONE
            }
        }

        // Assigning the text makes run return Unit, so the elvis branch runs only when specName is
        // null. It then writes an empty string, so a recycled row does not keep the previous
        // order's spec.
        item.specName?.run {
            (holder.getView(R.id.tv_goods_specification) as TextView?)?.text = this
        } ?: run { (holder.getView(R.id.tv_goods_specification) as TextView?)?.text = "" }
        (holder.getView(R.id.tv_goods_count) as TextView?)?.localString(R.string.order_goods_count, item.count.toString())
        (holder.getView(R.id.tv_goods_price) as TextView?)?.localString(R.string.order_goods_price, item.unitPrice.toString())
        (holder.getView(R.id.tv_order_price) as TextView?)?.localString(R.string.order_total_price, item.totalPrice.toString())
        (holder.getView(R.id.tv_order_count_tip) as TextView?)?.localString(R.string.order_goods_count2, item.count.toString())

        // 物流信息 ----------
        (holder.getView(R.id.sbt_view_logistics) as Button?)?.setOnClickListener {
            item.orderNo?.run {
                ExpressInfoActivity.startAction(it.context,
                        item.coverPath, this)
            } ?: kotlin.run {
                showToast(it.context, it.context.getString(R.string.no_express_info))
            }
        }

        // 订单详情 ----------
        holder.getView(R.id.ll_order_detail)?.setOnClickListener {
            // Tapping the detail area does nothing when orderNo is null; otherwise the status is
            // passed along with the order number.
            item.orderNo?.run {
                CommodityOrderDetailActivity
                        .startAction(it.context, this, item.status)
            }
        }

        // 立即支付 ----------
        btnPay?.setOnClickListener {
            // Unlike the other order-number handlers, this one passes orderNo on without a null
            // check.
            PendingPaymentActivity.startAction(it.context,
                    item.orderNo, item.commodityId, item.totalPrice)
        }
        holder.getView(R.id.sbt_view_logistics)?.setOnClickListener {
            item.orderNo?.run {
                ExpressInfoActivity.startAction(it.context,
                        item.coverPath, this)
            }
        }
        // Confirm receipt starts no screen here; it hands the non-null order number to the
        // registered callback, and the owner decides what follows.
        holder.getView(R.id.sbt_confirm_receipt)?.setOnClickListener {
            item.orderNo?.run { mBlock(this) }
        }

        // 评价 ----------
        holder.getView(R.id.sbt_view_comment)?.setOnClickListener {
            CommodityCommentActivity.startAction(
                    it.context, item.merchantId, item.commodityId, item.orderNo)
        }
    }

    /**
     * A later call replaces the earlier callback for every row of this binder, including rows
     * already bound, since the click handlers read the field only when tapped.
     */
    fun setConfirmReceiptListener(block: (orderNo: String) -> Unit) {
        mBlock = block
    }
}
