/*
 * Shows a list of ItemHolder entries as rows with a name and an image loaded by Glide. A tap on a
 * row passes that entry's dealFlag to ItemDealListener. The listener must be set before the first
 * tap.
 */
package com.aldara.hotel.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.aldara.hotel.R
import com.aldara.hotel.bean.ItemHolder

class ItemAdapter(var list: List<ItemHolder>, var context: Context) : RecyclerView.Adapter<ItemAdapter.MyHolder>() {

    /**
     * Must be assigned before any row is tapped, or the click throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: ItemDealListener
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.adapter_item, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int = list.size

    /**
     * The click sends the bound entry's dealFlag, not the row position, so several rows can share
     * an action.
     */
    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        var itemHolder = list[position]
        holder.tv!!.text = itemHolder.name
        Glide.with(context).load(itemHolder.value).into(holder.iv!!)
        holder.fl!!.setOnClickListener {
            listener.onDeal(itemHolder.dealFlag)
        }
    }

    /**
     * Each view is null if adapter_item lacks its ID, which makes the !! calls in onBindViewHolder
     * throw.
     */
    class MyHolder(view:View) : RecyclerView.ViewHolder(view) {
        var iv: ImageView? = view.findViewById(R.id.iv_img)
        var tv: TextView? = view.findViewById(R.id.tv_name)
        var fl: FrameLayout? = view.findViewById(R.id.fl_bg)
    }
    interface ItemDealListener{
        fun onDeal(flag : Int)
    }
}
