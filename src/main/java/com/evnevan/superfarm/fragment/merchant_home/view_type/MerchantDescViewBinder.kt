/*
 * Renders a merchant description, given as an HTML string, into a TextView in a multi-type
 * RecyclerView list. It uses the generic SimpleRcvViewHolder to find the view by id rather than a
 * dedicated holder class.
 */
package com.evnevan.superfarm.fragment.merchant_home.view_type

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.adapter.base.SimpleRcvViewHolder

import me.drakeet.multitype.ItemViewBinder

class MerchantDescViewBinder : ItemViewBinder<String, SimpleRcvViewHolder>() {
    override fun onBindViewHolder(holder: SimpleRcvViewHolder, item: String) {
        // API 24 and later take an explicit mode flag, and earlier versions only have the
        // single-argument overload.
        val html = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(item, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(item)
        }
        // The safe call means nothing is set if tv_html_desc is not found in the row.
        holder.getView<TextView>(R.id.tv_html_desc)?.text = html
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SimpleRcvViewHolder {
        return SimpleRcvViewHolder(inflater.inflate(R.layout.layout_merchant_des, parent, false))
    }

}
