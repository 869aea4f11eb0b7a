/*
 * Shows one of four favorites or history lists, chosen by the Int extra stored under TYPE_PAGER.
 * initView sets the title and a matching adapter, then loadData puts the LoadSir layer that wraps
 * the RecyclerView into its loading state. Only the merchant type goes to the presenter, which
 * answers through showFollowMerchant or errorData. Those callbacks switch the layer to the empty,
 * content, timeout or error page.
 */
package com.evnevan.superfarm.activity.favorite_history

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import com.evnevan.core.callback.EmptyCallback
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.adapter.AdoptFavorAdapter
import com.evnevan.superfarm.adapter.CommodityFavorAdapter
import com.evnevan.superfarm.adapter.HistoryLookAdapter
import com.evnevan.superfarm.adapter.MerchantFavorAdapter
import com.evnevan.superfarm.entity.MerchantResponse
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.activity_favorite_history.*

class FavoriteHistoryActivity : BaseMvpActivity<FavoriteHistoryPresenter>(), FavoriteHistoryContract.View {
    // TYPE_PAGER is the extra key, and the four Int codes from 70 to 73 are the only values
    // initView accepts.
    companion object {
        const val TYPE_PAGER = "pager_type"
        const val TYPE_ADOPT = 70 //领养关注
        const val TYPE_COMMODITY = 71//商品关注
        const val TYPE_MERCHANT = 72//商家关注
        const val TYPE_HISTORY = 73// 历史足迹

        /**
         * type should be one of the TYPE_ constants. Any other value makes the page log a warning
         * and close.
         */
        fun startAction(context: Context, type: Int) {
            val intent = Intent(context, FavoriteHistoryActivity::class.java)
            intent.putExtra(TYPE_PAGER, type)
            context.startActivity(intent)
        }
    }

    // Read from the stored preference under user_id, with an empty string as the fallback, and
    // sent as the argument of the merchant request.
    private var userId: String by Preference("user_id", "")  //用户Id
    // The status layer is registered around the list on first access. That first access is the
    // loadData call at the end of initView, so the list view must already exist by then.
    private val loadService by lazy { LoadSir.getDefault().register(rv_favorite_history) }

    override fun createPresenter(): FavoriteHistoryPresenter = FavoriteHistoryPresenter(this)

    // With no extra the default is TYPE_ADOPT, so the page opens as adoption favorites.
    private val pagerType by lazy { intent.getIntExtra(TYPE_PAGER, TYPE_ADOPT) }

    override fun getLayoutId(): Int = R.layout.activity_favorite_history

    override fun initView() {
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)
        iv_back.setOnClickListener { finish() }
        // Each accepted type pairs a title string with its adapter, and each adapter is created
        // here without data.
        when (pagerType) {
            TYPE_ADOPT -> {
                tv_title.text = getString(R.string.adopt_favor)
                rv_favorite_history.adapter = AdoptFavorAdapter()
            }
            TYPE_COMMODITY -> {
                tv_title.text = getString(R.string.commodity_favor)
                rv_favorite_history.adapter = CommodityFavorAdapter()
            }
            TYPE_MERCHANT -> {
                tv_title.text = getString(R.string.merchant_favor)
                rv_favorite_history.adapter = MerchantFavorAdapter()
            }
            TYPE_HISTORY -> {
                tv_title.text = getString(R.string.history_look)
                rv_favorite_history.adapter = HistoryLookAdapter()
            }
            else -> {
                Log.w("FavoriteHistoryActivity", "illegal type")
                finish()
            }
        }
        // Data is requested only after the title and adapter are in place.
        loadData()
    }

    override fun errorData(msg: String) {
        val netState = getString(R.string.string_network)
        // A message that contains the string_network text counts as a network failure and shows
        // the timeout page; any other message shows the general error page.
        if (msg.contains(netState)) {
            loadService.showCallback(TimeoutCallback::class.java)
        } else {
            loadService.showCallback(ErrorCallback::class.java)
        }
    }

    override fun showFollowMerchant(response: List<MerchantResponse>) {
        // An empty list shows the empty page. Otherwise the content is revealed, and on the
        // merchant page a new MerchantFavorAdapter replaces the one set in initView and receives
        // the list.
        if (response.isEmpty()) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
            if (pagerType == TYPE_MERCHANT) {
                val adapter = MerchantFavorAdapter()
                rv_favorite_history.adapter = adapter
                adapter.setData(response)
            }
        }
    }

    private fun loadData() {
        // Loading is shown first, and for the non-merchant types it is replaced at once by the
        // empty page.
        loadService.showCallback(LoadingCallback::class.java)
        // Only the followed merchants have a data source; the other pages show the empty page.
        if (pagerType == TYPE_MERCHANT) mPresenter.getFollowMerchant(userId)
        else loadService.showCallback(EmptyCallback::class.java)
    }
}
