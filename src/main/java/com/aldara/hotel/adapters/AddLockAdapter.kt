/*
 * Binds a list of scanned Bluetooth devices to rows of item_adapter_addlock, one row per list
 * entry. Each row shows the device name, the bean's mac_id and the rssi reading. Raw bytes from
 * the device's scan record decide whether the row text is grey or uses the normal colors. Row
 * clicks go to the optional OnItemClickLisenter set through setOnItemClickListener, which receives
 * the row view and the position bound to it. With no listener set, clicks do nothing.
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

import org.jetbrains.anko.textColorResource

class AddLockAdapter(
    var context: Context,
    var deviceList: List<ScanAllBleDeviceBean>,
) : RecyclerView.Adapter<AddLockAdapter.MyHolder>() {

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
        // Every bean in the list must carry a non-null ble; a null one throws while its row is
        // bound.
        val ble = bean.ble!!
        val scanRecord = ble.scanRecord
        val battery = scanRecord[7]
        holder.tv_bettreyPercent!!.text = "${ble.rssi}"
        // byte 8 of the advertisement set to 1 shows the entry greyed out
        val greyOutFlag = scanRecord[8].toInt()
        // Both branches set both colors because holders are recycled: without the else, a row
        // bound after a greyed one would stay grey.
        if (greyOutFlag == 1) {
            holder.tv_name!!.textColorResource = R.color.text_color4_dd
            holder.tv_mac_adress!!.textColorResource = R.color.text_color4_dd
        } else {
            holder.tv_name!!.textColorResource = R.color.text_color1_10
            holder.tv_mac_adress!!.textColorResource = R.color.text_color2_aa
        }
        val lock = scanRecord[15]
        holder.tv_name!!.text = ble.name
        holder.tv_mac_adress!!.text = bean.mac_id

            // The listener is read when the click happens, so a listener set after binding still
            // receives clicks.
            holder.root!!.setOnClickListener {
                onItemClickLisenter?.setOnItemClickLisenter(holder.itemView, position)
            }

    }

    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        var root: FrameLayout? = view.findViewById(R.id.fl_root)
        var tv_name: TextView? = view.findViewById(R.id.tv_name)
        var tv_mac_adress: TextView? = view.findViewById(R.id.tv_mac_adress)
        var tv_bettreyPercent: TextView? = view.findViewById(R.id.tv_bettreyPercent)
    }

    interface OnItemClickLisenter {
        fun setOnItemClickLisenter(view: View, position: Int);
    }
}
