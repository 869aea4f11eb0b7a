/*
 * Shows a friend energy ranking that the caller hands over, without any request of its own.
 * startRiceEnergyRank puts a RiceFriendModel and a userId into the Intent. initView reads them
 * back and fills the header with the user's ranking and the stored energy total. It then gives the
 * model's list and the userId to RiceFriendAdapter for the RecyclerView. Everything on screen
 * comes from the Intent or from preferences, so the data is only as fresh as what the caller
 * passed in.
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
import com.evnevan.superfarm.rice.adapter.RiceFriendAdapter
import com.evnevan.superfarm.rice.consts.PrefConsts
import com.evnevan.superfarm.rice.model.RiceFriendModel

class RiceEnergyRankActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_energy_rank

    override fun initView() {
        //初始化顶部颜色状态和高度
        StatusBarUtil2.darkMode(this)
        StatusBarUtil2.setPaddingSmart(this, findViewById<Toolbar>(R.id.toolbar))
        // The key must match the one written in startRiceEnergyRank. The extra must hold a
        // RiceFriendModel: if null is passed to the starter, this cast throws.
        val riceModel: RiceFriendModel = intent.getSerializableExtra("fridendModel") as RiceFriendModel
        val list = riceModel.data.list
        // The total is stored as a string with a default of "0", so the header reads "0g" when
        // nothing has been saved.
        val totalEnergy by Preference(PrefConsts.MIME_ENERGY_TOTAL, "0")
        // A ranking of 3, for example, is shown as "第3位".
        findViewById<TextView>(R.id.tv_mine_rank_friend).text = "第${riceModel.data.ranking}位"
        findViewById<TextView>(R.id.tv_energy_number).text = "${totalEnergy}g"
        // The adapter gets the userId from the starter's Intent and the rows from the passed
        // model.
        val riceEnergyRankAdapter = RiceFriendAdapter(this, list, R.layout.item_energy_rank, intent.getStringExtra("userId"))
        val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = riceEnergyRankAdapter
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { onBackPressed() }
    }
    companion object {
        /**
         * The model is nullable here, but initView needs a non-null one.
         */
        fun startRiceEnergyRank(activity: Activity,riceFriendModel:RiceFriendModel?,userId:String) {
            val intent =  Intent (activity, RiceEnergyRankActivity::class.java)
            intent.putExtra("fridendModel", riceFriendModel)
            intent.putExtra("userId", userId)
            activity.startActivity(intent)
        }
    }
}
