/*
 * Shows Device entries in item_adapter_room2 rows, labelled by note or, when the note is empty, by
 * the bluetooth name. The type given at construction applies to every row and decides whether the
 * status text carries a battery level.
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
import com.aldara.hotel.bean.Device
import com.aldara.hotel.utils.Util

class DeviceAdapter3(var context: Context, var roomList: List<Device>, var type: Int) : RecyclerView.Adapter<DeviceAdapter3.MyHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as
                LayoutInflater
        return MyHolder(inflater.inflate(R.layout.item_adapter_room2, parent, false))
    }

    override fun getItemCount(): Int {
        return roomList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val device = roomList.get(position)
        if (Util.isEmpty(device.note)) {
            holder.name.text = device.bluetooth
        } else {
            holder.name.text = device.note
        }
        // type 1 shows the battery level as a percentage
        if (type == 1) {
            // quantity is scaled by 100 before the % sign is added, so a fraction of 0.5 reads as
            // fifty percent; for any other type the status text is left as it was.
            holder.status.text = (device.quantity * 100).toString() + "%"
        }
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name = itemView.findViewById<TextView>(R.id.tv_name)
        var status = itemView.findViewById<TextView>(R.id.tv_status)
        var root = itemView.findViewById<ImageView>(R.id.fl_root)
    }
}
