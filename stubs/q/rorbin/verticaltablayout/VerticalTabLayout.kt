// Stand-in for VerticalTabLayout (not served by any registry): a scrolling column of tabs made from a TabAdapter, one selected.
package q.rorbin.verticaltablayout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import q.rorbin.verticaltablayout.adapter.TabAdapter
import q.rorbin.verticaltablayout.widget.TabView

class VerticalTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    interface OnTabSelectedListener {
        fun onTabSelected(tab: TabView?, position: Int)
        fun onTabReselected(tab: TabView?, position: Int)
    }

    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val listeners = ArrayList<OnTabSelectedListener>()
    private var selected = -1

    init {
        isVerticalScrollBarEnabled = false
        addView(column, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** Replaces the tabs with the adapter's; the first is selected without telling the listeners. */
    fun setTabAdapter(adapter: TabAdapter?) {
        column.removeAllViews()
        selected = -1
        if (adapter == null) return
        // Every tab is 50dp high and no indicator bar is drawn; XML attributes that
        // VerticalTabLayout reads, such as tab_height and indicator_color, are ignored here.
        val tabHeight = (50 * resources.displayMetrics.density).toInt()
        for (position in 0 until adapter.getCount()) {
            val tab = TabView(context)
            tab.bind(adapter.getTitle(position), adapter.getIcon(position), adapter.getBadge(position), adapter.getBackground(position))
            tab.setOnClickListener { setTabSelected(position) }
            column.addView(tab, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight))
        }
        if (column.childCount > 0) markSelected(0)
    }

    fun addOnTabSelectedListener(listener: OnTabSelectedListener) {
        listeners.add(listener)
    }

    /** Selects the tab, scrolls it into view and tells the listeners (onTabReselected when it was selected already). */
    fun setTabSelected(position: Int) {
        val tab = column.getChildAt(position) as? TabView ?: return
        if (position == selected) {
            listeners.toList().forEach { it.onTabReselected(tab, position) }
            return
        }
        markSelected(position)
        post { if (tab.top < scrollY || tab.bottom > scrollY + height) smoothScrollTo(0, tab.top) }
        listeners.toList().forEach { it.onTabSelected(tab, position) }
    }

    private fun markSelected(position: Int) {
        (column.getChildAt(selected) as? TabView)?.setChecked(false)
        selected = position
        (column.getChildAt(position) as? TabView)?.setChecked(true)
    }
}
