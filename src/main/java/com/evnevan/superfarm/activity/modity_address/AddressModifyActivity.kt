/*
 * Lets the user add a new address, or edit or delete an existing one, depending on whether an
 * AddressResponse extra came in the launch intent. The area is picked in ChooseAreaActivity,
 * returned through onActivityResult and held in addressReq. saveAddress checks the four form
 * fields. In edit mode it then copies the form onto the existing address and calls the presenter's
 * upgradeAddress; in add mode it fills addressReq with the form and the stored user id and calls
 * addAddress. Presenter callbacks close the screen on success.
 */
package com.evnevan.superfarm.activity.modity_address

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.ChooseAreaActivity
import com.evnevan.superfarm.entity.AddressResponse
import com.evnevan.superfarm.entity.UpgradeAddressRequest
import com.evnevan.superfarm.extension.showToast

import kotlinx.android.synthetic.main.activity_adress_modify.*

class AddressModifyActivity : BaseMvpActivity<AddressModifyPresenter>(), AddressModifyContract.View {

    // Extra keys and request code shared by startAction, initView and onActivityResult, so callers
    // should launch through startAction for the keys to match.
    companion object {
        const val TITLE_STRING = "this_title"
        const val ADDRESS_MODIFY = "address_modify"
        const val CHOOSE_AREA_CODE = 0
        /**
         * Passing no address opens add mode: no ADDRESS_MODIFY extra is put, so initView reads
         * null and hides the delete button.
         */
        fun startAction(context: Context, title: String, address: AddressResponse? = null) {
            val intent = Intent(context, AddressModifyActivity::class.java)
            intent.putExtra(TITLE_STRING, title)
            address?.let { intent.putExtra(ADDRESS_MODIFY, address) }
            context.startActivity(intent)
        }
    }

    // Non-null only in edit mode; saveAddress changes it in place and sends it as the update body.
    private var addressResponse: AddressResponse? = null
    // Read through Preference under key user_id with an empty-string default; only used to stamp
    // new addresses.
    private var userId by Preference("user_id", "")
    // Holds the area returned by ChooseAreaActivity and, in add mode, the whole new address; edit
    // mode reads only its area fields.
    private val addressReq = UpgradeAddressRequest()

    override fun getLayoutId(): Int {
        return R.layout.activity_adress_modify
    }

    override fun createPresenter(): AddressModifyPresenter {
        return AddressModifyPresenter(this)
    }

