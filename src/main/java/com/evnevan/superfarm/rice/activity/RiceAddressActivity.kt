/*
 * Lists the user's saved addresses and submits an exchange to the chosen one. initView attaches
 * the presenter and asks for the list for the stored user id, and the success callback appends the
 * rows to the adapter. Confirm builds a form from the selected address and the field id passed in
 * at launch. A successful reply opens the exchange-success dialog with the launch's change number.
 */
package com.evnevan.superfarm.rice.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.rice.adapter.RiceAddressAdapter
import com.evnevan.superfarm.rice.consts.PrefConsts
import com.evnevan.superfarm.rice.contact.RiceAddressContract
import com.evnevan.superfarm.rice.model.RiceAddressListModel
import com.evnevan.superfarm.rice.model.RiceAddressModel
import com.evnevan.superfarm.rice.presenter.RiceAddressPresener
import com.evnevan.superfarm.rice.util.DialogUtils
import com.evnevan.superfarm.rice.util.JsonUtils
import com.evnevan.superfarm.rice.util.ToastUtils
import kotlinx.android.synthetic.main.activity_address_choose.*

class RiceAddressActivity : BaseActivity(), View.OnClickListener, RiceAddressContract.View {
    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_confirm) {
            clickExchange()
        } else if (v?.id == R.id.iv_toolbar_back) {
            onBackPressed()
        }
    }

    private val mAdapter: RiceAddressAdapter by lazy {
        // The list starts empty, and rows arrive only through getAddressListSuccess.
        RiceAddressAdapter(this, ArrayList(), R.layout.item_address_choose)
    }
    private val mPresenter: RiceAddressPresener by lazy {
        RiceAddressPresener()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_address_choose
    }

    companion object {
        // 启动界面
        fun startRiceAddress(activity: Context, fieldId: String, changeNUmber: String) {
            activity.startActivity(
                Intent(activity, RiceAddressActivity::class.java).apply {
                    // These extra keys, including the capitalisation of changeNUmber, must match
                    // the reads in clickExchange and getAddressSuccess.
                    putExtra("fieldsId", fieldId)
                    putExtra("changeNUmber", changeNUmber)
                }
            )
        }
    }

    override fun initView() {
        StatusBarUtil2.darkMode(this)
        StatusBarUtil2.setPaddingSmart(this, toolbar)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        // The view is attached before the request so the presenter has a view to call back when
        // the list arrives.
        mPresenter.attachView(this)
        // The user id is read through the Preference delegate under MIME_USER_ID, with an empty
        // string as the given default.
        var myUserId: String by Preference(PrefConsts.MIME_USER_ID, "")
        mPresenter.getAddressListData(JsonUtils.toJson(hashMapOf("userId" to myUserId)))
        tv_confirm.setOnClickListener(this)
        iv_toolbar_back.setOnClickListener(this)
    }


    override fun getAddressListSuccess(riceModel: RiceAddressListModel) {
        mAdapter.addData(riceModel.data.data)
    }

    override fun getAddressSuccess(riceModel: RiceAddressModel) {
        // getStringExtra yields null if the activity was started without this extra, for example
        // not through startRiceAddress.
        val changeNumber = intent.getStringExtra("changeNUmber")

        DialogUtils.showExchangeSuccessDialog(this, changeNumber, false)
    }

    fun clickExchange() {
        val addressInfo = mAdapter.selectAddressInfo
        // With no selection, no request is sent and the user only sees a toast.
        if (addressInfo == null) {
            ToastUtils.show("请选择地址")
        } else {

            val consignee = addressInfo.consignee //收件人
            val phoneNo = addressInfo.phoneNo //手机号

            // The parts are joined with no separator, so province A and city B become AB.
            val address =
                addressInfo.province + addressInfo.city + addressInfo.district + addressInfo.detailedAddress

            // exchangeType is always 1 here, and fieldsId comes from the launch intent, not from
            // the selected address.
            val map = hashMapOf(
                "fieldsId" to intent.getStringExtra("fieldsId"),
                "addressee" to consignee,
                "phoneno" to phoneNo,
                "address" to address,
                "exchangeType" to "1"
            )
            mPresenter.getAddressData(JsonUtils.toJson(map))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after super.onDestroy so the presenter drops its reference to this view.
        mPresenter.detachView()
    }

}
