/*
 * Shows each string of list as one row inflated from item_adapter_tab and reports a tap to the
 * registered TabClickListener as that row's position in list. The owner registers the listener
 * with setListener, and taps are ignored until it does. The click lambda reads the listener field
 * when the tap happens, so a new listener also applies to rows that were bound before it was set.
 */
package com.aldara.hotel.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.R

/**
 * The dropdown list of a filter tab (buildings, floors, states); a tap reports the row's position.
 */
class TabAdapter(var context: Context, var list: List<String>) :
    RecyclerView.Adapter<TabAdapter.MyHolder>() {

    private var listener: TabClickListener? = null

    fun setListener(l: TabClickListener) {
        listener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.item_adapter_tab, parent, false)
        return MyHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.tab.text = list[position]
        holder.tab.setOnClickListener { listener?.onClick(position) }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class MyHolder(var view: View) : RecyclerView.ViewHolder(view) {
        /**
         * tv_tab must exist in item_adapter_tab; otherwise assigning the platform-typed null to
         * this non-null property throws when the holder is built.
         */
        var tab: TextView = view.findViewById(R.id.tv_tab)
    }

    interface TabClickListener {
        fun onClick(position: Int)
    }
}
