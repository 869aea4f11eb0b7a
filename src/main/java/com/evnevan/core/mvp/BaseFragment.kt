/*
 * Abstract fragment base that implements IView and loads data lazily. lazyLoad runs once per
 * instance, only after onViewCreated marks the view ready and the user-visible hint is true,
 * whichever of the two comes last. It can insert a status-bar-high spacer at the top of the root
 * layout, shares one lazily built ProgressDialog, and shows toasts through the application
 * context.
 */
package com.evnevan.core.mvp

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.evnevan.core.CoreApplication

abstract class BaseFragment : Fragment(), IView {
    private val mProgressDialog: ProgressDialog by lazy { ProgressDialog(activity) }
    /**
     * Calls lazyLoad directly, bypassing the hasLoadData gate, so a retry always reloads.
     */
    open val mRetryClickListener = View.OnClickListener { lazyLoad() } //失败View点击事件
    protected var mStatusBarView: View? = null                            //状态栏
    protected lateinit var mView: ViewGroup
    private var isViewPrepare = false   //View是否初始化完成
    private var hasLoadData = false      //是否已加载过数据

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a ViewGroup, or this cast throws and addStatusBar cannot add
        // its spacer.
        mView = inflater.inflate(getLayoutId(), container, false) as ViewGroup
        //先从原来的父控件移除
        val parent = mView.parent as ViewGroup?
        parent?.removeAllViews()
        return mView
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // In a pager the hint can arrive before the view exists; the load then waits for
        // onViewCreated.
        if (isVisibleToUser) {
            lazyLoadDataIfPrepared()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewPrepare = true
        // The spacer is added before initView, so subclasses see it already as the root's first
        // child.
        addStatusBar()  //添加虚拟状态栏
        initView()
        //如果用户可见，则进行懒加载
        lazyLoadDataIfPrepared()
    }

    abstract fun initView()
    abstract fun lazyLoad()
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun hideLoading() {
        mProgressDialog.dismiss()
    }

    override fun showLoading() {
        if (!mProgressDialog.isShowing) {
            mProgressDialog.show()
        }
    }

    override fun showDefaultMsg(msg: String) {
        // Uses the application context, so toasts work even when the fragment is detached from its
        // activity.
        Toast.makeText(CoreApplication.context, msg, Toast.LENGTH_SHORT).show()
    }

    protected fun initToolbar(toolbar: Toolbar, enable: Boolean) {
        val activity = activity
        if (activity != null) {
            // Without this the fragment receives no options menu callbacks; the cast below
            // requires an AppCompatActivity host.
            setHasOptionsMenu(true)
            val appCompatActivity = activity as AppCompatActivity
            appCompatActivity.setSupportActionBar(toolbar)
            val actionBar = appCompatActivity.supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(enable)
        }
    }

    private fun lazyLoadDataIfPrepared() {
        //可见、View准备完成且未加载过时才加载
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad()
            hasLoadData = true
        }
    }

    /**
     * otherStatusBar() 返回true时添加虚拟状态栏
     */
    private fun addStatusBar() {
        // The parent check adds the spacer once per view: a view made again, e.g. back from the
        // back stack, gets a new one.
        if (otherStatusBar() && mStatusBarView?.parent != mView) {    //其他沉浸式状态栏
            mStatusBarView = View(context)
            val width = resources.displayMetrics.widthPixels
            // Looks up the platform's status bar height dimension by name; the spacer is full
            // screen width.
            val height = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"))
            val params = ViewGroup.LayoutParams(width, height)
            mStatusBarView?.layoutParams = params
            mStatusBarView?.requestLayout()
            // Index 0 puts the spacer above the layout's other children.
            mView.addView(mStatusBarView, 0)
        }
    }

    //是否添加虚拟状态栏，默认为false
    open fun otherStatusBar(): Boolean {
        return false
    }
}
