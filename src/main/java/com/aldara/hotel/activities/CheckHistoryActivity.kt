/*
 * Shows the user's lock operation history as a paged list with pull-to-refresh and load-more.
 * initView attaches the presenter, reads the stored user id, sets up the refresh layout and
 * requests page 1. The presenter answers through showHistory. The shared page counter drives
 * paging: refresh resets it to 1, load-more increments it, and showHistory reads it to decide
 * whether to replace or append rows. The adapter is built once over hList and is only notified
 * after that.
 */
package com.aldara.hotel.activities

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.aldara.hotel.R
import com.aldara.hotel.adapters.LockRecordAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.bean.OpenLockHistory
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.CHPresenter
import com.aldara.hotel.mvp.view.CHView
import com.aldara.hotel.view.MyClassicsFooter
import com.aldara.hotel.view.MyClassicsHeader
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import kotlinx.android.synthetic.main.activity_check_history.*

class CheckHistoryActivity : BaseActivity(), CHView.View{
    val presenter by lazy { CHPresenter() }
    var uid: Int?  = 0
    var page = 1
    val pageSize = 15
    // The adapter holds this same list object, so it is changed in place and notifyDataSetChanged
    // picks up the new rows.
    var hList = ArrayList<OpenLockHistory>()
    var adapter: LockRecordAdapter? = null
    override fun initView() {
        presenter.attachView(this)
        extendView(naviView)
        tv_title.text = "操作记录"
        iv_back.setOnClickListener {
            finish()
        }
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        recyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        smartRefresh.setRefreshHeader(MyClassicsHeader(this))
        smartRefresh.setPrimaryColorsId(R.color.white)
        smartRefresh.setEnableLoadMore(true)
        smartRefresh.setEnableRefresh(true)
        smartRefresh.setRefreshFooter(MyClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale))
        smartRefresh.setOnRefreshListener { refreshlayout ->
            page =1
            presenter.checkHistory(uid!!,page,pageSize)
            // The header closes 300 ms after the request is sent, whether or not the response has
            // arrived.
            smartRefresh.finishRefresh(300) }
        smartRefresh.setOnLoadMoreListener {
            // page goes up before the request, so showHistory sees page > 1 and appends instead of
            // clearing.
            page++
            presenter.checkHistory(uid!!,page,pageSize)
            it.finishLoadMore()
        }
        presenter.checkHistory(uid!!,page,pageSize)
    }

    override fun showError(msg: String) {
        super.showError(msg)
    }

    override fun getLayoutId(): Int = R.layout.activity_check_history

    override fun initIntentData(intent: Intent) {

    }

    override fun showHistory(list: BaseList<OpenLockHistory>) {
        // For example, current_page 3 with last_page 3 turns off further load-more. Any earlier
        // page keeps it on.
        if(list.current_page >= list.last_page){
            smartRefresh.setNoMoreData(true)
        }else{
            smartRefresh.setEnableLoadMore(true)
        }
        // The first page replaces the list; each load-more appends its page to the accumulated
        // history.
        if(page == 1){
            hList.clear()
        }
        hList.addAll(list.data)
        if(!hList.isEmpty()){
            // The adapter is created only when the first non-empty result arrives. Later pages
            // just notify it.
            if(adapter == null){
                adapter = LockRecordAdapter(this,hList)
                recyclerView.adapter = adapter
            }else{
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun showSuccess(msg: String) {

    }
}
