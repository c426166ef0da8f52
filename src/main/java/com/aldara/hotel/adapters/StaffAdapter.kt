/*
 * Shows staff members in a RecyclerView, one row per StaffBean, with avatar, mobile, nickname and
 * a count. Tapping a row's root frame sends that member's staff_id and staff_uid to the listener
 * set through setListener. Taps before a listener is set do nothing. Rows read the list by
 * position, so the list must match getItemCount when binding.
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

import com.aldara.hotel.R
import com.aldara.hotel.bean.StaffBean
import com.aldara.hotel.utils.Util

/**
 * 员工列表
 */
class StaffAdapter(
    var context: Context,
    var list: List<StaffBean>
) : RecyclerView.Adapter<StaffAdapter.MyHolder>() {
    /**
     * Left unset until setListener runs; the click handler checks isInitialized so early taps are
     * dropped rather than throwing.
     */
    private lateinit var listener: StaffListener

    fun setListener(listener: StaffListener) {
        this.listener = listener
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The casts allow null, but onBindViewHolder uses !! on every field, so a layout missing
         * any of these ids throws at bind time.
         */
        var head = itemView.findViewById(R.id.iv_head) as ImageView?
        var name = itemView.findViewById(R.id.tv_name) as TextView?
        var size = itemView.findViewById(R.id.tv_size) as TextView?
        var mobile = itemView.findViewById(R.id.tv_mobile) as TextView?
        var root = itemView.findViewById(R.id.fl_root) as FrameLayout?
    }

    interface StaffListener {

        fun onStaff(staffId: Int, uid: Int)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_adapter_second, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val bean = list[position]
        Util.loadServiceRoundImg(holder.head!!, bean.avatar, R.mipmap.welcome_icon)
        holder.mobile!!.text = bean.mobile
        holder.name!!.text = bean.nickname
        // The count is followed by a fixed suffix, e.g. a count of 3 shows as "3权限".
        holder.size!!.text = "${bean.count}权限"
        // The lambda captures this bind's bean, so the ids reported are those of the row as last
        // bound.
        holder.root!!.setOnClickListener {
            if (::listener.isInitialized) {
                listener.onStaff(bean.staff_id, bean.staff_uid)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
