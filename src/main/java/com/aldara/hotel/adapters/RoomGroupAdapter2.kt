/*
 * Renders Category names as a row of tabs, where the selected tab gets larger text and a visible
 * underline. The selection is held in choose and read on every bind. A tap notifies the
 * LabelListener with the tapped position, then updates choose and rebinds the whole list.
 */
package com.aldara.hotel.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.aldara.hotel.R
import com.aldara.hotel.bean.Category

class RoomGroupAdapter2(var context: Context, var gList: List<Category>) : RecyclerView.Adapter<RoomGroupAdapter2.MyHolder>() {

    // index of the highlighted group
    var choose = 0
    /**
     * This must be registered through setListener before the first tap, or reading the lateinit in
     * the click handler throws.
     */
    private lateinit var listener: LabelListener

    fun setListener(listener: LabelListener) {
        this.listener = listener
    }

    interface LabelListener {
        fun onTouch(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating against parent with attachToRoot false lets the item layout's params apply,
        // while RecyclerView stays responsible for attaching the view.
        val view = inflater.inflate(R.layout.item_adapter_room_group2, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.group!!.text = gList[position].name

        if (position == choose) {
            holder.group!!.textSize = 16f
            holder.line!!.visibility = View.VISIBLE
        }else{
            holder.group!!.textSize = 14f
            // INVISIBLE rather than GONE keeps the underline's space, so a row has the same layout
            // whether selected or not.
            holder.line!!.visibility = View.INVISIBLE
        }

        holder.group!!.setOnClickListener {
            listener.onTouch(position)
            choose = position
            // The old tab and the new tab both change size and underline, so every row is rebound.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return gList.size
    }


    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var group: TextView? = itemView.findViewById(R.id.group)
        var line: View? = itemView.findViewById(R.id.v_line)
    }
}
