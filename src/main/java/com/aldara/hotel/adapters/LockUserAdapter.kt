/*
 * Lists a lock's users in a RecyclerView, each row with avatar, nickname, an admin label and a
 * button. Tapping a row's button hands that user's mobile to the MoveListener. The listener must
 * be registered with setListener before any button is tapped.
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
import com.aldara.hotel.bean.LockUserBean
import com.aldara.hotel.utils.Util

class LockUserAdapter(
    var context: Context,
    var userList: MutableList<LockUserBean>
): RecyclerView.Adapter<LockUserAdapter.MyHolder>() {

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var header: ImageView? = itemView.findViewById(R.id.header)
        var name: TextView? = itemView.findViewById(R.id.tv_name)
        var admin: TextView? = itemView.findViewById(R.id.tv_admin)
        var bt: TextView? = itemView.findViewById(R.id.tv_bt)
    }

    interface MoveListener {
        fun onMove(mobile: String)
    }

    /**
     * Set only through setListener; a tap before that throws, because the lateinit field is read
     * in the click lambda.
     */
    private lateinit var listener: MoveListener

    fun setListener(listener: MoveListener) {
        this.listener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {

        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(
            R.layout.item_adapter_lock_user,
            parent,
            false
        )

        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val lockUserBean = userList.get(position)

        // The avatar is loaded through Util.loadServiceRoundImg, with welcome_icon as fallback.
        Util.loadServiceRoundImg(holder.header!!, lockUserBean.avatar, R.mipmap.welcome_icon)

        holder.name!!.text = lockUserBean.nickname

        // The admin text is cleared for other users, so a recycled holder cannot keep it.
        if (lockUserBean.is_auth == 1) {
            // is_auth 1 shows a fixed admin label; any other value, including 0, gives an empty
            // label.
            holder.admin!!.text = "我是管理员"
        } else {
            holder.admin!!.text = ""
        }

        // The listener is replaced on every bind, so the button always reports the mobile of the
        // row currently shown.
        holder.bt!!.setOnClickListener {
            listener.onMove(lockUserBean.mobile)
        }

    }

    override fun getItemCount(): Int {
        return userList.size
    }
}
