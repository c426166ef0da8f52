/*
 * Shows PassBean entries as RecyclerView rows that all share one avatar and one name passed to the
 * constructor. MyHolder caches the views of item_adapter_manager_card, and onBindViewHolder fills
 * them per position, with type choosing which PassBean field becomes the main text.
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
import com.aldara.hotel.bean.PassBean
import com.aldara.hotel.utils.Util

class ManagerCardAdapter(
    var context: Context,
    var list: List<PassBean>,
    var avatar: String,
    var r_name: String,
    var phone: String,
    var type: Int
) : RecyclerView.Adapter<ManagerCardAdapter.MyHolder?>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val layoutInflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = layoutInflater.inflate(
            R.layout.item_adapter_manager_card, parent, false
        )
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val bean: PassBean = list[position]
        Util.loadServiceRoundImg(holder.img!!, avatar, R.mipmap.welcome_icon)
        // A type of 1 shows the entry's password; any other value, such as 0 or 2, shows card_num
        // instead.
        if (type == 1) {
            holder.name!!.text = bean.password
        } else {
            holder.name!!.text = bean.card_num
        }
        // The same r_name is shown on every row, whatever the bean holds.
        holder.mobile!!.text = r_name
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Caches the view lookups so that binding does not search the layout again. A field is null if
     * its id is absent, and the !! in onBindViewHolder would then throw.
     */
    class MyHolder : RecyclerView.ViewHolder {
        var img: ImageView?
        var name: TextView?
        var mobile: TextView?

        constructor(view: View) : super(view) {
            img = view.findViewById(R.id.header)
            name = view.findViewById(R.id.tv_name)
            mobile = view.findViewById(R.id.tv_mobile)
        }
    }
}
