/*
 * Hosts one of three list fragments under a title, both chosen by the intent that startAction
 * builds. initView sets the title from the TITLE extra and maps the LIST_TYPE extra to a fragment,
 * which replaces the contents of fl_container. The back icon just finishes.
 */
package com.evnevan.superfarm.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.fragment.HotCommodityFragment
import com.evnevan.superfarm.fragment.MineActionFragment
import com.evnevan.superfarm.fragment.SpecialPriceFragment

class CommonListActivity : BaseActivity()  {

    override fun getLayoutId(): Int = R.layout.activity_common_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        StatusBarUtil2.immersive(this,ContextCompat.getColor(this, R.color.colorStatusGreen),1F)

        initListener()
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(TITLE)
        // A missing LIST_TYPE reads as 0, and any value other than the three constants ends the
        // page. So startAction must be given SPECIAL, POPULAR or MINE_ACTION.
        when(intent.getIntExtra(LIST_TYPE,0)){
            SPECIAL->{
                loadListFragment(SpecialPriceFragment.newInstance())
            }
            POPULAR->{
                loadListFragment(HotCommodityFragment.newInstance())
            }
            MINE_ACTION->{
                loadListFragment(MineActionFragment.newInstance())
            }
            else ->{finish()}
        }

    }

    private fun initListener(){
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    private fun loadListFragment(listFragment:Fragment){
        val fragmentManager : FragmentManager = supportFragmentManager
        val fragmentTransaction : FragmentTransaction = fragmentManager.beginTransaction()
        // replace drops any fragment already in fl_container, and commit schedules the change
        // rather than running it at once.
        fragmentTransaction.replace(R.id.fl_container,listFragment)
        fragmentTransaction.commit()
    }

    companion object{
        /**
         * These are the public list-type values for startAction. None of them is 0, so the default
         * value never matches a list.
         */
        const val SPECIAL = 2001
        const val POPULAR = 2002
        const val MINE_ACTION = 2003
        private const val LIST_TYPE = "list_type"
        private const val TITLE = "list_title"
        /**
         * Uses startActivity, so no result comes back. The title and type travel as extras under
         * the private keys.
         */
        fun startAction(context:Context,title:String,listType:Int){
            val intent = Intent(context,CommonListActivity::class.java)
            intent.putExtra(TITLE,title)
            intent.putExtra(LIST_TYPE,listType)
            context.startActivity(intent)
        }
    }
}
