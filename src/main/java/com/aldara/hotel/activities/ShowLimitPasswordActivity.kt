/*
 * Shows a newly set PIN with its validity period and lets the user copy it to the clipboard. It
 * then pushes the same PIN to up to two access-control devices and tracks each result over TCP.
 * initIntentData reads the intent extras, and initView renders them and asks AddPinPresenter to
 * add the PIN for mac1. remoteCheck then labels the current stage in tv_info, and remoteCheckByTcp
 * and remoteConnect send a check request for id1 or id2. The counter count selects the stage: 0
 * means the first device (mac1/id1); after that stage's reply, failure or timeout it becomes 1 and
 * mac2 is tried.
 */
package com.aldara.hotel.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.aldara.hotel.R
import com.aldara.hotel.base.Constants
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.AddPinPresenter
import com.aldara.hotel.mvp.view.AddPinView
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.TcpClient2
import com.aldara.hotel.utils.Util

class ShowLimitPasswordActivity : BaseActivity(),
    AddPinView.View {
    override fun addPwd(list: List<LockInfo>, index: Int, isGateWay: Int, mac_id: String) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_show_limit_password
    }

    override fun showSuccess(msg: String) {

    }


    private var cm: ClipboardManager? = null
    private var mClipData: ClipData? = null
    private val presenter: AddPinPresenter by lazy { AddPinPresenter() }
    private var pwd: String? = ""
    private var name: String? = ""
    private var start: String? = ""
    private var end: String? = ""
    /**
     * building and floor are inserted literally into the info text in initView, and nothing in
     * this class assigns them.
     */
    private var building = "楼栋号"
    private var floor = "楼层号"
    private var mac1: String? = ""
    private var mac2: String? = ""
    /**
     * id1 and id2 default to 0 when the extra is absent, and remoteConnect sends one of them as
     * the device id in "4_<id>".
     */
    private var id1: Int? = 0
    private var id2: Int? = 0
    var uid: Int? = 0
    var note: String? = ""

    /**
     * pwd, start, end and note must be present because later code dereferences them with !!, while
     * mac1 and mac2 may be missing.
     */
    override fun initIntentData(intent: Intent) {
        pwd = intent.getStringExtra("pwd")
        name = intent.getStringExtra("name")
        start = intent.getStringExtra("start")
        end = intent.getStringExtra("end")
        mac1 = intent.getStringExtra("mac1")
        mac2 = intent.getStringExtra("mac2")
        note = intent.getStringExtra("note")
        id1 = intent.getIntExtra("id1", 0)
        id2 = intent.getIntExtra("id2", 0)
    }

    override fun initView() {
        extendView(findViewById(R.id.naviView))
        findViewById<TextView>(R.id.tv_title).text = "密码设置成功"
        presenter.attachView(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_pwd).text = pwd!!
        // The info text joins the start-end validity, the building and floor labels and the name,
        // then adds an instruction line about pressing # to unlock.
        findViewById<TextView>(R.id.tv_info2).text = "密码设置成功,有效期" + start + "-" + end + "," + building + floor + "," + name + "\n输入密码后，按右下角#开锁，不按#刷多次刷手指即可录入指纹"
        //点击复制
        findViewById<TextView>(R.id.tv_sure)
            .setOnClickListener {
                // The clipboard text is tv_pwd, a newline, then tv_info, so it includes whatever
                // TCP status lines have been appended by the time of the click.
                cm = this@ShowLimitPasswordActivity
                    .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                // 将文本内容放到系统剪贴板里。
                mClipData = ClipData.newPlainText("pin", findViewById<TextView>(R.id.tv_pwd).text.toString() + "\n" + findViewById<TextView>(R.id.tv_info).text)
                cm!!.setPrimaryClip(mClipData!!)
                var toast = Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT)
                //显示Toast
                toast.show()

            }
        // uid comes from stored preferences with 0 as the default, and the mac2 request reuses it
        // later.
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        // With an empty mac1 the presenter is not asked to add the PIN for the first device.
        if (!Util.isEmpty(mac1))
            presenter.addPwdInAccessControl(
                uid!!,
                mac1!!,
                Util.String2Integer(start!!, 1),
                Util.String2Integer(end!!, 1),
                pwd!!,
                note!!,
                0
            )
    }

    /**
     * 通过TCP远程确认门禁密码的设置结果
     */
    override fun remoteCheck() {
        // At count 0 the text is replaced for the first device; later stages append a line so
        // earlier results stay visible.
        if (count == 0) {
            findViewById<TextView>(R.id.tv_info).text = "一层门禁密码正在设置中..."
        } else {
            findViewById<TextView>(R.id.tv_info).text =
                findViewById<TextView>(R.id.tv_info).text.toString() + "\n二层门禁密码正在设置中..."
        }
        remoteCheckByTcp()
    }

    var count = 0
    var mTcpClient2: TcpClient2? = null
    var isRemoteSuccess = false
    /**
     * The TcpClient2 is created once, with a Handler bound to the calling thread's Looper, and is
     * reused for the second device; both branches end in remoteConnect.
     */
    fun remoteCheckByTcp() {
        if (mTcpClient2 == null) {
            mTcpClient2 = TcpClient2(Constants.TCP_IP, Constants.TCP_PORT, object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    // Only message code 1001 is handled, and msg.obj carries the device's status
                    // string.
                    when (msg.what) {
                        1001 -> {
                            // Setting this flag makes the pending 31-second timer in remoteConnect
                            // skip the failure path for this stage.
                            isRemoteSuccess = true
                            LogUtil.i("api", "data ==== " + msg.obj)
                            when (msg.obj) {
                                "1" -> {
                                    // Dropping the last three characters removes the "..." of the
                                    // in-progress line, so "一层门禁密码正在设置中..." becomes "一层门禁密码正在设置中"
                                    // followed by a new line with the success text.
                                    if (count == 0) {
                                        findViewById<TextView>(R.id.tv_info).text =
                                            findViewById<TextView>(R.id.tv_info).text.toString()
                                                .substring(
                                                    0,
                                                    findViewById<TextView>(R.id.tv_info).text.toString().length - 3
                                                ) + "\n一层门禁密码设置成功"
                                        // Advancing count before the mac2 request makes the next
                                        // remoteCheck and remoteConnect target id2 and use the
                                        // second-floor messages.
                                        count++
                                        if (!Util.isEmpty(mac2))
                                            presenter.addPwdInAccessControl(
                                                uid!!,
                                                mac2!!,
                                                Util.String2Integer(start!!, 1),
                                                Util.String2Integer(end!!, 1),
                                                pwd!!,
                                                note!!,
                                                0
                                            )
                                    } else {
                                        // At count 1 no further device is requested.
                                        findViewById<TextView>(R.id.tv_info).text =
                                            findViewById<TextView>(R.id.tv_info).text.toString()
                                                .substring(
                                                    0,
                                                    findViewById<TextView>(R.id.tv_info).text.toString().length - 3
                                                ) + "\n二层门禁密码设置成功"
                                    }
                                }
                                "3" -> {
                                    // Codes 3, 4 and 5 map to gateway offline, lock offline and
                                    // channel busy; any other value is reported as a general
                                    // failure.
                                    showTcpFail("网关掉线")
                                }
                                "4" -> {
                                    showTcpFail("门锁掉线")
                                }
                                "5" -> {
                                    showTcpFail("通道被占")
                                }
                                else -> {
                                    LogUtil.i("api", "222222222222")
                                    showTcpFail("操作失败")


                                }
                            }
                        }
                    }
                }
            })
            remoteConnect()
        } else {
            remoteConnect()
        }
    }

    fun remoteConnect() {
        // deviceId is id1 for the first stage and id2 otherwise, so the requests are "4_<id1>" and
        // then "4_<id2>".
        var deviceId = if (count == 0) this.id1 else id2
        // A client that is not yet connected connects and sends in one call, while a connected one
        // just sends.
        if (!mTcpClient2!!.getConnectStatus()) {
            mTcpClient2!!.connectServerAndSendData("4_$deviceId")
        } else
            mTcpClient2!!.sendData("4_$deviceId")

        // 31秒内未收到结果则视为失败
        findViewById<TextView>(R.id.tv_sure).postDelayed({
            LogUtil.i("api", "11111111")
            // If no 1001 reply arrived in time, the stage is failed, and at stage 0 that also
            // moves on to mac2.
            if (!isRemoteSuccess) {
                showTcpFail("操作失败")


            } else {
                // Resetting the flag readies it for the next stage's timer.
                isRemoteSuccess = false
            }
        }, 31000)
    }

    /**
     * Ends the current stage the same way the success path does: it trims the last three
     * characters and appends the stage name plus msg, so "网关掉线" at count 0 adds the line
     * "一层门禁密码网关掉线".
     */
    private fun showTcpFail(msg: String) {
        cancelProgressDialog()
        if (count == 0) {
            findViewById<TextView>(R.id.tv_info).text =
                findViewById<TextView>(R.id.tv_info).text.toString()
                    .substring(
                        0,
                        findViewById<TextView>(R.id.tv_info).text.toString().length - 3
                    ) + "\n一层门禁密码$msg"
            // At stage 0 a failure still advances to the second device when mac2 is set, so one
            // failing device does not stop the other from being tried.
            count++
            if (!Util.isEmpty(mac2))
                presenter.addPwdInAccessControl(
                    uid!!,
                    mac2!!,
                    Util.String2Integer(start!!, 1),
                    Util.String2Integer(end!!, 1),
                    pwd!!,
                    note!!,
                    0
                )
        } else {
            findViewById<TextView>(R.id.tv_info).text =
                findViewById<TextView>(R.id.tv_info).text.toString()
                    .substring(
                        0,
                        findViewById<TextView>(R.id.tv_info).text.toString().length - 3
                    ) + "\n二层门禁密码$msg"
            // Only a second-stage failure releases the TCP client.
            mTcpClient2!!.release()
        }

    }

}
