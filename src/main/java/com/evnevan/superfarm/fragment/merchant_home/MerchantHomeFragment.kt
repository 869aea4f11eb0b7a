/*
 * Loads a merchant's home page through the presenter and shows it as one mixed list in a
 * two-column grid, with LoadSir switching between loading, success, timeout and error screens.
 * loadData starts the request, and loadHomeSuccess fills the header views and the fields that
 * later handlers read: share URL, name, description, coordinates and an asynchronously built
 * thumbnail. Following, sharing to WeChat and opening map apps all act on those fields, so they
 * only carry merchant data after a successful load. The host activity must be a MerchantActivity,
 * because the merchant id and name are read from it or written to it through casts.
 */
package com.evnevan.superfarm.fragment.merchant_home

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.mvp.BaseMvpFragment
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.core.CoreApplication
import com.evnevan.superfarm.activity.MerchantActivity
import com.evnevan.superfarm.activity.login.LoginActivity
import com.evnevan.superfarm.entity.LatLng
import com.evnevan.superfarm.entity.MerchantHomeResponse
import com.evnevan.superfarm.extension.localString
import com.evnevan.superfarm.extension.showToast
import com.evnevan.superfarm.fragment.merchant_home.view_type.AdoptEntity
import com.evnevan.superfarm.fragment.merchant_home.view_type.AdoptViewBinder
import com.evnevan.superfarm.fragment.merchant_home.view_type.BannerEntity
import com.evnevan.superfarm.fragment.merchant_home.view_type.BannerViewBinder
import com.evnevan.superfarm.fragment.merchant_home.view_type.ImageEntity
import com.evnevan.superfarm.fragment.merchant_home.view_type.ImageViewBinder
import com.evnevan.superfarm.fragment.merchant_home.view_type.MerchantAddressEntity
import com.evnevan.superfarm.fragment.merchant_home.view_type.MerchantAddressViewBinder
import com.evnevan.superfarm.fragment.merchant_home.view_type.MerchantCoverEntity
import com.evnevan.superfarm.fragment.merchant_home.view_type.MerchantCoverViewBinder
import com.evnevan.superfarm.fragment.merchant_home.view_type.MerchantDescViewBinder
import com.evnevan.superfarm.helper.MapsHelper
import com.evnevan.superfarm.other.PostItemDecoration
import com.evnevan.superfarm.view.dialog.SharePopupWindow
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.kingja.loadsir.core.LoadSir
import com.paradigm.botkit.BotKitClient
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream

import kotlinx.android.synthetic.main.fragment_merchant_home.*

import me.drakeet.multitype.MultiTypeAdapter

class MerchantHomeFragment : BaseMvpFragment<MerchantHomePresenter>(), MerchantHomeContract.View {

    /**
     * Stays null until Glide delivers the cover bitmap, so a share made before then goes out
     * without a thumbnail.
     */
    private var mMerchantThumb: ByteArray? = null

    private lateinit var mAdapter: MultiTypeAdapter
    private lateinit var mItems: MutableList<Any>
    /**
     * An empty id means no one is logged in; the follow button then opens the login screen instead
     * of calling the presenter.
     */
    private var userId: String by Preference("user_id", "")
    /**
     * Only the first two comma fields are read, as latitude and longitude; the default splits into
     * "-1" and "-1".
     */
    private var location: String by Preference("location", "-1,-1,-1,")
    private var mMerchantName = ""
    private var mMerchantDesc = ""
    private var mMerchantLatLng: LatLng? = null
    private var mShareUrl = ""

    /**
     * Registration is deferred to first use so the recycler view already exists; the retry action
     * on the status screens runs loadData again.
     */
    private val loadService by lazy {
        LoadSir.getDefault().register(recycler_merchant_home) { loadData() }
    }

    companion object {
        fun getInstance(): MerchantHomeFragment =
            MerchantHomeFragment()
    }

    override fun createPresenter(): MerchantHomePresenter = MerchantHomePresenter(this)

    override fun getLayoutId(): Int = R.layout.fragment_merchant_home

