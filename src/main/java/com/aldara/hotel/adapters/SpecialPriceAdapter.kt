/*
 * Shows SpecialPriceBean entries as date and price rows, each with a reduce icon. The adapter only
 * reads priceList. A tap on the icon reports the row position to the ReduceListener. Removing the
 * entry and refreshing the list are left to whoever owns the listener, since nothing here notifies
 * the RecyclerView.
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
import com.aldara.hotel.bean.SpecialPriceBean

class SpecialPriceAdapter(var context: Context, var priceList: List<SpecialPriceBean>)
    : RecyclerView.Adapter<SpecialPriceAdapter.MyHolder>() {

    /**
     * setListener must be called before the reduce icon is tapped, or the lateinit read throws.
     */
    private lateinit var listener: ReduceListener

    fun setListener(listener: ReduceListener) {
        this.listener = listener
    }

    interface ReduceListener {

        fun onReduce(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_adapter_special_price, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {

        val bean = priceList[position]
        // Every ".00" in the price string is removed: "120.00" becomes "120", while "99.50" is
        // shown unchanged.
        holder.price!!.text = bean.price.replace(".00", "")
        holder.date!!.text = bean.date

        holder.reduce!!.setOnClickListener {
            // Only the index is passed, so the listener has to resolve it against the same list
            // this adapter holds.
            listener.onReduce(position)
        }
    }

    override fun getItemCount(): Int {
        return priceList.size
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var date: TextView? = itemView.findViewById(R.id.tv_date)
        var price: TextView? = itemView.findViewById(R.id.tv_price)
        var reduce: ImageView? = itemView.findViewById(R.id.iv_reduce)
    }
}
