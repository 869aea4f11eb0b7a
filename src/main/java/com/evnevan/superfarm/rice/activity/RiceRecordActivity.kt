/*
 * Shows the energy records of one field in a list. The companion starts the screen with a fieldsId
 * extra. initView attaches the presenter and sends that id to it as a JSON map. The success
 * callback getEnergyListSuccess then binds the returned records to the RecyclerView. The presenter
 * is attached in initView and released in onDestroy, so that pairing must stay intact.
 */
package com.evnevan.superfarm.rice.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.rice.adapter.RiceRecordAdapter
import com.evnevan.superfarm.rice.contact.RiceEnergyRecordContract
import com.evnevan.superfarm.rice.model.RiceEnergyRecorModel
import com.evnevan.superfarm.rice.presenter.RiceEnergyRecordPresener
import com.evnevan.superfarm.rice.util.JsonUtils

class RiceRecordActivity : BaseActivity(), RiceEnergyRecordContract.View {

    /**
     * Lazy, so the presenter is first built when initView attaches it.
     */
    private val mPresenter by lazy { RiceEnergyRecordPresener() }

    companion object {
        fun startRiceRecord(activity: Activity, fieldsId: String) {
            val intent = Intent(activity, RiceRecordActivity::class.java)
            // The key "fieldsId" must match the one read back in initView.
            intent.putExtra("fieldsId", fieldsId)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_energy_record
    }

    override fun getEnergyListSuccess(riceModel: RiceEnergyRecorModel) {
        // A new adapter is built on each success callback, replacing any list shown before.
        val adapter = RiceRecordAdapter(this,riceModel.data, R.layout.item_energy_record)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
    }

    override fun initView() {
        StatusBarUtil2.darkMode(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        StatusBarUtil2.setPaddingSmart(this, toolbar)

        // Attached before the request is sent, so the view exists when a result arrives.
        mPresenter.attachView(this)
        val map = HashMap<String, String?>()
        // getStringExtra gives null when the extra is missing, which the nullable map value type
        // allows.
        map["fieldsId"] = intent.getStringExtra("fieldsId")
        mPresenter.getEnergyListData(JsonUtils.toJson(map))

        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the view attached in initView.
        mPresenter.detachView()
    }
}
