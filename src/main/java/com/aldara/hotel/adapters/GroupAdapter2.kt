/*
 * Renders categories as tab-like labels. The row at `choose` is underlined, 16sp and bold, and the
 * others are 14sp plain with the underline hidden but still taking space. A tap moves `choose`,
 * rebinds every row and sends the tapped category's room_category_id, as a string, to the
 * listener. The listener is lateinit, so setListener must be called before the first tap.
 */
package com.aldara.hotel.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.R
import com.aldara.hotel.bean.Category

class GroupAdapter2(var context: Context,var groupList:List<Category>): RecyclerView.Adapter<GroupAdapter2.MyHolder>(){

    /**
     * Starts at 0, so the first category is shown as selected before any tap.
     */
    var choose = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent, so the item root's XML layout params are not applied by the
        // list.
        val itemView: View = inflater.inflate(R.layout.item_adapter_group2,null)
        return MyHolder(itemView)
    }
    override fun getItemCount(): Int {
        return groupList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val category = groupList!![position]
        holder.tv_group_name.text = category.name
        holder.root.setOnClickListener {
            choose = position
            notifyDataSetChanged()
            if (listener!=null) {
                // The id is turned into text, so a room_category_id of 12 arrives as "12".
                listener!!.onTouch(category.room_category_id.toString())
            }
        }
        // The chosen group is underlined and shown larger in bold
        if (position == choose){
            holder.v_underline?.visibility=View.VISIBLE
            holder.tv_group_name.textSize = 16f
            holder.tv_group_name.typeface = Typeface.DEFAULT_BOLD
        }
        else{
            holder.v_underline?.visibility=View.INVISIBLE
            holder.tv_group_name.textSize = 14f
            holder.tv_group_name.typeface = Typeface.DEFAULT
        }
    }
    class MyHolder(view:View):RecyclerView.ViewHolder(view){
        var tv_group_name = view.findViewById<TextView>(R.id.tv_group_name)
        var v_underline = view.findViewById<View>(R.id.v_underline)
        var root = view.findViewById<LinearLayout>(R.id.root)
    }

    private lateinit var listener: GroupTouchListener

    fun setListener(listener: GroupTouchListener) {
        this.listener = listener
    }
    interface  GroupTouchListener {
        fun onTouch(id:String);
    }
}
