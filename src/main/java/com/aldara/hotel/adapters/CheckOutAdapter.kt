/*
 * Binds a list of UserInfo records into check-out rows of a RecyclerView, one row per list entry.
 * onCreateViewHolder inflates item_adapter_user_check_out and MyHolder looks up its four views
 * once per holder. onBindViewHolder then fills them from the entry at the given position with the
 * avatar, nickname, mobile and a start-end time range.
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
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.utils.Util

class CheckOutAdapter(var context: Context, var list: ArrayList<UserInfo>) : RecyclerView.Adapter<CheckOutAdapter.MyHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as
                LayoutInflater
        return MyHolder(inflater.inflate(R.layout.item_adapter_user_check_out, parent, false))
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val userInfo = list.get(position)
        // No load is issued for an empty avatar, so the image view keeps whatever it already
        // shows.
        if (!Util.isEmpty(userInfo.avatar)) {
            Util.loadServiceRoundImg(holder.head, userInfo.avatar, R.mipmap.welcome_icon)
        }
        holder.name.text = userInfo.nickname
        holder.number.text = userInfo.mobile
        // Both times go through toInt and the same Util.Integer2String mode, so the two halves of
        // the range are formatted alike.
        val startTime = Util.Integer2String(userInfo.start_time.toInt(), 9)
        val endTime = Util.Integer2String(userInfo.end_time.toInt(), 9)
        holder.time.text = startTime + "-" + endTime
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var head = itemView.findViewById<ImageView>(R.id.iv_head)
        var name = itemView.findViewById<TextView>(R.id.tv_name)
        var number = itemView.findViewById<TextView>(R.id.tv_number)
        var time = itemView.findViewById<TextView>(R.id.tv_time)
    }
}
