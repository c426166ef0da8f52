/*
 * Shows a list of group label strings as tappable chips and keeps one of them highlighted. The
 * highlighted index is held in choose, and each bind compares the row position against it to pick
 * the style. A tap reports the position to the LabelListener first, then moves choose and redraws
 * all rows so the old highlight is cleared.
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

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class RoomGroupAdapter(var context: Context, var gList: List<String>) : RecyclerView.Adapter<RoomGroupAdapter.MyHolder>() {

    // index of the highlighted group
    var choose = 0
    /**
     * setListener must be called before any chip is tapped, because the click handler reads this
     * field directly and an unset lateinit throws.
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
        val view = inflater.inflate(R.layout.item_adapter_room_group, null)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.group!!.text = gList[position]

        // With choose = 0, row 0 gets white text on the blue shape and every other row gets black
        // on the light shape. Both branches set color and background, so a recycled holder never
        // keeps the previous row's look.
        if (position == choose) {
            holder.group!!.textColor = Color.WHITE
            holder.group!!.backgroundResource = R.drawable.shape_corner6_blue3
        }else{
            holder.group!!.textColor = Color.BLACK
            holder.group!!.backgroundResource = R.drawable.shape_corner6_white_f2
        }

        holder.group!!.setOnClickListener {
            // The listener runs while choose still holds the previous index, so it can compare the
            // old selection with the new one.
            listener.onTouch(position)
            choose = position
            // A full refresh is needed because two rows change: the one losing the highlight and
            // the one gaining it.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return gList.size
    }


    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var group: TextView? = itemView.findViewById(R.id.group)
    }
}
