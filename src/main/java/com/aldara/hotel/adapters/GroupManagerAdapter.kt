/*
 * Lists groups in two display modes that setDelete toggles. In delete mode each row shows delete
 * and edit controls wired to onDelete and onChange, and the left arrow is hidden. Otherwise those
 * controls are hidden and the arrow depends on the group's room_id. In either mode, tapping a row
 * stores its position in `choose`, reports it through onClick and rebinds all rows. The listener
 * is lateinit, so setListenr must be called before any tap.
 */
package com.aldara.hotel.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.R
import com.aldara.hotel.bean.GroupHolder

class GroupManagerAdapter(var context: Context,var groupList:List<GroupHolder>): RecyclerView.Adapter<GroupManagerAdapter.MyHolder>() {

    private lateinit var listener: GroupClickListener
    /**
     * Nullable, yet setDelete dereferences it with !!, so it must never be set to null or the next
     * toggle throws.
     */
    var isDeleteMode: Boolean? = false
    /**
     * -1 means no row is chosen, since no adapter position is negative; setChooseNotify can set it
     * from outside and rebinds all rows.
     */
    var choose: Int = -1
    fun setChooseNotify(position: Int) {
        choose = position
        notifyDataSetChanged()
    }

    fun setDelete() {
        // Flips the mode, so false becomes true, and the full rebind below switches every row at
        // once.
        isDeleteMode = !isDeleteMode!!
        Log.i("api", "isDeleteMode = " + isDeleteMode)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with the parent but not attached, so layout params come from the RecyclerView,
        // which adds the view itself.
        val itemView: View = inflater.inflate(R.layout.item_adapter_manage_group, parent, false)
        return MyHolder(itemView)
    }

    override fun getItemCount(): Int {
        return groupList.size
    }

    fun setListenr(listener: GroupClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val group = groupList[position]
        if (isDeleteMode == true) {
            holder.delete!!.visibility = View.VISIBLE
            holder.change!!.visibility = View.VISIBLE
            holder.left!!.setVisibility(View.INVISIBLE)
            // Handlers are set only in delete mode; in normal mode the controls are invisible, so
            // any handler left over from an earlier bind cannot be tapped.
            holder.delete!!.setOnClickListener { listener.onDelete(position) }
            holder.change!!.setOnClickListener { listener.onChange(position) }
        } else {
            holder.delete!!.visibility = View.INVISIBLE
            holder.change!!.visibility = View.INVISIBLE
            // The left arrow is shown only for groups without a room
            if (group.room_id!=0){
            holder.left!!.setVisibility(View.INVISIBLE)
            }
            else{
            holder.left!!.setVisibility(View.VISIBLE)
            }
        }
        holder.name!!.text = group.name
        holder.root!!.setOnClickListener {
            // The position is stored before onClick runs, so the listener can already read
            // `choose` as the tapped row.
            choose = position
            listener.onClick(position)
            notifyDataSetChanged()
        }
    }

    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView? = view.findViewById(R.id.tv_group_name)
        var root: FrameLayout? = view.findViewById(R.id.root)
        var delete: FrameLayout? = view.findViewById(R.id.fl_delete)
        var change: ImageView? = view.findViewById(R.id.iv_update)
        var left: ImageView? = view.findViewById(R.id.iv_left)

    }

    interface GroupClickListener {
        fun onClick(position: Int)
        fun onDelete(position: Int)
        fun onChange(position: Int)
    }
}
