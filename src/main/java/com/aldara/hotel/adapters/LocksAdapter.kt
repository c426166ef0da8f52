/*
 * Shows devices as selectable rows, each named by its note or, when the note is empty, by its
 * bluetooth value, with a filled or empty check circle. The adapter never changes isChecked
 * itself. A tap on the row background asks the CheckBoxListener to check or uncheck the device by
 * mac_id and position. The icon changes only after the entry's isChecked is updated and the row is
 * bound again.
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

import com.aldara.hotel.R
import com.aldara.hotel.bean.Device
import com.aldara.hotel.utils.Util

class LocksAdapter(
    var context: Context,
    var list: MutableList<Device>
) : RecyclerView.Adapter<LocksAdapter.MyHolder>() {

    /**
     * onCheck is called for a device whose isChecked is "0", onClose for any other value.
     */
    interface CheckBoxListener {
        fun onCheck(mac: String?, position: Int)
        fun onClose(mac: String?, position: Int)
    }

    /**
     * Set only through setListener; a row tap before that throws, because the lateinit field is
     * read in the click lambda.
     */
    private lateinit var listener: CheckBoxListener

    fun setListener(listener: CheckBoxListener) {
        this.listener = listener
    }

    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView? = view.findViewById(R.id.tv_name)
        var bg: FrameLayout? = view.findViewById(R.id.fl_bg)
        var cb: ImageView? = view.findViewById(R.id.iv_cb)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(
            R.layout.item_adapter_staff_room,
            parent,
            false
        )
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val device = list.get(position)

        if (Util.isEmpty(device.note)) {
            holder.name!!.text = device.bluetooth
        } else {
            holder.name!!.text = device.note
        }

        val checked = device.isChecked
        // isChecked is a string flag: "1" fills the circle, "0" empties it, and any other value,
        // null included, leaves the current icon unchanged.
        if (checked == "1") {
            holder.cb!!.setImageResource(R.drawable.check_circle_fill)
        } else if (checked == "0") {
            holder.cb!!.setImageResource(R.drawable.check_circle)
        }

        // isChecked is read again at tap time rather than taken from checked above, so a change to
        // this Device after binding decides which callback fires.
        holder.bg!!.setOnClickListener {
            if (device.isChecked == "0") {
                listener.onCheck(device.mac_id, position)
            } else {
                listener.onClose(device.mac_id, position)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }


}
