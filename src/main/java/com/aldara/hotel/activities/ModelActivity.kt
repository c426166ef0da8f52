/*
 * Shows the current user's price templates for one lock as a paged list and lets the user pick,
 * edit or add one. initView sets up the refresh header and footer, reads the user id from
 * preferences and asks TemplatePresenter for page 1. Each answer comes back through showList,
 * which appends the page to tList and sets the footer state. The adapter is built on the first
 * non-empty page, and its callbacks either open SetPriceActivity or ask the presenter to attach a
 * template to the lock. A refresh, or coming back to this screen, clears tList and loads page 1
 * again.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.R
import com.aldara.hotel.adapters.TemplateAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.bean.TemplateBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.TemplatePresenter
import com.aldara.hotel.mvp.view.TemplateView
import com.aldara.hotel.view.MyClassicsFooter
import com.aldara.hotel.view.MyClassicsHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class ModelActivity:BaseActivity(), TemplateView.View {
    /**
     * Read from UserPreference in initView and passed to every presenter request.
     */
    var uid:Int? = 0
    /**
     * Comes from the "id" extra and is sent on as "lock" to SetPriceActivity and to
     * attachTemplate.
     */
    var lock_id:Int? = 0
    var template:Int? = 0
    /**
     * Page numbers start at 1. Load-more raises the page, and refresh or onRestart sets it back to
     * 1.
     */
    var page:Int = 1
    var pageSize:Int = 15
    val presenter:TemplatePresenter by lazy { TemplatePresenter() }
    var adapter:TemplateAdapter? = null
    /**
     * Holds every page loaded so far. It is cleared before page 1 is requested again, so pages are
     * not shown twice.
     */
    var tList = ArrayList<TemplateBean>()

    override fun initIntentData(intent: Intent) {
        lock_id = intent.getIntExtra("id",0)
        template = intent.getIntExtra("template",0)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_model
    }

    override fun initView() {
        extendView(findViewById(R.id.naviView))
        // Attached before any templateList call so that responses have a view to report to.
        presenter.attachView(this)
        findViewById<TextView>(R.id.tv_tittle).text = "选择模板"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("lock",lock_id!!)
            goPage(SetPriceActivity::class.java,bundle)
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setRefreshHeader(MyClassicsHeader(this))
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setPrimaryColorsId(R.color.white)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setRefreshFooter(MyClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale))
        // Refresh empties the list and asks for page 1 again. The header closes after 1000 ms
        // whether or not the answer has arrived.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener{refreshlayout ->
            tList.clear()
            page = 1
            pageSize = 10
            presenter.templateList(uid!!,page,pageSize)
            refreshlayout.finishRefresh(1000);
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadMoreListener{
            // The footer closes at once. The next page is added later, when showList runs.
            page++
            presenter.templateList(uid!!,page,pageSize)
            it.finishLoadMore()
        }
        // Read after the listeners are set up but before the first request. The listeners only run
        // on user gestures, and by then uid is set.
        uid = UserPreference.getInt(UserPreference.USERID,0)
        presenter.templateList(uid!!,page,pageSize)
    }

    override fun showList(list: BaseList<TemplateBean>) {
        // Example: current_page 1 and last_page 1 on page 1 with items means "no more data". With
        // no items, load-more is turned off entirely. Any page before the last turns load-more
        // back on.
        if(list.current_page >= list.last_page){
            if (page == 1){
                if(list.data.isNotEmpty()) findViewById<SmartRefreshLayout>(R.id.smartRefresh).setNoMoreData(true)
                else findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(false)
            }else{
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).setNoMoreData(true)
            }
        }else{
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(true)
        }
        tList.addAll(list.data)
        // Built only once, and only when there is data. If page 1 is empty, the adapter stays null
        // and the notify below does nothing.
        if(adapter == null){
            if(tList.isNotEmpty()){
                adapter = TemplateAdapter(template!!, this, tList)
                findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
                adapter!!.setListener(object :TemplateAdapter.TemplateListener{
                    override fun onModify(id: Int) {
                        val bundle = Bundle()
                        bundle.putInt("template",id)
                        bundle.putInt("lock",lock_id!!)
                        goPage(SetPriceActivity::class.java,bundle)
                    }

                    override fun onCheck(id: Int) {
                        // Links the chosen template to this lock for the current user.
                        // attachSuccess is empty, so the screen stays as it is afterwards.
                        presenter.attachTemplate(uid!!,id,lock_id!!)
                    }
                })
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun showInfo(bean: TemplateBean) {
    }

    override fun showSuccess(msg: String) {
    }

    override fun addSuccess() {
    }

    override fun deleteSuccess() {
    }

    override fun attachSuccess() {
    }

    /**
     * Runs when returning from SetPriceActivity, so added or edited templates show up. The list is
     * refilled in place starting from page 1.
     */
    override fun onRestart() {
        super.onRestart()
        page = 1
        tList.clear()
        presenter.templateList(uid!!,page,pageSize)
    }
}
