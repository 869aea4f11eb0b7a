/*
 * Shows one adoptable item, fetched by AdoptDetailPresenter, with an image banner, labels,
 * description images, merchant info and an optional live monitor stream played by an Aliyun player
 * on a SurfaceView. initView wires the clicks and the player, then requests the data.
 * showAdoptDetail fills the views, stores the detail and starts preparing the monitor. The
 * player's prepared and state listeners keep hasPrepared and mPlayerState current. The monitor
 * toggle, onStart and onStop read those two fields to decide whether to start, stop or resume
 * playback, while the surface callbacks attach and detach the display as the surface comes and
 * goes.
 */
package com.evnevan.superfarm.activity.adopt_detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.source.UrlSource
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.core.CoreApplication
import com.evnevan.superfarm.activity.MainActivity
import com.evnevan.superfarm.activity.MerchantActivity
import com.evnevan.superfarm.activity.TalkActivity
import com.evnevan.superfarm.activity.adopt_order.AdoptOrderActivity
import com.evnevan.superfarm.activity.gallery.GalleryActivity
import com.evnevan.superfarm.activity.login.LoginActivity
import com.evnevan.superfarm.entity.AdoptDetailResponse
import com.evnevan.superfarm.extension.getAdoptionMonthScale
import com.evnevan.superfarm.extension.getDiffSizeUnitPrice
import com.evnevan.superfarm.extension.showCustomToast
import com.evnevan.superfarm.extension.showToast
import com.evnevan.superfarm.extension.dp2px
import com.evnevan.superfarm.extension.load
import com.evnevan.superfarm.extension.loadAspectByScreen
import com.evnevan.superfarm.extension.loadWithCorner
import com.evnevan.superfarm.extension.localString
import com.evnevan.superfarm.view.dialog.PurchasePopupWindow
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.paradigm.botkit.BotKitClient

import kotlinx.android.synthetic.main.activity_adopt_detail.*

import timber.log.Timber

