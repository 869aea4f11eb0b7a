/*
 * Shows one adoption order's details and, when the order has a monitor URL, a video stream on a
 * surface view. onStart reads the order number from the intent and asks the presenter for the
 * order state. On success it fills the text views, the timeline and the status-dependent buttons,
 * then prepares the player; on failure LoadSir shows a timeout or error page. The player is
 * prepared ahead of time and started only when the monitor button is tapped, with hasPrepared and
 * mPlayerState shared between its listeners and that button. onStop stops the player, onDestroy
 * releases it, and the surface callbacks attach and detach its display.
 */
package com.evnevan.superfarm.activity.adopt_state

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.SurfaceHolder
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.source.UrlSource
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.MerchantActivity
import com.evnevan.superfarm.activity.express_info.ExpressInfoActivity
import com.evnevan.superfarm.activity.receipt_way.ReceiptWayActivity
import com.evnevan.superfarm.adapter.TimeLineAdapter
import com.evnevan.superfarm.entity.AdoptOrderStatusResponse
import com.evnevan.superfarm.entity.AdoptOrderTracelogModel
import com.evnevan.superfarm.extension.load
import com.evnevan.superfarm.extension.showCustomToast
import com.kingja.loadsir.core.LoadSir

import kotlinx.android.synthetic.main.activity_adopt_state.*

import timber.log.Timber

/**
 * Implements SurfaceHolder.Callback so the player's display follows the life of surface_view's
 * surface.
 */
