/*
 * Renders MessageBean items as rows showing the sender's name, the content, a time-and-source line
 * and a round avatar. The views come from adapter_item_message and are cached in MyHolder. Each
 * bind rewrites every field. onViewRecycled clears the avatar's Glide request when a row is
 * recycled.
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
import com.aldara.hotel.bean.MessageBean
import com.aldara.hotel.utils.Util

class MessageAdapter :
    RecyclerView.Adapter<MessageAdapter.MyHolder?> {
    var context: Context
    var list: List<MessageBean>

    constructor(context: Context, list: List<MessageBean>) {
        this.list = list
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val layoutInflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = layoutInflater.inflate(
            R.layout.adapter_item_message, parent, false
        )
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val messageBean: MessageBean = list.get(position)
        // An empty nickname is replaced by a fixed fallback label.
        holder.name!!.setText(if ((Util.isEmpty(messageBean.nickname))) "未认证用户" else messageBean.nickname)
        holder.content!!.setText(messageBean.content)
        holder.time!!.setText(messageBean.create_time)
        // The time line adds a source after three spaces and a fixed label. It uses note when note
        // has text and bluetooth otherwise. For example, an empty note with bluetooth "B1" ends
        // the line with "B1".
        if (Util.isEmpty(messageBean.note)) {
            holder.time!!.setText(messageBean.create_time + "   来自" + messageBean.bluetooth)
        } else {
            holder.time!!.setText(messageBean.create_time + "   来自" + messageBean.note)
        }

        // Each bind starts a new avatar load into the holder's view, with welcome_icon passed as
        // the resource, and onViewRecycled cancels that load.
        Util.loadServiceRoundImg(holder.avatar!!, messageBean.avatar, R.mipmap.welcome_icon)
    }

    override fun onViewRecycled(holder: MyHolder) {
        super.onViewRecycled(holder)
        // Only the Glide request is cleared here; no placeholder image is set, unlike in
        // ManagerUserAdapter.
        Glide.with(context).clear(holder.avatar!!)
    }

    class MyHolder : RecyclerView.ViewHolder {
        var name: TextView?
        var content: TextView?
        var time: TextView?
        var avatar: ImageView?

        constructor(view: View) : super(view) {
            name = view.findViewById(R.id.tv_name)
            // Holds the message content TextView.
            content = view.findViewById(R.id.tv_content)
            time = view.findViewById(R.id.tv_time)
            avatar = view.findViewById(R.id.header)
        }
    }
}