    /**
     * Binders must be registered before items are set, since MultiTypeAdapter picks a binder by
     * the item's class; any String item is drawn as the merchant description.
     */
    override fun initView() {
        initToolbar(toolbar_merchant_home, false)
        iv_close_merchant.setOnClickListener { activity?.finish() }
        activity?.let { StatusBarUtil2.immersive(it, resources.getColor(R.color.colorStatusGreen), 1.0f) }

        mAdapter = MultiTypeAdapter()
        mAdapter.register(BannerEntity::class.java, BannerViewBinder())
        mAdapter.register(String::class.java, MerchantDescViewBinder())
        mAdapter.register(MerchantCoverEntity::class.java, MerchantCoverViewBinder())
        mAdapter.register(MerchantAddressEntity::class.java,
            MerchantAddressViewBinder().apply {
                setOnMapChooseListener(object : MerchantAddressViewBinder.OnMapChooseListener {
                    override fun goAMap() {
                        jump2aMap()
                    }

                    override fun goBaiduMap() {
                        jump2BaiduMap()
                    }
                })
            })
        mAdapter.register(ImageEntity::class.java, ImageViewBinder())
        mAdapter.register(AdoptEntity::class.java, AdoptViewBinder())
        val gridLayoutManager = GridLayoutManager(activity, 2)
        // Adoption items take one column, everything else spans the full row
        val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // For example, items [banner, description, address, image, adopt, adopt, adopt]
                // put the first two adopt items side by side and the third alone on the next row.
                return if (mItems[position] is AdoptEntity) 1 else 2
            }
        }
        gridLayoutManager.spanSizeLookup = spanSizeLookup
        recycler_merchant_home.layoutManager = gridLayoutManager

        recycler_merchant_home.addItemDecoration(
                PostItemDecoration(resources.getDimensionPixelSize(R.dimen.normal_space), spanSizeLookup))

        recycler_merchant_home.adapter = mAdapter

        tv_merchant_follow.setOnClickListener {
            if (userId.isEmpty()) {
                LoginActivity.startAction(it.context)
            } else {
                activity?.let { act ->
                    val mid = (act as MerchantActivity).merchantId
                    // The button's activated state, set from hasFollow or the last follow result,
                    // chooses unfollow or follow; the outcome returns through
                    // merchantFollowResult.
                    if (it.isActivated) mPresenter.merchantUnFollow(mid, userId) else mPresenter.merchantFollow(mid, userId)
                }
            }
        }
        tv_merchant_share.setOnClickListener {
            showShareDialog(it)
        }
    }

    override fun lazyLoad() {
        loadData()
    }

    /**
     * Writes the merchant name back to the activity, fills the header, then rebuilds the whole
     * list from the response.
     */
    override fun loadHomeSuccess(repose: MerchantHomeResponse) {
        loadService.showSuccess()
        activity?.let {
            (it as MerchantActivity).merchantName = repose.merchantName
            // The chat client is initialised with the access key from this response, so each
            // successful load sets it again.
            BotKitClient.getInstance().init(CoreApplication.context, repose.serviceAccessKey)
        }
        tv_merchant_name.text = repose.merchantName
        // The cover is fetched as a 64 by 64 bitmap and only its compressed bytes are kept, which
        // is why onLoadCleared has nothing to release.
        Glide.with(tv_merchant_name.context)
                .asBitmap()
                .load(repose.coverPath)
                .into(object : CustomTarget<Bitmap>(64, 64) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        mMerchantThumb = compressWxThumb(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        mShareUrl = repose.shareUrl ?: ""
        mMerchantDesc = repose.merchantDescText ?: ""
        // The coordinates are kept as Doubles for the map-app jumps.
        mMerchantLatLng = LatLng(repose.latitude.toDouble(), repose.longitude.toDouble())
        // Labels are compared exactly with four fixed strings, and each match shows one badge;
        // other labels are ignored, and no badge is hidden here.
        repose.labels.forEach {
            when (it) {
                "实名认证" -> iv_badge1.visibility = View.VISIBLE
                "诚信商家" -> iv_badge2.visibility = View.VISIBLE
                "个体商户" -> iv_badge3.visibility = View.VISIBLE
                "企业商户" -> iv_badge4.visibility = View.VISIBLE
            }
        }
        mMerchantName = repose.merchantName ?: ""
        rating_merchant_small.rating = repose.starLevel.toFloat()
        tv_merchant_fans.localString(R.string.merchant_follower_count, repose.followNum.toString())
        tv_merchant_follow.isActivated = repose.hasFollow
        tv_merchant_follow.text = getString(if (repose.hasFollow) R.string.merchant_has_follow else  R.string.merchant_follow)
        // A new list is built on each success in a fixed order: banner, description, cover images,
        // address, the more image, then adopt items.
        mItems = ArrayList()
        mItems.add(BannerEntity(repose.carouselImgs))
        if (repose.merchantDescText == null) {
            // An empty string keeps a description row even when the response has no description
            // text.
            mItems.add("")
        } else {
            mItems.add(repose.merchantDescText)
        }
        repose.merchantDescImgs?.forEach { mItems.add(MerchantCoverEntity(it.imagePath)) }
        mItems.add(MerchantAddressEntity(repose.address, repose.distance, repose.serviceTel))
        mItems.add(ImageEntity(resources.getDrawable(R.drawable.ic_merchant_more)))
        repose.adoptItemModels?.forEach { mItems.add(AdoptEntity(it)) }
        mAdapter.setItems(mItems)
        // The whole list is redrawn, since it is replaced rather than changed item by item.
        mAdapter.notifyDataSetChanged()
    }

    private fun loadData() {
        val lat = location.split(",")[0]
        val long = location.split(",")[1]
        // Without an attached activity neither the loading screen nor the request happens.
        activity?.let {
            loadService.showCallback(LoadingCallback::class.java)
            mPresenter.loadHome((it as MerchantActivity).merchantId, lat, long, userId)
        }
    }

    override fun errorData(msg: String) {
        // Messages containing the network string get the timeout screen, and all others get the
        // error screen; both can retry via loadService.
        if (msg.contains(getString(R.string.string_network)))
            loadService.showCallback(TimeoutCallback::class.java)
        else
            loadService.showCallback(ErrorCallback::class.java)
    }

    override fun merchantFollowResult(follow: Boolean) {
        tv_merchant_follow.isActivated = follow
        tv_merchant_follow.text = getString(if (follow) R.string.merchant_has_follow else  R.string.merchant_follow)
        // The fan count text carries a three-character prefix before the number
        val fansText = tv_merchant_fans.text.toString()
        // The count is parsed back from the displayed text, so a shown count of 12 becomes 13
        // after a follow or 11 after an unfollow.
        var fans = fansText.substring(3, fansText.length).toInt()
        tv_merchant_fans.localString(R.string.merchant_follower_count,
            (if (follow) fans + 1 else fans - 1).toString())
    }

    private fun showShareDialog(view: View) {
        // Both share options send the same content and differ only in the WeChat scene, a chat
        // session or the timeline.
        val popupWindow = SharePopupWindow()
        popupWindow.setOnShareListener(object : SharePopupWindow.OnShareListener {
            override fun onShareWeChat(view: View) {
                sharePager2WeChat(SendMessageToWX.Req.WXSceneSession, mMerchantDesc, mMerchantThumb)
            }

            override fun onShareWechatFriendCycle(view: View) {
                sharePager2WeChat(SendMessageToWX.Req.WXSceneTimeline, mMerchantDesc, mMerchantThumb)
            }
        })
        popupWindow.showPurchasePopupWindow(view)
    }

    private fun sharePager2WeChat(shareType: Int, description: String, thumbBytes: ByteArray?) {
        val api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true)
        // If WeChat is missing, only a toast is shown and no request is built.
        if (api.isWXAppInstalled) {
            // 初始化一个WXWebpageObject对象，填写分享的网页地址
            val webpageObj = WXWebpageObject().apply {
                // The shared link is mShareUrl, which is empty until a load succeeds.
                webpageUrl = mShareUrl
            }
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            val mediaMessage = WXMediaMessage(webpageObj).apply {
                title = mMerchantName
                this.description = getString(R.string.merchant_share_description)
                thumbBytes?.let{
                    // The thumbnail is attached only when compressWxThumb has produced bytes.
                    thumbData = it
                }
            }
            // 构造一个Req
            val req = SendMessageToWX.Req().apply {
                message = mediaMessage
                scene = shareType
                // The current time in milliseconds gives each request its own transaction string.
                transaction = System.currentTimeMillis().toString()
            }
            // 调用api接口，发送数据到微信
            api.sendReq(req)
        } else {
            showToast(getString(R.string.wx_no_install))
        }
    }

    private fun jump2aMap() {
        val intent = Intent()
        // The map is opened at the stored coordinates with the merchant name as the point label.
        intent.data =
                Uri.parse("androidamap://viewMap?" + "sourceApplication=" + "示例应用" +  "&lat=" + mMerchantLatLng?.lat +
                        "&lon=" +  mMerchantLatLng?.long + "&poiname=" +  mMerchantName + "&dev=" + 0)
        // Limiting the intent to this package means only that map app can handle it.
        intent.setPackage(MapsHelper.AUTONAVI_PACKAGENAME);
        activity?.startActivity(intent)
    }

    private fun jump2BaiduMap() {
        val intent = Intent()
        // No package is set here, so any app that handles this URI scheme may open it.
        intent.data = Uri.parse("baidumap://map/marker?" +
                // 终点
                "location=" +  mMerchantLatLng?.lat + "," +  mMerchantLatLng?.long +
                "&title=" +  mMerchantName +
                // 坐标系
                // gcj02 --> 高德，谷歌，腾讯
                // bd09ll --> 百度
                "&coord_type=gcj02" +
                "&src=com.evnevan.superfarm"
        )
        activity?.startActivity(intent)
    }

    /**
     * The first try is a lossless PNG; it is kept as is when it is already at most 32768 bytes.
     */
    private fun compressWxThumb(bmp: Bitmap): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        var quality = 100
        // Re-encode as JPEG with lower quality until the thumbnail fits in 32 KB
        while (output.toByteArray().size > 32768 && quality != 10) {
            output.reset()
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output)
            quality -= 5
        }
        // The bytes are copied out before the stream is closed, and the copy is returned even if
        // closing fails.
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }
}
