/*
 * Lets the user find another account and hand the admin role of a lock to it. Each edit of the
 * mobile field sends a search through the presenter, whose results come back through
 * showSearchResult and fill a recycler list. When the adapter reports a move for a mobile, a
 * dialog collects extra text, and presenter.moveAdmin receives that text together with uid and the
 * lock's mac_id from the launching intent. On success, any live BLE connection is dropped and the
 * app goes to MainActivity. initView must attach the presenter before any search or move request
 * is made.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.clj.fastble.BleManager
import com.aldara.hotel.MyApp
import com.aldara.hotel.R
import com.aldara.hotel.adapters.LockUserAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.bean.LockUserBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.MoveAdminPresenter
import com.aldara.hotel.mvp.view.MoveAdminView
import com.aldara.hotel.utils.PhoneUtil
import com.aldara.hotel.utils.Util

class MoveLockAdminActivity: BaseActivity(), MoveAdminView.View {
    val presenter: MoveAdminPresenter by lazy {
        MoveAdminPresenter()
    }
    var adapter: LockUserAdapter?=null
    /**
     * Backing list handed to the adapter; showSearchResult refills it in place so the adapter
     * keeps the same reference.
     */
    var list: MutableList<LockUserBean>? = mutableListOf()
    /**
     * Read from UserPreference in initView, defaulting to 0, and passed to every presenter call.
     */
    var uid: Int = 0
    /**
     * Nothing in this class changes page or pageSize, so each search from here asks for page 1
     * with 15 entries.
     */
    var page: Int =1
    var pageSize: Int =15
    /**
     * Set from the intent extra in initIntentData; the dialog's confirm handler requires it to be
     * non-null.
     */
    var mac_id:String? = ""
    override fun getLayoutId(): Int =  R.layout.activity_move_lock_admian

    override fun initIntentData(intent: Intent) {
        mac_id = intent.getStringExtra("mac_id")
    }

    override fun initView() {
        presenter.attachView(this)
        findViewById<TextView>(R.id.tv_tittle).text = "转移管理员"

        uid = UserPreference.getInt(UserPreference.USERID, 0);
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener {
            finish()
        }
        val navi_view = findViewById<View>(R.id.naviView)
        extendView(navi_view)

        findViewById<EditText>(R.id.et_mobile).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Phone numbers and e-mails search by account, plain numbers by the second field
                if (s != null) {
                    // Every keystroke sends its own request, and text that is neither a phone, a
                    // mail nor all digits sends none.
                    if (PhoneUtil.isPhone(s.toString()) || PhoneUtil.isMail(s.toString())) {
                        presenter.searchUser(uid, s.toString(),"", page, pageSize)
                    } else {
                        if (Util.isOnNum(s.toString())) {
                            presenter.searchUser(uid, "", s.toString(), page, pageSize)
                        }
                    }
                }

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

    }

    /**
     * The adapter, its move listener and the layout manager are built only on the first result,
     * and later results just notify the existing adapter.
     */
    override fun showSearchResult(list: List<LockUserBean>) {
        this.list!!.clear()
        if (adapter == null) {
            adapter = LockUserAdapter(this, this.list!!)
            adapter!!.setListener(object : LockUserAdapter.MoveListener {
                override fun onMove(mobile: String) {
                    showEditDialog(mobile)
                }
            })
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }
        this.list!!.addAll(list)
        adapter!!.notifyDataSetChanged()
    }

    override fun showError(msg: String) {
        super.showError(msg)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun showSuccess(msg: String) {
        // Disconnects only when Bluetooth is on and MyApp reports a real connection.
        if (BleManager.getInstance().isBlueEnable()) {
            if (MyApp.instance!!.isRealConnect) {
                MyApp.instance!!.disConnectBle()
            }
        }
        goPage(MainActivity::class.java)
    }

    fun showEditDialog(mobile: String) {
        val dialog = AlertDialog.Builder(this, R.style.TransparentDialog).create()
        val inflate = LayoutInflater.from(this).inflate(R.layout.layout_dialog_edi_buttoms, null)
        val cancel = inflate.findViewById<TextView>(R.id.fl_cancel)
        val sure: TextView = inflate.findViewById(R.id.fl_sure)
        val input = inflate.findViewById<EditText>(R.id.et_mobile)

        cancel.setOnClickListener { dialog.dismiss() }
        // Empty input skips the request, but the dialog is dismissed in both cases.
        sure.setOnClickListener {
            var s = input.text.toString()
            if (!Util.isEmpty(s)) {
                presenter.moveAdmin(uid, mobile, s, mac_id!!)
            }
            dialog.dismiss()

        }
        dialog.setView(inflate)
        dialog.show()
    }
}
