/*
 * Lets the user choose how an adoption order is received, either self pickup at the merchant or
 * express delivery to a saved address, and submits that choice. On start it reads the order number
 * from the intent, shows a loading state and asks the presenter for delivery info.
 * showDeliveryInfo fills the screen and sets the first delivery type. The radio buttons, the
 * address picker result and the remark field update mDeliveryType, mAddressId and the remark text,
 * which submitAdoptDeliveryWay checks and packs into a request. On success it returns RESULT_OK to
 * the caller and closes.
 */
package com.evnevan.superfarm.activity.receipt_way

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.address.AddressActivity
import com.evnevan.superfarm.entity.AddressResponse
import com.evnevan.superfarm.entity.AdoptDeliveryRequest
import com.evnevan.superfarm.entity.AdoptDeliveryResponse
import com.evnevan.superfarm.extension.loadWithCorner
import com.evnevan.superfarm.extension.localString
import com.evnevan.superfarm.extension.showToast
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.activity_receipt_way.*
import java.util.regex.Pattern

class ReceiptWayActivity: BaseMvpActivity<ReceiptWayPresenter>(),ReceiptWayContract.View{

    companion object {

        /**
         * Request code for the address picker, matched in onActivityResult so its result is told
         * apart from others, which go to super.
         */
        private const val ADDRESS_REQUEST_CODE = 602
        /**
         * Delivery type values sent in the request: 0 is self pickup, while 1 and 2 are the
         * express types that need a shipping address before submit.
         */
        private const val RECEIPT_DELIVERY_SELF = 0
        private const val RECEIPT_EXPRESS_FREE = 1
        private const val RECEIPT_EXPRESS_CONST = 2
        private const val MERCHANT_ID = "merchant_id"
        private const val ORDER_NO = "order_no"
        /**
         * Starts the screen for a result, and the caller gets RESULT_OK on requestCode once the
         * choice is submitted. A missing order number closes the screen at once, and a merchantId
         * of -1 is rejected on submit.
         */
        fun startAction(context : Activity,orderNo : String,merchantId : Int,requestCode : Int){
            val intent = Intent(context,ReceiptWayActivity::class.java)
            intent.putExtra(ORDER_NO,orderNo)
            intent.putExtra(MERCHANT_ID,merchantId)
            context.startActivityForResult(intent,requestCode)
        }
    }

    override fun createPresenter(): ReceiptWayPresenter {
        return ReceiptWayPresenter(this)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_receipt_way
    }



    /**
     * Wraps view_container in LoadSir on first access, so the loading, error and timeout pages
     * replace that container until showSuccess is called.
     */
    private val loadService by lazy {
        LoadSir.getDefault().register(view_container)
    }
    /**
     * Blocking dialog shown together with the base class loading state while a request runs.
     */
    private val mProgressDialog by lazy { ProgressDialog(this) }
    /**
     * Express type reported by the server, kept so that checking the express radio button again
     * restores it as the delivery type. It stays 0 when the server sends none.
     */
    private var mExpressMethod = 0

    override fun showLoading() {
        super.showLoading()
        mProgressDialog.show()
    }

    override fun hideLoading() {
        super.hideLoading()
        mProgressDialog.dismiss()
    }

    // Drops any input that is not made of digits, Latin letters, CJK ideographs or '|'
    private val mInputFilter = InputFilter { source, start, end, dest, dstart, dend ->
        val pattern = "[0123456789|a-zA-Z|\u4e00-\u9fa5]+"
        val p = Pattern.compile(pattern)
        val m = p.matcher(source.toString())
        if (m.matches()) {
            return@InputFilter null
        }
        ""
    }

    /**
     * -1 means nothing is chosen yet. It is set from the server response or by the radio buttons.
     */
    private var mDeliveryType = -1
    /**
     * -1 means there is no shipping address, and submit refuses express delivery while it stays
     * -1.
     */
    private var mAddressId = -1
    override fun initView() {
        StatusBarUtil2.immersive(this,ContextCompat.getColor(this,R.color.colorStatusGreen), 1.0F)
        // Listeners must be in place before the data arrives, so that checking rb_receipt_self in
        // showDeliveryInfo also sets the delivery type to self pickup.
        initListener()

        val orderNo = intent.getStringExtra(ORDER_NO)
        // Without an order number there is nothing to load, so the screen closes without a result.
        if(orderNo != null){
            loadService.showCallback(LoadingCallback::class.java)
            mPresenter.getDeliveryInfo(orderNo)
        }else{
            finish()
        }
    }

