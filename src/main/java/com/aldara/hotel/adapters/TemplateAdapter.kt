/*
 * Shows pricing templates as selectable cards, with one card highlighted as chosen. The chosen
 * index starts at -1. During binding it is set to the first bound row whose template_id equals the
 * id passed in. After that, tapping a card's check icon moves the choice, reports the template_id
 * through onCheck and rebinds every row to move the highlight. Tapping the card background reports
 * the template_id through onModify instead. Each card's text lists the name, deposit and usual and
 * weekend prices. Any date-specific prices parsed from the date_price JSON are appended after
 * those.
 */
package com.aldara.hotel.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.aldara.hotel.R
import com.aldara.hotel.bean.SpecialPriceBean
import com.aldara.hotel.bean.TemplateBean
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.Util

import com.google.gson.reflect.TypeToken

class TemplateAdapter(
    var id: Int,
    var context: Context,
    var list: List<TemplateBean>
) : RecyclerView.Adapter<TemplateAdapter.MyHolder>() {
    /**
     * Index into list of the highlighted card; -1 means none. It is changed only by binding and by
     * check-icon taps.
     */
    var choose = -1
    /**
     * Not guarded by isInitialized, so setListener must come before any tap.
     */
    private lateinit var listener: TemplateListener

    fun setListener(listener: TemplateListener) {
        this.listener = listener
    }

    interface TemplateListener {

        fun onCheck(id: Int)

        fun onModify(id: Int)

    }

    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        var check = view.findViewById(R.id.iv_check) as ImageView?
        var bg = view.findViewById(R.id.ll_bg) as LinearLayout?
        var info = view.findViewById(R.id.tv_info) as TextView?
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating against the parent without attaching keeps the item's layout params from the XML root.
        val view = inflater.inflate(R.layout.item_adapter_template, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val bean = list[position]
        //初始化默认值
        if (choose == -1 && bean.template_id == id) {
            // Because this runs at bind time, a matching row that starts off-screen is not
            // highlighted until it scrolls into view. If no template_id matches id, choose stays
            // -1 and no card is highlighted.
            choose = position
        }

        // Both branches set backgrounds so a recycled holder never keeps another row's highlight.
        if (choose == position) {
            holder.bg!!.setBackgroundResource(R.drawable.shape_corner24_blue)
            holder.check!!.setBackgroundResource(R.drawable.check_circle_fill)
        } else {
            holder.bg!!.setBackgroundResource(R.drawable.shape_corner24_bf)
            holder.check!!.setBackgroundResource(R.drawable.check_circle)

        }
        var info = "模板名称: ${bean.name}"
        info += "\n押金: ${bean.deposit}"
        info += "\n平时价格: ${bean.usual_price}"
        info += "\n周末价格: ${bean.weekend_price}"
        // date_price is read as a JSON array of SpecialPriceBean. A null or empty result skips the
        // dated-price section.
        val spList: List<SpecialPriceBean>? =
            GsonUtils.fromJson(
                bean.date_price,
                object : TypeToken<List<SpecialPriceBean>>() {}.type
            )
        var sb = StringBuffer()
        if (!spList.isNullOrEmpty()) {
            var appendedCount = 0
            // appendedCount counts appended entries so the newline goes only between them, e.g.
            // three entries give two separators.
            for (priceBean in spList!!) {
                sb.append("${priceBean.date}价格: ${priceBean.price}")
                appendedCount++
                if (appendedCount != spList.size) {
                    sb.append("\n")
                }
            }
        }
        // Dated lines are added only when at least one was built. With none, the text ends at the
        // weekend price.
        info = if (Util.isEmpty(sb.toString())) info else "$info\n$sb"
        holder.info!!.text = info
        holder.check!!.setOnClickListener {
            // Rebinding all rows clears the old highlight, since each bind compares its position
            // with choose.
            choose = position
            listener.onCheck(bean.template_id)
            notifyDataSetChanged()
        }
        holder.bg!!.setOnClickListener {
            // The background tap only reports the template and does not change choose.
            listener.onModify(bean.template_id)
        }
    }


}
