/*
 * Shows the user's rooms as a three-column grid filtered by three dropdown tabs: building, floor
 * and status. A header click either closes the open dropdown or loads its options. Buildings and
 * floors come back from the presenter through showCategoryList, while statuses come from a fixed
 * local list. notifyAdapter then opens the dropdown and requests the rooms. showRoomList gives
 * each room a status type, and showRoomView filters the rooms by statusId and floorId. tabType
 * decides which option list a category result or a dropdown click applies to, and isFirst keeps
 * the dropdown closed until a room list has arrived.
 */
package com.aldara.hotel.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.R
import com.aldara.hotel.activities.AddLockActivity
import com.aldara.hotel.activities.MainActivity
import com.aldara.hotel.activities.NfcAndOpenActivity
import com.aldara.hotel.adapters.RoomAdapter
import com.aldara.hotel.adapters.TabAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.BaseFragment
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.RoomBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.CategoryPresenter
import com.aldara.hotel.mvp.view.CategoryView
import com.aldara.hotel.utils.LogUtil
import kotlinx.android.synthetic.main.activity_check_in.*

class CheckInFragment : BaseFragment(), CategoryView.View {
    // Attached in initView; every request's result comes back through the CategoryView callbacks
    // below.
    val presenter by lazy { CategoryPresenter() }
    companion object{
        fun getInstance(): CheckInFragment {
            val fragment = CheckInFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    var uid: Int? = 0

    // Set by each header click and forced to 1 after a building pick, so the following category
    // result fills floorList instead of buildList.
    var tabType = 0 // 0 楼栋   1 楼层   2 状态

    var adapter: RoomAdapter? = null

    var roomList: MutableList<RoomBean>? = ArrayList()

    var roomShowList: MutableList<RoomBean>? = ArrayList()

    var buildList: MutableList<TabHolder>? = ArrayList()

    var floorList: MutableList<TabHolder>? = ArrayList()

    var statusList: MutableList<TabHolder>? = ArrayList()

    // An id of 0 means "all"; it matches the first TabHolder that initBuildList, initFloorList and
    // initStatusList put in their lists.
    var buildId = 0  //楼栋ID

    var floorId = 0  //楼层ID

    var statusId = 0 //状态ID

    override fun getLayoutId(): Int {
        return R.layout.activity_check_in
    }

    override fun initView() {
        presenter.attachView(this)
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        initList()

        fl_building.setOnClickListener {
            tabType = 0
            if (isShow) {
                showTabView(false)
            } else {
                // With tabType 0, the result of this request rebuilds buildList in
                // showCategoryList.
                presenter.parentCategoryList(uid!!, 1,100)
            }
        }
        fl_floor.setOnClickListener {
            tabType = 1
            if (isShow) {
                showTabView(false)
            } else {
                presenter.categoryList(uid!!, 1,100)
            }
        }
        fl_status.setOnClickListener {
            tabType = 2
           if (isShow) {
                showTabView(false)
            } else {
                // Status options need no request; tabList is refilled in place because TabAdapter
                // holds this same list object.
                tabList!!.clear()
                for (status in statusList!!) {
                    tabList!!.add(status.tabName)
                }
                notifyAdapter()
            }
        }
    }

    var tabAdapter: TabAdapter ?= null

    var isShow = false

    @SuppressLint("SetTextI18n")
    fun showTabView(isShow: Boolean) {
        // The dropdown is only marked open when asked for and isFirst is false. After a building
        // pick, the floor reload refreshes the options without popping the dropdown open.
        this.isShow = isShow && !isFirst
        if (isShow && !isFirst) {
            fl_groupList.visibility = VISIBLE
            // Only the x coordinate of the clicked header is used, so the dropdown lines up
            // horizontally under it.
            val location = IntArray(2)
            when (tabType) {
                0 -> {
                    fl_building.getLocationInWindow(location)
                }
                1 -> {
                    fl_floor.getLocationInWindow(location)
                }
                else -> {
                    fl_status.getLocationInWindow(location)
                }
            }
            fl_groupList.x = location[0].toFloat()
        } else {
            fl_groupList.visibility = GONE
        }
    }

    override fun showCategoryList(list: List<Category>) {
        if (tabType == 0) {
            // Resetting to the single "all" entry keeps repeated loads from duplicating options.
            initBuildList()
            for (category in list) {
                buildList!!.add(TabHolder(category.name, category.room_category_id))
            }
            tabList!!.clear()
            for (holder in buildList!!) {
                tabList!!.add(holder.tabName)
            }
        } else {
            initFloorList()
            for (category in list) {
                // With buildId 0 every floor is kept; otherwise only children of the chosen
                // building are kept. For example, buildId 5 keeps floors whose parent_id is 5.
                if (buildId == 0) {
                    floorList!!.add(TabHolder(category.name, category.room_category_id))
                } else {
                    if (category.parent_id == buildId) {
                        floorList!!.add(TabHolder(category.name, category.room_category_id))
                    }
                }
            }
            tabList!!.clear()
            for (holder in floorList!!) {
                tabList!!.add(holder.tabName)
            }
        }
        notifyAdapter()
    }

    override fun showRoom(room: RoomBean) {

    }

    override fun showRoomList(list: BaseList<RoomBean>) {
        // The current time in epoch seconds, so it can be compared with end_time.
        val time: Int = (System.currentTimeMillis() / 1000).toInt()
        roomList!!.clear()
        for (bean in list.data) {
            // The type values match the status tab ids. 4 means no lock, and 3 means a lock but an
            // end_time of 0. Otherwise it is 1 if end_time is still ahead and 2 if it has passed;
            // with end_time 1000 and time 2000, the type is 2.
            if (bean.lock_id == 0) {
                bean.type = 4
            } else {
                if (bean.end_time == 0) {
                    bean.type = 3
                } else {
                    if (bean.end_time > time) {
                        bean.type = 1
                    } else {
                        bean.type = 2
                    }
                }
            }
            roomList!!.add(bean)
        }
        // From the first room list on, showTabView can open the dropdown.
        isFirst = false
        showRoomView()
    }

    // Shared by reference with TabAdapter and cleared and refilled in place; assigning a new list
    // would leave the adapter showing the old one.
    var tabList: MutableList<String>? = ArrayList()

    private fun notifyAdapter() {
        if (tabAdapter == null) {
            // Created once. The clicked position indexes both tabList and the list for the current
            // tabType, which only line up because tabList was just built from that list.
            tabAdapter = TabAdapter(requireActivity(), tabList!!)
            tabAdapter!!.setListener(object : TabAdapter.TabClickListener {
                @SuppressLint("SetTextI18n")
                override fun onClick(position: Int) {
                    when(tabType) {
                        0 -> {
                            // The building pick sets isFirst and switches to floor mode before
                            // requesting floors, so showCategoryList filters by the new buildId.
                            // floorList[0] is always the "all floors" entry, so the floor label
                            // and floorId reset together.
                            buildId = buildList!![position].tabId
                            tv_build.text = tabList!![position]
                            isFirst = true
                            tabType = 1
                            presenter.categoryList(uid!!, 1,1000)
                            tv_floor.text = floorList!![0].tabName
                            floorId = 0
                            showTabView(false)
                        }
                        1 -> {
                            floorId = floorList!![position].tabId
                            tv_floor.text = tabList!![position]
                            showTabView(false)
                            presenter.roomList(uid!!, 1,1000)
                        }
                        else -> {
                            statusId = statusList!![position].tabId
                            tv_status.text = tabList!![position]
                            showTabView(false)
                            presenter.roomList(uid!!, 1,1000)
                        }
                    }
                }
            })
            tab_recycler.adapter = tabAdapter!!
            tab_recycler.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        } else {
            tabAdapter!!.notifyDataSetChanged()
        }
        // The dropdown only opens here if isFirst is false.
        showTabView(true)
        LogUtil.i("api", "------22222----------11111------11111133333")
        // Every options refresh also reloads the rooms, so showRoomList re-runs the filter with
        // the current ids.
        presenter.roomList(uid!!, 1,1000)
    }


    private fun showRoomView() {
        roomShowList!!.clear();
        for (bean in roomList!!) {
            // A statusId of 0 passes every status. With floorId 0, a room passes if its category
            // is in floorList; otherwise its category must equal floorId. For example, with
            // floorList ids {0, 7, 8}, a room in category 8 is shown and one in category 9 is not.
            if (statusId == 0 || bean.type == statusId) {
                var add = false
                if (floorId == 0) {
                    add = isInFloorList(bean.room_category_id, floorList!!)
                }
                if (add || bean.room_category_id == floorId) {
                    roomShowList!!.add(bean)
                }
            }
        }
        if (adapter == null) {
            // Holds roomShowList by reference, which is why that list is cleared and refilled
            // rather than replaced.
            adapter = RoomAdapter(requireActivity(), roomShowList!!)
            adapter!!.setListener(object : RoomAdapter.RoomChooseListener{
                override fun onChoose(bean: RoomBean) {
                    // Rooms without a lock (type 4) go to the add-lock screen with their room and
                    // category ids. Every other room opens NfcAndOpenActivity with its lock,
                    // manager and expiry details.
                    if (bean.type == 4) {
                        val bundle = Bundle()
                        bundle.putInt("rid", bean.room_id)
                        bundle.putString("name", bean.room_name)
                        bundle.putInt("id", bean.room_category_id)
                        bundle.putInt("pid", bean.parent_room_category_id)
                        goPage(AddLockActivity::class.java, bundle)
                    } else {
                        val bundle = Bundle()
                        bundle.putInt("lock", bean.lock_id)
                        bundle.putString("mac", bean.mac_id!!)
                        bundle.putInt("id", bean.manage_id)
                        bundle.putString("uid", bean.manage_uid)
                        bundle.putString("name", bean.room_name)
                        bundle.putInt("room", bean.room_id)
                        bundle.putInt("category", bean.room_category_id)
                        bundle.putInt("time", bean.end_time)
                        goPage(NfcAndOpenActivity::class.java, bundle)
                    }
                }
            })
            recyclerView.adapter = adapter!!
            recyclerView.layoutManager = GridLayoutManager(requireActivity(), 3, RecyclerView.VERTICAL, false)
        } else {
            adapter!!.notifyDataSetChanged()
        }

    }

    // A linear scan of floorList ids, which also contains the "all" entry's 0.
    private fun isInFloorList(id: Int, floors: List<TabHolder>):Boolean {
        for (holder in floors) {
            if (id == holder.tabId) {
                return true
            }
        }
        return false
    }

    // Starts true so no dropdown opens before the first room list. It is set again on a building
    // pick and on resume so that floor reloads stay closed.
    var isFirst = true

    override fun showSuccess(msg: String) {

    }

    override fun showError(msg: String) {

    }

    override fun deleteSuccess() {

    }

    override fun addSuccess() {

    }


    override fun lastLogin() {
        (requireActivity() as BaseActivity).lastLogin()
    }

    override fun onResume() {
        super.onResume()
        var mainActivity = requireActivity() as MainActivity
        // When MainActivity's showId is 1, floors are reloaded silently. notifyAdapter then
        // requests rooms, which refreshes the grid.
        if (mainActivity.showId == 1) {
            tabType = 1
            isFirst = true
            presenter.categoryList(uid!!, 1,100)
        }
    }


    fun initList() {
        initBuildList()
        initFloorList()
        initStatusList()
    }

    // Pairs a label shown in the dropdown with the id that the filters compare.
    data class TabHolder(var tabName: String, var tabId: Int)


    fun initBuildList() {
        buildList!!.clear()
        buildList!!.add(TabHolder("全部楼栋", 0))
    }

    fun initFloorList() {
        floorList!!.clear()
        floorList!!.add(TabHolder("全部楼层", 0))
    }

    // Appends without clearing, so it depends on being called only once, from initView through
    // initList. The ids 1 to 4 are the type values assigned in showRoomList.
    fun initStatusList() {
        statusList!!.add(TabHolder("全部状态", 0))
        statusList!!.add(TabHolder("在住", 1))
        statusList!!.add(TabHolder("到期", 2))
        statusList!!.add(TabHolder("闲置", 3))
        statusList!!.add(TabHolder("无锁", 4))  // 待添加门锁 type = 4
    }
}
