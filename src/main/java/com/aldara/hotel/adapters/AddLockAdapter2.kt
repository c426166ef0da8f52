/*
 * Shows a list of Device records in rows of item_adapter_addlock2, one row per entry, using no
 * scan data. Each row shows the note as its title, or the bluetooth value when the note is empty
 * according to Util.isEmpty, with mac_id beneath. Clicking a row calls the optional
 * OnItemClickLisenter with the row view and the position captured at bind time. With no listener
 * set, the click is ignored.
 */
package com.aldara.hotel.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.aldara.hotel.R
import com.aldara.hotel.bean.Device
import com.aldara.hotel.utils.Util

class AddLockAdapter2(
    var context: Context,
    var deviceList: List<Device>,
) : RecyclerView.Adapter<AddLockAdapter2.MyHolder>() {

    var onItemClickLisenter: OnItemClickLisenter? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickLisenter) {
        onItemClickLisenter = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(
            R.layout.item_adapter_addlock2, parent,
            false
        )
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val bean = deviceList[position]
        // For example, a note of "Room 201" is shown as it is, while an empty note falls back to
        // the bluetooth value.
        holder.tv_name!!.text = if (Util.isEmpty(bean.note)) bean.bluetooth else bean.note
        holder.tv_mac_adress!!.text = bean.mac_id
        holder.root!!.setOnClickListener {
            onItemClickLisenter?.setOnItemClickLisenter(holder.itemView, position)
        }

    }

    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        var root: FrameLayout? = view.findViewById(R.id.fl_root)
        var tv_name: TextView? = view.findViewById(R.id.tv_name)
        var tv_mac_adress: TextView? = view.findViewById(R.id.tv_mac_adress)
    }

    interface OnItemClickLisenter {
        fun setOnItemClickLisenter(view: View, position: Int);
    }
}
