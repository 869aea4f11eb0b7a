/*
 * Keeps a list of adoption details for a RecyclerView that inflates item_adopt_adopt rows. setData
 * replaces the list and redraws everything, and the row count follows the list size. Each
 * ViewHolder looks up its image and merchant text views once, when it is created.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.AdoptDetailResponse

class AdoptFavorAdapter : RecyclerView.Adapter<AdoptFavorAdapter.ViewHolder>() {
    private var mAdoptList: List<AdoptDetailResponse> = ArrayList()

    fun setData(list: List<AdoptDetailResponse>) {
        this.mAdoptList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_adopt_adopt, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount() = mAdoptList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAdopt: ImageView = itemView.findViewById(R.id.iv_adopt_img)
        val tvAdoptMerchant: TextView = itemView.findViewById(R.id.tv_adopt_merchant)
    }
}
