/*
 * Lists Device entries in item_adapter_device rows and can replace a row's name with a password
 * once the caller supplies one. A click hands mac_id, lock_id, position and manage_id, in that
 * order, to the registered DeviceChooseListener. The caller then passes the password for that
 * position to setStatus, which stores it and rebinds the row.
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

import org.jetbrains.anko.setTextColorResource

class DeviceAdapter2(var context: Context, var roomList: List<Device>) : RecyclerView.Adapter<DeviceAdapter2.MyHolder>() {

    /**
     * setListener must run before any row is clicked, or the lateinit access throws.
     */
    private lateinit var listener: DeviceChooseListener

    fun setListener(listener: DeviceChooseListener) {
        this.listener = listener
    }

    // position -> password shown in place of the device name
    var passwordByPosition: MutableMap<Int, String?>? = HashMap()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as
                LayoutInflater
        return MyHolder(inflater.inflate(R.layout.item_adapter_device, parent, false))
    }

    fun setStatus(position: Int, pwd: String) {
        passwordByPosition!!.put(position, pwd)
        notifyItemChanged(position)
    }

    /**
     * Does not notify the adapter, so visible rows keep the password until they are rebound.
     */
    fun mapClear() {
        passwordByPosition?.clear()
    }

    override fun getItemCount(): Int {
        return roomList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val device = roomList.get(position)
        // The text color is set in both branches because holders are recycled, and a row that once
        // showed a password in main_color3 would otherwise keep that color for a plain name.
        if (passwordByPosition?.containsKey(position)!!) {
            holder.name.setTextColorResource(R.color.main_color3)
            holder.name.text = passwordByPosition?.get(position)
        } else {
            holder.name.setTextColorResource(R.color.text_color1_10)
            if (Util.isEmpty(device.note)) {
                holder.name.text = device.bluetooth
            } else {
                holder.name.text = device.note
            }
        }


        holder.root.setOnClickListener {
            listener.onChoose(device.mac_id, device.lock_id, position, device.manage_id)
        }
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name = itemView.findViewById<TextView>(R.id.tv_name)
        var status = itemView.findViewById<ImageView>(R.id.iv_status)
        var root = itemView.findViewById<ImageView>(R.id.fl_root)
    }

    interface DeviceChooseListener {
        fun onChoose(mac_id: String, lock_id: Int, position: Int, manage_id: Int)
    }
}
