/*
 * Binds the home screen's function row. The FunctionEntity item carries nothing the row reads, so
 * binding only sets the two click listeners. Each tap builds an intent from the tapped view's
 * context and starts the adoption screen with the chosen type id.
 */
package com.evnevan.superfarm.fragment.home.view_type

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.adopt.AdoptActivity

import me.drakeet.multitype.ItemViewBinder

/**
 * The fixed function row under the banner: each entry opens the adoption list of one type
 * (1 planting, 2 livestock), passed to AdoptActivity as "type_id".
 */
class FunctionViewBinder : ItemViewBinder<FunctionEntity, FunctionViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val plantAdoptView: TextView = itemView.findViewById(R.id.tv_function_plant)
        val animalAdoptView: TextView = itemView.findViewById(R.id.tv_function_animal)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: FunctionEntity) {
        // Setting the listeners on every bind replaces any listeners left from an earlier bind of
        // this holder.
        holder.plantAdoptView.setOnClickListener { startAdopt(it, 1) }
        holder.animalAdoptView.setOnClickListener { startAdopt(it, 2) }
    }

    private fun startAdopt(view: View, typeId: Int) {
        val intent = Intent(view.context, AdoptActivity::class.java)
        intent.putExtra("type_id", typeId)
        view.context.startActivity(intent)
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_home_function, parent, false)
        return ViewHolder(root)
    }
}
