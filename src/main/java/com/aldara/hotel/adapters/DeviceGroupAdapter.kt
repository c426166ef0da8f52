/*
 * Shows a list of categories as selectable labels, with only the position held in `choose`
 * highlighted as white text on a blue rounded shape and the rest as black text on white. A tap
 * reports the position to the listener, stores it in `choose` and rebinds every row, so the old
 * highlight clears in the same pass. setListener must be called before the first tap, because the
 * lateinit listener throws if it is read unset.
 */
package com.aldara.hotel.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.R
import com.aldara.hotel.bean.Category
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class DeviceGroupAdapter(var context: Context, var gList: List<Category>) :
    RecyclerView.Adapter<DeviceGroupAdapter.MyHolder>() {
    /**
     * Starts at 0, so the first category is highlighted before any tap; with an empty list nothing
     * is drawn at all.
     */
    var choose = 0
    private lateinit var listener: LabelListener

    fun setListener(listener: LabelListener) {
        this.listener = listener
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var group: TextView? = itemView.findViewById(R.id.tv_group)

    }

    interface LabelListener {
        fun onTouch(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val systemService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        // Inflated with a null parent, so the layout params on the item's root in XML are not
        // applied by the RecyclerView.
        val view: View =
            (systemService as LayoutInflater).inflate(R.layout.item_adapter_room_group, null)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.group!!.text = gList.get(position).name
        if (position == choose) {
            holder.group!!.textColor = Color.WHITE
            holder.group!!.backgroundResource = (R.drawable.shape_corner6_blue3)
        } else {
            holder.group!!.textColor = Color.BLACK
            holder.group!!.backgroundResource = R.drawable.shape_corner6_white_f2
        }
        // The listener is told before the selection is moved
        holder.group!!.setOnClickListener {
            listener.onTouch(position)
            choose = position
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return gList.size
    }
}
