// Stand-in for LoadSir (not served by any registry): a FrameLayout put in the target's place that swaps state pages over it.
package com.kingja.loadsir.core

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.kingja.loadsir.callback.Callback

/**
 * Puts a FrameLayout in the target's place and swaps state pages over it, inflating each page only
 * when it is first shown. The real LoadService also has getCurrentCallback, getLoadLayout and
 * showWithConvertor, but this one has none of them. Its type parameter T is never used here, while
 * the real class uses it for a Convertor.
 */
class LoadService<T> internal constructor(
    target: Any,
    callbacks: List<Callback>,
    defaultCallback: Class<out Callback>?,
    private val onReloadListener: Callback.OnReloadListener?
) {
    private val callbacks: Map<Class<out Callback>, Callback> = callbacks.associateBy<Callback, Class<out Callback>> { it.javaClass }
    private val context: Context = when (target) {
        is Activity -> target
        is View -> target.context
        else -> throw IllegalArgumentException("LoadSir cannot register a ${target.javaClass.name}: not an Activity or a View")
    }
    private val targetView: View = if (target is Activity) {
        target.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
            ?: throw IllegalStateException("LoadSir: ${target.javaClass.name} has no content view yet")
    } else {
        target as View
    }
    private val wrapper = FrameLayout(context)
    private val pages = HashMap<Class<out Callback>, View>()
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        val parent = targetView.parent as? ViewGroup
            ?: throw IllegalStateException("LoadSir: the registered view has no parent")
        val index = parent.indexOfChild(targetView)
        val params = targetView.layoutParams
        parent.removeViewAt(index)
        wrapper.addView(targetView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (params != null) parent.addView(wrapper, index, params) else parent.addView(wrapper, index)
        if (defaultCallback != null) showCallback(defaultCallback)
    }

    /** Shows the page of [callback] instead of the target. */
    fun showCallback(callback: Class<out Callback>) = onMain {
        val page = pageOf(callback)
        for (other in pages.values) {
            if (other !== page) other.visibility = View.GONE
        }
        targetView.visibility = View.INVISIBLE
        page.visibility = View.VISIBLE
    }

    /** Hides every page and shows the target again. */
    fun showSuccess() = onMain {
        for (page in pages.values) page.visibility = View.GONE
        targetView.visibility = View.VISIBLE
    }

    /** Hands the page of [callback] (inflated now if it was not yet) to [transport]. */
    fun setCallBack(callback: Class<out Callback>, transport: Transport): LoadService<T> = apply {
        onMain { transport.order(context, pageOf(callback)) }
    }

    private fun pageOf(callbackClass: Class<out Callback>): View = pages.getOrPut(callbackClass) {
        val callback = callbacks[callbackClass]
            ?: throw IllegalArgumentException("LoadSir: ${callbackClass.name} was not added to this LoadSir")
        val page = LayoutInflater.from(context).inflate(callback.onCreateView(), wrapper, false)
        page.visibility = View.GONE
        page.setOnClickListener {
            if (!callback.onReloadEvent(context, page)) onReloadListener?.onReload(page)
        }
        wrapper.addView(page)
        callback.onViewCreate(context, page)
        page
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post { block() }
    }
}
