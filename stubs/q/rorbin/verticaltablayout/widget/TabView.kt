// Stand-in for VerticalTabLayout's TabView (not served by any registry): one tab, a text row that shows its selection.
package q.rorbin.verticaltablayout.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

class TabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs), ITabView {

    private var title = ITabView.TabTitle.Builder().build()
    private var icon: ITabView.TabIcon? = null
    private var backgroundRes = -1

    init {
        gravity = Gravity.CENTER
        textSize = 14f
    }

    internal fun bind(title: ITabView.TabTitle, icon: ITabView.TabIcon?, badge: ITabView.TabBadge?, backgroundRes: Int) {
        this.title = title
        this.icon = icon
        this.backgroundRes = backgroundRes
        text = if (badge != null && badge.number > 0) "${title.content} (${badge.number})" else title.content
        setChecked(false)
    }

    /** Selected: the title's selected colour in bold on white; otherwise the normal colour on the tab's own background. */
    internal fun setChecked(checked: Boolean) {
        setTextColor(if (checked) title.selectedColor else title.normalColor)
        setTypeface(null, if (checked) Typeface.BOLD else Typeface.NORMAL)
        when {
            checked -> setBackgroundColor(Color.WHITE)
            backgroundRes > 0 -> setBackgroundResource(backgroundRes)
            else -> background = null
        }
        icon?.let { setCompoundDrawablesWithIntrinsicBounds(0, if (checked) it.selectedIcon else it.normalIcon, 0, 0) }
    }
}
