/*
 * Shows lock-opening history entries in a RecyclerView and picks one of two row layouts by whether
 * the entry has an admin name. getItemViewType returns 0 or 1 from adminname, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills icons, name and time from open_type and
 * status. Rows with open_type 1, 2, 6, 7 or 9 pass taps to the UserClick listener with the entry's
 * manage_id and lock_id. onViewRecycled cancels any Glide load on the header and resets it before
 * the holder is reused.
 */
package com.aldara.hotel.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.aldara.hotel.R
import com.aldara.hotel.bean.OpenLockHistory
import com.aldara.hotel.utils.Util

class LockRecordAdapter(
    var context: Context,
    var list: MutableList<OpenLockHistory>
) : RecyclerView.Adapter<LockRecordAdapter.MyHolder>() {

    interface UserClick {
        fun onClick(manage_id: Int, lock_id: Int)
    }

    /**
     * Both row layouts share this holder; binding dereferences these views with !!, so every id
     * that binding touches must exist in whichever layout was inflated.
     */
    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivHeader: ImageView? = view.findViewById(R.id.iv_header)
        var tvName: TextView? = view.findViewById(R.id.tv_name)
        var tvTime: TextView? = view.findViewById(R.id.tv_openTime)
        var record: ImageView? = view.findViewById(R.id.record)
        var admin: TextView? = view.findViewById(R.id.tv_admin)
        var main: RelativeLayout? = view.findViewById(R.id.rl_main)
    }

    /**
     * Assigned from outside; tapping a forwarding row before it is set throws, because a lateinit
     * field is read in the click lambda.
     */
    lateinit var listener: UserClick


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(
            R.layout.item_adapter_openlock_record,
            parent,
            false
        )

        var view2 = inflater.inflate(
            R.layout.item_adapter_openlock_record_no_admin,
            parent,
            false
        )

        // Type 0 comes from an entry with a non-empty adminname and gets the admin layout; any
        // other type gets the layout without it.
        if (viewType == 0) {
            return MyHolder(view)
        } else {
            return MyHolder(view2)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Example: an entry with a non-empty adminname returns 0, and one with an empty adminname
     * returns 1.
     */
    override fun getItemViewType(position: Int): Int {
        val openRecord = list.get(position)
        if (!Util.isEmpty(openRecord.adminname)) {
            return 0
        } else {
            return 1
        }
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val openRecord = list.get(position)
        // Status 1 shows the tick and any other status shows the cross, but types 6, 7 and 8
        // replace this icon further down.
        if (openRecord.status == 1) {
            holder.record!!.setImageResource(R.drawable.tick)
        } else {
            holder.record!!.setImageResource(R.drawable.cross)
        }

        // An empty nickname falls back to a fixed label; types 8 and 10 may still overwrite the
        // name below.
        if (!Util.isEmpty(openRecord.nickname)) {
            holder.tvName!!.text = openRecord.nickname
        } else {
            holder.tvName!!.text = "未认证用户"
        }

        // Types 3, 4, 5, 8 and 9 use fixed header images; every other type loads the avatar
        // through Util.loadServiceRoundImg with welcome_icon as fallback.
        when (openRecord.open_type) {
            // PIN
            3 -> {
                holder.ivHeader!!.setImageResource(R.drawable.record_pin)
            }

            // card
            4 -> {
                holder.ivHeader!!.setImageResource(R.drawable.record_card)
            }

            // fingerprint
            5 -> {
                holder.ivHeader!!.setImageResource(R.drawable.record_fingerprint)
            }

            // motion at the door
            8 -> {
                // Type 8 replaces both the name and the status icon set above, so neither tick nor
                // cross shows for it.
                holder.tvName!!.text = "门锁有动静"
                holder.ivHeader!!.setImageResource(R.mipmap.welcome_icon)
                holder.record!!.setImageResource(R.mipmap.pedestrian)
            }

            // Wi-Fi
            9 -> {
                holder.ivHeader!!.setImageResource(R.mipmap.wifi_history)
            }

            else -> {
                Util.loadServiceRoundImg(holder.ivHeader!!, openRecord.avatar, R.mipmap.welcome_icon)

                // Only types outside 3, 4, 5, 8 and 9 reach this point, so only they can show the
                // admin name, prefixed with @.
                if (!Util.isEmpty(openRecord.adminname)) {
                    holder.admin!!.text = "@${openRecord.adminname}"
                }

                if (openRecord.open_type == 6) {
                    holder.record!!.setImageResource(R.drawable.history_in)
                }

                if (openRecord.open_type == 7) {
                    holder.record!!.setImageResource(R.drawable.history_out)
                }

                // For type 10, non-empty remarks replace the name, and a non-empty value is loaded
                // as the header image in place of the avatar.
                if (openRecord.open_type == 10) {
                    if (!Util.isEmpty(openRecord.remarks)) {
                        holder.tvName!!.text = openRecord.remarks
                    }

                    if (!Util.isEmpty(openRecord.value)) {
                        Util.loadServiceRoundImg(
                            holder.ivHeader!!,
                            openRecord.value,
                            R.mipmap.welcome_icon
                        )
                    }
                }
            }
        }

        // Example: open_type 6 gets the forwarding listener and open_type 3 an empty one; setting
        // an empty listener replaces any handler left from the holder's previous row.
        if (openRecord.open_type != 1
            && openRecord.open_type != 2
            && openRecord.open_type != 6
            && openRecord.open_type != 7
            && openRecord.open_type != 9
        ) {
            holder.main!!.setOnClickListener {}
        } else {
            holder.main!!.setOnClickListener {
                // The lambda captures this entry, so the ids sent are those of the row as it was
                // bound.
                listener.onClick(openRecord.manage_id, openRecord.lock_id)
            }
        }

        if (!Util.isEmpty(openRecord.create_time)) {
            holder.tvTime!!.text = openRecord.create_time
        }
    }

    /**
     * Clearing the Glide request first stops a pending load from landing in the reused view after
     * it is reset to the default icon.
     */
    override fun onViewRecycled(holder: MyHolder) {
        Glide.with(context).clear(holder.ivHeader!!)
        holder.ivHeader!!.setImageResource(R.mipmap.welcome_icon)
        super.onViewRecycled(holder)
    }
}
