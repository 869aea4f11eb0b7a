/*
 * Lists the user's addresses through AddressPresenter and lets the user add, edit or, when opened
 * from an order, pick one. The presenter answers through showUserAddress or errorData, which
 * switch the LoadSir states laid over the list. Edit and add both go to AddressModifyActivity.
 */
package com.evnevan.superfarm.activity.address

import android.app.Activity
import android.content.Intent
import androidx.core.content.ContextCompat
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.modity_address.AddressModifyActivity
import com.evnevan.superfarm.adapter.AddressAdapter
import com.evnevan.superfarm.entity.AddressResponse
import com.evnevan.superfarm.state_callback.NoAddressCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.activity_address.*

/**
 * 收货地址列表：从订单进入时点选一个地址返回 address_select
 */
class AddressActivity : BaseMvpActivity<AddressPresenter>(), AddressContract.View {

    // Read once on first use; a missing extra means false, so tapping an item then does nothing.
    private val fromOrder by lazy { intent.getBooleanExtra("come_from_order", false) }

    private val mAdapter = AddressAdapter()

    // Registered on rv_address on first use, which is the first answer or error from the
    // presenter.
    private val loadService: LoadService<*> by lazy {
        LoadSir.Builder()
            .addCallback(ErrorCallback())
            .addCallback(LoadingCallback())
            .addCallback(TimeoutCallback())
            .addCallback(NoAddressCallback())
            .build()
            .register(rv_address)
    }

    override fun getLayoutId(): Int = R.layout.activity_address

    override fun createPresenter(): AddressPresenter = AddressPresenter(this)

    override fun initView() {
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)
        iv_back.setOnClickListener { finish() }
        mAdapter.setOnItemClickListener(object : AddressAdapter.OnItemClickListener {
            override fun addressModify(address: AddressResponse) {
                // Editing passes the tapped address to AddressModifyActivity; adding below passes
                // none.
                AddressModifyActivity.startAction(this@AddressActivity, getString(R.string.edit_address), address)
            }

            override fun itemClick(address: AddressResponse) {
                if (fromOrder) {
                    // The chosen address goes back to the caller under address_select, then the
                    // screen closes.
                    setResult(Activity.RESULT_OK, Intent().putExtra("address_select", address))
                    finish()
                }
            }
        })
        rv_address.adapter = mAdapter
        tv_add_address.setOnClickListener {
            AddressModifyActivity.startAction(this, getString(R.string.add_address))
        }
    }

    // AddressModifyActivity returns no result, so the list is asked for again on every return.
    override fun onResume() {
        super.onResume()
        mPresenter.requestUserAllAddress()
    }

    override fun showUserAddress(addressList: List<AddressResponse>) {
        // An empty list shows NoAddressCallback instead of an empty RecyclerView.
        if (addressList.isEmpty()) {
            loadService.showCallback(NoAddressCallback::class.java)
        } else {
            loadService.showSuccess()
            mAdapter.setData(addressList)
        }
    }

    override fun errorData(msg: String) {
        showDefaultMsg(msg)
        // Messages carrying the string_network text, such as those ExceptionHandle builds for
        // timeouts, HTTP errors and IO failures, show TimeoutCallback; others, such as its parse
        // error text, show ErrorCallback.
        if (msg.contains(getString(R.string.string_network))) {
            loadService.showCallback(TimeoutCallback::class.java)
        } else {
            loadService.showCallback(ErrorCallback::class.java)
        }
    }
}
