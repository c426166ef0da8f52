/*
 * Shows the logged-in user's rooms in a three-column grid, with a horizontal row of category
 * labels above it that filter the grid. The presenter loads the rooms for the stored user id;
 * showList copies them into roomList, which the grid adapter displays, then sort rebuilds the
 * labels and the per-label room lists. Tapping a label copies that label's list into roomList.
 * Tapping a room opens ModelActivity with the room's id and template. The list is fetched again on
 * every restart.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.R
import com.aldara.hotel.adapters.RoomGroupAdapter
import com.aldara.hotel.adapters.RoomPriceAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.bean.json.RoomInfoBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.PriceSetListPresenter
import com.aldara.hotel.mvp.view.PriceSetListView

class PriceSettingActivity:BaseActivity(), PriceSetListView.View {
    var adapter: RoomPriceAdapter? = null
    var gAdapter: RoomGroupAdapter? = null
    var uid :Int = 0
    val presenter by lazy { PriceSetListPresenter() }
    var roomList: MutableList<RoomInfoBean>? = ArrayList()
    /**
     * Category name to category id. It is rebuilt by each sort and is the source of the category
     * labels.
     */
    var map = HashMap<String, Int>()
    /**
     * Label texts for the group row. Position i matches mInfo[i].
     */
    var gList: MutableList<String>? = ArrayList()
    var mInfo: ArrayList<ArrayList<RoomInfoBean>>? = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.activity_price_setting
    }

    override fun initIntentData(intent: Intent) {

    }

    override fun initView() {
        presenter.attachView(this)
        extendView(findViewById<View>(R.id.naviView))
        // A stored id of 0 means no user, so nothing is fetched and the grid stays empty.
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        findViewById<TextView>(R.id.tv_title)!!.text = "价格设置"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        if (uid != 0) {
            presenter.getPriceSetList(uid)
        }
    }


    override fun showList(list: List<RoomInfoBean>) {
        if (adapter == null) {
            // The adapter keeps this same roomList instance, so clearing and refilling roomList is
            // what changes the grid.
            adapter = RoomPriceAdapter(this, roomList!!)
            adapter!!.setListener(object : RoomPriceAdapter.ItemClickListener {
                override fun onClick(id: Int, template: Int) {
                    val bundle = Bundle()
                    bundle.putInt("id", id)
                    bundle.putInt("template", template)
                    goPage(ModelActivity::class.java, bundle)
                }

            })
            findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
            findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        }
        roomList!!.clear()
        roomList!!.addAll(list)
        // The groups are rebuilt from the full new list before the grid is redrawn.
        sort()
        adapter!!.notifyDataSetChanged()
    }

    override fun showError(msg: String) {
        super.showError(msg)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun showSuccess(msg: String) {

    }

    override fun onRestart() {
        super.onRestart()
        presenter.getPriceSetList(uid)
    }

    // Groups the rooms by category; index 0 of mInfo holds all rooms
    fun sort() {
        // On an empty result, the labels and groups from the previous load are left unchanged.
        if (roomList!!.isEmpty()) {
            return
        }
        if(gAdapter==null){
            gAdapter = RoomGroupAdapter(this, gList!!)
            gAdapter!!.setListener(object :RoomGroupAdapter.LabelListener{
                override fun onTouch(position: Int) {
                    roomList!!.clear()
                    // The tapped position indexes mInfo directly, which relies on gList and mInfo
                    // being appended in the same order.
                    roomList!!.addAll(mInfo!![position])
                    adapter!!.notifyDataSetChanged()
                }
            })
            findViewById<RecyclerView>(R.id.groupRecyclerView)!!.adapter = gAdapter
            findViewById<RecyclerView>(R.id.groupRecyclerView)!!.layoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL,false)
        }
        // Keyed by name, so two ids with one name keep only the last id; rooms of the other id
        // then appear only under the first label. Rooms with id 0 also appear only there. HashMap
        // order is unspecified, so label order can change between loads.
        map = HashMap()
        gList!!.clear()
        mInfo!!.clear()
        // This is a separate copy, because label taps later clear roomList while mInfo[0] must
        // keep every room.
        val mutableList = ArrayList<RoomInfoBean>()
        roomList!!.forEach {
            if (it.room_category_id!= 0){
                map[it.roomCategoryName] = it.room_category_id
            }
            mutableList.add(it);
        }
        mInfo!!.add(mutableList)
        gList!!.add("全部")
        map.forEach {
            gList!!.add(it.key)
            val mutableList = ArrayList<RoomInfoBean>()
            // Each category scans the whole room list. For example, 3 categories and 30 rooms take
            // 90 comparisons.
            roomList!!.forEach{info->
                if (info.room_category_id == it.value){
                    mutableList.add(info)
                }
            }
            mInfo!!.add(mutableList)
        }
        gAdapter!!.notifyDataSetChanged()

    }

}
