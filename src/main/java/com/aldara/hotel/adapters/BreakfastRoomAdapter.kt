/*
 * Renders RoomInfoBean entries as room tiles in item_adapter_breakfast_room, one tile per list
 * entry. Each tile is titled by its note, falling back to bluetooth when the note is empty. Its
 * status text and background come from is_breakfast. The RoomTouchListener interface carries a
 * chosen room's mac_id, bluetooth, manage_id and lock_id.
 */
package com.aldara.hotel.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.aldara.hotel.R
import com.aldara.hotel.bean.RoomInfoBean
import com.aldara.hotel.utils.Util

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

class BreakfastRoomAdapter (
    var context: Context,
    var roomList : List<RoomInfoBean>
) : RecyclerView.Adapter<BreakfastRoomAdapter.MyHolder>() {

    interface RoomTouchListener {
        fun onChoose(mac_id: String,bluetooth: String, manage_id: Int, lock_id: Int)
    }

    /**
     * This must be assigned before it is read, because reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: RoomTouchListener

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView? = itemView.findViewById(R.id.tv_name)
        var status: TextView? = itemView.findViewById(R.id.tv_status)
        var root: ImageView? = itemView.findViewById(R.id.fl_root)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(
            R.layout.item_adapter_breakfast_room, parent,
            false
        )
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val bean = roomList[position]
        holder.name!!.text = if (Util.isEmpty(bean.note)) bean.bluetooth else bean.note;
        // A count of 0 shows "无早餐" on shape_corner6_bb. Any other value, such as 2, shows "2早餐" on
        // shape_corner6_blue3. The name text is white in both branches.
        if (bean.is_breakfast == 0) {
            holder.status!!.text = "无早餐"
            holder.name!!.textColorResource = R.color.white
            holder.root!!.backgroundResource = R.drawable.shape_corner6_bb
        } else {
            holder.status!!.text = bean.is_breakfast.toString() + "早餐"
            holder.name!!.textColorResource = R.color.white
            holder.root!!.backgroundResource = R.drawable.shape_corner6_blue3
        }

        holder.root!!.setOnClickListener {
            val data = bean.is_breakfast;
        }
       }

    override fun getItemCount(): Int {
        return roomList.size
    }

}
