/*
 * Screen for granting one staff member access to individual locks, with a group filter and an
 * all-at-once toggle. initView takes the staff ids from the intent, attaches the presenter and
 * requests the first page of rooms. showGroupList and showDeviceList then fill two RecyclerViews
 * from the shared gList and dList. Each checkbox change and the toggle go to addStaffManageLock.
 * showNotify then recomputes isAll from dList, which sets the toggle's label, colour and
 * visibility and refreshes the adapter.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.R
import com.aldara.hotel.adapters.GroupAdapter2
import com.aldara.hotel.adapters.StaffRoomAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.StaffBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.StaffPresenter
import com.aldara.hotel.mvp.view.StaffView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import org.jetbrains.anko.backgroundColor
import java.util.ArrayList

class SecondListActivity : BaseActivity(), StaffView.View {
    val presenter by lazy { StaffPresenter() }
    var gAdapter: GroupAdapter2? = null
    var dAdapter: StaffRoomAdapter? = null
    /**
     * Both default to -1 when the intent lacks "id" or "id2", and they are sent unchanged with
     * every presenter call.
     */
    var staff_id: Int = -1
    var staff_uid: Int = -1
    var page: Int = 1
    /**
     * Page number and size go together to staffManageRoomList1. Because showDeviceList replaces
     * dList rather than appending, a later page is shown in place of the earlier one.
     */
    val pageSize: Int = 1000
    var uid: Int = 0
    var poisition: Int = 0

    var gList: ArrayList<Category>? = arrayListOf()
    var dList: ArrayList<Device>? = arrayListOf()
    /**
     * Group filter sent with list requests. It starts as "0", is replaced by the id of a touched
     * group and is reused by load-more, while pull-to-refresh always requests "0".
     */
    var selectId: String = "0"
    override fun initIntentData(intent: Intent) {
        staff_id = intent.getIntExtra("id", -1)
        staff_uid = intent.getIntExtra("id2", -1)
    }

    override fun initView() {
        val naviView: View = findViewById(R.id.naviView)
        extendView(naviView)
        presenter.attachView(this)
        val search: ImageView? = findViewById(R.id.iv_search)
        search!!.setOnClickListener {
            finish()
        }
        val tittle: TextView? = findViewById(R.id.tv_tittle)
        tittle!!.text="权限设置"
        uid = UserPreference.getInt(UserPreference.USERID, defaultValue = 0)
        val allChoose: TextView? = findViewById(R.id.all_choose)
        allChoose!!.setOnClickListener {
            // isAll is true while any device is unchecked. In that case result 0 marks every item
            // "1"; otherwise result 1 marks every item "0".
            val result: Int
            if (isAll) {
                result = 0
            } else {
                result = 1
            }
            val sb = StringBuffer()
            for (i in dList!!.indices) {
                sb.append(dList!![i].lock_id).append(",")
                dList!![i].isChecked = if (result == 0) "1" else "0"
            }
            val joinedLockIds = sb.toString()
            // Drops the trailing comma. For example, lock ids 3 and 7 give "3,7," and then "3,7",
            // which is sent as one list.
            val lockIds=joinedLockIds.substring(0,joinedLockIds.length-1)
            showProgressDialog("")
            presenter.addStaffManageLock(uid, staff_id,staff_uid, lockIds,result.toString(),true,0)

        }
        val recyclerView: RecyclerView? = findViewById(R.id.recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        val smartRefreshLayout: SmartRefreshLayout = findViewById(R.id.smartRefresh)
        smartRefreshLayout.setRefreshHeader(ClassicsHeader(this))
        smartRefreshLayout.setPrimaryColorsId(R.color.white)
        smartRefreshLayout.setEnableLoadMore(true)
        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setRefreshFooter(ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale))
        // Refresh resets to page 1, empties dList and hides the toggle until showNotify shows it
        // again for a non-empty list.
        smartRefreshLayout.setOnRefreshListener {
            page = 1
            dList!!.clear()
            findViewById<TextView>(R.id.all_choose).visibility = View.GONE
            presenter.staffManageRoomList1(uid,staff_id, staff_uid,"0", "", page, pageSize)
            it.finishRefresh()
        }
        smartRefreshLayout.setOnLoadMoreListener {
            page++
            presenter.staffManageRoomList1(uid,staff_id, staff_uid, selectId, "", page, pageSize)
            it.finishLoadMore()
        }
        presenter.staffManageRoomList1(uid,staff_id, staff_uid, "0", "", page, pageSize)
    }

    override fun showDeviceList(list: BaseList<Device>) {
        showProgressDialog("")
        // When current_page has reached last_page the footer is told there is no more data;
        // otherwise load-more stays enabled.
        if (list.current_page >= list.last_page) {
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setNoMoreData(true)
        } else {
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(true)
        }
        // Clearing before addAll makes dList hold only the latest response. The adapter and its
        // listeners are created on the first response; later responses only notify it.
        dList!!.clear()
        dList!!.addAll(list.data)
        if (dAdapter == null) {
            dAdapter = StaffRoomAdapter(
                this,
                dList!!
            )
            val recyclerView: RecyclerView? = findViewById(R.id.recyclerView)
            recyclerView!!.adapter = dAdapter
            dAdapter!!.setListener(object : StaffRoomAdapter.CheckBoxListener {
                // A checked box is stored locally as "1" and sent with flag "0". onClose does the
                // reverse, the same pairing the toggle uses.
                override fun onCheck(id: Int, pos: Int) {
                    dList!![pos].isChecked = "1"
                    presenter.addStaffManageLock(uid, staff_id,staff_uid, id.toString(),"0",false,0)
                }

                override fun onClose(id: Int, pos: Int) {
                    dList!![pos].isChecked = "0"
                    presenter.addStaffManageLock(uid, staff_id,staff_uid, id.toString(),"1",false,0)
                }

            })
        } else {
            dAdapter!!.notifyDataSetChanged()
        }
        showNotify()
    }

    override fun showGroupList(groupList: List<Category>) {
        gList!!.clear()
        gList!!.addAll(groupList)
        if (gAdapter == null) {
            gAdapter =
                GroupAdapter2(
                    this,
                    gList!!
                )
            findViewById<RecyclerView>(R.id.groupRecyclerView).adapter = gAdapter
            findViewById<RecyclerView>(R.id.groupRecyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            gAdapter!!.setListener(object : GroupAdapter2.GroupTouchListener {
                // Touching a group replaces selectId and reloads with the current page value,
                // which is not reset to 1.
                override fun onTouch(id: String) {
                    selectId = id
                    showProgressDialog("")
                    presenter.staffManageRoomList1(uid,staff_id,staff_uid, selectId, "", page, pageSize)
                }
            })
        }
        gAdapter!!.notifyDataSetChanged()
    }

    override fun onDelete() {
    }

    var isAll = false

    /**
     * The parameters are ignored; the toggle state is recomputed from dList instead.
     */
    override fun onRoomChange(isAll: Boolean, size: Int) {
        showNotify()
    }

    override fun showStaffList(list: BaseList<StaffBean>) {

    }

    override fun showError(msg: String) {
        super.showError(msg)
        cancelProgressDialog()
    }

    /**
     * Does nothing, so a success response leaves the list and the toggle as they are.
     */
    override fun showSuccess(msg: String) {}

    fun showNotify() {
        cancelProgressDialog()
        // For example, states ["1","0"] set isAll true and give the toggle its select-all look.
        // All "1" sets isAll false and gives it the cancel look. An empty list also gives false
        // and hides the toggle.
        var isAlllData = false
        for (item in dList!!) {
            if (item.isChecked == "0") isAlllData = true
        }
        if (isAlllData) {
            setAllChoose()
            isAll = true
        } else {
            isAll = false
            setAllClose()
        }
        val allChoose: TextView? = findViewById(R.id.all_choose)
        if (dList!!.size > 0) {
            allChoose!!.visibility = View.VISIBLE
        } else {
            allChoose!!.visibility = View.GONE
        }
        cancelProgressDialog()
        // dAdapter is only assigned in showDeviceList, and that method is also the only caller of
        // showNotify that runs before onRoomChange can be reached.
        dAdapter!!.notifyDataSetChanged()
    }

    fun setAllChoose() {
        val allChoose: TextView? = findViewById(R.id.all_choose)
        allChoose!!.text = "全选"
        allChoose.backgroundColor = Color.parseColor("#bfbfbf")
    }

    fun setAllClose() {
        val allChoose: TextView? = findViewById(R.id.all_choose)
        allChoose!!.text = "取消全选"
        allChoose.backgroundColor = Color.parseColor("#ff0000")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_second_list
    }
}