class AdoptStateActivity : BaseMvpActivity<AdoptStatePresenter>(), AdoptStateContract.View,
    SurfaceHolder.Callback {

    private lateinit var mTimeLineAdapter: TimeLineAdapter
    /**
     * First used in getAdoptionDetail, so view_container is wrapped by LoadSir on the first
     * onStart and then reused for the loading, success, timeout and error pages.
     */
    private val loadService by lazy {
        LoadSir.getDefault().register(view_container)
    }
    //添加可变荣量用于存放 订单状态
    private var mOrderStatus: String? = null
    //添加可变荣量用于存放当前领养的是那个商户
    private var mMerchantId: Int = -1
    //领养品封面地址
    private var mAdoptCover: String? = null


    /**
     * Set true by the prepared listener and set false again when the monitor is turned off. While
     * it is false, tapping the monitor button only shows a toast.
     */
    private var hasPrepared = false

    /**
     * First touched in initPlayerListener during initView, so all listeners are set before
     * loadMonitor gives the player a source; aspect-fit scales the video to fit the view without
     * cropping.
     */
    private val mAliyunVodPlayer by lazy {
        AliPlayerFactory.createAliPlayer(this).apply {
            setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT)
        }
    }

    private val mProgressDialog by lazy {
        ProgressDialog(this)
    }

    override fun createPresenter() = AdoptStatePresenter(this)

    override fun initView() {

        //设置状态栏颜色并开启全屏
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)

        //1。调用 初始化按钮点击事件
        initListener()
        //初始化播放器回调
        initPlayerListener()

        mTimeLineAdapter = TimeLineAdapter()
        rv_time_line.adapter = mTimeLineAdapter

        //获取存放订单的状态
        mOrderStatus = intent.getStringExtra(ORDER_STATUS)

        // A completed order hides the monitor button, so a prepared stream can't be started from
        // this page.
        if (mOrderStatus == "COMPLETED") {
            tv_monitor.visibility = View.GONE
        }



        //添加商户详情点击事件
        tv_enter_merchant.setOnClickListener {
            MerchantActivity.startAction(this, mMerchantId)
        }
    }

    override fun onStart() {
        super.onStart()

        //从intent中获取 传递过来的领养订单信息
        intent.getStringExtra(ORDER_NO)?.let {
            // onStart runs again each time the activity comes back to the front, so the detail is
            // fetched again and loadMonitor prepares the player again. Without an order number the
            // page just closes.
            getAdoptionDetail(it)
        } ?: finish()


    }

    override fun onStop() {
        super.onStop()
        //2 player这个对象添加停止播放功能
        mAliyunVodPlayer.stop()
    }

    override fun showLoading() {
        super.showLoading()
        mProgressDialog.show()
    }

    override fun hideLoading() {
        super.hideLoading()
        mProgressDialog.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            RECEIPT_WAY_REQUEST_CODE -> {
                // Only a RESULT_OK from the receipt-way page closes this page; any other request
                // code goes to the base class.
                if (resultCode == RESULT_OK) finish()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        //增加把对象释放
        mAliyunVodPlayer.release()
    }

    private fun initPlayerListener() {
        //3 操作出错了
        mAliyunVodPlayer.setOnErrorListener {
            // Errors are only logged; the spinner stays visible because the state listener shows
            // it for every non-started state.
            Timber.w("监控好像出了问题诶~")
        }

        //4。当前视频准备完成 这里可以播放了
        mAliyunVodPlayer.setOnPreparedListener {
            hasPrepared = true
        }

        //记录播放器状态，播放中(started)时隐藏加载进度
        mAliyunVodPlayer.setOnStateChangedListener {
            // The player reports its state as an int, and started counts as playing. The loading
            // spinner hides only in that state and shows again on any other.
            mPlayerState = it
            pb_player_loading.visibility = if (it == IPlayer.started) View.GONE else View.VISIBLE
            Timber.d("播放器当前状态：" + it)
        }

        //5 注册surface回调
        surface_view.holder.addCallback(this)


        //6 监控按钮点击事件
        tv_monitor.setOnClickListener {
            // The button's activated flag records whether the monitor is showing. Turning it off
            // brings back the cover and stops the player only while it is started.
            if (it.isActivated) {
                iv_cover.visibility = View.VISIBLE
                it.isActivated = false
                // If the player isn't started, for example while still preparing, the cover comes
                // back and the button deactivates, but the player keeps going and the label is
                // left unchanged.
                if (mPlayerState == IPlayer.started) {
                    mAliyunVodPlayer.stop()
                    // A stopped player plays again only after another prepare.
                    hasPrepared = false
                    // The prepared listener then sets hasPrepared back to true, so a later tap can
                    // start playback without reloading the URL.
                    mAliyunVodPlayer.prepare()
                    (it as TextView).text = getString(R.string.view_monitor)
                }
            } else {
                if (hasPrepared) {
                    it.isActivated = true
                    mAliyunVodPlayer.start()
                    iv_cover.visibility = View.GONE
                    (it as TextView).text = getString(R.string.close_monitor)
                } else {
                    showCustomToast("监控正在准备中……")
                }
            }
        }
    }

    /**
     * Last state from the state listener. It stays IPlayer.idle until the first change arrives.
     */
    private var mPlayerState = IPlayer.idle

    /**
     * Only sets the URL source and prepares; nothing plays until the monitor button calls start
     * after the prepared listener has fired.
     */
    private fun loadMonitor(monitorUrl: String) {
        //1 创建一个对象 对播放器进行初始化的时候需要配置这是urlsource对象
        val source = UrlSource()
        //setUri设置监控视频的地址
        source.uri = monitorUrl
        mAliyunVodPlayer.setDataSource(source)
        //准备播放器
        mAliyunVodPlayer.prepare()

    }

    private fun showAdoptionDetail(
        orderResponse: AdoptOrderStatusResponse
    ) {


        //商户名称，领养品名称，编号，领养人，领养时间，领养天数，
        iv_cover.load(orderResponse.coverPath)

        tv_merchant_name.text = orderResponse.merchantName
        tv_adoption_name.text = orderResponse.adoptionName
        tv_adoption_no.text = orderResponse.adoptNo
        tv_adoption_belong.text = orderResponse.adoptUser
        tv_adoption_time.text = orderResponse.adoptTime
        // The day count is joined with the unit string, so adoptDays 30 shows as "30" followed by
        // the day string resource.
        tv_adoption_days.text = "${orderResponse.adoptDays}${getString(R.string.string_day)}"
        tv_adoption_state.text = orderResponse.adoptStatus

        tv_adoption_time_complete.text = orderResponse.pickUpTime

        //订单号
        tv_adoption_order_number.text = orderResponse.orderNo

        // The timeline shows only for a non-null, non-empty list; the whole list is given to the
        // adapter and fully redrawn.
        orderResponse.tracelogModels?.let {
            if (it.isNotEmpty()) {
                rv_time_line.visibility = View.VISIBLE
                mTimeLineAdapter.mTraceLogs = it as MutableList<AdoptOrderTracelogModel>
                mTimeLineAdapter.notifyDataSetChanged()
            }
        }

        // Kept for the merchant and receipt-way pages; it stays -1 until a response arrives.
        mMerchantId = orderResponse.merchantId
        this.mAdoptCover = orderResponse.coverPath

        //到期了并且仍在领养中
        if (orderResponse.wasDue && mOrderStatus == "ADPOTING") {
            // Both this check and the two below compare the status passed in the intent, not
            // adoptStatus from the response.
            tv_choose_receive_way.visibility = View.VISIBLE
        }

        if (orderResponse.shipped && mOrderStatus == "WAIT_RECEIVE"){
            // Shown only when the order has shipped and the intent status is waiting to receive.
            ll_receipt_container.visibility = View.VISIBLE
        }

        if (mOrderStatus == "WAIT_PICK_UP") {//待提货
            tv_confirm_receive_self.visibility = View.VISIBLE
        }

        orderResponse.monitorUrl?.let {
            // Without a monitor URL the player never gets a source, so hasPrepared stays false and
            // the button only shows the toast.
            loadMonitor(it)
        }
    }

    private fun getAdoptionDetail(orderNo: String) {
        //显示加载状态界面
        loadService.showCallback(LoadingCallback::class.java)
        // The presenter takes a success and an error lambda; success switches LoadSir to the
        // content before the views are filled.
        mPresenter.getAdoptionState(orderNo, { response ->
            loadService.showSuccess()
            showAdoptionDetail(response)
        }, { errorStr ->
            if (errorStr.contains(getString(R.string.string_network))) {
                loadService.showCallback(TimeoutCallback::class.java)
            } else {
                loadService.showCallback(ErrorCallback::class.java)
            }
        })
    }

    private fun initListener() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_choose_receive_way.setOnClickListener {
            // Started with RECEIPT_WAY_REQUEST_CODE so onActivityResult can close this page when
            // the receipt way is chosen.
            ReceiptWayActivity.startAction(
                this,
                intent.getStringExtra(ORDER_NO),
                mMerchantId,
                RECEIPT_WAY_REQUEST_CODE
            )

        }
        tv_confirm_receipt.setOnClickListener {
            //1 弹窗
            //2 给按钮添加点击事件
            //3 调用P成功后关闭界面 释放资源
            val builder = AlertDialog.Builder(this)
            // The cancel button has a null listener, so it only dismisses the dialog and
            // confirmReceipt runs only on the positive button.
            val dialog = builder.setMessage(getString(R.string.content_confirm_receipt))
                .setPositiveButton(getString(R.string.string_sure)) { _, _ ->
                    mPresenter.confirmReceipt(intent.getStringExtra(ORDER_NO))
                }
                .setNegativeButton(getString(R.string.string_cancel), null)
                .create()
            dialog.show()
        }
        tv_view_logistics.setOnClickListener {
            // Passes the cover path saved in showAdoptionDetail, which is null if the detail
            // hasn't loaded yet.
            ExpressInfoActivity.startAction(it.context, mAdoptCover, intent.getStringExtra(ORDER_NO))
        }

        tv_confirm_receive_self.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            // Same dialog pattern as confirming receipt; confirmPickup runs only on the positive
            // button.
            val dialog = builder.setMessage(getString(R.string.content_confirm_pickup))
                .setPositiveButton(getString(R.string.string_sure)) { dialogInterface: DialogInterface, i: Int ->
                    mPresenter.confirmPickup(intent.getStringExtra(ORDER_NO))
                }
                .setNegativeButton(getString(R.string.string_cancel), null)
                .create()
            dialog.show()
        }
    }

    /**
     * Called back after the presenter confirms receipt, so the finished order's page closes.
     */
    override fun confirmReceiptSuccess() {
        finish()
    }

    override fun surfaceChanged(p0: SurfaceHolder?, p1: Int, p2: Int, p3: Int) {
        // Redraws so the current frame fits the surface's new size.
        mAliyunVodPlayer.redraw()
    }

    override fun surfaceDestroyed(p0: SurfaceHolder?) {
        // 释放掉播放画面的surface。
        mAliyunVodPlayer.setDisplay(null)
    }

    override fun surfaceCreated(p0: SurfaceHolder?) {
        // Attaches the player once the surface exists, using the callback registered in
        // initPlayerListener.
        mAliyunVodPlayer.setDisplay(surface_view.holder)
    }

    override fun getLayoutId() = R.layout.activity_adopt_state

    companion object {
        /**
         * These keys are shared by startAction and the reads in initView, onStart and the click
         * listeners.
         */
        private const val ORDER_NO = "order_No"
        private const val ORDER_STATUS = "order_status"
        private const val RECEIPT_WAY_REQUEST_CODE = 77


        /**
         * orderStatus should be one of the status strings compared in this class; any other value
         * shows none of the status-dependent buttons.
         */
        fun startAction(context: Context, orderNo: String, orderStatus: String) {
            val intent = Intent(context, AdoptStateActivity::class.java)
            intent.putExtra(ORDER_NO, orderNo)
            intent.putExtra(ORDER_STATUS, orderStatus)
            context.startActivity(intent)
        }
    }
}
