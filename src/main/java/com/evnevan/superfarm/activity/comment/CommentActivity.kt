/*
 * Lists the comments for one commodity, whose id arrives as an intent extra set by startAction. On
 * start it shows a loading state over the RecyclerView and asks CommentPresenter for the comments,
 * and the presenter then calls back showComments or errorData. LoadSir switches the list area
 * between the loading, empty, error, timeout and content states, and a MultiTypeAdapter renders
 * each CommentResponse through CommentViewBinder.
 */
package com.evnevan.superfarm.activity.comment

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.core.callback.EmptyCallback
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.adapter.viewbinder.CommentViewBinder
import com.evnevan.superfarm.entity.CommentResponse
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import me.drakeet.multitype.MultiTypeAdapter

class CommentActivity : BaseMvpActivity<CommentPresenter>(), CommentContract.View {
    private val mAdapter = MultiTypeAdapter()
    private val mItems: MutableList<Any> = mutableListOf()
    /**
     * This is lazy so that the RecyclerView is looked up on first use in loadComments, not when
     * the object is constructed and no views exist yet. LoadSir wraps that view so it can overlay
     * the state pages.
     */
    private val loadService: LoadService<Any> by lazy {
        LoadSir.getDefault().register(findViewById<RecyclerView>(R.id.rv_comment))
    }
    override fun createPresenter() = CommentPresenter(this)

    override fun initView() {
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The adapter keeps a reference to mItems itself, so items added to the list later appear
        // after notifyDataSetChanged without another setItems call.
        mAdapter.setItems(mItems)
        mAdapter.register(CommentResponse::class.java, CommentViewBinder())
        findViewById<RecyclerView>(R.id.rv_comment).adapter = mAdapter
        loadComments()

    }

    private fun loadComments() {
        val commodityId = intent.getIntExtra(COMMODITY_ID, -1)
        // Without an id nothing can be fetched, so the screen closes at once; an id that really
        // equals -1 is treated the same as a missing one.
        if (commodityId == -1) {
            finish()
            return
        }
        loadService.showCallback(LoadingCallback::class.java)
        mPresenter.requestCommodityComments(commodityId)
    }

    override fun showComments(comments: MutableList<CommentResponse>) {
        if (comments.isEmpty()) { //评论为空
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
            // Items are appended to whatever mItems already holds rather than replacing it.
            for (item in comments) {
                mItems.add(item)
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun errorData(msg: String) {
        // Messages that contain 网络 (network) show the timeout page, and any other message shows
        // the generic error page.
        if (msg.contains("网络")) {
            loadService.showCallback(TimeoutCallback::class.java)
        } else {
            loadService.showCallback(ErrorCallback::class.java)
        }
    }

    override fun getLayoutId() = R.layout.activity_comment

    companion object {
        private const val COMMODITY_ID = "commodity_id"
        fun startAction(context: Context, commodityId: Int) {
            val intent = Intent(context, CommentActivity::class.java)
            intent.putExtra(COMMODITY_ID, commodityId)
            context.startActivity(intent)
        }
    }
}
