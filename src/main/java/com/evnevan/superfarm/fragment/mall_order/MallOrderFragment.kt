/*
 * Lists the user's mall orders for one order state, built on RecyclerViewFragment. initView reads
 * the state, loadData requests those orders for the stored user id and maps them into one page,
 * and the confirm-receipt callback opens a dialog whose positive button posts the confirmation and
 * then refreshes the list. After lazyLoad, each ListRefreshEvent on RxBus also triggers a refresh.
 */
package com.evnevan.superfarm.fragment.mall_order

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.core.rxbus.RxBus
import com.evnevan.core.utils.Preference
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.R
import com.evnevan.superfarm.adapter.viewbinder.MallOrderViewBinder
import com.evnevan.superfarm.base.RecyclerViewFragment
import com.evnevan.superfarm.entity.MallOrderResponse
import com.evnevan.superfarm.entity.PageData
import com.evnevan.superfarm.event_bus.ListRefreshEvent
import com.evnevan.superfarm.extension.dp2px
import com.evnevan.superfarm.extension.safeDisposable
import com.evnevan.superfarm.extension.showToast
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.other.CommonItemDecoration
import com.evnevan.superfarm.rx.RxHttpObserver
import com.evnevan.superfarm.state_callback.NoOrderCallback
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import me.drakeet.multitype.MultiTypeAdapter

/**
 * getInstance puts the order state in the arguments bundle, which the system keeps when it makes
 * the fragment again with the public constructor.
 */
class MallOrderFragment : RecyclerViewFragment() {

    /**
     * Read and written through Preference under the key user_id, giving an empty string when
     * nothing is stored; loadData sends it unchanged.
     */
    private var userId: String by Preference("user_id", "")

    companion object {
        private const val ORDER_STATE = "order_state"

        fun getInstance(state: String): MallOrderFragment {
            return MallOrderFragment().also {
                val bundle = Bundle()
                bundle.putString(ORDER_STATE, state)
                it.arguments = bundle
            }
        }
    }

    /**
     * Stays ALL unless the arguments carry an order state, which initView copies in.
     */
    private var mState: String = "ALL"

    /**
     * loadData ignores its page argument and the mapper reports totalPage 1, so paging is off.
     */
    override fun isMultiPage() = false

    override fun lazyLoad() {
        super.lazyLoad()
        // The RxBus subscription starts only once lazyLoad runs; its Disposable is bound with
        // safeDisposable rather than kept here.
        addRxBusListener()
    }

    override fun loadData(page: Int): Observable<PageData> {
        return ApiRetrofit.retrofit
                .create(ApiServer::class.java)
                .myMallOrder(mState, userId)
                .map(MallOrderPageMapper)
    }

    override fun initAdapter(multiTypeAdapter: MultiTypeAdapter) {
        multiTypeAdapter.register(MallOrderResponse::class.java, MallOrderViewBinder().apply {
            // The listener's argument is forwarded as orderNo by the positive button; the negative
            // button only closes the dialog.
            setConfirmReceiptListener {
                // The cast throws if the fragment is detached when the callback fires.
                val builder = AlertDialog.Builder(activity as Context)
                builder.setMessage(getString(R.string.has_confirm_receipt))
                builder.setPositiveButton(getString(R.string.string_sure)) { _, _ ->
                    confirmReceiptRequest(orderNo = it)
                }
                builder.setNegativeButton(getString(R.string.string_cancel), null)
                builder.create().show()
            }
        })
    }

    override fun initView() {
        arguments?.getString(ORDER_STATE)?.let {
            mState = it
        }
        providerRecyclerView().addItemDecoration(CommonItemDecoration(dp2px(10f)))
    }

    /**
     * Built and registered on first access, in showEmptyLayout, so the fragment view must exist
     * then or view!! throws.
     */
    private val loadService by lazy {
        LoadSir.Builder()
            .addCallback(ErrorCallback())
            .addCallback(LoadingCallback())
            .addCallback(NoOrderCallback())
            .build()
            .register(view!!.findViewById<RecyclerView>(R.id.recycler_view))
    }

    override fun showEmptyLayout() {
        loadService.showCallback(NoOrderCallback::class.java)
    }


    private fun addRxBusListener(): Disposable {
        return RxBus.toObservable(ListRefreshEvent::class.java)
            .safeDisposable(this)
            .subscribe(object : Consumer<ListRefreshEvent> {
                override fun accept(t: ListRefreshEvent?) {
                    // view!! throws if an event arrives while the fragment has no view.
                    view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
                }

            })
    }

    /**
     * Shows a loading indicator tied to this fragment's lifecycle; success toasts and refreshes
     * the list, failure shows the error text.
     */
    private fun confirmReceiptRequest(orderNo: String) {
        ApiRetrofit.retrofit
            .create(ApiServer::class.java)
            .commodityOrderReceiptConfirm(orderNo)
            .simpleTransform(this)
            .subscribe(object : RxHttpObserver<Any?>(this, showLoading = true) {
                override fun onSuccess(k: Any?) {
                    showToast(getString(R.string.confirm_receipt_success))
                    view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
                }

                override fun onError(msg: String) {
                    showDefaultMsg(msg)
                }

            })
    }

}
