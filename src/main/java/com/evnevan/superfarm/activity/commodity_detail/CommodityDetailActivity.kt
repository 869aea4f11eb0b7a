/*
 * Shows the detail screen for one commodity, whose id arrives as an Intent extra. initView wires
 * the click handlers and asks the presenter for the detail. The presenter answers through
 * showCommodityDetail on success or requestError on failure, while LoadSir switches between the
 * loading, error and content layers. showCommodityDetail fills the views and caches the response
 * in mCommodityDetail and the stock in mCommodityStock, which the buy, basket, merchant and
 * service handlers read later. Handlers that use ?.let do nothing until that response has arrived.
 * Login state is judged only by whether the stored user_id preference is empty.
 */
package com.evnevan.superfarm.activity.commodity_detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.bingoogolapple.bgabanner.BGABanner
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.core.CoreApplication
import com.evnevan.superfarm.activity.MainActivity
import com.evnevan.superfarm.activity.MerchantActivity
import com.evnevan.superfarm.activity.TalkActivity
import com.evnevan.superfarm.activity.comment.CommentActivity
import com.evnevan.superfarm.activity.commodity_basket.BasketActivity
import com.evnevan.superfarm.activity.commodity_order.OrderActivity
import com.evnevan.superfarm.activity.gallery.GalleryActivity
import com.evnevan.superfarm.activity.login.LoginActivity
import com.evnevan.superfarm.entity.CartCommodityRequest
import com.evnevan.superfarm.entity.CommodityDetailResponse
import com.evnevan.superfarm.entity.CommodityReviewModels
import com.evnevan.superfarm.entity.OrderEntity
import com.evnevan.superfarm.extension.getCommodityMonthScale
import com.evnevan.superfarm.extension.getDiffSizeUnitPrice
import com.evnevan.superfarm.extension.setOnAvoidMultipleClickListener
import com.evnevan.superfarm.extension.showToast
import com.evnevan.superfarm.extension.dp2px
import com.evnevan.superfarm.extension.load
import com.evnevan.superfarm.extension.loadAspectByScreen
import com.evnevan.superfarm.extension.localString
import com.evnevan.superfarm.view.dialog.PurchasePopupWindow
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.paradigm.botkit.BotKitClient
import kotlinx.android.synthetic.main.activity_commodity_detail.*

/**
 * 商品详情界面
 */
