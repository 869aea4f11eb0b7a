/*
 * Shows a search screen with two tabs of results, "商家" and "认养", and a panel of search history
 * managed through LoadSir. Submitting a keyword hides the history panel, passes the keyword to
 * both tab fragments and stores it in LitePal. Focusing the search field again brings the history
 * panel back and reloads it asynchronously. The history callback's view is configured before it is
 * first shown. The same fragment instances are used for the tabs and for the keyword updates.
 */
package com.evnevan.superfarm.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.mvp.BaseFragment
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.adapter.HistoryAdapter
import com.evnevan.superfarm.base.BaseFragmentAdapter
import com.evnevan.superfarm.db.SearchHistoryBean
import com.evnevan.superfarm.fragment.search.HomeSearchFragment
import com.evnevan.superfarm.state_callback.SearchHistoryCallback
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.activity_home_search.*
import org.litepal.LitePal

class HomeSearchActivity : BaseActivity() {
    companion object{
        fun startAction(context: Context){
            context.startActivity(Intent(context,HomeSearchActivity::class.java))
        }
    }

    /**
     * The order of the titles matches the order in which the fragments are added in initView.
     */
    private val mTitles: MutableList<String> = mutableListOf("商家","认养")
    private val mFragments :MutableList<BaseFragment> = ArrayList()

    val mMerchantFragment = HomeSearchFragment.newInstance(HomeSearchFragment.TYPE_MERCHANT)
    val mAdoptFragment = HomeSearchFragment.newInstance(HomeSearchFragment.TYPE_ADOPT)
    val mHistoryItemAdapter = HistoryAdapter()

    /**
     * Lazy, so ll_container is looked up on first access in initView rather than at construction,
     * when no views exist yet.
     */
    internal val loadService: LoadService<Any> by lazy {
        LoadSir.Builder()
            .addCallback(SearchHistoryCallback())
            .build()
            .register(ll_container)
    }

    override fun initView() {
        StatusBarUtil2.darkMode(this, Color.WHITE, 1f)

        iv_back.setOnClickListener { finish() }
        mFragments.add(mMerchantFragment)
        mFragments.add(mAdoptFragment)
        initTabAndViewPager()

        initListener()

        configSearchHistoryCallBack()
        loadService.showCallback(SearchHistoryCallback::class.java)
        showHistoryItems()
    }

    private fun configSearchHistoryCallBack() {
        // Sets up the history view. The clear icon wipes all stored history, and a wrapping row
        // flexbox lays out the keyword chips. Tapping a chip hides the panel, fills the search box
        // and updates both fragments, but it does not re-save the keyword.
        loadService.setCallBack(SearchHistoryCallback::class.java){ context,view ->
            view?.findViewById<ImageView?>(R.id.iv_detail_history)?.setOnClickListener {
                clearAllHistory()
            }
            val mRecyclerView = view?.findViewById<RecyclerView?>(R.id.recycler_history)
            val flexboxLayoutManager = FlexboxLayoutManager(context)
            flexboxLayoutManager.flexDirection = FlexDirection.ROW
            flexboxLayoutManager.flexWrap = FlexWrap.WRAP
            mRecyclerView?.layoutManager = flexboxLayoutManager
            mHistoryItemAdapter.setOnItemClickListener(object:HistoryAdapter.OnItemClickListener{
                override fun itemHistoryClick(keyWord: String) {
                    loadService.showSuccess()
                    edt_search_keyword.setText(keyWord)
                    mMerchantFragment.setKeyWord(keyWord)
                    mAdoptFragment.setKeyWord(keyWord)
                }
            })
            mRecyclerView?.adapter = mHistoryItemAdapter
        }
    }

    private fun initTabAndViewPager() {
        // The limit equals the number of tabs, so both result pages stay alive when switching.
        this.view_pager.offscreenPageLimit = mTitles.size
        this.tab_layout.setupWithViewPager(view_pager)
        this.view_pager.adapter = BaseFragmentAdapter(supportFragmentManager, mFragments, mTitles)
    }

    private fun initListener() {
        this.tv_search.setOnClickListener {
            val keyWord = edt_search_keyword.text.toString()
            // Empty input is ignored. Whitespace-only input passes this check, but saveSearchKey
            // trims it before storing.
            if(!TextUtils.isEmpty(keyWord)){
                loadService.showSuccess()
                // Focus moves to the search button so that the next tap on the field triggers the
                // focus listener below and shows the history again.
                edt_search_keyword.clearFocus()
                it.isFocusable = true
                it.isFocusableInTouchMode = true
                it.requestFocus()
                mMerchantFragment.setKeyWord(keyWord)
                mAdoptFragment.setKeyWord(keyWord)
                saveSearchKey(keyWord)
            }
        }
        this.edt_search_keyword.setOnFocusChangeListener { _, hasFocus ->
            if(hasFocus){
                loadService.showCallback(SearchHistoryCallback::class.java)
                showHistoryItems()
            }
        }
    }

    /**
     * Keeps one row per trimmed key. An existing row is deleted and a new row is saved, so
     * searching "apple" twice leaves a single "apple" entry saved as a fresh record.
     */
    @Synchronized
    private fun saveSearchKey(key: String) {
        val historyBean = SearchHistoryBean(key.trim())
        val historyList = LitePal.where("key = ?", key.trim())
            .find(SearchHistoryBean::class.java)
        if (historyList.size == 0) {
            historyBean.save()
        } else {
            deleteById(historyList[0].id)
            historyBean.save()
        }
    }
    
    private fun deleteById(id: Long) {
        LitePal.delete(SearchHistoryBean::class.java, id)
    }


    internal fun clearAllHistory() {
        // The deletion runs asynchronously. The adapter list is cleared only once the delete
        // finishes.
        LitePal.deleteAllAsync(SearchHistoryBean::class.java).listen {
            mHistoryItemAdapter.historyList.clear()
            mHistoryItemAdapter.notifyDataSetChanged()
        }
    }

    private fun showHistoryItems() {
        LitePal.findAllAsync(SearchHistoryBean::class.java).listen {
            // 最近的放在前面
            it.reverse()
            mHistoryItemAdapter.historyList = it
            mHistoryItemAdapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_home_search

}
