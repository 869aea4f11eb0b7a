/*
 * Renders a friend ranking in which the row position is the rank. The first three rows get medal
 * icons and no number; later rows show their one-based rank as text. Each row shows the friend's
 * name, rice count, energy and avatar. A row also shows a pick marker and opens RiceHomeActivity
 * for that friend on click, but only when isEnable is "1" and its userId differs from myUserId.
 * The displayed rank is only the list order, so the list has to be sorted before it is passed in.
 */
package com.evnevan.superfarm.rice.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evnevan.core.glide.GlideImageLoader
import com.evnevan.superfarm.R
import com.evnevan.superfarm.rice.activity.RiceHomeActivity
import com.evnevan.superfarm.rice.model.RiceFriendModel
import com.hazz.kotlinmvp.view.recyclerview.ViewHolder
import com.hazz.kotlinmvp.view.recyclerview.adapter.CommonAdapter

class RiceFriendAdapter(mContext: Context, categoryList: ArrayList<RiceFriendModel.Data.FriendModel>,
                        layoutId: Int, userId: String)
    : CommonAdapter<RiceFriendModel.Data.FriendModel>(mContext, categoryList, layoutId) {

    /**
     * The viewer's own id, set once from the constructor; comparing it with each friend's userId
     * keeps the viewer's own row from offering a pick.
     */
    private var myUserId: String? = null

    init {
        this.myUserId = userId

    }

    override fun bindData(holder: ViewHolder, riceModel: RiceFriendModel.Data.FriendModel, position: Int) {
        var picId = 0
        var level = ""
        // For example, position 0 shows only the first-place icon, and position 4 shows the text
        // "5" with no icon. picId 0 and an empty level clear the icon and text left over from a
        // recycled view.
        if (position == 0) {
            picId = R.drawable.icon_rank_first
            level = ""
        } else if (position == 1) {
            level = ""
            picId = R.drawable.icon_rank_second
        } else if (position == 2) {
            level = ""
            picId = R.drawable.icon_rank_three
        } else if (position >= 3) {
            level = (position + 1).toString()
            picId = 0
        }

        val textView = holder.getView(R.id.tv_rank_level) as TextView
        val imageView = holder.getView(R.id.iv_friend_icon) as ImageView

        textView.text = level
        textView.setCompoundDrawablesWithIntrinsicBounds(picId, 0, 0, 0)
        holder.setText(R.id.tv_nick_name, riceModel.fieldsName)
        holder.setText(R.id.tv_rice_count, "已兑换" + riceModel.rice + "袋大米")

        holder.setText(R.id.tv_energy, riceModel.energy + "g")

        holder.setViewVisibility(R.id.iv_can_pick,
                if (TextUtils.equals(riceModel.isEnable, "1") && myUserId != riceModel.userId) View.VISIBLE else View.GONE)

        // A null or empty photoUrl becomes an empty string before loading.
        var pic = ""
        if (!TextUtils.isEmpty(riceModel.photoUrl)) {
            pic = riceModel.photoUrl
        }
        GlideImageLoader.loadUrl(mContext, pic, imageView)
        // The cast requires the adapter's context to be an Activity. The condition repeats the
        // pick-marker check, so rows without a marker do nothing when tapped.
        holder.setOnItemClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (myUserId != riceModel.userId && TextUtils.equals(riceModel.isEnable, "1")) {
                    RiceHomeActivity.startRiceHome(mContext as Activity, riceModel.userId)
                }


            }

        })

    }
}
