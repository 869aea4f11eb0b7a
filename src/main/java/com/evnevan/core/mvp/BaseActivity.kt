/*
 * Abstract activity base that implements IView: onCreate inflates getLayoutId, then calls
 * initView, so subclasses supply just those two. One lazily built ProgressDialog backs showLoading
 * and hideLoading, and messages appear as short toasts. Back presses and the toolbar home button
 * pop the fragment back stack before closing the activity, and a touch release may hide the
 * keyboard.
 */
package com.evnevan.core.mvp

import android.app.ProgressDialog
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.evnevan.core.utils.KeyBoardUtil

abstract class BaseActivity : AppCompatActivity(), IView {
    /**
     * The dialog is built on first use, so screens that never show loading never create it.
     */
    private val mProgressDialog: ProgressDialog by lazy { ProgressDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView so subclasses can find its views.
        setContentView(getLayoutId())
        initView()
    }

    abstract fun getLayoutId(): Int
    abstract fun initView()
    /**
     * Runs on every resource lookup. When fontScale isn't 1, e.g. 1.3 from a large system font,
     * the resources are updated with a default Configuration whose fontScale is 1, so sp text
     * keeps its base size.
     */
    override fun getResources(): Resources {
        var res = super.getResources()
        if (res.configuration.fontScale != 1f) {//非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults()//设置默认
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        var fm = supportFragmentManager
        // One back press pops a single fragment entry; only an empty stack falls through to the
        // default behaviour.
        if (fm.backStackEntryCount != 0) {
            fm.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    override fun showLoading() {
        // The isShowing check lets repeated calls leave an already visible dialog alone.
        if (!mProgressDialog.isShowing) {
            mProgressDialog.show()
        }
    }

    override fun hideLoading() {
        mProgressDialog.dismiss()
    }

    override fun showDefaultMsg(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    protected fun initToolbar(toolbar: Toolbar, homeAsUpEnabled: Boolean = false, title: String = "") {
        toolbar.title = title
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(homeAsUpEnabled)
    }

    //展示软键盘
    fun openKeyBord(mEditText: EditText, context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED)
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    //关闭软键盘
    fun closeKeyBord(mEditText: EditText, context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // 处理Toolbar的返回点击事件
        when (item?.itemId) {
            // Home is handled as a back press, yet the result of super is still returned.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // Only the release of a touch is checked, and super always receives the event, so
            // views still get it.
            if (ev.action == MotionEvent.ACTION_UP) {
                val v = currentFocus
                if (KeyBoardUtil.isHideKeyboard(v, ev)) {
                    KeyBoardUtil.hideKeyBoard(this, v)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
