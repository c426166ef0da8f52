/*
 * Lists UserInfo records as rows with an avatar, a nickname, a mobile number and a validity
 * period. Rows are inflated from item_adapter_manageuser and filled per position in
 * onBindViewHolder. onViewRecycled resets a row so that a reused row drops its old avatar load.
 * The list is held by reference and is mutable, and the adapter reads only its size and items.
 */
package com.aldara.hotel.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.aldara.hotel.R
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.utils.Util

class ManagerUserAdapter(var context: Context, var list: MutableList<UserInfo>) :
    RecyclerView.Adapter<ManagerUserAdapter.MyHolder?>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val layoutInflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated against the parent without attaching, so the item root's layout params are kept.
        val view: View = layoutInflater.inflate(R.layout.item_adapter_manageuser, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val userInfo: UserInfo = list[position]
        Util.loadServiceRoundImg(holder.ivHeader!!, userInfo.avatar, R.mipmap.welcome_icon)
        // A missing or empty nickname falls back to a fixed label, so a recycled row never keeps
        // the previous user's name.
        if (!Util.isEmpty(userInfo.nickname)) {
            holder.tvName!!.text = userInfo.nickname
        } else {
            holder.tvName!!.text = "未认证用户"
        }
        // An empty mobile clears tvPhone, so a recycled row never shows the previous
        // user's number.
        if (!Util.isEmpty(userInfo.mobile)) {
            holder.tvPhone!!.text = userInfo.mobile
        } else {
            holder.tvPhone!!.text = ""
        }
        // An empty or "0" start_time, or an end_time of "0", counts as having no time limit and
        // shows a fixed label. For example, start "0" with end "1700" gives that label, while two
        // nonzero values are each converted by Util.Integer2String with 8 and joined by " - ".
        if ((Util.isEmpty(userInfo.start_time) || "0" == userInfo.start_time) || "0" == userInfo.end_time) {
            holder.tvTime!!.text = "永久"
        } else {
            // toInt throws NumberFormatException if either time is not a decimal integer string,
            // so both times must be numeric once this branch is reached.
            holder.tvTime!!.text = Util.Integer2String(
                userInfo.start_time.toInt(),
                8
            ) + " - " + Util.Integer2String(
                userInfo.end_time.toInt(),
                8
            )
        }
    }

    override fun onViewRecycled(holder: MyHolder) {
        // Clearing cancels any pending Glide load into this view, so a late result for the old
        // user cannot land on the reused row. The placeholder is then set so the row is not blank
        // before its next bind.
        Glide.with(context).clear(holder.ivHeader!!)
        holder.ivHeader!!.setImageResource(R.mipmap.welcome_icon)
        super.onViewRecycled(holder)
    }

    class MyHolder : RecyclerView.ViewHolder {
        var ivHeader: ImageView?
        var tvName: TextView?
        var tvPhone: TextView?
        var tvTime: TextView?

        constructor(view: View) : super(view) {
            ivHeader = view.findViewById(R.id.iv_header)
            tvName = view.findViewById(R.id.tv_name)
            tvPhone = view.findViewById(R.id.tv_mobile)
            tvTime = view.findViewById(R.id.tv_time)
        }
    }
}
