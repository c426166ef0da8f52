/*
 * Builds a fixed five-entry menu in a RecyclerView, where one entry at a time is drawn as
 * selected. The index in chose decides which entry gets the highlight colour and the selected
 * icon, and all others get the muted colour and the alternate icon. A tap on an entry tells
 * HomeListener first, then moves chose and rebinds the whole list. The listener must be assigned
 * before the first tap.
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
import com.bumptech.glide.Glide
import com.aldara.hotel.R
import org.jetbrains.anko.setTextColorResource

class HomeAdapter(var context: Context) : RecyclerView.Adapter<HomeAdapter.MyHolder>() {

    /**
     * Must be set before any entry is tapped, or the click handler throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: HomeListener
    /**
     * Index of the selected entry, expected in 0..4. It starts at 0, so the first entry shows as
     * selected until a tap changes it.
     */
    var chose = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.adapter_home_item, parent, false)
        return MyHolder(view)
    }

    /**
     * The position alone picks a fixed label and icon pair. For example, with chose = 1, position
     * 1 gets main_color3 and home, while position 0 gets line_color_bb and home11.
     */
    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        when(position){
            0->{
                holder.tv!!.text = "首页"
                if (chose == 0){
                    holder.tv!!.setTextColorResource(R.color.main_color3)
                    Glide.with(context).load(R.mipmap.home22).into(holder.iv!!)
                }else{
                    holder.tv!!.setTextColorResource(R.color.line_color_bb)
                    Glide.with(context).load(R.mipmap.home11).into(holder.iv!!)
                }
            }
            1->{
                holder.tv!!.text = "房间"
                if (chose == 1){
                    holder.tv!!.setTextColorResource(R.color.main_color3)
                    Glide.with(context).load(R.mipmap.home).into(holder.iv!!)
                }else{
                    holder.tv!!.setTextColorResource(R.color.line_color_bb)
                    Glide.with(context).load(R.mipmap.home2).into(holder.iv!!)
                }
            }
            2->{
                holder.tv!!.text = "租客"
                if (chose == 2){
                    holder.tv!!.setTextColorResource(R.color.main_color3)
                    Glide.with(context).load(R.mipmap.rent).into(holder.iv!!)
                }else{
                    holder.tv!!.setTextColorResource(R.color.line_color_bb)
                    Glide.with(context).load(R.mipmap.rent2).into(holder.iv!!)
                }
            }
            3->{
                holder.tv!!.text = "商城"
                if (chose == 3){
                    // the selected shop item keeps its current color and icon
                }else{
                    holder.tv!!.setTextColorResource(R.color.line_color_bb)
                    Glide.with(context).load(R.mipmap.shop2).into(holder.iv!!)
                }
            }
            4->{
                holder.tv!!.text = "我的"
                if (chose == 4){
                    holder.tv!!.setTextColorResource(R.color.main_color3)
                    Glide.with(context).load(R.mipmap.me).into(holder.iv!!)
                }else{
                    holder.tv!!.setTextColorResource(R.color.line_color_bb)
                    Glide.with(context).load(R.mipmap.me2).into(holder.iv!!)
                }
            }

        }

        // onTouch runs before chose changes, so the listener still sees the old selection.
        // notifyDataSetChanged rebinds all five rows, which redraws both the old and the new
        // selected entry.
        holder.fl!!.setOnClickListener {
            listener.onTouch(position)
            chose = position
            notifyDataSetChanged()
        }
    }

    /**
     * Fixed at 5 to match the cases 0 to 4 in onBindViewHolder; any other position would bind no
     * label or icon.
     */
    override fun getItemCount(): Int = 5

    /**
     * The views come back null if adapter_home_item lacks these IDs, and the !! uses in
     * onBindViewHolder then throw.
     */
    class MyHolder(view:View) : RecyclerView.ViewHolder(view) {
        var iv: ImageView? = view.findViewById(R.id.iv_img)
        var tv: TextView? = view.findViewById(R.id.tv_name)
        var fl: FrameLayout? = view.findViewById(R.id.fl_bg)
    }
    interface HomeListener{
        fun onTouch(position : Int)
    }
}
