/*
 * Shows a merchant's adoptable items in a sortable, searchable list next to an optional live
 * monitor video. On lazy load it asks the presenter for the merchant head and for the item list,
 * and the presenter answers through showHead, showAdopts or errorData, which switch the LoadSir
 * states wrapped around the list. The head's monitor URL is prepared in the background, and the
 * prepared listener sets hasPrepared, which the monitor button needs before it will start
 * playback. The state listener keeps mPlayerState, which the button reads when closing. The sort
 * radios, the search box and reload all go through loadData.
 */
package com.evnevan.superfarm.fragment.merchant_adopt

import android.graphics.Color
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.source.UrlSource
import com.evnevan.core.callback.EmptyCallback
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.mvp.BaseMvpFragment
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.MerchantActivity
import com.evnevan.superfarm.entity.MerchantAdoptHeadResponse
import com.evnevan.superfarm.entity.MerchantAdoptItemRepose
import com.evnevan.superfarm.extension.dp2px
import com.evnevan.superfarm.extension.load
import com.evnevan.superfarm.extension.showCustomToast
import com.evnevan.superfarm.other.CommonItemDecoration
import com.evnevan.superfarm.view_type.AdoptEntity
import com.evnevan.superfarm.view_type.AdoptViewBinder
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadSir

import me.drakeet.multitype.MultiTypeAdapter

import timber.log.Timber

class MerchantAdoptFragment : BaseMvpFragment<MerchantAdoptPresenter>(), MerchantAdoptContract.View, SurfaceHolder.Callback {
    override fun createPresenter(): MerchantAdoptPresenter = MerchantAdoptPresenter(this)

    companion object {
        fun getInstance(): MerchantAdoptFragment = MerchantAdoptFragment()
    }

    /**
     * Lazy because it needs the inflated view, so it must not be touched before initView has run.
     * It wraps only the RecyclerView, so the loading, empty, error and timeout screens replace the
     * list while the toolbar, filters and monitor stay visible.
     */
    private val loadService by lazy {
        LoadSir.Builder()
                .addCallback(ErrorCallback())
                .addCallback(LoadingCallback())
                .addCallback(TimeoutCallback())
                .addCallback(EmptyCallback(getString(R.string.merchant_empty_adopt)))
                .build()
                .register(requireView().findViewById<RecyclerView>(R.id.rv_merchant_adopt), object : Callback.OnReloadListener {
                    // Reload repeats the current sort with no keyword, and clearing the search box
                    // keeps the field in step with that unfiltered result.
                    override fun onReload(v: View) {
                        loadData(mSortBy)
                        requireView().findViewById<EditText>(R.id.edt_search_keyword).setText("")
                    }
                })
    }
    /**
     * Written only by the state listener; startMonitor reads it to decide whether closing must
     * also stop the player.
     */
    private var mPlayerState = IPlayer.idle

    private lateinit var mAdapter: MultiTypeAdapter
    private lateinit var mItems: MutableList<Any>

    /**
     * One of COMPREHENSIVE, SALES_VOLUME, NEWEST, PRICE_ASC or PRICE_DESC, set by the filter
     * controls and reused on reload.
     */
    var mSortBy = "COMPREHENSIVE"

    //播放器
    private val mAliyunVodPlayer by lazy {
        // Built on first use with the current activity, so the first access has to happen while
        // the fragment is attached.
        val mAliyunVodPlayer: AliPlayer = AliPlayerFactory.createAliPlayer(activity)
        mAliyunVodPlayer.scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT
        mAliyunVodPlayer
    }
    /**
     * Set true only by the prepared listener and set false whenever the player is stopped.
     * startMonitor refuses to play while it is false.
     */
    private var hasPrepared: Boolean = false

