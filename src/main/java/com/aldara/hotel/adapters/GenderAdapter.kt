/*
 * Presents a list of strings as single-choice rows, each with a tick image that is visible only on
 * the row whose index equals `choose`. Tapping a row stores its index, rebinds all rows so the
 * tick moves, and then notifies the listener. The listener is lateinit, so setListener has to run
 * before any row is tapped.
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

class GenderAdapter(var context: Context,var list :List<String>) :
    RecyclerView.Adapter<GenderAdapter.MyHolder>() {

    /**
     * Defaults to 0, so the first entry is ticked before the user picks anything.
     */
    var choose: Int = 0;
    private lateinit var listener: LanguageListener

    fun setListener(listener: LanguageListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GenderAdapter.MyHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView: View = inflater.inflate(R.layout.item_adapter_language, parent, false)
        return GenderAdapter.MyHolder(itemView)

    }

    override fun onBindViewHolder(holder: GenderAdapter.MyHolder, position: Int) {
        val language1 = list[position]
        holder.language.text = language1
        if (choose == position) {
            holder.tick.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the tick's space, so labels stay aligned whether
            // ticked or not.
            holder.tick.visibility = View.INVISIBLE
        }
        // Tapping the third row stores choose = 2 but reports 3 to the listener.
        holder.root.setOnClickListener {
            choose = position
            notifyDataSetChanged()
            // The listener receives a 1-based index
            listener.onChoose(position+1)

        }

    }

    override fun getItemCount(): Int {
        return list.size
    }


    class MyHolder(var view: View) : RecyclerView.ViewHolder(view) {
        var language = view.findViewById<TextView>(R.id.tv_language)
        var tick = view.findViewById<ImageView>(R.id.iv_tick)
        var root = view.findViewById<FrameLayout>(R.id.fl_root);

    }

    interface LanguageListener {
        fun onChoose(position: Int)
    }

}
