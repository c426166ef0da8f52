/*
 * Shows the user's messages as a paged list with pull-to-refresh, load-more and swipe-to-delete.
 * The page field tracks the last page requested: refresh resets it to 1 and empties mList, and
 * load-more increments it. Each response from the presenter arrives in showMessageList, which
 * appends it to mList and sets the footer state by comparing current_page with last_page. A
 * successful delete reloads the list from page 1. A bind banner linking to WxBindActivity appears
 * when Util.isChinese is true and the BIND preference is 0.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.R
import com.aldara.hotel.adapters.MessageAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.bean.MessageBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.MessagePresenter
import com.aldara.hotel.mvp.view.MessageView
import com.aldara.hotel.utils.AndroidSizeUtil
import com.aldara.hotel.utils.Util
import com.aldara.hotel.view.MyClassicsFooter
import com.aldara.hotel.view.MyClassicsHeader
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.yanzhenjie.recyclerview.swipe.SwipeMenu
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : BaseActivity(), MessageView.View {

    var adapter: MessageAdapter? = null
    var mList = ArrayList<MessageBean>()
    // Page numbers start at 1, and every request asks for pageSize (15) items.
    var page = 1
    var pageSize = 15

    val presenter: MessagePresenter by lazy { MessagePresenter() }
    // The type is nullable, but uid is set in initView before any of the uid!! uses run.
    var uid: Int? = 0

    override fun getLayoutId(): Int = R.layout.activity_message

    override fun initIntentData(intent: Intent) {}

    override fun initView() {
        // The view is attached before any request so the presenter's responses can reach this
        // activity.
        presenter.attachView(this)

        val naviView: View = findViewById(R.id.naviView)
        extendView(naviView)
        tv_title.text = "租客留言"

        iv_back.setOnClickListener { finish() }

        uid = UserPreference.getInt(UserPreference.USERID, 0)

        if (Util.isChinese(this) && UserPreference.getInt(UserPreference.BIND, 0) == 0) {
            fl_wx.visibility = View.VISIBLE
            fl_wx.setOnClickListener { goPage(WxBindActivity::class.java) }
        }

        smartRefresh.setRefreshHeader(MyClassicsHeader(this))
        smartRefresh.setPrimaryColorsId(R.color.white)
        smartRefresh.setEnableLoadMore(true)
        smartRefresh.setRefreshFooter(MyClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale))
        // mList is cleared before the request so the page 1 response is appended to an empty list.
        // The header closes after one second whether or not data has arrived.
        smartRefresh.setOnRefreshListener{ refreshLayout ->
            page = 1
            pageSize = 15
            mList.clear()
            presenter.getMessageList(uid!!, page, pageSize)
            refreshLayout.finishRefresh(1000)
        }
        smartRefresh.setOnLoadMoreListener{ refreshLayout ->
            page++
            presenter.getMessageList(uid!!, page, pageSize)
            refreshLayout.finishLoadMore()
        }

        recyclerView.setSwipeMenuCreator(SwipeMenuCreator { swipeLeftMenu: SwipeMenu, swipeRightMenu: SwipeMenu, viewType: Int ->
            val delItem = SwipeMenuItem(this)
                .setBackground(R.color.red)
                .setText("") // 文字。
                .setTextColor(Color.WHITE) // 文字颜色。
                .setTextSize(18) // 文字大小。
                .setWidth(AndroidSizeUtil.dp2px(this, 80f))
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            swipeRightMenu.addMenuItem(delItem.setText("删除")) // 添加一个按钮到右侧。
        })

        recyclerView.setSwipeMenuItemClickListener(SwipeMenuItemClickListener { menuBridge: SwipeMenuBridge ->
            val findAdapterPosition = menuBridge.adapterPosition
            menuBridge.closeMenu()
            showProgressDialog("")
            presenter.deleteMessage(uid!!, mList[findAdapterPosition].message_id)
        })

        presenter.getMessageList(uid!!, page, pageSize)
    }

    override fun showMessageList(list: BaseList<MessageBean>) {
        // With current_page 1 and last_page 1, a first page holding 5 items marks "no more data",
        // while an empty first page disables load-more entirely. With current_page 1 and last_page
        // 3, load-more stays on.
        if (list.current_page >= list.last_page) {
            if(page == 1) {
                if (list.data.size > 0) {
                    smartRefresh.setNoMoreData(true)
                } else {
                    smartRefresh.setEnableLoadMore(false)
                }
            } else {
                smartRefresh.setNoMoreData(true)
            }
        } else {
            smartRefresh.setEnableLoadMore(true)
        }

        // Results are appended, so this relies on refresh and showSuccess having cleared mList
        // before asking for page 1.
        mList.addAll(list.data)

        // The adapter is built once, on mList; later responses only notify it of changes.
        if (adapter == null) {
            adapter = MessageAdapter(this, mList)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun showSuccess(msg: String) {
        cancelProgressDialog()

        // After a delete, this resets the state just as pull-to-refresh does and reloads from page
        // 1.
        page = 1
        pageSize = 15
        mList.clear()
        presenter.getMessageList(uid!!, page, pageSize)
    }
}
