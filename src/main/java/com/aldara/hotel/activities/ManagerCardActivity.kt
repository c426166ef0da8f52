/*
 * Shows the user's pass entries of one type (passwords when the "type" extra is 1, cards
 * otherwise), lets a row be swiped away to delete it, and opens UpdatePasswordNoteActivity to add
 * one. initView loads the user's id and profile fields from UserPreference, sets up the swipe
 * menu, attaches the presenter and asks it for the list. The presenter answers through showPass,
 * showSuccess or showError. Every successful delete and every return to this screen fetches the
 * list again, and showPass refills the same mList the adapter holds.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.R
import com.aldara.hotel.adapters.ManagerCardAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.bean.PassBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.ManagerPresenter
import com.aldara.hotel.mvp.view.ManagerView
import com.aldara.hotel.utils.AndroidSizeUtil
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.yanzhenjie.recyclerview.swipe.SwipeMenu
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import kotlinx.android.synthetic.main.activity_manager_card.*

class ManagerCardActivity : BaseActivity(), ManagerView.View {

    var adapter: ManagerCardAdapter? = null
    var uid: Int = 0
    var avatar = ""
    var phone: String = ""
    var name: String = ""
    var mList = ArrayList<PassBean>()
    // Read from the "type" extra, and -1 when the extra is absent; showPass keeps only beans whose
    // type equals this value.
    var type: Int? = -1

    val presenter : ManagerPresenter by lazy { ManagerPresenter() }

    override fun getLayoutId(): Int = R.layout.activity_manager_card

    override fun initIntentData(intent: Intent) {
        type = intent.getIntExtra("type", -1)
        LogUtil.i("api", "type === $type")
    }

    override fun initView() {

        val naviView: View = findViewById(R.id.naviView)
        extendView(naviView)

        if (type == 1) {
            tv_tittle.text = "通用密码"
        } else {
            tv_tittle.text = "通用卡"
        }

        iv_back.setOnClickListener { finish() }

        // The string passed on tells UpdatePasswordNoteActivity which kind of entry to add,
        // matching the mode chosen for the title.
        iv_add.setOnClickListener {
            val bundle = Bundle()
            if (type == 1) {
                bundle.putString("type", "manager_password")
            } else {
                bundle.putString("type", "manager_card")
            }
            goPage(UpdatePasswordNoteActivity::class.java, bundle)
        }

        // initInfo has to run before getPassList, because uid stays 0 until it reads the stored
        // user id.
        initInfo()
        iniRecycler()

        presenter.attachView(this)
        presenter.getPassList(uid)
    }

    private fun initInfo() {
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        // The real name is used when present; otherwise the nickname is used. The !! calls throw
        // if the preference lookup returns null.
        name =  UserPreference.getString(UserPreference.REALNAME, "")!!
        if (Util.isEmpty(name)) {
            name = UserPreference.getString(UserPreference.NICKNAME, "")!!
        }
        phone = UserPreference.getString(UserPreference.MOBILE, "")!!
        avatar = UserPreference.getString(UserPreference.AVATAR, "")!!
    }

    private fun iniRecycler() {

        // Every row gets a single right-side remove button, 74dp wide and 74dp high.
        recyclerView.setSwipeMenuCreator(SwipeMenuCreator { swipeLeftMenu: SwipeMenu, swipeRightMenu: SwipeMenu, viewType: Int ->
            val delItem = SwipeMenuItem(this)
                .setBackground(R.color.red)
                .setText("移除") // 文字。
                .setTextColor(Color.WHITE) // 文字颜色。
                .setTextSize(18) // 文字大小。
                .setWidth(AndroidSizeUtil.dp2px(this@ManagerCardActivity, 74f))
                .setHeight(AndroidSizeUtil.dp2px(this@ManagerCardActivity, 74f))

            swipeRightMenu.addMenuItem(delItem.setText("移除")) // 添加一个按钮到右侧。
        })

        recyclerView.setSwipeMenuItemClickListener(SwipeMenuItemClickListener { menuBridge: SwipeMenuBridge ->
            menuBridge.closeMenu()
            // 这里的dbPosition就是RecyclerView的Item的position。
            var dbPosition = menuBridge.adapterPosition
            // The adapter position indexes mList directly, because the adapter displays that same
            // list.
            val passBean = mList[dbPosition]
            presenter.deletePass(uid, passBean.manager_id)
            // The dialog is closed by showSuccess or showError, whichever the presenter calls.
            showProgressDialog("")
        })
    }


    override fun showManager(mobile: String) {
    }

    override fun showPass(list: List<PassBean>) {
        // The list is cleared and refilled in place rather than replaced, so the adapter created
        // below keeps seeing current data. For example, incoming types [1, 2, 1] with type 1 leave
        // two rows.
        mList.clear()

        for (bean in list) {
            if (bean.type == type!!) {
                mList.add(bean)
            }
        }

        if (adapter == null) {
            // The avatar, name and phone are captured once here, on the first response; later
            // responses only refresh the rows.
            adapter = ManagerCardAdapter(this, mList, avatar, name, phone, type!!)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun showSuccess(msg: String) {
        cancelProgressDialog()
        // After a delete succeeds, the list is fetched again so the removed entry disappears.
        presenter.getPassList(uid)
    }

    override fun showError(msg: String) {
        super.showError(msg)
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
        cancelProgressDialog()
    }

    override fun onRestart() {
        super.onRestart()
        // This also picks up entries added in UpdatePasswordNoteActivity when the user comes back
        // to this screen.
        presenter.getPassList(uid)
    }
}
