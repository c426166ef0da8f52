/*
 * Shows the tenants recorded for one device between a start and an end time, and lets the user
 * check them all out. Intent extras supply the times, the device label and mac_id, and initView
 * turns the times into integers, wires the time pickers and asks the presenter for the list. The
 * presenter answers through showUser, which refills the shared info list that the adapter reads.
 * The confirm dialog joins manage ids from that same list and calls checkOut, and showSuccess
 * closes the screen.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.aldara.hotel.R
import com.aldara.hotel.adapters.ManagerUserAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.PassengerPresenter
import com.aldara.hotel.mvp.view.PassengerView
import com.aldara.hotel.utils.Util
import kotlinx.android.synthetic.main.activity_tenant.*

class TenantActivity : BaseActivity(),PassengerView.View{

    // Integer forms of the start and end strings, which the pickers update; a new list is
    // requested only while start_time is below end_time.
    var start_time : Int = 0
    var end_time : Int = 0

    var adapter : ManagerUserAdapter? = null
    var start : String? = ""
    var end : String? = ""
    val presenter : PassengerPresenter by lazy { PassengerPresenter() }



    var uid : Int? = 0
    var bluetooth : String ? = ""
    var mac_id : String ? = ""
    var note : String ? = ""
    // This list is handed to the adapter once, and showUser refills it in place, so the adapter
    // always reads this same instance.
    var info : MutableList<UserInfo> ? = mutableListOf()
    // start, end and mac_id are later dereferenced with !!, so a missing extra throws in initView
    // or at request time.
    override fun initIntentData(intent: Intent) {
        start = intent.getStringExtra("start")
        end = intent.getStringExtra("end")
        bluetooth = intent.getStringExtra("bluetooth")
        note = intent.getStringExtra("note")
        mac_id = intent.getStringExtra("mac_id")
    }

    override fun initView() {
        extendView(naviView)
        // The presenter is attached before the first getPassengerList call below, so results can
        // reach this view.
        presenter.attachView(this)
        uid = UserPreference.getInt(UserPreference.USERID,0)
        extendView(naviView)
        tv_title.text = "退房"
        iv_back.setOnClickListener { finish() }
        // The note is shown when it is not empty; otherwise the bluetooth name is used.
        if(!Util.isEmpty(note)){
            tv_name.text = note
        }else{
            tv_name.text = bluetooth
        }

        // The times are converted before the pickers and the first request, because both read
        // start_time and end_time.
        start_time = Util.String2Integer(start!!,8)
        end_time = Util.String2Integer(end!!,8)

        tv_start.text = start
        tv_end.text = end

        tv_start.setOnClickListener {
            Util.onHourMimuteTimePickerWithListener(this,tv_start,start!!,object : Util.CallbackListener{
                override fun onPick(time: Int) {
                    start_time = time
                    // For example, picking a start of 10 while end_time is 9 sends no request, so
                    // the previous list stays on screen.
                    if(start_time < end_time)
                        presenter.getPassengerList(uid!!,mac_id!!,start_time,end_time)
                }
            })
        }

        tv_end.setOnClickListener {
            Util.onHourMimuteTimePickerWithListener(this,tv_end,end!!,object : Util.CallbackListener{
                override fun onPick(time: Int) {
                    end_time = time
                    if(start_time < end_time)
                        presenter.getPassengerList(uid!!,mac_id!!,start_time,end_time)
                }
            })
        }
        // The first load uses the intent times directly and does not check that start is before
        // end.
        presenter.getPassengerList(uid!!,mac_id!!,start_time,end_time)

        tv_finish.setOnClickListener {
            showConfirmDialog("确认要退房吗")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_tenant

    override fun showUser(list: List<UserInfo>) {
        if(Util.isChinese(this)){
            tv_num.text = "该时间段内有 ${list.size} 名房客"
        }else{
            tv_num.text = "${list.size} tenants accommodated"
        }

        // The adapter and layout manager are created only on the first result.
        if(adapter==null){
            adapter = ManagerUserAdapter(this,info!!)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        }
        // The contents are replaced in place rather than with a new list, because the adapter
        // holds a reference to info.
        info!!.clear()
        info!!.addAll(list)
        adapter!!.notifyDataSetChanged()

    }

    override fun showError(msg: String) {
        super.showError(msg)
        val toast = Toast.makeText(this,msg,Toast.LENGTH_SHORT)
        toast.show()
    }

    // A successful check-out closes the screen.
    override fun showSuccess(msg: String) {
        finish()
    }
    private fun showConfirmDialog(title_content:String) {
        val dialog = AlertDialog.Builder(this, R.style.TransparentDialog).create()
        val view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_confirm, null)
        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tv_confirm = view.findViewById<TextView>(R.id.tv_confirm)
        val title = view.findViewById<TextView>(R.id.tv_title)
        title.text = title_content
        tv_cancel.setOnClickListener {
            dialog.dismiss()
        }
        val buffer = StringBuffer()

        // comma-separated manage ids of all listed tenants
        info!!.forEach {
            buffer.append(it.manage_id)
            buffer.append(",")
        }
        // The ids are joined when the dialog opens. For example, ids 3 and 7 give "3,7," and the
        // last character is trimmed to give "3,7". An empty list leaves the value as "".
        var manage_id: String? = ""
        if (buffer.toString().length > 0) {
            manage_id = buffer.toString().substring(0, buffer.toString().length - 1)
        }
        tv_confirm.setOnClickListener {
            // The ids captured above are used, but the times are read when the button is clicked.
            presenter.checkOut(uid!!,mac_id!!,manage_id!!,start_time,end_time)
            dialog.dismiss()

        }
        dialog.setView(view)
        dialog.show()
    }
}
