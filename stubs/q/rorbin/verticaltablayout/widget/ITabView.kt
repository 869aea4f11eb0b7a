// Stand-in for VerticalTabLayout's ITabView (not served by any registry): a tab's title, icon and badge.
package q.rorbin.verticaltablayout.widget

interface ITabView {

    class TabTitle private constructor(val content: String, val selectedColor: Int, val normalColor: Int) {

        class Builder {
            private var content = ""
            private var selectedColor = 0xFF4CAF50.toInt()
            private var normalColor = 0xFF757575.toInt()

            fun setContent(content: String?): Builder = apply { this.content = content ?: "" }

            fun setTextColor(selectedColor: Int, normalColor: Int): Builder = apply {
                this.selectedColor = selectedColor
                this.normalColor = normalColor
            }

            fun build(): TabTitle = TabTitle(content, selectedColor, normalColor)
        }
    }

    /** Drawable resources shown above the title. */
    class TabIcon(val selectedIcon: Int, val normalIcon: Int)

    /** A count shown after the title when above 0. */
    class TabBadge(val number: Int)
}
