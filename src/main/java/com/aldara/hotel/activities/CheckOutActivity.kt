/*
 * Shows the signed-in user's rooms for a check-out time window as a three-column grid, with a
 * horizontal row of category tabs above it. initView sets the default window to today 12:00 until
 * tomorrow 12:00 and asks the presenter for rooms. The time pickers and onRestart ask again with
 * the current window. Each result passes through showRoomList, which refills the shared info list
 * and calls sort to rebuild the tab labels in gList and the matching room groups in mInfo.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.R
import com.aldara.hotel.adapters.BreakfastRoomAdapter
import com.aldara.hotel.adapters.RoomGroupAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.bean.RoomInfoBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.RoomListPresenter
import com.aldara.hotel.mvp.view.RoomListView
import com.aldara.hotel.utils.Util
import kotlinx.android.synthetic.main.activity_check_out.*
import java.util.Calendar
import java.util.Date

class CheckOutActivity : BaseActivity(), RoomListView.View {
    var start: String? = ""
    var end: String? = ""
    var start_time = 0
    var end_time = 0
    /**
     * Created on first use; initView attaches the view before the first getRoomList call.
     */
    val presenter: RoomListPresenter by lazy { RoomListPresenter() }
    var uid: Int? = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_check_out
    }

    override fun initIntentData(intent: Intent) {
    }

    override fun initView() {
        presenter.attachView(this)
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        extendView(naviView)
        tv_title!!.text = "退房"
        iv_back.setOnClickListener { finish() }

        // Default check-out window: today 12:00 until tomorrow 12:00
        val date = Date()
        date.hours = 12
        date.minutes = 0
        // Zeroing seconds as well as hours and minutes makes the start read exactly noon of the
        // current day.
        date.seconds = 0
        start = Util.getFormatDate(date, 8)
        val c = Calendar.getInstance()
        c.time = date
        // Adding one calendar day keeps noon, so noon on the 5th gives noon on the 6th.
        c.add(Calendar.DATE, 1)
        end = Util.getFormatDate(c.time, 8)

        // Both ends are converted with the same format code, so the start_time < end_time checks
        // compare like values.
        start_time = Util.String2Integer(start!!, 8)
        end_time = Util.String2Integer(end!!, 8)
        tv_start!!.text = start
        tv_end!!.text = end

        tv_start.setOnClickListener {
            Util.onHourMimuteTimePickerWithListener(
                this,
                tv_start,
                start!!,
                object : Util.CallbackListener {
                    override fun onPick(time: Int) {
                        start_time = time
                        // The picked start is stored even when the window is empty or reversed,
                        // but then no request is made and the old list stays.
                        if (start_time < end_time) {
                            presenter.getRoomList(uid!!, start_time, end_time)
                        }
                    }
                })
        }
        tv_end.setOnClickListener {
            Util.onHourMimuteTimePickerWithListener(
                this,
                tv_end,
                end!!,
                object : Util.CallbackListener {
                    override fun onPick(time: Int) {
                        end_time = time
                        if (start_time < end_time) {
                            presenter.getRoomList(uid!!, start_time, end_time)
                        }
                    }
                })
        }
        presenter.getRoomList(uid!!, start_time, end_time)
    }

    override fun showError(msg: String) {
        super.showError(msg)
        val toast: Toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun onRestart() {
        super.onRestart()
        // Returning to this screen fetches again with the window last picked.
        presenter.getRoomList(uid!!, start_time, end_time)
    }

    /**
     * Backs the grid adapter and is changed in place, so it holds either the full fetch or the
     * rooms of the tab last touched.
     */
    var info: MutableList<RoomInfoBean>? = ArrayList()
    fun sort() {
        // With no rooms, the adapter is not created and any earlier tabs are cleared.
        if (info!!.isEmpty()) {
            gList!!.clear()
            mInfo!!.clear()
            gAdapter?.notifyDataSetChanged()
            return
        }
        if (gAdapter == null) {
            val context = this
            gAdapter = RoomGroupAdapter(context, gList!!)
            gAdapter!!.setListener(object : RoomGroupAdapter.LabelListener {
                override fun onTouch(position: Int) {
                    // Copies the touched tab's group into info, so the grid shows only that tab
                    // until the next fetch calls sort again.
                    info!!.clear()
                    info!!.addAll(mInfo!![position])
                    adapter!!.notifyDataSetChanged()
                }
            })
            groupRecyclerView!!.adapter = gAdapter
            groupRecyclerView!!.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }

        // Category name maps to id, so two categories with one name share a single tab holding the
        // last id. Rooms with id 0 appear only under the first tab. HashMap order fixes the order
        // of the later tabs, and gList[i] always labels mInfo[i].
        map = hashMapOf()
        gList!!.clear()
        mInfo!!.clear()
        var all = arrayListOf<RoomInfoBean>()
        info!!.forEach { i ->
            i.let {
                if (it.room_category_id != 0) map[it.roomCategoryName] = it.room_category_id
                all.add(it)
            }
        }
        mInfo!!.add(all)
        gList!!.add("全部")

        map.forEach { entry ->
            gList!!.add(entry.key)
            all = arrayListOf<RoomInfoBean>()
            info!!.forEach { i ->
                i.let {
                    if (it.room_category_id == entry.value) all.add(it)
                }
            }
            mInfo!!.add(all)

        }
        gAdapter!!.notifyDataSetChanged()

    }

    var map = hashMapOf<String, Int>()
    var gList: MutableList<String>? = ArrayList()
    var gAdapter: RoomGroupAdapter? = null
    var mInfo: ArrayList<ArrayList<RoomInfoBean>>? = ArrayList()
    var adapter: BreakfastRoomAdapter? = null

    override fun showRoomList(list: List<RoomInfoBean>) {
        if (adapter == null) {
            // Created once around info, before sort sets up the tab listener that uses it.
            adapter = BreakfastRoomAdapter(this, info!!)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        }
        // The list is refilled in place rather than replaced, so the adapter built on info still
        // sees the new rooms.
        info!!.clear()
        info!!.addAll(list)
        sort()
        adapter!!.notifyDataSetChanged()
    }

    override fun showSuccess(msg: String) {
    }


}
