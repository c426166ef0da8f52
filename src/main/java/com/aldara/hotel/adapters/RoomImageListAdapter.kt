/*
 * Feeds a list of image strings into a RecyclerView, with one ImageView per entry. Loading is
 * handed entirely to Util.loadServiceRoundImg together with R.mipmap.welcome_icon. The adapter
 * keeps no state of its own and has no click handling.
 */
package com.aldara.hotel.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.aldara.hotel.R
import com.aldara.hotel.utils.Util

class RoomImageListAdapter(var context: Context, var imageList: List<String>)
    : RecyclerView.Adapter<RoomImageListAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_adapter_room_image, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // This runs on every bind, so a recycled holder is always given the string for its current
        // position instead of keeping the previous row's image.
        Util.loadServiceRoundImg(holder.image!!, imageList[position], R.mipmap.welcome_icon)
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * If the item layout lacks R.id.image this is null, and the !! in onBindViewHolder throws.
         */
        var image: ImageView? = itemView.findViewById(R.id.image)
    }
}