    override fun initView() {
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)
        iv_back.setOnClickListener { finish() }
        val title = intent.getStringExtra(TITLE_STRING)
        // The cast is to a nullable type, so a missing extra yields null instead of throwing.
        addressResponse = intent.getSerializableExtra(ADDRESS_MODIFY) as AddressResponse?
        tv_delete_address.visibility = if (addressResponse != null) View.VISIBLE else View.GONE
        // finish only schedules closing, so the rest of initView still runs after it.
        if (TextUtils.isEmpty(title)) {
            finish()
        } else {
            tv_title.text = title
        }
        initAddressView()
        tv_area_choose.setOnClickListener {//选择区域
            // The picked area comes back in onActivityResult under CHOOSE_AREA_CODE.
            ChooseAreaActivity.startAction(this@AddressModifyActivity,CHOOSE_AREA_CODE)
        }
        tv_upgrade_address.setOnClickListener { saveAddress() }
        tv_delete_address.setOnClickListener {
            if (addressResponse != null) {
                deleteAddress(addressResponse!!.addressId)
            }
        }
    }

    //初始化地址
    private fun initAddressView() {
        addressResponse?.let {
            edt_consignee_name.setText(it.consignee)
            edt_consignee_phone.setText(it.phoneNo)
            // The three names are joined with no separator, e.g. province A, city B and district C
            // show as ABC.
            tv_area_choose.text = "${it.province}${it.city}${it.district}"
            edt_detail_address.setText(it.detailedAddress)
            switch_default_address.isChecked = it.isDefault
        }

    }

    override fun deleteAddressSuccess() {
        finish()
    }

    override fun upgradeAddressResult(result: Boolean) {
        // On false the screen stays open, and the presenter also shows the error text.
        if (result)finish()//退出
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            CHOOSE_AREA_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The label uses the same joined form as initAddressView.
                    tv_area_choose.text = "${data?.getStringExtra("provinceName")}${data?.getStringExtra("cityName")}${data?.getStringExtra("districtName")}"
                    if (data != null) {
                        addressReq.province = data.getStringExtra("provinceName")
                        // A missing code reads as -1, which saveAddress treats as not picked.
                        addressReq.provinceCode = data.getIntExtra("provinceCode", -1)
                        addressReq.city = data.getStringExtra("cityName")
                        addressReq.cityCode = data.getIntExtra("cityCode", -1)
                        addressReq.district = data.getStringExtra("districtName")
                        addressReq.districtCode = data.getIntExtra("districtCode", -1)
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }


    }

    // The delete request is sent only from the positive button, and cancel just dismisses. On
    // success deleteAddressSuccess closes the screen.
    private fun deleteAddress(addressId: Int) {
        val alertDialog = android.app.AlertDialog.Builder(this)
        alertDialog.setMessage(getString(R.string.if_delete_address))
        alertDialog.setPositiveButton(getString(R.string.string_sure)) { _, _ ->
            mPresenter.deleteAddress(addressId)
        }
        alertDialog.setNegativeButton(getString(R.string.string_cancel), null)
        alertDialog.create().show()
    }

    // Fields are checked in the order name, phone, area, detail. The first empty one shows its
    // hint toast and stops the save. Only an exact empty string fails, so text of spaces passes.
    private fun saveAddress() {
        val consignee = edt_consignee_name.text.toString()
        if (consignee == "") {
            showToast(this, getString(R.string.receipt_contact_hint))
            return
        }
        val phoneNo = edt_consignee_phone.text.toString()
        if (phoneNo == "") {
            showToast(this, getString(R.string.input_phone_hint))
            return
        }
        // The area is checked by its label text, not by addressReq, so in edit mode the label
        // filled by initAddressView passes.
        val district = tv_area_choose.text.toString()
        if (district == "") {
            showToast(this, getString(R.string.input_address_area))
            return
        }
        val detailAddress = edt_detail_address.text.toString()
        if (detailAddress == "") {
            showToast(this, getString(R.string.input_detail_address))
            return
        }
        // Edit mode changes the existing AddressResponse and sends it whole, so it keeps its
        // addressId.
        if (addressResponse != null) {
            addressResponse?.apply {
                this.consignee = consignee
                this.phoneNo = phoneNo
                this.isDefault = switch_default_address.isChecked
                this.detailedAddress = detailAddress
                // A picked value replaces the stored one unless the name is "" or the code is -1
                // (not picked). Otherwise the address keeps its current area.
                if (addressReq.province != "")
                    province = addressReq.province
                if (addressReq.city != "")
                    city = addressReq.city
                if (addressReq.district != "")
                    this.district = addressReq.district
                if (addressReq.provinceCode!=-1)
                    provinceCode = addressReq.provinceCode
                if (addressReq.cityCode!=-1)
                    cityCode = addressReq.cityCode
                if (addressReq.districtCode!=-1)
                    districtCode = addressReq.districtCode
                mPresenter.upgradeAddress(this)
            }//更新当前地址
        } else {
            // Add mode sends whatever area onActivityResult has already stored in addressReq.
            addressReq.apply {
                this.consignee = consignee
                this.phoneNo = phoneNo
                this.detailedAddress = detailAddress
                this.userId = this@AddressModifyActivity.userId
                this.isDefault = switch_default_address.isChecked
            }
            mPresenter.addAddress(addressReq)
        }
    }
}
