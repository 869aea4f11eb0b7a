/*
 * Lets the user choose between rice and a cash coupon for a harvest exchange. The starter stores a
 * fieldsId and an ExchangeModel in the Intent. On confirm with the rice option checked, it
 * forwards the fieldsId and the model's rice to RiceAddressActivity. Otherwise it sends the
 * presenter a JSON body with the fieldsId and exchangeType "2". The presenter's getAddressSuccess
 * callback then shows the success dialog. The presenter is attached in initView before any click
 * can send a request, and it is detached in onDestroy.
 */
package com.evnevan.superfarm.rice.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.rice.contact.RiceECouponContract
import com.evnevan.superfarm.rice.model.RiceAddressModel
import com.evnevan.superfarm.rice.model.RiceHarvestModel
import com.evnevan.superfarm.rice.presenter.RiceECouponPresener
import com.evnevan.superfarm.rice.util.DialogUtils
import com.evnevan.superfarm.rice.util.JsonUtils

/**
 * 大米兑换
 */
class RiceExchangeChooseActivity : BaseActivity(),RiceECouponContract.View,View.OnClickListener{
    //Presenter
    private val mPresenter: RiceECouponPresener by lazy {
        RiceECouponPresener()
    }
    override fun getAddressSuccess(riceModel: RiceAddressModel) {
        // The coupon shown in the dialog comes from the ExchangeModel in the Intent, not from the
        // response passed to this callback.
        val exchangeModel = intent.getSerializableExtra("exchangeModel") as RiceHarvestModel.ExchangeModel
        DialogUtils.showExchangeSuccessDialog(this, exchangeModel.coupon, true)
    }
    override fun getLayoutId(): Int = R.layout.activity_exchange_choose

    override fun initView() {
        //初始化顶部颜色状态和高度
        StatusBarUtil2.darkMode(this)
        StatusBarUtil2.setPaddingSmart(this, findViewById<Toolbar>(R.id.toolbar))
        // Attached before the click listeners are set, so a confirm click always finds the view
        // attached.
        mPresenter.attachView(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener(this)
    }
    /**
     * One listener serves both the confirm text and the back arrow, chosen by view id; a null view
     * or any other id does nothing.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_confirm)
            clickExchange()
        else if (v?.id == R.id.iv_toolbar_back)
            onBackPressed()
    }

    fun clickExchange() {
        val rbRice:RadioButton = findViewById(R.id.rb_exchange_rice)
        // When the rice button is not checked, for any reason, the coupon path below is taken.
        if (rbRice.isChecked) {
            val riceModel = intent.getSerializableExtra("exchangeModel") as RiceHarvestModel.ExchangeModel
            RiceAddressActivity.startRiceAddress(this,intent.getStringExtra("fieldsId"),riceModel.rice)
        }
        else {
            // Values are Any? because getStringExtra can return null, and such a null goes into
            // the map as it is.
            val map = HashMap<String,Any?>()
            map["fieldsId"] = intent.getStringExtra("fieldsId")
            map["exchangeType"] = "2" //兑换类型：现金券
            mPresenter.getAddressData(JsonUtils.toJson(map))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    companion object {
        /**
         * Takes any Context, because it only needs to build the Intent and call startActivity.
         */
        fun startRiceExchangeChoose(activity: Context, fieldsId:String, exchangeModel: RiceHarvestModel.ExchangeModel) {
            val intent =  Intent (activity, RiceExchangeChooseActivity::class.java)
            intent.putExtra("fieldsId", fieldsId)
            intent.putExtra("exchangeModel", exchangeModel)
            activity.startActivity(intent)
        }
    }
}
