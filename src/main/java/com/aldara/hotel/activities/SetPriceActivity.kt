/*
 * Edits a price template made of a name, a usual price, a weekend price, a deposit and a list of
 * special-date prices. When both the stored user id and the template id from the intent are
 * nonzero, the presenter loads the template and showInfo fills the fields and the list. Entries
 * come back one at a time from SpecialPriceActivity, and the finish button checks the inputs and
 * sends everything through addTemplate. The mutable specialList is shared with the adapter, which
 * whichever of showInfo or onActivityResult runs first creates.
 */
package com.aldara.hotel.activities

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aldara.hotel.R
import com.aldara.hotel.adapters.SpecialPriceAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.Constants
import com.aldara.hotel.bean.SpecialPriceBean
import com.aldara.hotel.bean.TemplateBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.TemplatePresenter
import com.aldara.hotel.mvp.view.TemplateView
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.PhoneUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

import java.text.DecimalFormat

class SetPriceActivity : BaseActivity(), TemplateView.View {
    val presenter: TemplatePresenter by lazy { TemplatePresenter() }
    /**
     * Read from preferences in initView; 0 means no stored user, and then the template is never
     * loaded.
     */
    var uid: Int? = 0
    var lock_id: Int? = 0
    /**
     * Stays 0 when the intent has no "template" extra; the fields then start blank, but 0 is still
     * passed to addTemplate.
     */
    var template_id: Int? = 0
    var deposit1: String? = ""
    var usualPrice: String? = ""
    var weekendPrice: String? = ""
    var name: String? = ""
    val df = DecimalFormat("0.00")
    var adapter: SpecialPriceAdapter? = null
    /**
     * The adapter holds this same instance, so it is changed in place (clear, addAll, add,
     * removeAt) and never reassigned; a new list would leave the adapter showing the old one.
     */
    var specialList: MutableList<SpecialPriceBean>? = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_set_price
    }

    override fun initIntentData(intent: Intent) {
        lock_id = intent.getIntExtra("lock", 0)
        template_id = intent.getIntExtra("template", 0)
    }

    override fun initView() {
        extendView(findViewById(R.id.naviView))
        // Attached before templateInfo is requested below, so the presenter has a view to call
        // showInfo or showError on.
        presenter.attachView(this)
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_tittle).text = "价格设置"
        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    SpecialPriceActivity::class.java
                ), Constants.REQUEST_STRING
            )
        }
        if (uid != 0 && template_id != 0) {
            presenter.templateInfo(uid!!, template_id!!)
        }
        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            name = findViewById<EditText>(R.id.tv_template).text.toString()
            usualPrice = findViewById<EditText>(R.id.normal_price).text.toString()
            weekendPrice = findViewById<EditText>(R.id.week_price).text.toString()
            deposit1 = findViewById<EditText>(R.id.deposit).text.toString()
            // Checks run in the order name, deposit, weekend price, usual price, and only the
            // first empty field is reported.
            if (Util.isEmpty(name)) {
                Toast.makeText(this, "模板名称为空", Toast.LENGTH_SHORT).show()
            } else if (Util.isEmpty(deposit1)) {
                Toast.makeText(this, "押金为空", Toast.LENGTH_SHORT).show()
            } else if (Util.isEmpty(weekendPrice)) {
                Toast.makeText(this, "周末价格为空", Toast.LENGTH_SHORT).show()
            } else if (Util.isEmpty(usualPrice)) {
                Toast.makeText(this, "平时价格为空", Toast.LENGTH_SHORT).show()
            } else if (PhoneUtil.isPrice(usualPrice!!)
                && PhoneUtil.isPrice(deposit1!!)
                && PhoneUtil.isPrice(weekendPrice!!)
            ) {
                // Serializes the whole current list, both loaded and added entries; an empty list
                // is still sent as JSON.
                var jsonList = GsonUtils.toJson(specialList!!)
                presenter.addTemplate(uid!!, template_id!!, name!!, usualPrice!!, weekendPrice!!, jsonList!!, deposit1!!)
                // The dialog is dismissed only by addSuccess or showError.
                showProgressDialog("")
            } else {
                Toast.makeText(this, "价格格式错误", Toast.LENGTH_SHORT).show()
            }
        }

    }

    override fun attachSuccess() {

    }

    override fun deleteSuccess() {

    }

    override fun showList(list: BaseList<TemplateBean>) {

    }

    override fun showInfo(bean: TemplateBean) {
        // Only non-empty values from the server overwrite a field, so an empty server value leaves
        // whatever the field already holds.
        if (!Util.isEmpty(bean.name)) {
            name = bean.name
            findViewById<EditText>(R.id.tv_template).setText(name, TextView.BufferType.EDITABLE)
        }
        if (!Util.isEmpty(bean.usual_price)) {
            usualPrice = bean.usual_price
            findViewById<EditText>(R.id.normal_price).setText(usualPrice, TextView.BufferType.EDITABLE)
        }
        if (!Util.isEmpty(bean.weekend_price)) {
            weekendPrice = bean.weekend_price
            findViewById<EditText>(R.id.week_price).setText(weekendPrice, TextView.BufferType.EDITABLE)
        }
        if (!Util.isEmpty(bean.deposit)) {
            deposit1 = bean.deposit
            findViewById<EditText>(R.id.deposit).setText(deposit1, TextView.BufferType.EDITABLE)
        }
        val type = object : TypeToken<List<SpecialPriceBean>>() {}.type
        var list = GsonUtils.fromJson<List<SpecialPriceBean>>(bean.date_price, type)
        // Clears before adding, so entries the user added before the template arrived are dropped;
        // for example, two added rows plus three loaded ones leave three.
        specialList!!.clear()
        specialList!!.addAll(list)
        // The adapter and its remove listener are set up once; the same setup is repeated in
        // onActivityResult for the case where an entry is added before any template loads.
        if (adapter == null) {
            adapter = SpecialPriceAdapter(this, specialList!!)
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
            )
            adapter!!.setListener(object : SpecialPriceAdapter.ReduceListener {
                override fun onReduce(position: Int) {
                    // Removes by adapter position and redraws the whole list.
                    specialList!!.removeAt(position)
                    adapter!!.notifyDataSetChanged()
                }

            })
        }
    }

    override fun showSuccess(msg: String) {

    }

    override fun showError(msg: String) {
        super.showError(msg)
        // Called after super so the dialog opened by the finish button closes when the request
        // fails.
        cancelProgressDialog()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled SpecialPriceActivity leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                Constants.REQUEST_STRING -> {
                    // Expects the "jsonData" extra to hold one SpecialPriceBean as JSON.
                    var jsonData = data!!.getStringExtra("jsonData")
                    val bean = GsonUtils.fromJson(jsonData, SpecialPriceBean::class.java)
                    specialList!!.add(bean)
                    if (adapter == null) {
                        adapter = SpecialPriceAdapter(this, specialList!!)
                        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(
                            this,
                            LinearLayoutManager.VERTICAL,
                            false
                        )
                        adapter!!.setListener(object : SpecialPriceAdapter.ReduceListener {
                            override fun onReduce(position: Int) {
                                specialList!!.removeAt(position)
                                adapter!!.notifyDataSetChanged()
                            }

                        })
                    }
                    // Runs for both a new and an existing adapter, so the added row shows either
                    // way.
                    adapter!!.notifyDataSetChanged()
                }
            }

        }
    }

    override fun addSuccess() {
        // Waits half a second on the calling thread before closing the dialog and the screen.
        Thread.sleep(500)
        cancelProgressDialog()
        finish()
    }
}
