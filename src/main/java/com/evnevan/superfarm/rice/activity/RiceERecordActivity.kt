/*
 * Shows the current user's exchange records. initView styles the status bar and toolbar, attaches
 * the presenter, reads the saved user id from preferences and asks the presenter for the list as a
 * JSON body. The presenter answers through getExchangeListSuccess, which binds the returned data
 * to the RecyclerView. The view has to be attached before the request so the result has somewhere
 * to go, and onDestroy detaches it again.
 */
package com.evnevan.superfarm.rice.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.rice.adapter.RiceERecordAdapter
import com.evnevan.superfarm.rice.consts.PrefConsts
import com.evnevan.superfarm.rice.contact.RiceERecordContract
import com.evnevan.superfarm.rice.model.RiceExchangeRecordModel
import com.evnevan.superfarm.rice.presenter.RiceERecordPresener
import com.evnevan.superfarm.rice.util.JsonUtils

/**
 * 兑换记录
 */
class RiceERecordActivity : BaseActivity(),RiceERecordContract.View{
    //Presenter
    private val mPresenter: RiceERecordPresener by lazy {
        // Created lazily on first use, which is attachView in initView, so the request and the
        // later detach use the same instance.
        RiceERecordPresener()
    }
    override fun getExchangeListSuccess(riceModel: RiceExchangeRecordModel) {
        // Each success builds a new adapter and layout manager, so a second result replaces the
        // list rather than adding to it.
        val riceExchangeRecordAdapter = RiceERecordAdapter(this, riceModel.data, R.layout.item_energy_record)
        val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = riceExchangeRecordAdapter
    }

    override fun getLayoutId(): Int = R.layout.activity_energy_record

    override fun initView() {
        //初始化顶部颜色状态和高度
        StatusBarUtil2.darkMode(this)
        StatusBarUtil2.setPaddingSmart(this, findViewById<Toolbar>(R.id.toolbar))
        findViewById<TextView>(R.id.tv_toolbar_title).text = "兑换记录"
        mPresenter.attachView(this)
        //获取兑换列表
        var myUserId by Preference(PrefConsts.MIME_USER_ID, "")
        // The request body is a JSON object whose only key is userId.
        mPresenter.getExchangeListData(JsonUtils.toJson(hashMapOf("userId" to myUserId)))
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { onBackPressed() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }
    companion object {
        /**
         * Starts the screen with no extras; the user id is read from preferences in initView
         * instead.
         */
        fun startERiceRecord(activity: Activity, userId:String) = activity.startActivity(Intent(activity, RiceERecordActivity::class.java))
    }

}
