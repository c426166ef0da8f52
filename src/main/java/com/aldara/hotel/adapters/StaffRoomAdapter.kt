/*
 * Lists devices as rows with a name and a check icon that the user toggles. Each row's icon comes
 * from the device's isChecked string: "1" shows filled and "0" shows empty. A tap calls onCheck or
 * onClose with the device's lock_id and row position, and swaps the icon at once. The adapter only
 * reads isChecked and never writes it, so the branch taken on the next tap depends on what the
 * listener leaves in the bean.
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

/**
 * 员工房间展示
 */
class StaffRoomAdapter(
    var context: Context,
    var list: List<Device>
) : RecyclerView.Adapter<StaffRoomAdapter.MyHolder>() {
    /**
     * Nothing guards the listener, so setListener must be called before any icon is tapped.
     * Otherwise the tap throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: CheckBoxListener

    fun setListener(listener: CheckBoxListener) {
        this.listener = listener
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name = itemView.findViewById(R.id.tv_name) as TextView?
        var cb = itemView.findViewById(R.id.iv_cb) as ImageView?
    }

    interface CheckBoxListener {

        fun onCheck(lock_id: Int,position: Int)

        fun onClose(lock_id: Int,position: Int)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_adapter_staff_room, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val bean = list[position]
        // Falls back to the bluetooth value when note is empty by Util.isEmpty.
        holder.name!!.text = if (Util.isEmpty(bean.note)) bean.bluetooth else bean.note
        // Values other than "1" and "0" set no icon, so a recycled holder keeps the previous row's
        // image.
        if (bean.isChecked == "1") {
            holder.cb!!.setImageResource(R.drawable.check_circle_fill)
        } else if (bean.isChecked == "0") {
            holder.cb!!.setImageResource(R.drawable.check_circle)
        }
        holder.cb!!.setOnClickListener {
            // Only "0" counts as unchecked; any other value, including "1" or null, takes the
            // onClose branch.
            if (bean.isChecked == "0") {
                // The position is the one captured at bind time, not re-read at click time.
                listener.onCheck(bean.lock_id,position)
                holder.cb!!.setImageResource(R.drawable.check_circle_fill)

            } else {
                listener.onClose(bean.lock_id,position)
                holder.cb!!.setImageResource(R.drawable.check_circle)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
