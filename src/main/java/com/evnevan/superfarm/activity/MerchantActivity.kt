/*
 * Shows one merchant's storefront behind a four-entry bottom bar: home, mall and adopt are
 * fragments in one container, while the fourth entry opens a chat and leaves the current fragment
 * in place. Callers start it through startAction, which stores the merchant id in the intent that
 * merchantId reads back lazily. onCreate restores the tab index, re-attaches fragments recreated
 * under their tags, fills the bar and shows the stored tab. Taps go through switchFragment, which
 * hides all fragments, shows or adds the chosen one and may change the status bar style.
 */
package com.evnevan.superfarm.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import androidx.fragment.app.FragmentTransaction
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.login.LoginActivity
import com.evnevan.superfarm.entity.TabEntity
import com.evnevan.superfarm.fragment.merchant_adopt.MerchantAdoptFragment
import com.evnevan.superfarm.fragment.merchant_home.MerchantHomeFragment
import com.evnevan.superfarm.fragment.merchant_mall.MerchantMallFragment
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_merchant.*

class MerchantActivity : BaseActivity() {

    // User id read through the Preference delegate, key "user_id", default ""; goLogin treats an
    // empty value as logged out.
    private var userId: String by Preference("user_id", "")

    private var mHomeFragment: MerchantHomeFragment? = null
    private var mMallFragment: MerchantMallFragment? = null
    private var mAdoptFragment: MerchantAdoptFragment? = null

    // Index of the shown fragment tab; switchFragment never stores 3, the chat entry, here.
    private var mIndex = 0

    private val mTitles = arrayOf(
            "首页",
            "商城",
            "认养",
            "客服"
    )

    private val mIconUnSelectIds = intArrayOf(
            R.drawable.ic_merchant_home0,
            R.drawable.ic_merchant_mall0,
            R.drawable.ic_merchant_adopt0,
            R.drawable.ic_merchant_customer0
    )

    private val mIconSelectIds = intArrayOf(
            R.drawable.ic_merchant_home1,
            R.drawable.ic_merchant_mall1,
            R.drawable.ic_merchant_adopt1,
            R.drawable.ic_merchant_customer1
    )

    private val mTabEntities = ArrayList<CustomTabEntity>()

    // Read from the intent on first use; -1 when the activity was started without the extra.
    val merchantId by lazy { intent.getIntExtra(MERCHANT_ID, -1) }
    // Passed to TalkActivity as it stands when the chat entry is tapped; starts as an empty
    // string.
    var merchantName: String? = ""

    override fun getLayoutId() = R.layout.activity_merchant

    override fun initView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.also {
            // A missing key gives 0, so a fresh start shows the home tab.
            mIndex = it.getInt("currTabIndex")
        }
        super.onCreate(savedInstanceState)
        // After a restart the tabs are back under their tags; reuse them rather than adding copies.
        mHomeFragment = supportFragmentManager.findFragmentByTag("merchant_home") as MerchantHomeFragment?
        mMallFragment = supportFragmentManager.findFragmentByTag("merchant_mall") as MerchantMallFragment?
        mAdoptFragment = supportFragmentManager.findFragmentByTag("merchant_adopt") as MerchantAdoptFragment?
        initBottomTab()
        tab_merchant_menu.currentTab = mIndex
        switchFragment(mIndex)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (null != tab_merchant_menu) {
            outState.putInt("currTabIndex", mIndex)
        }
    }

    private fun initBottomTab() {
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]))
        }
        tab_merchant_menu.setTabData(mTabEntities)
        tab_merchant_menu.setOnTabSelectListener(object : OnTabSelectListener {

            override fun onTabSelect(position: Int) {
                switchFragment(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    private fun switchFragment(position: Int) {

        // The customer service tab opens the chat instead of switching fragments
        if (position == 3) {
            if (!goLogin()) {
                TalkActivity.startAction(this, merchantName)
            }
            tab_merchant_menu.currentTab = mIndex
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        //隐藏所有的fragment
        hideFragment(transaction)

        when (position) {
            0 -> {
                // The green status bar is applied only when the home fragment already exists, that
                // is, on a return to it; the first add leaves the status bar as it was.
                if( null!= mHomeFragment) {
                    StatusBarUtil2.immersive(this, resources.getColor(R.color.colorStatusGreen), 1f)
                }
                if (mHomeFragment == null || transaction.show(mHomeFragment!!) == null) {
                    mHomeFragment = MerchantHomeFragment.getInstance()
                    mHomeFragment?.also {
                        transaction.add(R.id.fl_merchant_container, it, "merchant_home")
                    }
                }

            }
            1 -> {
                // Mall and adopt switch the status bar to white dark mode only when an existing
                // fragment is shown again, not on first creation.
                if (mMallFragment == null ) {
                    mMallFragment = MerchantMallFragment.getInstance()
                    mMallFragment?.also {
                        transaction.add(R.id.fl_merchant_container, it, "merchant_mall")
                    }
                }else{
                    transaction.show(mMallFragment!!)
                    StatusBarUtil2.darkMode(this, Color.WHITE, 1f)
                }
            }
            2 -> {
                if (mAdoptFragment == null ) {
                    mAdoptFragment = MerchantAdoptFragment.getInstance()
                    mAdoptFragment?.also {
                        transaction.add(R.id.fl_merchant_container, it, "merchant_adopt")
                    }
                }else{
                    transaction.show(mAdoptFragment!!)
                    StatusBarUtil2.darkMode(this, Color.WHITE, 1f)
                }
            }
        }

        mIndex = position
        tab_merchant_menu.currentTab = mIndex
        // Unlike a synchronous commit, this one is queued to run later on the main thread; state
        // loss is tolerated if the activity state was already saved.
        transaction.commitAllowingStateLoss()
    }

    /**
     * 隐藏所有的fragment
     *
     * @param transaction
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        mHomeFragment?.also {
            transaction.hide(it)
        }
        mMallFragment?.also {
            transaction.hide(it)
        }
        mAdoptFragment?.also {
            transaction.hide(it)
        }

    }

    // The back key goes straight to default handling; there is no double-press exit here.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    // Returns true when it had to start the login screen, meaning the caller should not go on.
    private fun goLogin(): Boolean {
        if (TextUtils.isEmpty(userId)) {
            LoginActivity.startAction(this)
            return true
        }
        return false
    }

    companion object {

        /**
         * Extra key shared by startAction, which writes it, and merchantId, which reads it.
         */
        private const val MERCHANT_ID = "merchant_id"

        fun startAction(context: Context,merchantId :Int) {
            val intent = Intent(context, MerchantActivity::class.java)
            intent.putExtra(MERCHANT_ID,merchantId)
            context.startActivity(intent)
        }
    }
}
