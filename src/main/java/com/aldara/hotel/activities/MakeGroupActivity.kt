/*
 * Drives a three-level drill-down list of buildings, the floors in a chosen building, and the
 * rooms on a chosen floor, all shown through one shared holderList and one adapter. Each level's
 * getOrRefresh method clears the list, sets listType, swaps titles and toolbars, resets page and
 * asks the presenter for data. The showCategoryList and showRoomList callbacks keep only the items
 * under the selected parent_id or floor_id, append them, and then call notifyAdapter. Adapter
 * clicks go to the dealItem methods, which descend a level, delete through the presenter, or open
 * AddGroupActivity with a bundle. deleteSuccess and onRestart reload whichever level is current.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.aldara.hotel.R
import com.aldara.hotel.adapters.GroupManagerAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.GroupHolder
import com.aldara.hotel.bean.RoomBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.CategoryPresenter
import com.aldara.hotel.mvp.view.CategoryView
import com.aldara.hotel.view.MyClassicsFooter
import com.aldara.hotel.view.MyClassicsHeader
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import kotlinx.android.synthetic.main.activity_make_group.*

class MakeGroupActivity : BaseActivity(), CategoryView.View {
    // Created on first use; initView attaches this activity as its view before the first request
    // is sent.
    val presenter by lazy { CategoryPresenter() }
    var adapter: GroupManagerAdapter? = null
    // True from setGroup until tv_sure is tapped; showIsRoomUi reads it to keep the add/edit bars
    // hidden while editing.
    private var isDelete = false
    var uid = 0
    // These values are also passed as "type" in every AddGroupActivity bundle, so 0, 1 and 2
    // identify the level there.
    val BUILDING_TYPE = 0
    val FLOOR_TYPE = 1
    val ROOM_TYPE = 2
    //代表楼层、楼房、房间
    var listType: Int = BUILDING_TYPE
    // Reset to 1 by every getOrRefresh method and incremented by the loadMore methods.
    var page = 1
    var pageSize = 1000
    // room_category_id of the selected building, or 0 at building level; showCategoryList keeps
    // only categories whose parent_id matches it.
    var parent_id = 0
    // room_category_id of the selected floor; showRoomList keeps only rooms in it. Going back to
    // buildings does not reset it.
    var floor_id = 0
    var room_category_id = 0  //房间组id

    // This same instance is handed to GroupManagerAdapter, so clear() and add() here change what
    // the adapter shows; it must not be replaced by a new list.
    var holderList: MutableList<GroupHolder>? = ArrayList()
    private var manage_id: Int? = -1

    override fun getLayoutId(): Int = R.layout.activity_make_group

    override fun initIntentData(intent: Intent) {
    }

    override fun initView() {
        extendView(findViewById(R.id.naviView))
        extendView(findViewById(R.id.naviView2))
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        presenter.attachView(this)
        manage_id = intent.getIntExtra("manage_id", -1)
        // isDelete must be false before showIsRoomUi runs, or the level's add/edit bar would stay
        // invisible.
        tv_sure.setOnClickListener {
            adapter!!.setDelete()
            tv_sure.visibility = View.GONE
            isDelete = false
            showIsRoomUi(listType == ROOM_TYPE)
        }
        // At room level nothing happens here; the room view's own back button is iv_back2.
        rl_back.setOnClickListener {
            //代表在楼层一页，点击可另楼栋可以刷新
            if (listType == BUILDING_TYPE) finish() else if (listType == FLOOR_TYPE) getOrRefreshBuildingList()
        }
        iv_back2.setOnClickListener { getOrRefreshFloorList() }//代表在房间，点击可回返楼层页面
        //add room Category //楼层、楼房的wrapper
        fl_add_group.setOnClickListener {
            addGroup()
        }
        tv_add2.setOnClickListener {
            addGroup()
        }
        update_group2.setOnClickListener {
            setGroup()
        }
        tv_set_group.setOnClickListener {
            setGroup()
        }

        getOrRefreshBuildingList()
    }
    // The new item is created under the current level, using the selected building and floor ids.
    fun addGroup(){
        val bundle = Bundle()
        bundle.putString("way", "insert")
        bundle.putInt("type", listType)
        bundle.putInt("parent", parent_id)
        bundle.putInt("floor", floor_id)
        goPage(AddGroupActivity::class.java, bundle)
    }
    fun setGroup(){
        // With nothing to edit, delete mode is not entered and the adapter and buttons are
        // left as they were.
        if (holderList!!.isEmpty()) {
            return
        }
        isDelete = true
        adapter!!.setDelete()
        tv_sure.visibility = View.VISIBLE
        ll_group.visibility = View.GONE
        ll_group2.visibility = View.GONE
    }


    //请求楼栋列表
    private fun useBuildingApi() =
        presenter.parentCategoryList(uid, page, pageSize)

    //当用户点击两个地方的刷新代表需返回第一页楼栋
    private fun getOrRefreshBuildingList() {
        // Resetting parent_id lets showCategoryList accept top-level categories again.
        parent_id = 0
        listType = BUILDING_TYPE
        // Clearing before the request stops the previous level's items from showing while the new
        // ones load.
        holderList!!.clear()
        adapter?.notifyDataSetChanged()
        setBuildingView()
        page = 1
        useBuildingApi()
    }

    //加在更多楼栋
    private fun loadMoreBuildingList() {
        page++
        useBuildingApi()
    }

    //请求楼层列表
    private fun useFloorApi() =
        presenter.categoryList(uid, page, pageSize)

    // parent_id keeps the building chosen in dealItemClick, so the category response is filtered
    // down to that building's floors.
    private fun getOrRefreshFloorList() {
        holderList!!.clear()
        adapter?.notifyDataSetChanged()
        listType = FLOOR_TYPE
        setFloorView()
        page = 1
        useFloorApi()
    }

    private fun loadMoreFloorList() {
        page++
        useFloorApi()
    }

    //点击楼层跳转到房间
    private fun useRoomApi() =
        presenter.roomList(uid, page, pageSize)

    // floor_id keeps the floor chosen in dealItemClick, so room results are filtered to it.
    private fun getOrRefreshRoomList() {
        holderList!!.clear()
        adapter?.notifyDataSetChanged()
        listType = ROOM_TYPE
        setRoomView()
        page = 1
        useRoomApi()
    }

    // The next page is appended by showRoomList, because holderList is not cleared here.
    private fun loadMoreRoomList() {
        page++
        useRoomApi()
    }
    // For example, "楼层" puts "新建楼层" on tv_add and "修改楼层" on update_group, and sets both titles.
    fun replaceTitleAndButtonTextView(replaceString:String){
        tv_tittle.text = replaceString
        tv_title2.text = replaceString
        tv_add.text = "新建$replaceString"
        update_group.text = "修改$replaceString"

    }
    //设置标题
    fun setBuildingView() {
        showIsRoomUi(false)
        replaceTitleAndButtonTextView("楼栋")
    }

    fun setFloorView() {
        showIsRoomUi(false)
      replaceTitleAndButtonTextView("楼层")
    }

    fun setRoomView() {
        showIsRoomUi(true)
        replaceTitleAndButtonTextView("房间")
    }

    /*根据列表类型显示不同的ui, 类型为FLOOR_TYPE  BUILDING_TYPE 展示高的那个title，其他的展示矮的那个title(有一个能放回的stick*/
    fun showIsRoomUi(isRoom: Boolean) {
        // The room level uses the low title and ll_group2, while the other levels use the high
        // title and ll_group. INVISIBLE rather than GONE keeps the bar's space in the layout.
        if(isRoom){
            high_title.visibility= View.GONE
            low_title.visibility= View.VISIBLE
            ll_group2.visibility= if(isDelete)View.INVISIBLE else  View.VISIBLE
            ll_group.visibility= View.INVISIBLE
        }else{
            high_title.visibility= View.VISIBLE
            low_title.visibility= View.GONE
            ll_group2.visibility= View.INVISIBLE
            ll_group.visibility= if(isDelete)View.INVISIBLE else View.VISIBLE
        }
    }


    // Pull-to-refresh and load-more are turned off here because initSmart's listeners only reload
    // rooms. Filter example: with parent_id 0, categories whose parent_id is null or 0 are kept.
    // With parent_id 5, only those with parent_id 5 are kept. Room-specific holder fields are set
    // to 0.
    override fun showCategoryList(list: List<Category>) {
        smartRefresh.setEnableLoadMore(false)
        smartRefresh.setEnableRefresh(false)
        for (category in list) {
            if (category.parent_id == parent_id || (parent_id == 0 && category.parent_id == null)) {
                holderList!!.add(
                    GroupHolder(
                        category.name,
                        category.room_category_id, parent_id, 0, 0, 0,
                        0
                    )
                )
            }
        }
        notifyAdapter()
    }

    // initSmart first re-enables load-more. If current_page >= last_page, a non-empty first page
    // marks no more data, an empty first page disables load-more, and a later page marks no more
    // data. Otherwise load-more stays enabled. For example, current_page 1 and last_page 3 leave
    // load-more on.
    override fun showRoomList(list: BaseList<RoomBean>) {
        smartRefresh.setEnableRefresh(true)
        initSmart()
        if(list.current_page>=list.last_page){
            if(page==1){
                if( list.data.isNotEmpty())smartRefresh.setNoMoreData(true) else smartRefresh.setEnableLoadMore(false)
            }else {
                smartRefresh.setNoMoreData(true)
            }
        }else{
            smartRefresh.setEnableLoadMore(true)
        }

        for (bean in list.data) {
            //只添加floor_id相同的房间
            if(bean.room_category_id==floor_id) {
                holderList!!.add(
                    GroupHolder(
                        bean.room_name,
                        bean.room_category_id, parent_id, bean.room_id, bean.lock_id,
                        bean.statr_time, bean.end_time
                    )
                )
            }
        }
        notifyAdapter()
    }

    override fun showRoom(room: RoomBean) {
    }

    override fun showSuccess(msg: String) {
    }

    override fun addSuccess() {
    }

    // Reloads the current level from page 1, so the deleted item disappears.
    override fun deleteSuccess() {
        when (listType) {
            BUILDING_TYPE -> getOrRefreshBuildingList()
            FLOOR_TYPE -> getOrRefreshFloorList()
            else -> getOrRefreshRoomList()
        }
    }

    // Both listeners act on rooms only, whatever level is showing. This is why showCategoryList
    // switches them off.
    fun initSmart() {
        smartRefresh.setRefreshHeader(MyClassicsHeader(this))
        smartRefresh.setPrimaryColorsId(R.color.white)
        smartRefresh.setEnableLoadMore(true)
        smartRefresh.setRefreshFooter(
            MyClassicsFooter(this).setSpinnerStyle(
                SpinnerStyle.Scale
            )
        )
        smartRefresh.setOnRefreshListener {
            getOrRefreshRoomList()
            // Closes the header after 1000 ms instead of waiting for the response.
            it.finishRefresh(1000)
        }
        smartRefresh.setOnLoadMoreListener {
            loadMoreRoomList()
            it.finishLoadMore()
        }
    }

    // A click at room level does nothing; only buildings and floors can be drilled into.
    fun dealItemClick(position: Int) {
        if (listType == BUILDING_TYPE) {
            parent_id = holderList!![position].room_category_id
            getOrRefreshFloorList()
        } else if (listType == FLOOR_TYPE) {
            floor_id = holderList!![position].room_category_id
            getOrRefreshRoomList()
        }
    }

    // Buildings and floors are deleted by category id, rooms by room_id. The list is reloaded in
    // deleteSuccess.
    fun dealItemDelete(position: Int) {
        if (listType == BUILDING_TYPE) {
            //楼栋
            presenter.delCategory(uid, holderList!![position].room_category_id)
        } else if (listType == FLOOR_TYPE) {
            //楼层
            presenter.delCategory(uid, holderList!![position].room_category_id)
        } else {
            presenter.deleteRoom(uid, holderList!![position].room_id)
        }
    }

    // Every branch sends the level, parent and floor ids, the item's id and name. The room branch
    // also adds room, lock, s and e. lock_id!! throws if a room has no lock id.
    fun dealItemChange(position: Int) {
        if (listType == BUILDING_TYPE) {
            val bundle = Bundle()
            bundle.putString("way", "update")
            //根据此类型判断是楼栋，楼层，还是房间
            bundle.putInt("type", listType)
            bundle.putInt("parent", parent_id)
            bundle.putInt("floor", floor_id)
            bundle.putInt(
                "id",
                holderList!![position].room_category_id
            )
            bundle.putString("name", holderList!![position].name)
            goPage(AddGroupActivity::class.java, bundle)
        } else if (listType == FLOOR_TYPE) {
            val bundle = Bundle()
            //楼层
            bundle.putString("way", "update")
            //根据此类型判断是楼栋，楼层，还是房间
            bundle.putInt("type", listType)
            bundle.putInt("parent", parent_id)
            bundle.putInt("floor", floor_id)
            bundle.putInt(
                "id",
                holderList!![position].room_category_id
            )
            bundle.putString("name", holderList!![position].name)
            goPage(AddGroupActivity::class.java, bundle)
        } else {
            //房间
            val bundle = Bundle()
            bundle.putString("way", "update")
            //根据此类型判断是楼栋，楼层，还是房间
            bundle.putInt("type", listType)
            bundle.putInt("parent", parent_id)
            bundle.putInt("floor", floor_id)
            bundle.putInt(
                "id",
                holderList!![position].room_category_id
            )
            bundle.putInt("room", holderList!![position].room_id)
            bundle.putString("name", holderList!![position].name)
            bundle.putInt("lock", holderList!![position].lock_id!!)
            bundle.putInt("s", holderList!![position].start_time)
            bundle.putInt("e", holderList!![position].end_time)
            goPage(AddGroupActivity::class.java, bundle)
        }
    }

    // The first call builds the adapter around holderList and routes its click, delete and change
    // events to the dealItem methods. Later calls only notify it.
    fun notifyAdapter() {
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        } else {
          adapter = GroupManagerAdapter(this,holderList!!)
            adapter!!.setListenr(object :GroupManagerAdapter.GroupClickListener{
                override fun onClick(position: Int) {
                    dealItemClick(position)
                }

                override fun onDelete(position: Int) {
                    dealItemDelete(position)
                }

                override fun onChange(position: Int) {
                    dealItemChange(position)
                }

            })
            recyclerView.adapter = adapter!!
            recyclerView.layoutManager = LinearLayoutManager(this)
        }
    }

    // The message is also shown as a short toast after the base class has handled it.
    override fun showError(msg: String) {
        super.showError(msg)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    // Runs when the activity is shown again after being stopped. It refreshes the current level so
    // that changes made elsewhere are shown.
    override fun onRestart() {
        super.onRestart()
        when (listType) {
            BUILDING_TYPE -> getOrRefreshBuildingList()
            FLOOR_TYPE -> getOrRefreshFloorList()
            else -> getOrRefreshRoomList()
        }
    }


}