class AdoptDetailActivity : BaseMvpActivity<AdoptDetailPresenter>(), AdoptDetailContract.View,
    SurfaceHolder.Callback {

    companion object {
        /**
         * The id is stored under "item_id", which getAdoptDetail reads back with 0 as the default.
         */
        fun startAction(context: Context, itemId: Int) {
            val intent = Intent(context, AdoptDetailActivity::class.java)
            intent.putExtra("item_id", itemId)
            context.startActivity(intent)
        }
    }

    /**
     * Read through the Preference delegate with an empty default; goLogin and the purchase confirm
     * treat an empty value as not logged in.
     */
    private var userId: String by Preference("user_id", "")

    /**
     * getAdoptDetail splits this on commas and sends the first two parts, so the value must hold
     * at least two; the default yields "-1" and "-1".
     */
    private var location: String by Preference("location", "-1,-1,-1,")

    private var merchantPhone: String = ""
    /**
     * Set true by the prepared listener and set false again when the monitor is switched off; the
     * monitor toggle starts playback only while it is true.
     */
    private var hasPrepared: Boolean = false

    /**
     * Mirrors the last state reported by the state-changed listener; it starts as idle.
     */
    private var mPlayerState = IPlayer.idle
    /**
     * Assigned only at the end of showAdoptDetail; the customer-service click and the purchase
     * confirm read it, so reading it before the detail arrives throws.
     */
    private lateinit var mAdoptDetail: AdoptDetailResponse

    private var mPopPup: PurchasePopupWindow? = null
    /**
     * Taken from detail.storage and handed to the popup each time it is shown.
     */
    private var mAdoptionStock: Int = 0

    override fun createPresenter(): AdoptDetailPresenter = AdoptDetailPresenter(this)

    override fun getLayoutId() = R.layout.activity_adopt_detail

    /**
     * Created on first access, which is initPlayerListener during initView; aspect-fit scaling
     * keeps the whole frame visible.
     */
    private val mAliyunVodPlayer: AliPlayer by lazy {
        AliPlayerFactory.createAliPlayer(this).apply {
            scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT
        }
    }

    /**
     * The lambda is LoadSir's reload action, so tapping the timeout or error view requests the
     * detail again.
     */
    private val loadService: LoadService<Any> by lazy {
        LoadSir.getDefault().register(this) {
            getAdoptDetail()
        }
    }

    override fun initView() {
        StatusBarUtil2.immersive(
            this,
            ContextCompat.getColor(this, R.color.colorStatusGreen),
            fakeStatusBarAlphaNum = 1.0f
        )


        iv_back.setOnClickListener { finish() }

        tv_back_home.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
        }

        tv_customer_service.setOnClickListener {
            // goLogin opens the login screen and returns true when no user id is stored, so chat
            // opens only for a logged-in user.
            if (!goLogin()) {
                TalkActivity.startAction(this, this.mAdoptDetail.merchantName)
            }
        }

        tv_call_tel.setOnClickListener { callPhone(this, merchantPhone) }

        // Listeners are set before any data source, so the prepared event that sets hasPrepared
        // cannot be missed.
        initPlayerListener()
        surface_view.getHolder().addCallback(this)
        mAliyunVodPlayer.setDisplay(surface_view.getHolder())

        mPopPup = PurchasePopupWindow()
        mPopPup?.setOnSureListener(object : PurchasePopupWindow.OnSureListener {
            override fun onSure(num: Int) {
                mPopPup?.hidePurchasePopupWindow()
                // With a stored user id, the chosen quantity and the loaded detail go to the order
                // screen; otherwise login opens and a toast asks the user to log in first.
                if (this@AdoptDetailActivity.userId != "") {
                    AdoptOrderActivity.startAction(
                        this@AdoptDetailActivity,
                        num,
                        this@AdoptDetailActivity.mAdoptDetail
                    )
                } else {
                    this@AdoptDetailActivity.startActivity(
                        Intent(
                            this@AdoptDetailActivity,
                            LoginActivity::class.java
                        )
                    )
                    showToast(this@AdoptDetailActivity, "请先登录")
                }
            }

            override fun onPopupWindowDismiss() {
                // Hides the dim background that the buy button shows with the popup.
                popup_window_bg.visibility = View.GONE
            }

        })

        tv_adopt_commodity.setOnClickListener {
            mPopPup?.showPurchasePopupWindow(it, false, mAdoptionStock)
            popup_window_bg.visibility = View.VISIBLE
        }

        // The activated flag marks the monitor as showing. Switching off brings the banner back,
        // and if the stream is playing it stops and re-prepares, so a later tap can start as soon
        // as preparing finishes.
        tv_monitor.setOnClickListener {
            if (it.isActivated) {
                banner_adopt.visibility = View.VISIBLE
                it.isActivated = false
                if (mPlayerState == IPlayer.started) {
                    mAliyunVodPlayer.stop()
                    // A stopped player plays again only after another prepare.
                    hasPrepared = false
                    mAliyunVodPlayer.prepare()
                    (it as TextView).text = getString(R.string.view_monitor)
                }
            } else {
                // Before the prepared callback has fired, a tap only shows a "preparing" toast and
                // leaves the toggle off.
                if (hasPrepared) {
                    it.isActivated = true
                    mAliyunVodPlayer.start()
                    banner_adopt.visibility = View.GONE
                    (it as TextView).text = getString(R.string.close_monitor)
                } else {
                    showCustomToast(this, "监控正在准备中……")
                }
            }
        }

        // Runs last, so every listener is in place before a result can arrive.
        getAdoptDetail()
    }

    /**
     * prepare runs asynchronously; playback begins only when the user taps the monitor toggle.
     */
    private fun loadMonitor(monitorUrl: String) {
        val urlSource = UrlSource()
        urlSource.uri = monitorUrl
        mAliyunVodPlayer.setDataSource(urlSource)

        mAliyunVodPlayer.prepare()
    }

    /**
     * Shows the loading view, then asks the presenter; the result comes back through
     * showAdoptDetail or errorData. For example, a location of "30.5,114.3,x," sends "30.5" and
     * "114.3".
     */
    internal fun getAdoptDetail() {
        loadService.showCallback(LoadingCallback::class.java)
        mPresenter.requestAdoptDetail(
            intent.getIntExtra("item_id", 0).toString(),
            location.split(",")[0],
            location.split(",")[1]
        )
    }

    override fun onStart() {
        super.onStart()
        // Resumes only a prepared stream that onStop paused; otherwise nothing starts.
        if (hasPrepared && mPlayerState == IPlayer.paused)
            mAliyunVodPlayer.start()
    }

    override fun onStop() {
        super.onStop()
        // Paused, not stopped, so onStart can play on.
        mAliyunVodPlayer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released here after the activity is destroyed; it must not be used after
        // this.
        mAliyunVodPlayer.release()
    }

    override fun showAdoptDetail(detail: AdoptDetailResponse) {
        loadService.showSuccess()

        detail.imageList?.let { banner ->
            banner_adopt.setAutoPlayAble(banner.size > 1)
            banner_adopt.setAdapter { _, view, model, _ ->
                model?.let {
                    view as ImageView
                    view.load(it as String)
                }

            }
            banner_adopt.setData(banner.map { it.imagePath }, null)
        }

        mPopPup?.setImgUrl(detail.coverPath)
        mPopPup?.setUnitPrice(detail.unitPrice)

        tv_unit_price.text = getDiffSizeUnitPrice(detail.unitPrice)
        tv_monthly_sales.text = getAdoptionMonthScale(detail.monthlySales)
        tv_commodity_name.text = detail.itemName

        // Cleared first so that a reload through loadService does not duplicate the labels.
        ll_container_labels.removeAllViews()
        detail.labels.forEach { label ->
            TextView(this).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .also {
                            it.marginEnd = dp2px(5f)
                        }
                setTextColor(Color.parseColor("#FE954B"))
                setBackgroundResource(R.drawable.shape_rect_yellow)
                textSize = 10f
                setPadding(dp2px(8f), dp2px(2f), dp2px(8f), dp2px(2f))
                text = label
                ll_container_labels.addView(this)
            }
        }

        tv_pager_view_count.localString(
            R.string.pager_view_count,
            detail.pageViewNum.toString()
        )

        // A null pick-up time leaves the text view as it was.
        detail.pickUpTime?.let {
            tv_picker_time.localString(
                R.string.adopt_picker_time,
                it
            )
        }

        tv_come_from.text = detail.merchantAddress
        tv_distance.text = detail.distance
        tv_adopt_rule.text = detail.adoptRule
        tv_adopt_detail.text = detail.adoptDetailText
        ll_adopt_desc_container.removeAllViews()
        detail.adoptDetailImages?.forEach { image ->
            ImageView(this).apply {
                layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                scaleType = ImageView.ScaleType.CENTER_CROP
                // With a known aspect ratio, the image is sized by loadAspectByScreen; otherwise
                // it is loaded plainly.
                if (image.aspectRatio != null) {
                    loadAspectByScreen(image.imagePath, image.aspectRatio)
                } else {
                    load(image.imagePath)
                }
                setOnClickListener {
                    // Opens the gallery at index 0 with just this one image.
                    GalleryActivity.startAction(context, 0, arrayListOf(image.imagePath))

                }
                ll_adopt_desc_container.addView(this)
            }
        }
        iv_merchant_avatar.loadWithCorner(detail.merchantCoverPath, 5.0f)
        tv_merchant_name.text = detail.merchantName
        rating_merchant.rating = detail.merchantStarLevel.toFloat()

        tv_enter_merchant.setOnClickListener {
            MerchantActivity.startAction(this, detail.merchantId)
        }

        // A null service number becomes empty, which makes callPhone show the no-number toast
        // instead of dialing.
        merchantPhone = detail.serviceTel.orEmpty()

        mAdoptionStock = detail.storage

        // Both this check and the putaway check grey out the buy button; the putaway check runs
        // second, so its text wins when both apply. Setting isClickable false after the click
        // listener is attached makes the button ignore taps.
        if (detail.storage == 0) {
            tv_adopt_commodity.setBackgroundColor(Color.GRAY)
            tv_adopt_commodity.text = getString(R.string.sold_out)
            tv_adopt_commodity.isClickable = false
        }

        if (detail.putaway.not()) {
            tv_adopt_commodity.setBackgroundColor(Color.GRAY)
            tv_adopt_commodity.text = getString(R.string.put_away)
            tv_adopt_commodity.isClickable = false
        }

        // With no monitor URL, the player is never prepared and the toggle keeps showing the
        // preparing toast.
        detail.monitorUrl?.let {
            loadMonitor(it)
        }

        // Re-initialised with this item's service access key every time details are shown.
        BotKitClient.getInstance().init(CoreApplication.context, detail.serviceAccessKey)

        // Stored last, so any click that reads mAdoptDetail works only after a successful load.
        mAdoptDetail = detail
        detail_content.visibility = View.VISIBLE
        cons_bottom_menu.visibility = View.VISIBLE
    }

    override fun errorData(msg: String) {
        // Messages containing 网络 show the timeout view and any other message shows the error view;
        // both reload through loadService's lambda.
        if (msg.contains("网络"))
            loadService.showCallback(TimeoutCallback::class.java)
        else
            loadService.showCallback(ErrorCallback::class.java)
    }

    private fun initPlayerListener() {
        //设置播放器监听
        mAliyunVodPlayer.setOnErrorListener { Timber.w("监控好像出了问题诶~") }

        mAliyunVodPlayer.setOnPreparedListener { //播放器初始化成功的监听
            hasPrepared = true
        }

        mAliyunVodPlayer.setOnStateChangedListener { newState ->
            // 通过回调接口获取播放器的当前状态(通过ID)
            mPlayerState = newState
            // The loading spinner shows in every state except started.
            pb_player_loading.visibility = if (newState == IPlayer.started) View.GONE else View.VISIBLE
            Timber.d("播放器当前状态：$mPlayerState")
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        mAliyunVodPlayer.redraw()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        // Detaches the display so the player never draws to a destroyed surface; surfaceCreated
        // attaches it again.
        mAliyunVodPlayer.setDisplay(null)
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        mAliyunVodPlayer.setDisplay(surface_view.getHolder())
    }

    //拨打电话（跳转到拨号界面，用户手动点击拨打）
    private fun callPhone(context: Context, phoneNum: String) {
        // ACTION_DIAL only fills in the dialer, so the user still places the call and no call
        // permission is needed.
        if (TextUtils.isEmpty(phoneNum)){
            showToast(context, context.getString(R.string.no_phone_number))
        }else {
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$phoneNum")
            intent.data = data
            context.startActivity(intent)
        }
    }

    /**
     * Returns true after opening login when userId is empty, so callers skip their action; returns
     * false when logged in.
     */
    private fun goLogin(): Boolean {
        return if (TextUtils.isEmpty(userId)) {
            LoginActivity.startAction(this)
            true
        } else {
            false
        }
    }

}
