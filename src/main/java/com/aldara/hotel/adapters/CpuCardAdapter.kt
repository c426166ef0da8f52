/*
 * Shows MainCardBean entries as RecyclerView rows inflated from item_adapter_cpu, each with an
 * avatar, a label and an end time. The label joins card_num and note with a hyphen, so card 1002
 * with note Lobby becomes "1002-Lobby".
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
import com.aldara.hotel.bean.MainCardBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.utils.Util

class CpuCardAdapter(var context: Context, var list: List<MainCardBean>) : RecyclerView.Adapter<CpuCardAdapter.MyHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CpuCardAdapter.MyHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as
                LayoutInflater
        return MyHolder(inflater.inflate(R.layout.item_adapter_cpu, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val mainCardBean = list[position]
        // Every row shows the same picture, read from UserPreference under AVATAR rather than
        // taken from the card, and the !! assumes that read never yields null.
        val picture = UserPreference.getString(UserPreference.AVATAR, "")
        Util.loadServiceRoundImg(holder.header, picture!!, R.mipmap.welcome_icon)
        holder.name.text = mainCardBean.card_num + "-" + mainCardBean.note
        holder.time.text = Util.Integer2String(mainCardBean.end_time,9)
    }

    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name = view.findViewById<TextView>(R.id.tv_name)
        var time = view.findViewById<TextView>(R.id.tv_time)
        var header = view.findViewById<ImageView>(R.id.iv_head)
    }
}
