/*
 * Lists RoomInfoBean entries as clickable rows, each showing a label and a price template name.
 * Each bind fills the label from note or bluetooth and the price from templateName. It also wires
 * the row so that a tap hands that entry's lock_id and price_template_id to the ItemClickListener.
 * The caller must register the listener with setListener before any row is tapped.
 */
package com.aldara.hotel.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.aldara.hotel.R
import com.aldara.hotel.bean.json.RoomInfoBean
import com.aldara.hotel.utils.Util

import java.text.DecimalFormat

class RoomPriceAdapter(var context: Context, var priceList: List<RoomInfoBean>)
    : RecyclerView.Adapter<RoomPriceAdapter.MyHolder>() {

    private lateinit var listener: ItemClickListener

    fun setListener(listener: ItemClickListener) {
        this.listener = listener
    }
    interface ItemClickListener{
        /**
         * It receives identifiers rather than a position, so the caller does not need to look the
         * bean up in priceList again.
         */
        fun onClick(lockId: Int, priceTemplateId: Int)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_adapter_room_price, parent, false)
        return MyHolder(view)
    }

    val df = DecimalFormat("0.00")
    override fun onBindViewHolder(holder: MyHolder, position: Int) {

        // The click lambda below captures this bean, so a tap reports the values of the entry
        // bound here.
        val bean = priceList[position]

        // show the note, falling back to the bluetooth name
        if (!Util.isEmpty(bean.note))
            holder.name!!.text = bean.note
        else
            holder.name!!.text = bean.bluetooth

        // An empty templateName clears the price text.
        if (!Util.isEmpty(bean.templateName))
            holder.price!!.text = bean.templateName
        else
            holder.price!!.text = ""

        holder.root!!.setOnClickListener {
            listener.onClick(bean.lock_id, bean.price_template_id)
        }
    }

    override fun getItemCount(): Int {
        return priceList.size
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The whole FrameLayout is the click target, so a tap anywhere on the row triggers
         * onClick.
         */
        var root: FrameLayout? = itemView.findViewById(R.id.root)
        var name: TextView? = itemView.findViewById(R.id.name)
        var price: TextView? = itemView.findViewById(R.id.price)
    }
}
