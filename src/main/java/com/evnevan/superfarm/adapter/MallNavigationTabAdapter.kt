/*
 * Supplies a vertical tab layout with one text-only tab per navigation entry, with no icon or
 * badge. Each tab is titled with the entry's name and given two text colors from resources.
 * setNavList swaps the list without notifying the tab layout, so the new entries only appear when
 * the layout next asks for the count and titles.
 */
package com.evnevan.superfarm.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.NavigationEntity

import q.rorbin.verticaltablayout.adapter.TabAdapter
import q.rorbin.verticaltablayout.widget.ITabView

/**
 * @description 商城导航栏 adapter
 */
class MallNavigationTabAdapter(context: Context, list: List<NavigationEntity>) : TabAdapter {
    private val mContext: Context
    private var mList: List<NavigationEntity> = ArrayList()

    init {
        mContext = context
        mList = list
    }

    fun setNavList(newData: List<NavigationEntity>){
        mList = newData
    }

    /**
     * Indexes mList directly, so position must be below getCount().
     */
    override fun getTitle(position: Int): ITabView.TabTitle {
        return ITabView.TabTitle.Builder()
            .setContent(mList[position].name)
            .setTextColor(
                ContextCompat.getColor(mContext, R.color.colorTextGreen),
                ContextCompat.getColor(mContext, R.color.colorTextGray28)
            )
            .build()
    }

    override fun getIcon(position: Int): ITabView.TabIcon? {
        return null
    }

    override fun getBadge(position: Int): ITabView.TabBadge? {
        return null
    }

    override fun getBackground(position: Int): Int {
        return -1
    }

    override fun getCount(): Int {
        return mList.size
    }

}
