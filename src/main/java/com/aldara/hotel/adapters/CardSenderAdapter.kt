/*
 * Lists scanned Bluetooth devices using the item_adapter_addlock row layout that AddLockAdapter
 * also uses, one row per entry. Unlike that adapter, it reads no scan-record bytes and takes the
 * mac from the ble object rather than from the bean's mac_id. Its rows therefore keep the layout's
 * default text colors. Row clicks reach the optional OnItemClickLisenter with the row view and the
 * bound position.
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
import com.aldara.hotel.bean.ScanAllBleDeviceBean

class CardSenderAdapter(
    var context: Context,
    var deviceList: List<ScanAllBleDeviceBean>,
) : RecyclerView.Adapter<CardSenderAdapter.MyHolder>() {


    var onItemClickLisenter: OnItemClickLisenter? = null


    fun setOnItemClickListener(onItemClickListener: OnItemClickLisenter) {
        onItemClickLisenter = onItemClickListener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(
            R.layout.item_adapter_addlock, parent,
            false
        )
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val bean = deviceList[position]
        // Every bean must carry a non-null ble. The number shown in the tv_bettreyPercent view is
        // the rssi reading.
        holder.tv_bettreyPercent!!.text = "${bean.ble!!.rssi}"

        holder.tv_name!!.text = bean.ble!!.name
        holder.tv_mac_adress!!.text = bean.ble!!.mac
        holder.root!!.setOnClickListener {
            onItemClickLisenter?.setOnItemClickLisenter(holder.itemView, position)
        }
    }

    /**
     * The holder's views are looked up once, when the row is inflated, and are then reused for
     * every bind of that row.
     */
    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        var root: FrameLayout? = view.findViewById(R.id.fl_root)
        var tv_name: TextView? = view.findViewById(R.id.tv_name)
        var tv_mac_adress: TextView? = view.findViewById(R.id.tv_mac_adress)
        var tv_bettreyPercent: TextView? = view.findViewById(R.id.tv_bettreyPercent)
    }

    interface OnItemClickLisenter {
        fun setOnItemClickLisenter(view: View, position: Int)
    }
}