class CommodityDetailActivity : BaseMvpActivity<CommodityDetailPresenter>(),
    CommodityDetailContract.View {

    companion object {
        /** 商品id */
        private const val COMMODITY_ID = "commodity_id"

        /**
         * Stores the id under COMMODITY_ID; initView and the LoadSir retry callback both read it
         * back from the same key.
         */
        fun startAction(context: Context, commodityId: String) {
            val intent = Intent(context, CommodityDetailActivity::class.java)
            intent.putExtra(COMMODITY_ID, commodityId)
            context.startActivity(intent)
        }
    }

    // Backed by the "user_id" preference with an empty default. Every login check here (goLogin,
    // onSure, both basket buttons) treats an empty value as logged out.
    private var userId by Preference("user_id", "")

    // Sent as the spec id in the CartCommodityRequest built by the add-to-basket handler.
    private var commoditySpecId = 0

    /** 商品信息 */
    private var mCommodityDetail: CommodityDetailResponse? = null

    /** 商品库存 */
    private var mCommodityStock = 0

    /** 购买弹窗 */
    private var mPopPup: PurchasePopupWindow? = null

    /** 加载重试View */
    private val loadService: LoadService<Any> by lazy {
        // Registered lazily, so the activity is wrapped on the first showLoading,
        // showCommodityDetail or requestError call. Tapping the error layer reruns the lambda,
        // which re-reads the id and repeats the same presenter request.
        LoadSir.getDefault().register(this) {
            val commodityId = intent.getStringExtra(COMMODITY_ID)
            mPresenter.requestCommodityDetail(commodityId)
        }
    }

    override fun createPresenter(): CommodityDetailPresenter {
        return CommodityDetailPresenter(this)
    }

    /** 显示加载中的View */
    override fun showLoading() {
        super.showLoading()
        // Shows LoadSir's loading layer over the content after the base class's own loading
        // handling.
        loadService.showCallback(LoadingCallback::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_commodity_detail

    override fun initView() {
        StatusBarUtil2.darkMode(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)

        // The top-bar back icon simply closes this screen.
        iv_commodity_detail_back.setOnClickListener { finish() }

        // Opens the merchant page using the merchantId from the cached detail; the tap does
        // nothing before the detail has loaded.
        tv_enter_merchant.setOnClickListener {
            //进入商家
            mCommodityDetail?.let {
                MerchantActivity.startAction(this@CommodityDetailActivity, it.merchantId)
            }
        }

        tv_customer_service.setOnClickListener {
            //联系客服
            if (goLogin()) return@setOnClickListener
            // goLogin returns true after it has opened the login screen, so the early return above
            // stops here for logged-out users. merchantName is null if the detail has not loaded
            // yet.
            TalkActivity.startAction(this, mCommodityDetail?.merchantName)
        }

        tv_back_home.setOnClickListener {
            // Starts MainActivity with a plain Intent, without clearing this screen from the back
            // stack.
            startActivity(Intent(this, MainActivity::class.java))
        }

        // Created once and reused for every buy tap; its listener below handles both the quantity
        // confirmation and the dismissal.
        mPopPup = PurchasePopupWindow()

        mPopPup?.setOnSureListener(object : PurchasePopupWindow.OnSureListener {
            override fun onSure(num: Int) {
                // Login is checked on confirm rather than when the popup opens. A logged-out user
                // can pick a quantity first and is only then sent to LoginActivity, without any
                // order being built.
                if (TextUtils.isEmpty(userId)) {
                    startActivity(Intent(this@CommodityDetailActivity, LoginActivity::class.java))
                } else {
                    // The order uses the same price rule as the popup and the price views:
                    // bargainPrice when bargain is true, otherwise unitPrice. For example,
                    // bargain=true with 9.9 and 12.5 yields 9.9 for the chosen num. The result is
                    // null, and no order screen opens, if the detail has not loaded.
                    val orderInfo: OrderEntity? = mCommodityDetail?.run {
                        OrderEntity(
                            this.commodityId,
                            this.merchantName,
                            this.coverPath,
                            this.commodityName,
                            (if (this.bargain) this.bargainPrice else this.unitPrice),
                            num
                        )
                    }
                    this@CommodityDetailActivity.apply {
                        orderInfo?.let {
                            OrderActivity.startAction(this, it, false)
                        }
                    }
                }
            }

            // Undoes the dimmed background that the buy handler shows before opening the popup.
            override fun onPopupWindowDismiss() {
                //popupWindow消失后popupWindow背景色不在显示
                popup_window_bg.visibility = View.GONE
            }
        })

        // Opens the basket screen for logged-in users and the login screen otherwise.
        tv_commodity_basket.setOnClickListener {
            //商品购物车
            if (TextUtils.isEmpty(userId)) {
                // 未登录
                LoginActivity.startAction(this)
            } else {
                BasketActivity.startAction(this)
            }
        }

        tv_add_basket.setOnClickListener {
            // 商品加入到购物车
            if (TextUtils.isEmpty(userId)) {
                // 未登录
                LoginActivity.startAction(this)
            } else {
                // The cart request is sent only once a detail is cached. It pairs the commodity
                // and merchant ids with commoditySpecId and the stored userId, and the presenter
                // performs the request.
                mCommodityDetail?.let {
                    val params = CartCommodityRequest(
                        it.commodityId,
                        commoditySpecId,
                        it.merchantId,
                        userId
                    )
                    mPresenter.addCommodity2Cart(params)
                }

            }
        }

        tv_commodity_buy.setOnAvoidMultipleClickListener {
            // Before the detail arrives, the popup gets no image, no price, specs disabled and a
            // stock of 0, since mCommodityStock is set only in showCommodityDetail.
            val isEnableSpec = mCommodityDetail?.enableSpec ?: false
            mPopPup?.setImgUrl(mCommodityDetail?.coverPath)
            //设置价格
            mCommodityDetail?.let {
                mPopPup?.setUnitPrice(if (it.bargain) it.bargainPrice else it.unitPrice)
            }
            mPopPup?.showPurchasePopupWindow(it, isEnableSpec, mCommodityStock)
            // The dimmed background is shown after the popup opens and is hidden again in
            // onPopupWindowDismiss.
            popup_window_bg.visibility = View.VISIBLE
        }

        val commodityId = intent.getStringExtra(COMMODITY_ID)
        // This first request, together with the LoadSir retry, is the only place a detail load
        // starts.
        mPresenter.requestCommodityDetail(commodityId)
    }

    override fun showCommodityDetail(commodityDetail: CommodityDetailResponse) {
        //显示内容布局
        loadService.showSuccess()

        // Cached for the click handlers wired in initView, which read it at tap time.
        this@CommodityDetailActivity.mCommodityDetail = commodityDetail

        //初始化第三方客服插件(BotKit)
        BotKitClient.getInstance().init(CoreApplication.context, commodityDetail.serviceAccessKey)

        //商品主图
        val commodityBanner = findViewById<BGABanner>(R.id.banner_commodity)
        // Autoplay is decided from the full carouselImages count, before entries with a null
        // imagePath are dropped below.
        commodityBanner.setAutoPlayAble(commodityDetail.carouselImages.size > 1)
        commodityBanner.setAdapter(object : BGABanner.Adapter<View, Any> {
            // The models are the String paths collected into images, so the cast matches what
            // setData receives.
            override fun fillBannerItem(banner: BGABanner?, view: View?, model: Any?, position: Int) {
                model?.let {
                    (view as ImageView).load(it as String)
                }
            }
        })
        val images: MutableList<String> = arrayListOf()
        for (carousel in commodityDetail.carouselImages) {
            // Entries without an imagePath are skipped. With three carousel entries and one null
            // path, the banner shows two images.
            carousel.imagePath?.let { images.add(it) }
        }
        commodityBanner.setData(images, null)

        // 商品单价
        if (commodityDetail.bargain) {
            // 活动价格
            tv_unit_price.visibility = View.GONE
            // In bargain mode the bargain price becomes the main figure, and the regular price is
            // shown separately with a strikethrough.
            const_bargain_price.visibility = View.VISIBLE
            tv_bargain_price.text = getDiffSizeUnitPrice(commodityDetail.bargainPrice)
            val oldPrice = "￥${commodityDetail.unitPrice}"
            val spanStr = SpannableStringBuilder()
            spanStr.append(oldPrice)
            // The span covers the whole "￥" + price string. For a unitPrice of 12.5, that is the
            // five characters of "￥12.5".
            spanStr.setSpan(
                StrikethroughSpan(), 0, oldPrice.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            tv_commodity_price.text = spanStr
        }
        // Always set, although the view is hidden in bargain mode.
        tv_unit_price.text = getDiffSizeUnitPrice(commodityDetail.unitPrice)

        //特价期限
        commodityDetail.bargainPeriod?.run {
            // When bargainPeriod is null, the view keeps whatever visibility the layout gives it.
            tv_bargain_period.text = this
            tv_bargain_period.visibility = View.VISIBLE
        }

        // 商品名称
        tv_commodity_name.text = commodityDetail.commodityName

        //商品月销售量
        tv_monthly_sales.text = getCommodityMonthScale(commodityDetail.monthlySales.toFloat())

        //商品浏览量
        tv_pager_view_count.localString(R.string.pager_view_count, commodityDetail.pageViewNum.toString())

        //商品标签
        ll_container_labels.removeAllViews()
        // The container is cleared first, so a second successful load does not duplicate labels.
        // Each label becomes a green 12sp TextView with a leading icon, an 8dp end margin and 2dp
        // icon padding.
        for (label in commodityDetail.labels) {
            val labelView = TextView(this)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.marginEnd = dp2px(8f)
            labelView.layoutParams = layoutParams

            labelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_spec, 0, 0, 0)
            labelView.compoundDrawablePadding = dp2px(2f)
            labelView.gravity = Gravity.CENTER_VERTICAL
            labelView.setTextColor(Color.parseColor("#40B546"))
            labelView.textSize = 12f
            labelView.text = label
            ll_container_labels.addView(labelView)
        }


        //商品评论
        tv_comment_num.text = "产品评价(${commodityDetail.commodityReviewInfo.total})"
        // Only the first review is previewed. The "more" link uses INVISIBLE rather than GONE when
        // there are no reviews, so it keeps its space, and its click listener below is still
        // attached.
        if (commodityDetail.commodityReviewInfo.commodityReviewModels.isNotEmpty()) {
            tv_more_comment.visibility = View.VISIBLE
            val commodityReviewModels: CommodityReviewModels =
                commodityDetail.commodityReviewInfo.commodityReviewModels[0]
            tv_user_name.text = commodityReviewModels.userName
            iv_user_avatar.load(commodityReviewModels.headImgUrl)
            tv_comment_time.text = commodityReviewModels.date
            tv_comment_content.text = commodityReviewModels.content
        } else {
            tv_more_comment.visibility = View.INVISIBLE
        }

        tv_more_comment.setOnClickListener {
            //进入全部评论
            CommentActivity.startAction(this, commodityDetail.commodityId)
        }


        //商品商家信息
        rating_merchant.rating = commodityDetail.merchantStarLevel.toFloat()
        iv_merchant_avatar.load(commodityDetail.merchantCoverPath)
        tv_merchant_name.text = commodityDetail.merchantName

        //判断商品状态
        mCommodityStock = commodityDetail.storage
        // Both status checks run in turn. A commodity with zero stock that is also off the shelf
        // ends up showing the put_away text, because that check writes last.
        if (commodityDetail.storage == 0) {
            tv_commodity_buy.text = getString(R.string.sold_out)
            tv_add_basket.visibility = View.GONE
            tv_commodity_buy.setBackgroundColor(Color.GRAY)
            tv_commodity_buy.isClickable = false
        }
        if (!commodityDetail.putaway) {
            tv_commodity_buy.text = getString(R.string.put_away)
            tv_add_basket.visibility = View.GONE
            tv_commodity_buy.setBackgroundColor(Color.GRAY)
            tv_commodity_buy.isClickable = false
        }


        //商品描述
        ll_commodity_desc_imags.removeAllViews()
        commodityDetail.commodityDescText?.run {
            tv_commodity_desc.text = this
        }
        for (desImage in commodityDetail.commodityDescImgs) {
            val imageView = ImageView(this)
            imageView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP

            val aspectRatio = desImage.aspectRatio
            // With a known aspect ratio, the image is sized by screen width through
            // loadAspectByScreen; otherwise it is loaded with its own size.
            if (aspectRatio != null) {
                imageView.loadAspectByScreen(desImage.imagePath, aspectRatio)
            } else {
                imageView.load(desImage.imagePath)
            }
            imageView.setOnClickListener {
                // Each image opens the gallery on just itself at index 0, and a null path is
                // passed as an empty string.
                val images: ArrayList<String> = arrayListOf(desImage.imagePath.orEmpty())
                GalleryActivity.startAction(it.context, 0, images)
            }
            ll_commodity_desc_imags.addView(imageView)
        }
    }

    // Leaves the LoadSir error layer up so a tap can retry, and also shows the message as a toast.
    override fun requestError(msg: String) {
        //显示重试加载布局
        loadService.showCallback(ErrorCallback::class.java)
        showToast(this, msg)
    }

    /**
     * 检查是否登陆，没登录跳转到登录界面，已登录返回false
     */
    private fun goLogin(): Boolean {
        // Opens LoginActivity as a side effect whenever it returns true.
        return if (TextUtils.isEmpty(userId)) {
            // 未登录
            LoginActivity.startAction(this)
            true
        } else {
            false
        }
    }

}
