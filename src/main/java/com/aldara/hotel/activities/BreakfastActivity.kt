/*
 * Shows a breakfast-check room grid for a time window that defaults to now through 24 hours later,
 * and asks RoomListPresenter for rooms whenever the window changes, on first load and on restart.
 * The presenter answers through showRoomList, which refills roomList in place; sort then rebuilds
 * the category labels gList and the per-label room lists mInfo, kept index-aligned. Tapping a
 * label copies the matching mInfo entry into roomList, so the grid shows that category.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.R
import com.aldara.hotel.adapters.BreakfastRoomAdapter
import com.aldara.hotel.adapters.RoomGroupAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.bean.RoomInfoBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.RoomListPresenter
import com.aldara.hotel.mvp.view.RoomListView
import com.aldara.hotel.utils.Util
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * @describe 早餐核验
 */
class BreakfastActivity : BaseActivity(), RoomListView.View {

    var adapter: BreakfastRoomAdapter? = null
    var start_time = 0
    var end_time= 0
    var start: String? = ""
    var end: String? = ""
    val presenter by lazy { RoomListPresenter() }
    var uid: Int? = 0
    /**
     * This exact list instance is handed to BreakfastRoomAdapter, so it is only cleared and
     * refilled, never reassigned; otherwise the grid would stop seeing updates.
     */
    var roomList: MutableList<RoomInfoBean>? = mutableListOf()
    var gList: MutableList<String>? = mutableListOf()
    var map: HashMap<String, Int> = hashMapOf()
    /**
     * mInfo[i] holds the rooms for label gList[i]; index 0 is "全部" with every room of the last
     * result.
     */
    var mInfo: ArrayList<ArrayList<RoomInfoBean>>? = arrayListOf()
    var gAdapter: RoomGroupAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_check_out
    }

    override fun initIntentData(intent: Intent) {

    }

    override fun initView() {
        presenter.attachView(this)
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        findViewById<TextView>(R.id.tv_title).text = "早餐核验"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        extendView(findViewById(R.id.naviView))
        start = Util.getFormatDate(Date(), 8)
        // 24 * 3600 * 1000 = 86,400,000 ms, one day ahead, which still fits in an Int before
        // widening to Long.
        end = Util.getFormatDate(System.currentTimeMillis() + 24 * 3600 * 1000, 8)
        findViewById<TextView>(R.id.tv_start).text = start
        findViewById<TextView>(R.id.tv_end).text = end


        // Both bounds use format code 8, the same one used to build start and end, so the picker
        // values compare directly with these.
        start_time = Util.String2Integer(start!!, 8)
        end_time = Util.String2Integer(end!!, 8)
        findViewById<TextView>(R.id.tv_start).setOnClickListener {
            Util.onHourMimuteTimePickerWithListener(this, findViewById<TextView>(R.id.tv_start),start!!, object : Util.CallbackListener {
                override fun onPick(time: Int) {
                    start_time = time
                    // A pick that makes the window empty or reversed is stored but fetches
                    // nothing, so the previous list stays on screen.
                    if (start_time < end_time){
                        presenter.getRoomList(uid!!,start_time,end_time)
                    }
                }
            })
        }

        findViewById<TextView>(R.id.tv_end).setOnClickListener {
            Util.onHourMimuteTimePickerWithListener(this, findViewById<TextView>(R.id.tv_end),end!!, object : Util.CallbackListener {
                override fun onPick(time: Int) {
                    end_time = time
                    if (start_time < end_time){
                        presenter.getRoomList(uid!!,start_time,end_time)
                    }
                }
            })
        }

        presenter.getRoomList(uid!!,start_time,end_time)
    }

    override fun showRoomList(list: List<RoomInfoBean>) {
        if (adapter == null) {
            // Created once on the first result and bound to roomList; later results only refill
            // that list.
            adapter = BreakfastRoomAdapter(this, roomList!!)
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        }
        roomList!!.clear()
        roomList!!.addAll(list)
        // sort reads roomList, so it must run after the new result is copied in.
        sort()
        adapter!!.notifyDataSetChanged()
    }

    override fun showError(msg: String) {
        super.showError(msg)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    }

    override fun showSuccess(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
    override fun onRestart() {
        super.onRestart()
        // Refetches with the current window when the user comes back to this screen.
        presenter.getRoomList(uid!!,start_time,end_time)
    }



    fun sort(){
        // An empty result clears the group labels and mInfo.
        if (roomList!!.isEmpty()){
            gList!!.clear()
            mInfo!!.clear()
            gAdapter?.notifyDataSetChanged()
            return
        }
        // The label row is built lazily on the first non-empty result.
        if (gAdapter == null){
            gAdapter = RoomGroupAdapter(this, gList!!)
            gAdapter!!.setListener(object : RoomGroupAdapter.LabelListener {
                override fun onTouch(position: Int) {

                    // Only roomList changes here; mInfo keeps every group, so tapping "全部" (index
                    // 0) brings back all rooms.
                    roomList!!.clear()
                    roomList!!.addAll(mInfo!![position])
                    adapter!!.notifyDataSetChanged()

                }
            })
            findViewById<RecyclerView>(R.id.groupRecyclerView).adapter = gAdapter
            findViewById<RecyclerView>(R.id.groupRecyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        }

        // Categories are keyed by name, so two ids with one name keep the last id seen. Rooms with
        // id 0 get no label of their own and appear only under "全部". Label order follows HashMap
        // iteration. Example: ids 2, 2, 5, 0 give three labels and mInfo sizes 4, 2, 1.
        map = hashMapOf()
        gList!!.clear()
        mInfo!!.clear()
        gList!!.add("全部")
        var allRooms = arrayListOf<RoomInfoBean>()
        for (room in roomList!!){
            if (room.room_category_id != 0) map[room.roomCategoryName] = room.room_category_id
            allRooms.add(room)
        }
        mInfo!!.add(allRooms)
        for ((gName,gID) in map){
            gList!!.add(gName)
            var rooms = arrayListOf<RoomInfoBean>()
            for (room in roomList!!){
                // Matching is by id, not name, so each category list holds only rooms with that
                // exact id.
                if (room.room_category_id == gID){
                    rooms.add(room)
                }
            }
            mInfo!!.add(rooms)
        }
        gAdapter!!.notifyDataSetChanged()
    }

}