    override fun showDeliveryInfo(response: AdoptDeliveryResponse) {
        loadService.showSuccess()

        iv_adoption_cover.loadWithCorner(response.coverPath,5f)
        response.adoptionName?.let {
            tv_adoption_name.text = it
        }
        tv_adoption_count.localString(R.string.string_count,response.count.toString())
        tv_adoption_no.localString(R.string.adopt_order_no,intent.getStringExtra(ORDER_NO))

        rb_receipt_express.text = response.expressMethodValue
        // When the server offers no express method, the express option is hidden and self pickup
        // is checked, and its listener then sets mDeliveryType to 0. Otherwise the server's
        // express type becomes the default, so for example type 2 requires an address before
        // submit.
        if(response.expressMethod == null){
            rb_receipt_express.visibility = View.GONE
            rb_receipt_self.isChecked = true
        }else{
            mExpressMethod = response.expressMethod
            mDeliveryType = response.expressMethod
        }
        response.merchantAddress?.let {
            tv_self_address.text = it
        }
        // A saved shipping address from the server preselects the receiver, so express delivery
        // can be submitted without opening the picker.
        response.shippingAddress?.let {
            tv_receiver_name.text = it.consignee
            tv_receiver_phone.text = it.phoneNo
            tv_receiver_address.text = it.province + it.city + it.district + it.detailedAddress
            mAddressId = it.addressId
        }
    }

    override fun errorData(msg: String) {
        msg.let {
            // Messages that contain the network string show the timeout page, and anything else
            // shows the generic error page.
            if (it.contains(getString(R.string.string_network))) {
                loadService.showCallback(TimeoutCallback::class.java)
            } else {
                loadService.showCallback(ErrorCallback::class.java)
            }
        }
    }

    override fun submitDeliverySuccess() {
        setResult(Activity.RESULT_OK)
        this.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            ADDRESS_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the chosen address as a serializable extra, and it
                    // replaces any address the server preselected.
                    val response = data?.getSerializableExtra("address_select") as AddressResponse
                    tv_receiver_name.text = response.consignee
                    tv_receiver_phone.text = response.phoneNo
                    tv_receiver_address.text = response.province + response.city + response.district + response.detailedAddress
                    mAddressId = response.addressId
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun initListener() {
        iv_back.setOnClickListener {
            finish()
        }

        edt_user_mark.filters = arrayOf(mInputFilter)

        // The two radio buttons toggle separate panels: express shows the receiver address block,
        // and self pickup shows the merchant address block. Each sets mDeliveryType only when it
        // becomes checked.
        rb_receipt_express.setOnCheckedChangeListener { buttonView, isChecked ->
            const_receipt_address.visibility = if(isChecked) View.VISIBLE else View.GONE
            if(isChecked)
                mDeliveryType = mExpressMethod
        }

        rb_receipt_self.setOnCheckedChangeListener { buttonView, isChecked ->
            rl_receipt_address.visibility = if(isChecked) View.VISIBLE else View.GONE
            if(isChecked)
                mDeliveryType = RECEIPT_DELIVERY_SELF
        }

        const_receipt_address.setOnClickListener {
            val intent = Intent(this,AddressActivity::class.java)
            intent.putExtra("come_from_order",true)
            startActivityForResult(
                intent,
                ADDRESS_REQUEST_CODE
            )
        }

        tv_confirm.setOnClickListener {
            submitAdoptDeliveryWay()
        }
    }

    private fun submitAdoptDeliveryWay(){
        // Express types 1 and 2 need an address, but self pickup (0) does not. For example, type 2
        // with mAddressId -1 shows a toast and sends nothing.
        if((mDeliveryType == RECEIPT_EXPRESS_FREE || mDeliveryType == RECEIPT_EXPRESS_CONST )
            && mAddressId == -1){
            showToast(this, getString(R.string.please_choose_receipt_address))
            return
        }
        val merchantId = intent.getIntExtra(MERCHANT_ID, -1)
        val orderNo = intent.getStringExtra(ORDER_NO)

        // A missing merchant id or order number cannot be fixed on this screen, so it reports the
        // error and closes without a result.
        if(merchantId == -1 || TextUtils.isEmpty(orderNo)){
            showToast(this,getString(R.string.error_param))
            finish()
            return
        }

        // orderNo is non-null here because isEmpty rejected null above. For self pickup mAddressId
        // is still sent, and it may be -1.
        val request = AdoptDeliveryRequest(
            mDeliveryType,
            edt_user_mark.text.toString(),
            merchantId,
            orderNo!!,
            mAddressId)
        mPresenter.submitOrderDeliveryType(request)
    }



}
