/*
 * Lists the user's adopt orders for a single status. startAction passes a title and one status
 * code. initView reads both, and onStart asks the presenter for that status's orders each time the
 * screen starts. A lazily built LoadSir LoadService switches the RecyclerView between loading,
 * empty, error and content layouts. Tapping a row opens AdoptStateActivity with that order number
 * and the same status code. mItems is the one list handed to the adapter, so new results are
 * copied into it in place.
 */
package com.evnevan.superfarm.activity.adopt_order_state

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.core.callback.EmptyCallback
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.adopt_order_state.viewbinder.AdoptStatusViewBinder
import com.evnevan.superfarm.activity.adopt_state.AdoptStateActivity
import com.evnevan.superfarm.entity.AdoptOrderStatusResponse
import com.evnevan.superfarm.extension.dp2px
import com.evnevan.superfarm.other.CommonItemDecoration
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import me.drakeet.multitype.MultiTypeAdapter

class AdoptOrderStateActivity : BaseMvpActivity<AdoptOrderStatePresenter>(), AdoptOrderStateContract.View {
    companion object {
        /**
         * These string values are passed unchanged as the status to the server query and to
         * AdoptStateActivity, so their exact spelling is what gets sent.
         */
        const val ADPOTING = "ADPOTING"
        const val PREPARING = "PREPARING"
        const val WAIT_PICK_UP = "WAIT_PICK_UP"
        const val WAIT_RECEIVE = "WAIT_RECEIVE"
        const val COMPLETED = "COMPLETED"
        private const val TITLE = "status_name"
        private const val TYPE_STATE = "state_type"

        /**
         * initView reads both extras: title fills the header text, and typeState becomes
         * mStatusType.
         */
        fun startAction(context: Context, title: String, typeState: String) {
            val intent = Intent(context, AdoptOrderStateActivity::class.java)
            intent.putExtra(TITLE, title)
            intent.putExtra(TYPE_STATE, typeState)
            context.startActivity(intent)
        }
    }

    /**
     * This value is read under the key "user_id" and passed as the userId argument of the status
     * query.
     */
    private var userId: String by Preference("user_id", "")
    private lateinit var mStatusType: String
    private val mAdapter by lazy {
        MultiTypeAdapter()
    }
    private val mItems = mutableListOf<Any>()

    override fun createPresenter(): AdoptOrderStatePresenter =
        AdoptOrderStatePresenter(this)

    override fun initView() {
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(TITLE)
        // mStatusType is lateinit and assigned only here. onStart and the row click listener both
        // read it, so initView must run before either.
        mStatusType = intent.getStringExtra(TYPE_STATE)
        mAdapter.register(
            AdoptOrderStatusResponse::class.java, AdoptStatusViewBinder().apply {
                setOnAdoptOrderClickListener(object : AdoptStatusViewBinder.OnAdoptOrderClickListener {
                    override fun adoptOrderClick(view: View, orderNo: String?) {
                        orderNo?.let {
                            // A row with a null order number does nothing when tapped.
                            AdoptStateActivity.startAction(view.context, it, mStatusType)
                        }
                    }

                })
            })
        // The adapter keeps this same list instance. That is why showOrderAdoptions clears and
        // refills it instead of assigning a new list.
        mAdapter.setItems(mItems)
        findViewById<RecyclerView>(R.id.rv_adopt_status).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_adopt_status).addItemDecoration(
            CommonItemDecoration(
                10f.dp2px()
            )
        )
    }

    /**
     * Fetching here rather than once in initView reloads the list each time the screen becomes
     * visible, including when returning from AdoptStateActivity.
     */
    override fun onStart() {
        super.onStart()
        if (!TextUtils.isEmpty(mStatusType)) {
            mPresenter.getOderAdoptStatus(mStatusType, userId)
        }

    }


    /**
     * Being lazy, LoadSir wraps the RecyclerView on the first call to any show method. That call
     * needs the layout already inflated for findViewById to find the view.
     */
    private val loadService: LoadService<Any> by lazy {
        LoadSir.Builder().addCallback(ErrorCallback())
            .addCallback(LoadingCallback())
            .addCallback(EmptyCallback(getString(R.string.empty_adopt_order)))
            .build()
            .register(findViewById<RecyclerView>(R.id.rv_adopt_status))
    }

    override fun showLoading() {
        super.showLoading()
        loadService.showCallback(LoadingCallback::class.java)
    }

    override fun showEmpty() {
        loadService.showCallback(EmptyCallback::class.java)
    }

    override fun showError() {
        loadService.showCallback(ErrorCallback::class.java)
    }

    override fun showOrderAdoptions(adoptions: List<AdoptOrderStatusResponse>) {
        // showSuccess swaps the content back in before the data changes. Clearing first makes each
        // fetch replace the rows, so receiving 3 orders after 5 leaves exactly 3.
        loadService.showSuccess()
        mItems.clear()
        for (adopt in adoptions){
            mItems.add(adopt)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_adopt_order_state
    }
}