    override fun initView() {
        initToolbar(requireView().findViewById<Toolbar>(R.id.merchant_adopt_toolbar), false)
        activity?.let { StatusBarUtil2.darkMode(it, Color.WHITE, 1.0f) }

        requireView().findViewById<TextView>(R.id.tv_monitor).setOnClickListener { startMonitor(it) }


        //filter
        initFilterView()
        requireView().findViewById<TextView>(R.id.tv_start_search).setOnClickListener { searchAdopt() }

        //initAdapter
        mItems = ArrayList()
        // The adapter holds the same mItems list, so showAdopts only edits mItems and then
        // notifies the adapter.
        mAdapter = MultiTypeAdapter()
        mAdapter.items = mItems
        mAdapter.register(AdoptEntity::class.java, AdoptViewBinder())

        // Listeners are attached before any data source is set, so the first prepared and state
        // callbacks from loadMonitor are not lost.
        initPlayerListener()

        requireView().findViewById<SurfaceView>(R.id.surface_view).holder.addCallback(this)
        mAliyunVodPlayer.setDisplay(requireView().findViewById<SurfaceView>(R.id.surface_view).holder)

        requireView().findViewById<RecyclerView>(R.id.rv_merchant_adopt).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_merchant_adopt).addItemDecoration(CommonItemDecoration(10f.dp2px()))
    }

    /**
     * The head request and the first list load run together; the list uses whatever sort is
     * current, COMPREHENSIVE unless a filter was already picked.
     */
    override fun lazyLoad() {
        activity?.let { mPresenter.getMerchantHead((it as MerchantActivity).merchantId) }
        loadData(mSortBy)
    }


    override fun getLayoutId(): Int = R.layout.fragment_merchant_adopt

    /**
     * Stopping and re-preparing leaves the monitor ready without playing, so after the fragment
     * returns the button can start it once the prepared callback has set hasPrepared again.
     */
    override fun onStop() {
        super.onStop()
        mAliyunVodPlayer.stop()
        // A stopped player plays again only after another prepare.
        hasPrepared = false
        mAliyunVodPlayer.prepare()
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the player when the fragment leaves its activity.
        mAliyunVodPlayer.release()
    }

    override fun showHead(headResponse: MerchantAdoptHeadResponse) {
        // With no monitor URL the player never gets a source, so hasPrepared stays false and the
        // monitor button only shows the waiting toast.
        headResponse.monitorUrl?.let { loadMonitor(it) }
        requireView().findViewById<ImageView>(R.id.iv_cover).load(headResponse.img, placeHolder = R.drawable.bg_adopt_place)
    }

    override fun showAdopts(adopts: List<MerchantAdoptItemRepose>) {
        // An empty result shows the empty screen without touching mItems.
        if (adopts.isEmpty()) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
            mItems.clear()
            adopts.forEach { mItems.add(AdoptEntity(it)) }
            // Scrolling to the top first means a new sort or search is seen from its first item.
            // The change notice is posted so that it runs after the current layout pass.
            requireView().findViewById<RecyclerView>(R.id.rv_merchant_adopt).scrollToPosition(0)
            requireView().findViewById<RecyclerView>(R.id.rv_merchant_adopt).post { mAdapter.notifyDataSetChanged() }
        }
    }

    override fun errorData(msg: String) {
        // A message that contains the network string shows the timeout screen, and any other
        // message shows the generic error screen; both offer reload.
        if (msg.contains(getString(R.string.string_network))) {
            loadService.showCallback(TimeoutCallback::class.java)
        } else {
            loadService.showCallback(ErrorCallback::class.java)
        }
    }

    /**
     * 监控操作
     */
    private fun startMonitor(v: View) {
        // The activated flag on the button marks an open monitor. Tapping it when open closes it,
        // tapping it when prepared but closed starts playback, and otherwise a "still preparing"
        // toast is shown.
        when {
            v.isActivated -> {
                requireView().findViewById<ImageView>(R.id.iv_cover).visibility = View.VISIBLE
                v.isActivated = false
                // Stop and relabel only when started, the state that also hides the loading bar. In
                // any other state only the cover and flag are reset.
                if (mPlayerState == IPlayer.started) {
                    mAliyunVodPlayer.stop()
                    hasPrepared = false
                    // Preparing again right away means a later tap can restart playback once the
                    // prepared callback fires.
                    mAliyunVodPlayer.prepare()
                    (v as TextView).text = getString(R.string.view_monitor)
                }
            }
            hasPrepared -> {
                v.isActivated = true
                mAliyunVodPlayer.start()
                requireView().findViewById<ImageView>(R.id.iv_cover).visibility = View.GONE
                (v as TextView).text = getString(R.string.close_monitor)
            }
            else -> activity?.let { showCustomToast(it, "监控正在准备中……") }
        }
    }

    private fun searchAdopt() {
        // A blank or whitespace-only keyword is ignored. A real keyword is searched with the
        // default COMPREHENSIVE sort, not mSortBy.
        requireView().findViewById<EditText>(R.id.edt_search_keyword).text.toString().trim().let { keyWord ->
            if (keyWord.isNotEmpty()) {
                loadData(keyWord = keyWord)
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        mAliyunVodPlayer.redraw()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        // Detaches the player from a surface that no longer exists; surfaceCreated attaches it to
        // the new one.
        mAliyunVodPlayer.setDisplay(null)
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        mAliyunVodPlayer.setDisplay(requireView().findViewById<SurfaceView>(R.id.surface_view).holder)
    }

    /**
     * 初始化监听事件
     */
    private fun initPlayerListener() {
        mAliyunVodPlayer.setOnErrorListener {
            Timber.w("监控好像出了问题诶~")
        }
        mAliyunVodPlayer.setOnPreparedListener {
            //视频资源准备完毕回调
            hasPrepared = true
        }
        mAliyunVodPlayer.setOnStateChangedListener {
            //当前播放器状态
            //开始播放状态时隐藏加载框
            mPlayerState = it
            // The loading bar is hidden only in the started state, so it is visible while idle,
            // preparing, paused, stopped or after an error.
            requireView().findViewById<ProgressBar>(R.id.pb_player_loading).visibility = if (it == IPlayer.started) View.GONE else View.VISIBLE
            Timber.d("播放器当前状态：$it")
        }
    }

    /**
     * 加载监控视频
     */
    private fun loadMonitor(url: String) {
        // Each call replaces the data source and prepares again; hasPrepared turns true only when
        // the prepared callback arrives.
        var urlSource = UrlSource().apply { uri = url }
        mAliyunVodPlayer.setDataSource(urlSource)
        mAliyunVodPlayer.prepare()
    }

    /**
     * 加载数据
     */
    private fun loadData(sortby: String = "COMPREHENSIVE", keyWord: String = "") {
        // With no activity nothing happens, not even the loading screen.
        activity?.let {
            loadService.showCallback(LoadingCallback::class.java)
            mPresenter.getMerchantAdopts((it as MerchantActivity).merchantId, sortby, keyWord)
        }
    }

    /**
     * 初始化筛选
     */
    private fun initFilterView() {
        requireView().findViewById<RadioButton>(R.id.rb_filter_complex).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                mSortBy = "COMPREHENSIVE"
                loadData(mSortBy)
            }
        }
        requireView().findViewById<RadioButton>(R.id.rb_filter_sales).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                mSortBy = "SALES_VOLUME"
                loadData(mSortBy)
            }
        }
        requireView().findViewById<RadioButton>(R.id.rb_filter_new).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                mSortBy = "NEWEST"
                loadData(mSortBy)
            }
        }
        // Losing the check marks price sorting as activated, so the next check-and-click of the
        // price button asks for PRICE_DESC.
        requireView().findViewById<RadioButton>(R.id.rb_sort_price).setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                requireView().findViewById<RadioButton>(R.id.rb_sort_price).isActivated = true
            }
        }
        requireView().findViewById<RadioButton>(R.id.rb_sort_price).setOnClickListener {
            if (requireView().findViewById<RadioButton>(R.id.rb_sort_price).isChecked) {
                // Example: with activated false, a click requests PRICE_ASC and sets activated
                // true, and the next click requests PRICE_DESC and sets it back to false. Clicks
                // while the button is unchecked change nothing.
                mSortBy = if (it.isActivated) "PRICE_DESC" else "PRICE_ASC"
                it.isActivated = !it.isActivated
                loadData(mSortBy)
            }
        }
    }

}
