/*
 * Issues an NFC room card for a guest stay. The intent supplies the lock, manager and stay
 * details, and the check-in and check-out times are shown on screen. NFC is started on each
 * resume. When a card is detected, idGet stores card_id and asks the presenter whether it is out.
 * The result reaches cardType, which either reads the card or sends it at once with defaultNumber.
 * handleData and writeData carry out the presenter's sector reads and writes. After a number is
 * read, readNum requests the card data. When writing ends, nfcFinish registers the passenger, and
 * showOrder or showSuccess closes the screen.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.widget.Toast

import com.aldara.hotel.R
import com.aldara.hotel.base.BaseNfcActivity
import com.aldara.hotel.bean.NfcBean
import com.aldara.hotel.bean.NfcWriteBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.NfcPresenter
import com.aldara.hotel.mvp.view.NfcView
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import kotlinx.android.synthetic.main.activity_check_in_nfc.*

class CheckInNFC_Activity : BaseNfcActivity(),NfcView.View {
    val presenter by lazy { NfcPresenter() }
    var start : String? = ""
    var end : String? = ""
    var uid : Int? = 0
    var mac_id : String? = ""
    var manage_id : Int? = 0
    var isCheck : Int? = 0
    var lock_id : Int? = 0
    var manage_uid : Int? =0
    var mobile : String? ="18888888888"
    // Reads the sector named by the presenter's bean, using that bean's key.
    override fun handleData(bean: NfcBean) {
        readData(bean.key,bean.section)
    }

    // Wraps the single section/syncdata pair in a one-element list for the base writer. order is
    // not used here.
    override fun writeData(bean: NfcBean, order: Int) {
        val beans = arrayListOf(NfcWriteBean(bean.section, bean.syncdata))
        writeData(bean.key,beans)
    }

    // When isOut is "1", the card is read first. Any other value sends the card directly with
    // defaultNumber instead of a number read from the card.
    override fun cardType(isOut: String) {
        if (isOut == "1") {
            presenter.readCard(uid!!)
        } else {
            // Both times come from the displayed text that setTimeView filled from the intent, so
            // they match the stay's start and end.
            val endTime = Util.String2Integer(tv_out.text.toString(),8)
            val startTime = Util.String2Integer(tv_in.text.toString(),8)
            presenter.sendCard(uid!!,endTime, isCheck!!,lock_id!!,mac_id!!,manage_id!!,
                defaultNumber,startTime,card_id!!,0)
        }
    }

    /** The guest is recorded for the card just issued: the stay's card is done. */
    override fun showOrder(order: Int) {
        finish()
    }

    override fun showError(msg: String) {
        super.showError(msg)
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
    }

    override fun showSuccess(msg: String) {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_check_in_nfc
    }

    // Int extras that are missing fall back to 0.
    override fun initIntentData(intent: Intent) {
        mac_id = intent.getStringExtra("mac_id")
        manage_id = intent.getIntExtra("manage_id",0)
        lock_id = intent.getIntExtra("lock_id",0)
        isCheck = intent.getIntExtra("isCheck",0)
        manage_uid = intent.getIntExtra("manage_uid",0)
        mobile = intent.getStringExtra("mobile")
    }

    override fun initView() {
        setTimeView()
        extendView(naviView)
        tv_tittle.text = "nfc发卡"
        rl_back.setOnClickListener {
            finish()
        }
        presenter.attachView(this)
        uid = UserPreference.getInt(UserPreference.USERID,0)
        // These callbacks carry the card flow from detection through reading and writing to
        // passenger registration.
        setListener(object: BaseNfcActivity.NfcListener {
            override fun idGet(id: String) {
                card_id = id
                presenter.isOut(uid!!,card_id!!)
                LogUtil.i("onNewIntent","card_id = ${card_id}")
            }

            override fun readNum(number: String) {
                LogUtil.i("onNewIntent","number = ${number}")
                val endTime = Util.String2Integer(tv_out.text.toString(),8)
                val startTime = Util.String2Integer(tv_in.text.toString(),8)
                presenter.sendCard(uid!!,endTime, isCheck!!,lock_id!!,mac_id!!,manage_id!!,
                    number,startTime,card_id!!,0)
            }

            override fun onError(code: Int) {
                // Error codes other than these three are ignored without a message.
                if(code == NFC_NOT_SUPPORT){
                    Toast.makeText(this@CheckInNFC_Activity, "设备不支持nfc",Toast.LENGTH_SHORT).apply {
                        show()
                    }
                }else if(code == NFC_KEY_WRONG){
                    Toast.makeText(this@CheckInNFC_Activity, "发卡失败",Toast.LENGTH_SHORT).apply {
                        show()
                    }
                }else if (code == NFC_CARD_WRONG){
                    Toast.makeText(this@CheckInNFC_Activity, "外部卡",Toast.LENGTH_SHORT).apply {
                        show()
                    }
                }
            }

            override fun nfcOn() {

            }

            // Registers the guest against the card just written, using the same times. manage_id
            // is passed as a string here.
            override fun nfcFinish() {
                val endTime = Util.String2Integer(tv_out.text.toString(),8)
                val startTime = Util.String2Integer(tv_in.text.toString(),8)
                presenter.addPassenger(uid!!,card_id!!,endTime,0,isCheck!!,lock_id!!,mac_id!!,
                    manage_id!!.toString(),manage_uid!!,mobile!!,startTime,0)
            }

            override fun onEncode(isFinish: Boolean) {

            }

        })
    }

    override fun onResume() {
        super.onResume()
        // initNfc runs on every resume, so card detection is set up again whenever the screen
        // returns to the foreground.
        initNfc()
    }

    // initView calls this first, so the times are on screen before any card callback parses them.
    // The intent must carry "start" and "end".
    fun setTimeView(){
        start = intent.getStringExtra("start")
        end = intent.getStringExtra("end")
        tv_in.text = start!!
        tv_out.text = end!!
    }
}
