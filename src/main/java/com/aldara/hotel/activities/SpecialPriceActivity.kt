/*
 * Lets the user enter a price and pick a date, then hands both back to the caller as JSON. The
 * date label starts at today's date formatted by `Util.getFormatDate` with style 3, and a picked
 * date overwrites it. The finish button builds a `SpecialPriceBean` from the entered price, the
 * constant 3 and the label text. It puts the serialized bean as "jsonData" on the activity's own
 * intent and returns it with `RESULT_OK`.
 */
package com.aldara.hotel.activities

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.widget.FrameLayout
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.bean.SpecialPriceBean
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.Util
import java.util.Date

class SpecialPriceActivity : BaseActivity(){
    override fun getLayoutId(): Int {
        return R.layout.activity_special_price
    }

    override fun initIntentData(intent: Intent) {
    }

    override fun initView() {
        extendView(findViewById(R.id.naviView))
        findViewById<TextView>(R.id.tv_tittle).text="特殊日期价格"
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_time).text=Util.getFormatDate(Date(),3)
        findViewById<FrameLayout>(R.id.fl_set_time).setOnClickListener {
            val dialog=DatePickerDialog(this)
            dialog.setOnDateSetListener { view, year, month, dayOfMonth ->
                val date=StringBuffer().append(year).append("-").append(month+1).append("-").append(dayOfMonth)
                findViewById<TextView>(R.id.tv_time).text=date.toString()
            }
            dialog.show()
        }
        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            // Taken as typed, even when empty or non-numeric.
            val price=findViewById<EditText>(R.id.et_price).text.toString()
            // Sends whatever the label shows, either today's formatted date or the picked one.
            val start=findViewById<TextView>(R.id.tv_time).text.toString()
            val jsonData= GsonUtils.toJson(SpecialPriceBean(price,3,start))
            // The launching intent is reused as the result carrier.
            intent.putExtra("jsonData",jsonData)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    override fun showSuccess(msg: String) {
    }
}
