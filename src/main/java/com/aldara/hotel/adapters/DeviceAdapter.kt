/*
 * Lists Device entries in rows from item_adapter_device and lets the caller mark single rows with
 * a result icon. Callers register a DeviceChooseListener and receive the row's ids when it is
 * clicked, then call setStatus for that position. In onBindViewHolder the status map decides
 * whether a row shows its name or a tick or cross, until mapClear empties it.
 */
package com.aldara.hotel.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.aldara.hotel.R
import com.aldara.hotel.bean.Device
import com.aldara.hotel.utils.Util

class DeviceAdapter(var context: Context, var roomList: List<Device>) : RecyclerView.Adapter<DeviceAdapter.MyHolder>() {

    /**
     * setListener must run before any row is clicked, because reading an unset lateinit property
     * throws.
     */
    private lateinit var listener: DeviceChooseListener

    fun setListener(listener: DeviceChooseListener) {
        this.listener = listener
    }

    // position -> status; 1 shows a tick, any other value a cross
    var statusByPosition: MutableMap<Int, Int?>? = HashMap()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as
                LayoutInflater
        return MyHolder(inflater.inflate(R.layout.item_adapter_device, parent, false))
    }

    /**
     * Stores the status and rebinds only that row, so setStatus(2, 1) makes row 2 hide its name
     * and show a tick.
     */
    fun setStatus(position: Int, status: Int) {
        statusByPosition!!.put(position, status)
        notifyItemChanged(position)
    }

    /**
     * Clears without notifying, so rows already on screen keep their icon until the adapter is
     * refreshed.
     */
    fun mapClear() {
        statusByPosition?.clear()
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
        // Keys are positions, not devices, so a mark stays with its row index if roomList changes.
        // INVISIBLE keeps each hidden view's space, so the row keeps its size.
        if (statusByPosition?.containsKey(position)!!) {
            holder.name.visibility = View.INVISIBLE
            holder.status.visibility = View.VISIBLE
            val status = statusByPosition?.get(position)
            if (status != null && status == 1) {
                Glide.with(context).load(R.mipmap.tick).into(holder.status)
            } else {
                Glide.with(context).load(R.mipmap.cross).into(holder.status)
            }
        } else {
            holder.status.visibility = View.INVISIBLE
            holder.name.visibility = View.VISIBLE
        }

        holder.root.setOnClickListener {
            listener.onChoose(device.mac_id, device.manage_id, device.lock_id, position)
        }
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name = itemView.findViewById<TextView>(R.id.tv_name)
        var status = itemView.findViewById<ImageView>(R.id.iv_status)
        var root = itemView.findViewById<ImageView>(R.id.fl_root)
    }

    interface DeviceChooseListener {
        fun onChoose(mac_id: String, manage_id: Int, lock_id: Int, position: Int)
    }
}
