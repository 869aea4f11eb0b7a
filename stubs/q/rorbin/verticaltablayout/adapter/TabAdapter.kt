// Stand-in for VerticalTabLayout's TabAdapter (not served by any registry): what each tab shows.
package q.rorbin.verticaltablayout.adapter

import q.rorbin.verticaltablayout.widget.ITabView

interface TabAdapter {
    fun getCount(): Int
    fun getBadge(position: Int): ITabView.TabBadge?
    fun getIcon(position: Int): ITabView.TabIcon?
    fun getTitle(position: Int): ITabView.TabTitle
    /** A drawable resource for the tab's background, or -1 (or 0) for none. */
    fun getBackground(position: Int): Int
}
