/*
 * Shows a merchant address row with distance text, a dial button and a map chooser. Binding fills
 * in the texts and sets click listeners. A phone tap opens the dialer, or shows a toast when there
 * is no number. An address tap asks MapsHelper for installed map apps and shows a popup. The map
 * picked there is passed to the listener given to setOnMapChooseListener, so that listener must be
 * set first, or the pick has no effect.
 */
package com.evnevan.superfarm.fragment.merchant_home.view_type

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.superfarm.R
import com.evnevan.superfarm.extension.showToast
import com.evnevan.superfarm.helper.MapsHelper
import com.evnevan.superfarm.view.dialog.MapsChoosePopupWindow
import me.drakeet.multitype.ItemViewBinder

class MerchantAddressViewBinder : ItemViewBinder<MerchantAddressEntity, MerchantAddressViewBinder.ViewHolder>() {

    /**
     * One listener serves every row this binder instance binds; it is null until
     * setOnMapChooseListener is called.
     */
    private var mListener: OnMapChooseListener? = null

    override fun onBindViewHolder(holder: ViewHolder, item: MerchantAddressEntity) {
        // A null address leaves the text as it was, so a recycled holder can keep showing the
        // previous merchant's address.
        item.address?.let {
            holder.address.text = it
        }
        // isEmpty is true for both null and "", which hides the view. The else branch sets VISIBLE
        // again because a recycled holder may have been hidden.
        if(TextUtils.isEmpty(item.distance))
            holder.distance.visibility=View.GONE
        else {
            holder.distance.visibility=View.VISIBLE
            holder.distance.text = item.distance
        }
        // The phone number comes from the item captured at bind time, not from the view.
        holder.callTel.setOnClickListener {
            callPhone(it.context,item.phoneNumber)
        }
        holder.llAddress.setOnClickListener {
            goMap(it)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_merchant_address, parent, false)
        return ViewHolder(root)
    }

    private fun callPhone(context: Context,phoneNum: String?) {
        if(TextUtils.isEmpty(phoneNum))
            showToast(context,context.getString(R.string.no_phone_number))
        else {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call; for example "12345" becomes the URI "tel:12345".
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$phoneNum")
            context.startActivity(intent)
        }

    }

    /**
     * 显示地图选择对话框
     */
    private fun goMap(v: View) {
        val mapsList = MapsHelper.getInstalledMaps()
        // When no map app is installed, a toast appears and no popup opens.
        if(mapsList.isEmpty() ) {
            showToast(v.context, "未识别到地图应用")

        } else {
            // A new popup and callback are built on every tap.
            val choosePopupWindow = MapsChoosePopupWindow()
            choosePopupWindow.setOnMapCheckedListener(object : MapsChoosePopupWindow.OnMapCheckedListener {
                override fun onMapChoose(mapType: Int) {
                    // MAP_TYPE_AMAP opens goAMap, MAP_TYPE_BAIDU goBaiduMap; other values are ignored.
                    when (mapType) {
                        MapsChoosePopupWindow.MAP_TYPE_AMAP -> {
                            mListener?.goAMap()
                        }
                        MapsChoosePopupWindow.MAP_TYPE_BAIDU -> {
                            mListener?.goBaiduMap()

                        }
                    }
                }
            })
            // The popup is anchored to the tapped view and lists only the installed maps found
            // above.
            choosePopupWindow.showPurchasePopupWindow(v, mapsList)
        }
    }

    /**
     * Each call replaces the earlier listener for all rows.
     */
    fun setOnMapChooseListener(listener: OnMapChooseListener) {
        mListener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val address = itemView.findViewById<TextView>(R.id.tv_merchant_address)
        val distance = itemView.findViewById<TextView>(R.id.tv_merchant_distance)
        val callTel = itemView.findViewById<ImageView>(R.id.iv_merchant_tel)
        val llAddress = itemView.findViewById<View>(R.id.ll_address)
    }

    /**
     * Receives the user's map choice from the chooser popup so the host can open that map app.
     */
    interface OnMapChooseListener {
        fun goAMap()

        fun goBaiduMap()
    }
}
