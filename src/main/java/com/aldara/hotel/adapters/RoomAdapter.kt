/*
 * Shows rooms as tiles whose status label and background follow each RoomBean's type, and reports
 * a tapped room to a RoomChooseListener. The listener is a lateinit field set through setListener,
 * so it must be set before the first tap. A tap made earlier throws
 * UninitializedPropertyAccessException. Each bind maps the type to its text and drawable and
 * attaches a fresh click handler.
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
import com.aldara.hotel.bean.RoomBean

import org.jetbrains.anko.backgroundResource

class RoomAdapter : RecyclerView.Adapter<RoomAdapter.MyHolder?> {
    var context: Context
    var roomList: List<RoomBean>
    /**
     * There is no default value, so reading this field before setListener has run throws.
     */
    private lateinit var listener: RoomChooseListener

    fun setListener(listener: RoomChooseListener) {
        this.listener = listener
    }

    interface RoomChooseListener {
        fun onChoose(bean: RoomBean)
    }

    constructor(context: Context, roomList: List<RoomBean>) {
        this.roomList = roomList
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val layoutInflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = layoutInflater.inflate(R.layout.item_adapter_room, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val bean: RoomBean = roomList.get(position)
        holder.name!!.setText(bean.room_name)
        // Types 1, 2 and 3 each have their own label and drawable. Any other value, including 0 or
        // a negative number, goes to the else branch with the yellow drawable.
        when (bean.type) {
            1 -> {
                holder.status!!.setText("入住")
                holder.root!!.backgroundResource = R.drawable.shape_corner6_mian
            }
            2 -> {
                holder.status!!.setText("到期")
                holder.root!!.backgroundResource = R.drawable.shape_corner6_red
            }
            3 -> {
                holder.status!!.setText("闲置")
                holder.root!!.backgroundResource = R.drawable.shape_corner6_gra
            }
            else -> {
                holder.status!!.setText("无锁")
                holder.root!!.backgroundResource = R.drawable.shape_corner6_yellow
            }
        }

        // The handler is replaced on every bind so that it captures this position's bean. A
        // recycled tile therefore never reports the room it showed before.
        holder.root!!.setOnClickListener(View.OnClickListener {
            listener.onChoose(bean)
        })
    }

    override fun getItemCount(): Int {
        return roomList.size
    }

    class MyHolder : RecyclerView.ViewHolder {
        var name: TextView?
        var status: TextView?
        var root: ImageView?


        constructor(itemView: View) : super(itemView) {
            name = itemView.findViewById<TextView?>(R.id.tv_name)
            status = itemView.findViewById<TextView?>(R.id.tv_status)
            // onBindViewHolder sets this view's background through Anko's backgroundResource
            // extension, which takes a drawable resource id.
            root = itemView.findViewById<ImageView>(R.id.fl_root)

        }
    }
}
