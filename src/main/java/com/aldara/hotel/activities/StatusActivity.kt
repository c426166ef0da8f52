/*
 * Shows a paged three-column grid of devices, either the expiring list or the low-power list
 * depending on the intent's "type" extra, above a horizontal row of category labels that filter
 * it. initView attaches the presenter and requests the first page, and the StatusView callbacks
 * showDeviceList and showGroupList receive the results. deviceList is shared state: each page is
 * appended to it, and a refresh or a label tap clears it and resets page to 1 before the next
 * request. The grid adapter holds this same list instance, so notifyDataSetChanged shows the new
 * contents.
 */
package com.aldara.hotel.activities

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.aldara.hotel.R
import com.aldara.hotel.adapters.DeviceAdapter3
import com.aldara.hotel.adapters.DeviceGroupAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.Device
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.StatusPresenter
import com.aldara.hotel.mvp.view.StatusView
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.view.MyClassicsFooter
import com.aldara.hotel.view.MyClassicsHeader
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import kotlinx.android.synthetic.main.activity_status.*

class StatusActivity : BaseActivity(), StatusView.View {

    val presenter by lazy { StatusPresenter() }

    // Any nonzero value takes the low-power branch in both the title and getList.
    var type = 0

    var deviceList = mutableListOf<Device>()
    var groupList = mutableListOf<Category>()

    // Assigned a non-null Int in initView, which getList relies on through !!.
    var uid: Int? = 0
    var pageSize = 45
    var page = 1

    var choosePosition = 0
    var chooseId = 0
    var chooseId2 = 0
    // The current category filter, kept so that refresh and load-more reuse the last tapped
    // category.
    var room_category_id = ""
    var chooseMac = ""

    var adapter: DeviceAdapter3? = null
    var gAdapter: DeviceGroupAdapter? = null

    override fun initIntentData(intent: Intent) {
        type = intent.getIntExtra("type", 0)
    }

    override fun initView() {
        extendView(naviView)

        //type 0  即将到期   1电量不足
        if (type == 0) {
            tv_title.text = "即将到期"
        } else {
            tv_title.text = "电量不足"
        }

        iv_back.setOnClickListener {
            finish()
        }

        // Attached before the first getList call so that results have a view to come back to.
        presenter.attachView(this)

        uid = UserPreference.getInt(UserPreference.USERID, 0)

        getList(room_category_id)

        smartRefresh.setRefreshHeader(MyClassicsHeader(this))
        smartRefresh.setPrimaryColorsId(R.color.white)

        smartRefresh.setEnableLoadMore(true)
        smartRefresh.setRefreshFooter(MyClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale))

        smartRefresh.setOnRefreshListener {
            // Clearing the list here keeps the refreshed first page from being appended after the
            // old items.
            page = 1
            deviceList.clear()
            getList(room_category_id)
            it.finishRefresh(1000)
        }

        smartRefresh.setOnLoadMoreListener {
            // Incremented before the request because getList reads the page field.
            page++
            getList(room_category_id)
            it.finishLoadMore()
        }

    }

    private fun getList(room_category_id: String) {
        if (type==0)
            presenter.getExpireList(uid!!, page, pageSize, room_category_id, 0)
        else
            presenter.getLowPowerList(uid!!, page, pageSize, room_category_id, 0)
    }

    override fun showDeviceList(list: BaseList<Device>) {

        // Example: with current_page 2 and last_page 2 on page 2, no more data is marked; with
        // current_page 1 and last_page 3, load-more is enabled. An empty first page turns
        // load-more off entirely.
        if (list.current_page >= list.last_page) {
            LogUtil.i("api","1")
            if (page == 1) {
                LogUtil.i("api","2")
                //第一页就没有更多数据了
                if (list.data.isNotEmpty()) {
                    //有数据内容
                    LogUtil.i("api","3")
                    smartRefresh.setNoMoreData(true)
                } else {
                    //第一页空数据
                    LogUtil.i("api","4")
                    smartRefresh.setEnableLoadMore(false)
                }
            } else {
                LogUtil.i("api","5")
                //没有更多数据了
                smartRefresh.setNoMoreData(true)
            }
        } else {
            LogUtil.i("api","6")
            smartRefresh.setEnableLoadMore(true)
            smartRefresh.setNoMoreData(false)
        }

        // The data is always appended, and the adapter is created only once around this same list.
        deviceList.addAll(list.data)
        if (adapter == null) {
            adapter = DeviceAdapter3(this, deviceList, type)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        } else {
            adapter!!.notifyDataSetChanged()
        }

    }

    override fun showGroupList(newGroupList: List<Category>) {
        // Clear plus addAll keeps the list instance that gAdapter was built with.
        groupList.clear()
        groupList.addAll(newGroupList)
        LogUtil.i("api","size ==== ${groupList.size} ${gAdapter==null}")
        if (gAdapter == null) {
            gAdapter = DeviceGroupAdapter(this, groupList)
            gAdapter!!.setListener(object : DeviceGroupAdapter.LabelListener {
                override fun onTouch(position: Int) {
                    // A tap restarts paging from page 1 for the tapped category and keeps its id
                    // for later refresh and load-more.
                    deviceList.clear()
                    page = 1
                    room_category_id = newGroupList[position].room_category_id.toString()
                    getList(newGroupList[position].room_category_id.toString())
                }
            })
            groupRecyclerView.adapter = gAdapter
            groupRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_status

    override fun showSuccess(msg: String) {

    }

}
