/*
 * Shows a paged list of staff for the stored user, with pull-to-refresh, load-more and a
 * swipe-to-delete action on each row. Every load goes through the presenter's staffList call, and
 * its result comes back in showStaffList, which appends to one shared list. Refresh, a delete
 * result and returning to the screen all run the same reset: page back to 1, clear the list,
 * notify the adapter, then request again. The presenter is attached in initView, before the first
 * request.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.aldara.hotel.R
import com.aldara.hotel.adapters.StaffAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.StaffBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.StaffPresenter
import com.aldara.hotel.mvp.view.StaffView
import com.aldara.hotel.utils.AndroidSizeUtil
import com.luck.picture.lib.decoration.WrapContentLinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

class SecondManagerActivity: BaseActivity(), StaffView.View {

    val presenter: StaffPresenter by lazy  { StaffPresenter() }
    var uid = 0
    /**
     * Page number sent to the presenter, starting at 1. Load-more raises it, and every reload
     * resets it to 1.
     */
    var page = 1
    var pageSize = 15
    /**
     * The adapter is built on this same list, so clear and addAll here change what it shows once
     * it is notified.
     */
    var staffList: ArrayList<StaffBean>? = ArrayList<StaffBean>()
    var adapter: StaffAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_second_manager
    }

    override fun initIntentData(intent: Intent) {

    }

    override fun initView() {
        extendView(findViewById(R.id.naviView))
        presenter.attachView(this)
        // User id from preferences, 0 if none is stored. It is passed to every list and delete
        // request.
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "二级管理"
        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            goPage(SecondAddActivity::class.java)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<SwipeMenuRecyclerView>(R.id.recyclerView).layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)

        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setRefreshHeader(ClassicsHeader(this))
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setPrimaryColorsId(R.color.white)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setRefreshFooter(ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale))
        // The list is cleared and the adapter notified before the request, so old rows vanish even
        // if the request fails. finishRefresh runs at once and does not wait for the response.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
            page = 1
            pageSize = 15
            staffList!!.clear()
            adapter?.notifyDataSetChanged()
            presenter.staffList(uid, pageSize, page)
            it.finishRefresh()
        }
        // Raises the page, and showStaffList appends the result below the rows already loaded.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadMoreListener {
            page += 1
            presenter.staffList(uid, pageSize, page)
            it.finishLoadMore()
        }
        // Gives every row the same single red delete item on its right side. The position argument
        // is not used.
        val mSwipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
            val delete = SwipeMenuItem(this@SecondManagerActivity).setBackground(R.color.red)
                .setText("").setTextColor(Color.WHITE)
                .setTextSize(18).setWidth(AndroidSizeUtil.dp2px(this@SecondManagerActivity, 80f))
                .setHeight(AndroidSizeUtil.dp2px(this@SecondManagerActivity, 110f))
            delete.text = "删除"
            rightMenu!!.addMenuItem(delete)
        }
        findViewById<SwipeMenuRecyclerView>(R.id.recyclerView).setSwipeMenuCreator(mSwipeMenuCreator)
        findViewById<SwipeMenuRecyclerView>(R.id.recyclerView).setSwipeMenuItemClickListener(object : SwipeMenuItemClickListener {
            override fun onItemClick(menuBridge: SwipeMenuBridge?) {
                menuBridge!!.closeMenu()
                // adapterPosition indexes straight into staffList because the adapter wraps that
                // list. The outcome comes back through onDelete or showError.
                val position = menuBridge.adapterPosition
                var bean = staffList!!.get(position)
                presenter.deleteStaff(uid, bean.staff_id)
            }
        })
        // Initial load of page 1 with 15 rows.
        staffList!!.clear()
        presenter.staffList(uid, pageSize, page)
    }

    override fun showStaffList(list: BaseList<StaffBean>) {
        // Example: current_page 3 and last_page 3 turn off further loading. current_page 1 and
        // last_page 3 keep load-more on.
        if (list.current_page >= list.last_page) {
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setNoMoreData(true)
        } else {
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(true)
        }
        // Pages pile up here in the order they arrive, because every reload clears the list before
        // its request.
        staffList!!.addAll(list.data)
        if (staffList!!.size > 0) {
            findViewById<SwipeMenuRecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            // The adapter is made and attached only on the first non-empty result. Later results
            // reuse it and only notify it.
            if (adapter == null) {
                adapter = StaffAdapter(this, staffList!!)
                adapter?.setListener(object : StaffAdapter.StaffListener {
                    // Opens the detail screen, passing the staff id under "id" and the row's uid
                    // under "id2".
                    override fun onStaff(staffId: Int, uid: Int) {
                        var bundle = Bundle()
                        bundle.putInt("id", staffId)
                        bundle.putInt("id2", uid)
                        goPage(SecondListActivity::class.java, bundle)
                    }
                })
                findViewById<SwipeMenuRecyclerView>(R.id.recyclerView).adapter = adapter
            }

            adapter?.notifyDataSetChanged()
        } else {
            // No rows at all, so the list is hidden.
            findViewById<SwipeMenuRecyclerView>(R.id.recyclerView).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setWillNotDraw(true)
        }
    }

    override fun showDeviceList(deviceList: BaseList<Device>) {

    }

    override fun showGroupList(groupList: List<Category>) {

    }

    override fun onRoomChange(isAll: Boolean, size: Int) {

    }

    override fun showSuccess(msg: String) {

    }

    /**
     * After a delete the list is reloaded from page 1, so the removed row drops out.
     */
    override fun onDelete() {
        page = 1
        pageSize = 15
        staffList!!.clear()
        adapter?.notifyDataSetChanged()
        presenter.staffList(uid, pageSize, page)
    }

    override fun showError(msg: String) {
        super.showError(msg)
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Reloads on return to this screen, for example after SecondAddActivity, so staff added there
     * appear.
     */
    override fun onRestart() {
        super.onRestart()
        page = 1
        pageSize = 15
        staffList!!.clear()
        adapter?.notifyDataSetChanged()
        presenter.staffList(uid, pageSize, page)
    }
}
