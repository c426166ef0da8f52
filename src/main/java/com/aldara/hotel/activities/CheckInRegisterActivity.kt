/*
 * Runs a guest check-in form for one lock: it reads the stay window and ids from the launching
 * intent, asks PricePresenter for a room price and fills the price box with it, and sends the
 * validated phone numbers to AddPassengerPresenter. When the presenter reports success through
 * showOk, the screen either closes or moves into the NFC step in nfcDeal. A PayEvent posted on
 * EventBus also leads into nfcDeal. From nfcDeal the user goes on to CheckInNFC_Activity, or to
 * IdPayActivity for identity registration, and each path carries the chosen phone number.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.bean.PayEvent
import com.aldara.hotel.bean.WXPayBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.AddPassengerPresenter
import com.aldara.hotel.mvp.presenter.PricePresenter
import com.aldara.hotel.mvp.view.AddPassengerView
import com.aldara.hotel.mvp.view.PriceView
import com.aldara.hotel.utils.NfcUtil
import com.aldara.hotel.utils.PhoneUtil
import com.aldara.hotel.utils.Util
import kotlinx.android.synthetic.main.activity_check_in_register.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CheckInRegisterActivity : BaseActivity(), AddPassengerView.View,
    PriceView.View {

    val presenter: AddPassengerPresenter by lazy { AddPassengerPresenter() }

    override fun getLayoutId(): Int {
        return R.layout.activity_check_in_register
    }

    /**
     * Raw stay window as text from the intent; start_time and end_time hold the same values after
     * conversion through Util, and the time pickers update them.
     */
    var start: String? = ""
    var end: String? = ""
    var start_time: Int = 0
    var end_time: Int = 0
    var manage_uid: Int? = 0
    var lock_id: Int? = 0
    var uid: Int? = 0
    /**
     * is_card, is_check and is_breakfast are 0/1 flags that follow the switches and are sent as
     * they are to addPassenger and goNfc.
     */
    var is_card = 0
    /**
     * Set once nfcDeal finds NFC hardware; after that the original finish handler no longer calls
     * addPassenger, so the same guests are not registered twice.
     */
    var isNFC = false
    var is_check = 0
    var is_breakfast = 0
    var manage_id: Int? = 0
    var mac_id: String? = ""

    override fun initIntentData(intent: Intent) {
        // Reads the extras that initView later unwraps with !!, so start and end must be present
        // in the intent.
        start = intent.getStringExtra("start")
        end = intent.getStringExtra("end")
        manage_uid = intent.getIntExtra("manage_uid", 0)
        lock_id = intent.getIntExtra("lock_id", 0)
        mac_id = intent.getStringExtra("mac_id")
        manage_id = intent.getIntExtra("manage_id", 0)
    }

    override fun initView() {
        // Both presenters must be attached before countRoomPrice runs a few lines below.
        presenter.attachView(this)
        presenter2.attachView(this)
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        extendView(naviView)
        findViewById<TextView>(R.id.tv_tittle).text = "入住"
        EventBus.getDefault().register(this)
        sw.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) is_check = 1
            else is_check = 0
        }
        sw_card.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) is_card = 1
            else is_card = 0
        }
        sw_br.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) is_breakfast = 1
            else is_breakfast = 0
        }
        rl_back.setOnClickListener {
            finish()
        }
        // Converts the intent strings into the integer times used both for the start-before-end
        // check and for addPassenger.
        start_time = Util.String2Integer(start!!, 8)
        end_time = Util.String2Integer(end!!, 8)
        presenter2.countRoomPrice(
            lock_id!!,
            uid!!,
            start!!,
            end!!
        )
        tv_start.text = start
        tv_end.text = end
        tv_start.setOnClickListener {
            Util.onHourMimuteTimePickerWithListener(this, tv_start, start!!,
                object : Util.CallbackListener {
                    override fun onPick(time: Int) {
                        start_time = time
                        // The price is recomputed only while start stays before end. If a pick
                        // makes start equal to or later than end, ed_price keeps the last computed
                        // price.
                        if (start_time < end_time)
                            presenter2.countRoomPrice(
                                lock_id!!,
                                uid!!,
                                Util.Integer2String(start_time, 8),
                                Util.Integer2String(
                                    end_time,
                                    8
                                )
                            )
                    }
                })
        }
        tv_end.setOnClickListener {
            Util.onHourMimuteTimePickerWithListener(this, tv_end, end!!,
                object : Util.CallbackListener {
                    override fun onPick(time: Int) {
                        end_time = time
                        if (start_time < end_time)
                            presenter2.countRoomPrice(
                                lock_id!!,
                                uid!!,
                                Util.Integer2String(start_time, 8),
                                Util.Integer2String(
                                    end_time,
                                    8
                                )
                            )
                    }
                })
        }
        // Collects up to two phone numbers. Each one that is not empty must pass
        // PhoneUtil.isPhone, or the submit stops with a toast.
        tv_finish.setOnClickListener {
            // count only the numbers entered for this submission
            phoneCount = 0
            val phone1 = et_phone1.text.toString()
            val phone2 = et_phone2.text.toString()
            var s = StringBuffer()
            if (!Util.isEmpty(phone1)) {
                phoneCount++
                if (!PhoneUtil.isPhone(phone1)) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                s.append(phone1)
            }
            if (!Util.isEmpty(phone2)) {
                phoneCount++
                if (!PhoneUtil.isPhone(phone2)) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // The comma is added only after a first number, so phone1 empty with phone2 "138…"
                // gives "138…", while both filled give "phone1,phone2".
                if (s.length > 0)
                    s.append(",")
                s.append(phone2)
            }
            closeKeyBord(et_phone1, this)
            closeKeyBord(et_phone2, this)
            user_mobile = s.toString()
            // With a single number it becomes the default mobile for identity registration. With
            // two numbers, mobile is chosen later by the checkboxes in nfcDeal.
            if (phoneCount == 1) {
                mobile = s.toString()
            }
            if (!isNFC) {
                if (!Util.isEmpty(user_mobile)) {
                    presenter.addPassenger(uid!!, manage_uid!!, user_mobile!!, start_time, end_time, is_card,
                        lock_id!!, is_check, is_breakfast, ed_price.text.toString())
                } else {
                    Toast.makeText(this, "请输入至少一个手机号码", Toast.LENGTH_SHORT).show()
                }
            }
        }
        if (Util.isChinese(this)) {
            fl_.visibility = View.VISIBLE
        }
    }

    /**
     * Comma-joined phone list sent to addPassenger and passed to CheckInNFC_Activity as "mobile".
     */
    var user_mobile: String? = ""

    /**
     * Number of guest checkboxes currently ticked: it goes up on check and down on uncheck, and
     * tv_id requires exactly 1.
     */
    var checkCount = 0

    var phoneCount = 0

    override fun showPrice(price: String) {
        // EDITABLE lets staff override the computed price. The text is read again when the form is
        // submitted.
        ed_price.setText(price, TextView.BufferType.EDITABLE)
    }

    override fun showPay(bean: WXPayBean) {
        showPayDialog(bean)
    }

    val presenter2: PricePresenter by lazy { PricePresenter() }

    /**
     * Moves the screen into the NFC step. On a device without NFC the activity simply finishes.
     * With two phone numbers, the user must tick one guest checkbox before identity registration.
     */
    fun nfcDeal() {
        if (NfcUtil.hasNfc(this)) {
            isNFC = true
            if (phoneCount == 2) {
                cb1.visibility = View.VISIBLE
                cb1.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        checkCount++
                    } else {
                        checkCount--
                    }
                }
                cb2.visibility = View.VISIBLE
                cb2.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        checkCount++
                    } else {
                        checkCount--
                    }
                }
            }
            // The same language check as fl_ in initView picks the flow: one branch hides
            // tv_finish and shows the NFC and ID buttons, the other restyles tv_finish and sends
            // it to goNfc.
            if (Util.isChinese(this)) {
                tv_finish.visibility = View.GONE
                ll_nfc.visibility = View.VISIBLE
                tv_nfc.setOnClickListener { goNfc() }
                tv_id.setOnClickListener {
                    if (phoneCount == 2) {
                        // For example, with both boxes ticked checkCount is 2 and the toast
                        // blocks. With only cb2 ticked, mobile becomes et_phone2's text.
                        if (checkCount != 1) {
                            Toast.makeText(this, "身份登记必须勾选一位住客的手机号", Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }
                        if (cb1.isChecked) {
                            mobile = et_phone1.text.toString()
                        } else {
                            mobile = et_phone2.text.toString()
                        }
                    }
                    var bundle = Bundle()
                    bundle.putString("phone", mobile)
                    goPage(IdPayActivity::class.java, bundle)
                }

            } else {
                tv_finish.setBackgroundResource(R.drawable.shape_red_to_pink)
                tv_finish.setOnClickListener { goNfc() }
            }
        } else {
            finish()
        }
    }

    override fun showSuccess(msg: String) {

    }

    /**
     * Called after addPassenger. is_face 0 continues to the NFC step, and any other value ends the
     * screen.
     */
    override fun showOk(is_face: Int) {
        if (is_face == 0) {
            nfcDeal()
        } else {
            finish()
        }
    }

    override fun showError(msg: String) {
        super.showError(msg)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    var mobile: String = ""
    /**
     * Builds the payment prompt from bean.payMoney, which appears both in the message sentence and
     * in tv_pay1. Both buttons only dismiss the dialog.
     */
    private fun showPayDialog(bean: WXPayBean) {
        var dialog = AlertDialog.Builder(this, R.style.TransparentDialog).create()
        val view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_pay, null)
        val cancel = view.findViewById<TextView>(R.id.tv_cancel)
        val pay = view.findViewById<TextView>(R.id.tv_pay)
        val money = view.findViewById<TextView>(R.id.tv_pay1)

        val content = view.findViewById<TextView>(R.id.tv_content)
        content.text = "人证合一开锁属于增值服务，需要支付${bean.payMoney}元费用，您可以选择是否继续？"
        cancel.setOnClickListener {
            dialog.dismiss()
        }
        pay.setOnClickListener {
            dialog.dismiss()
        }
        money.text = bean.payMoney.toString()
        dialog.setView(view)
        dialog.show()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered guard keeps unregister from running for an instance that never
        // completed registration in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * MAIN delivery lets the handler show a toast and change views directly after a payment event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayEvent) {
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
        nfcDeal()
    }

    /**
     * Forwards the booking to CheckInNFC_Activity using the times as shown in tv_start and tv_end,
     * not start_time and end_time.
     */
    fun goNfc() {
        var bundle = Bundle()
        bundle.putString("start", tv_start.text.toString())
        bundle.putString("end", tv_end.text.toString())
        bundle.putInt("isCheck", is_check)
        bundle.putInt("manage_id", manage_id!!)
        bundle.putString("mac_id", mac_id!!)
        bundle.putInt("lock_id", lock_id!!)
        bundle.putInt("manage_uid", manage_uid!!)
        bundle.putString("mobile", user_mobile)
        goPage(CheckInNFC_Activity::class.java, bundle)
        // Finishing after launch removes this form from the back stack.
        finish()
    }
}
