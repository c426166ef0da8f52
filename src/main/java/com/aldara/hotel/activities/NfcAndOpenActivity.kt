/*
 * Runs the screen for one room lock: it opens the lock over Bluetooth, writes guest room cards
 * over NFC, creates time-limited or custom six-digit codes, and resets the lock. Twelve presenters
 * fetch server data and call back into the View methods here, which hand command lists to the
 * connected device through MyApp. Device progress then comes back as Notify events in acceptEvent,
 * which picks the next step from shared flags such as connectType, isOpenClicked, isDataSend,
 * order and nowOrder. Card issuing starts in the NFC listener once the confirm button sets isNext,
 * runs through callbacks such as cardType, writeData and showOrder, and ends in addRoom. EventBus
 * registration begins on an open or delete press and ends in onPause.
 */
package com.aldara.hotel.activities

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleScanState
import com.aldara.hotel.MyApp
import com.aldara.hotel.R
import com.aldara.hotel.adapters.StaffRoomAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.BaseData
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.BaseNfcActivity
import com.aldara.hotel.base.Constants
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.DeviceInfo
import com.aldara.hotel.bean.LimitPswd
import com.aldara.hotel.bean.NfcBean
import com.aldara.hotel.bean.NfcWriteBean
import com.aldara.hotel.bean.Notify
import com.aldara.hotel.bean.OpenLockHistory
import com.aldara.hotel.bean.RoomBean
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.bean.UserRoomInfoBean
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.AddPinPresenter
import com.aldara.hotel.mvp.presenter.CategoryPresenter
import com.aldara.hotel.mvp.presenter.DeviceInfoPresenter
import com.aldara.hotel.mvp.presenter.DeviceListPresenter
import com.aldara.hotel.mvp.presenter.GetOpenParamerPresenter
import com.aldara.hotel.mvp.presenter.LimitPswdPresenter
import com.aldara.hotel.mvp.presenter.LockSettingPresenter
import com.aldara.hotel.mvp.presenter.NfcPresenter
import com.aldara.hotel.mvp.presenter.OpenLockListPresenter
import com.aldara.hotel.mvp.presenter.PasswordCallbackPresenter
import com.aldara.hotel.mvp.presenter.SyncPresenter
import com.aldara.hotel.mvp.presenter.UserPresenter
import com.aldara.hotel.mvp.view.AddPinView
import com.aldara.hotel.mvp.view.CategoryView
import com.aldara.hotel.mvp.view.DeviceInfoView
import com.aldara.hotel.mvp.view.DeviceListView
import com.aldara.hotel.mvp.view.GetOpenParamerView
import com.aldara.hotel.mvp.view.LimitPswdView
import com.aldara.hotel.mvp.view.LockSettingView
import com.aldara.hotel.mvp.view.NfcView
import com.aldara.hotel.mvp.view.OpenLockListView
import com.aldara.hotel.mvp.view.PasswordCallView
import com.aldara.hotel.mvp.view.SyncView
import com.aldara.hotel.mvp.view.UserView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.PhoneUtil
import com.aldara.hotel.utils.ProtocalUtils
import com.aldara.hotel.utils.TcpClient2
import com.aldara.hotel.utils.Util
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionNo
import com.yanzhenjie.permission.PermissionYes

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

class NfcAndOpenActivity : BaseNfcActivity(),GetOpenParamerView.View, SyncView.View, OpenLockListView.View, UserView.View,
    NfcView.View, CategoryView.View, DeviceListView.View, LockSettingView.View,AddPinView.View,
    LimitPswdView.View,PasswordCallView.View, DeviceInfoView.View {
    /**
     * Number of extra devices ticked in the staff list, raised and lowered by the adapter's check
     * callbacks. writeData, showOrder and nfcFinish compare card order numbers against it.
     */
    var aCount: Int = 0
    /**
     * Lock id, mac, manage id and manage uid of the ticked device that the next card write
     * targets; readNum, cardType and showOrder fill them from aList.
     */
    var aLock_id: Int = 0
    var aManager_id: Int = 0
    var aManager_uid: Int = 0
    var adapter: StaffRoomAdapter? = null
    var addCount: Int = 0
    /**
     * 0 during the open flow and 1 once resetLock has run. acceptEvent uses it to choose between
     * writing open parameters and reset commands on connect, and addSuccess uses it to choose
     * between finishing and showing the password page.
     */
    var connectType: Int = 0
    var dataLength: Int = 0
    /**
     * Stay end and start in seconds for the card being written; they are refreshed from the
     * end-time text and the clock before each card step.
     */
    var endtime: Int = 0
    /**
     * Set to 1 once the last queued sync packet has been written and the open log is requested.
     */
    var isAdminSync = 0
    /**
     * 1 while the switch in card mode is on, otherwise 0; it is sent with every sendCard and
     * addPassenger call.
     */
    var isCheck = 0
    var isDataSend = false
    var isGatewayType = 0
    var isLoraType = 0
    /**
     * Set by the card-mode confirm button. Until then idGet and readNum ignore any card held to
     * the phone.
     */
    var isNext = false
    /**
     * Marks an open press that is still waiting for the lock. A later scan or connect event calls
     * openLock when it is set, and globalConnect and the scan-success event clear it before
     * calling.
     */
    var isOpenClicked = false
    /**
     * Set when a TCP reply arrives; the delayed check in remoteConnect reads it and clears it
     * again.
     */
    var isRemoteSuccess = false
    /**
     * Time in milliseconds of the last open press that went straight to openLock; dealOpen ignores
     * presses within 5000 ms of it.
     */
    var lastClick = 0L
    var mTcpClient2: TcpClient2? = null
    /**
     * Card order most recently passed to writeData: 0 targets the room's own lock, and 1..aCount
     * targets a ticked device.
     */
    var nowOrder = 0
    var openCount = 0
    /**
     * 1-based position in overLengthList of the sync packet being written.
     */
    var order = 0
    var starttime = 0
    /**
     * Room and lock fields start as 0 or empty. initIntentData fills them, except uid, which
     * initView reads from preferences. Later code unwraps them with !!.
     */
    var uid: Int? = 0
    var lock_id: Int? = 0
    var mac_id: String? = ""
    var manage_id: Int? = 0
    var manage_uid: Int? = 0
    var name: String? = ""
    var room_id: Int? = 0
    var room_category_id: Int? = 0
    /**
     * Optional end time from the intent. When it is non-zero, the stay end sent to addRoom is the
     * later of this value and the chosen end.
     */
    var nowTime :Int? = 0
    /**
     * Presenters are created on first use. initView attaches this activity to all twelve, and each
     * one reports back through the matching View methods of this class.
     */
    val presenter by lazy { GetOpenParamerPresenter() }
    val presenter9 by lazy { AddPinPresenter() }
    val presenter10 by lazy { LimitPswdPresenter() }
    val presenter11 by lazy { PasswordCallbackPresenter() }
    val presenter12 by lazy { DeviceInfoPresenter() }
    override fun getLayoutId(): Int {
        return R.layout.activity_nfc_and_open
    }

    /**
     * Reads the room and lock identity from the launching intent; integer extras that are missing
     * fall back to 0.
     */
    override fun initIntentData(intent: Intent) {
        this.name = intent.getStringExtra("name")
        this.manage_id = intent.getIntExtra("id", 0)
        this.lock_id = intent.getIntExtra("lock", 0)
        this.mac_id = intent.getStringExtra("mac")
        this.room_id = intent.getIntExtra("room", 0)
        this.room_category_id = intent.getIntExtra("category", 0)
        this.nowTime = intent.getIntExtra("time", 0)
        var uid2 = intent.getStringExtra("uid")
         // A missing or empty uid extra gives 0; otherwise the text must parse as an integer, so
         // "42" gives 42.
         this.manage_uid = if (Util.isEmpty(uid2)) {
            0
        } else {
             Integer.parseInt(uid2!!)
        }

    }
    var aMac_id = ""
    /**
     * Devices received by showDeviceList, each marked isChecked "1" or "0" by the list's
     * checkboxes.
     */
    var aList: ArrayList<Device>? = arrayListOf()
    /**
     * Reset commands waiting to be written. The list is cleared after writing, so a second connect
     * event does not write them again.
     */
    var infos: ArrayList<LockInfo>? = arrayListOf()
    var limit_pwd = ""
    var end = ""
    var startTime = ""
    var pwd_note = ""
    var nike_to_card = ""
    /**
     * -1 until byte 8 of a lock's scan record has been read. Once it holds a value, dealOpen calls
     * openLock directly without scanning first.
     */
    var isHasAdmi = -1
    /**
     * Open parameters from lockOpen, kept until a connected device receives them through dealInfo.
     */
    val paraList: ArrayList<LockInfo>? = arrayListOf()
    /**
     * Turns byte 7 of the scan record, divided by 100, into text with two decimals, so a byte of
     * 85 becomes "0.85". The text is stored in quantity and reported through openNotify.
     */
    val df = DecimalFormat("0.00")
    var quantity: String? = ""
    /**
     * Hex text built from notify packets. dataLength holds the length of the first packet, and a
     * shorter packet ends the message.
     */
    var result = ""
    /**
     * -1 until lockOpen supplies the server's history id; open results are reported through
     * openNotify only once it is set.
     */
    var historyId = -1
    /**
     * Attaches all presenters, then asks for the device list and the device's type flags. Both
     * answers arrive later, in showDeviceList and showDeviceInfo.
     */
    override fun initView() {
        val navi = findViewById<View>(R.id.naviView)
        extendView(navi)
        presenter.attachView(this)
        presenter2.attachView(this)
        presenter3.attachView(this)
        presenter4.attachView(this)
        presenter5.attachView(this)
        presenter6.attachView(this)
        presenter7.attachView(this)
        presenter8.attachView(this)
        presenter9.attachView(this)
        presenter10.attachView(this)
        presenter11.attachView(this)
        presenter12.attachView(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = name!!
        // Every presenter call below passes this stored user id.
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        // Requests up to 200 devices on the first page; showDeviceList fills the checkbox list
        // from the answer.
        presenter7.getAccessControlList(uid!!, 1, 200)
        presenter12.getDeviceInfo(uid!!, manage_id!!)
        findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            // The delete press registers for BLE events before asking the server for reset
            // commands, so the reset progress reaches acceptEvent. The commands themselves arrive
            // in resetLock.
            showProgressDialog("")
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
            presenter8.resetLock(uid!!, mac_id!!)

        }
        // The screen opens in card mode with the open button wired; the two tabs switch between
        // showPwd and showSet and record the mode in isOptCard.
        showSet()
        showOpen()
        findViewById<TextView>(R.id.tv_pwd).setOnClickListener {
            isOptCard = false
            showPwd()
        }
        findViewById<TextView>(R.id.tv_card).setOnClickListener {
            isOptCard = true
            showSet()
        }
        // NFC callbacks from the base activity. Only idGet, readNum, nfcFinish and onError act
        // here, and the card steps do nothing until isNext is set.
        setListener(object : BaseNfcActivity.NfcListener{
            override fun onError(code: Int) {
                // Each of the three error codes shows a short toast; any other code is ignored.
                if(code == NFC_NOT_SUPPORT){
                    Toast.makeText(this@NfcAndOpenActivity,"非M1卡", Toast.LENGTH_SHORT).show()

                }else if(code == NFC_KEY_WRONG){
                    Toast.makeText(this@NfcAndOpenActivity,"外部卡", Toast.LENGTH_SHORT).show()

                }else if(code == NFC_CARD_WRONG){
                    Toast.makeText(this@NfcAndOpenActivity,"外部卡", Toast.LENGTH_SHORT).show()

                }

            }

            override fun nfcOn() {


            }

            override fun onEncode(isFinish: Boolean) {


            }

            // Keeps the card's id in card_id and asks the server whether the card is known; the
            // answer arrives in cardType.
            override fun idGet(id: String) {
                if (!isNext) return
                card_id = id
                presenter5.isOut(uid!!, card_id!!)
                Log.i("onNewIntent", "card_id = $card_id")

            }

            // Records the guest after a card write. The end comes from the chosen time text and
            // the start is the current time in seconds. A phone field that is empty or fails the
            // phone check is replaced by the fixed number below. When nowOrder lies in 1..aCount
            // the ticked device's ids are sent, otherwise the room's own lock.
            override fun nfcFinish() {
                 endtime = Util.String2Integer(findViewById<TextView>(R.id.tv_out).text.toString(),8)
                 starttime = (System.currentTimeMillis()/1000).toInt()
                var phone = findViewById<EditText>(R.id.et_mobile).text.toString()
                if(Util.isEmpty(phone) || !PhoneUtil.isPhone(phone)){
                    phone = "18888888888"
                }
                 if(nowOrder != 0 && nowOrder <= aCount){
                     presenter5.addPassenger(uid!!, card_id!!, endtime,0, isCheck, aLock_id, aMac_id,
                         aManager_id.toString(), aManager_uid,phone,starttime,nowOrder)

                 }else{
                     presenter5.addPassenger(
                         uid!!, card_id!!, endtime,0,  isCheck, lock_id!!, mac_id!!, manage_id!!.toString(),
                         manage_uid!!, phone,starttime,nowOrder
                     )

                 }
            }

            // Called with the number read from the card. With ticked devices the first one in
            // aList is sent as order 1; with none, the room's lock is sent as order 0.
            override fun readNum(number: String) {
                LogUtil.i("api", "isne === $isNext")
                if (!isNext) return
                Log.i("onNewIntent", "number = $number")
                var end = Util.String2Integer(findViewById<TextView>(R.id.tv_out).text.toString(),8)
                starttime = (System.currentTimeMillis()/1000).toInt()
                if(aCount != 0){
                    end = Util.String2Integer(findViewById<TextView>(R.id.tv_out).text.toString(),8)
                    starttime = (System.currentTimeMillis() / 1000).toInt()
                    nowOrder = 1
                    // The loop stops at the first ticked entry, so the other ticked devices are
                    // handled later, one at a time, through showOrder.
                    for (de in aList!!) {
                        if (de.isChecked == "1") {
                            aLock_id = de.lock_id
                            aMac_id = de.mac_id
                            aManager_id = de.manage_id
                            aManager_uid = de.manage_uid
                            break
                        }
                    }
                    presenter5.sendCard(uid!!, end, isCheck, aLock_id, aMac_id, aManager_id, number,starttime,card_id!!,1)

                }else{
                    presenter5.sendCard(uid!!, end, isCheck, lock_id!!, mac_id!!, manage_id!!, number,starttime,card_id!!,0)

                }

            }

        })
    }

    var isOptCard = true
    /**
     * Server answer with the open parameters. They are kept in paraList, so a connect that
     * finishes later can still send them from the BLE_CONNECT_SUC event.
     */
    override fun lockOpen(list: List<LockInfo>, historyId: Int, mac_id: String) {
        paraList!!.clear()
        paraList!!.addAll(list)
        this.historyId = historyId
        // globalConnect returns true only when the lock is already connected. Otherwise the
        // parameters wait in paraList.
        if (MyApp.instance!!.globalConnect(mac_id, localClassName)) {
            if (paraList!!.isNotEmpty()) {
                // isDataSend guards against sending the same parameters twice. Both this path and
                // the connect-success event can reach dealInfo, and the flag is cleared when
                // showResult reports the result.
                if(isDataSend) return
                isDataSend = true
                Thread.sleep(300)
                // Byte 7 of the lock's scan record, formatted through df into quantity before the
                // parameters are handed to dealInfo.
                val que = MyApp.instance!!.globalLock!!.bledevice.scanRecord[7]
                 this.quantity =  df.format(que/100f)
                LogUtil.i("device","qued = "+que.toInt() +" quantity = "+quantity)
                MyApp.instance!!
                    .dealInfo(MyApp.instance!!.globalLock!!.bledevice, paraList)
                // Cleared after sending so the connect event finds nothing left to send.
                paraList!!.clear()

            }
        }
    }
    private val presenter2 by lazy {
        OpenLockListPresenter()
    }
    private val presenter3 by lazy {
        SyncPresenter()
    }

    val  presenter4 by lazy {
        UserPresenter()
    }
    val  presenter5 by lazy {
        NfcPresenter()
    }
    val  presenter6 by lazy {
        CategoryPresenter()
    }
    val  presenter7 by lazy {
        DeviceListPresenter()
    }
    val  presenter8 by lazy {
        LockSettingPresenter()
    }

    /**
     * Result of the open request. The progress dialog and rotation stop in every case, and
     * isDataSend is reset so a later open can send parameters again.
     */
    override fun showResult(result: Int) {
        cancelProgressDialog()
        endOpenView()
        isDataSend = false
        // Only a result of 1 starts a manager sync and plays the open animation; any other value
        // just ends the busy state.
        if (result == 1) {
            val options = RequestOptions()
                .skipMemoryCache(true)
            presenter3.syncManager(uid!!, lock_id!!.toString())
            Glide.with(this)
                .asGif()
                .apply(options)
                .load(R.mipmap.gif_open)
                .listener(object : RequestListener<GifDrawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<GifDrawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: GifDrawable?,
                        model: Any?,
                        target: Target<GifDrawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // the open animation plays only once
                        resource?.setLoopCount(1)
                        return false
                    }
                })
                .into(findViewById<ImageView>(R.id.iv_open))

        }
    }

    /**
     * With is_update 1 every sync packet is queued in overLengthList and only the first one is
     * written. The BLE_SYNC_MANAGER_SUC event writes the rest one at a time. Without an update the
     * open log is fetched straight away.
     */
    override fun sync(updateData: BaseData<LockInfo>) {
        if (updateData.is_update == 1) {
            overLengthList!!.clear()
            order = 1
            overLengthList!!.addAll(updateData.sendLockData)
            info!!.clear()
            info!!.add(updateData.sendLockData[0])
            // The first packet is written only if the lock is already connected; order starts at 1
            // to match it.
            if (MyApp.instance!!.globalConnect(
                    mac_id!!,
                    localClassName
                )) {
                if (info!!.isNotEmpty()) {
                    Thread.sleep(300)
                    MyApp.instance!!.writeIntoDevice(
                        MyApp.instance!!.globalLock!!.bledevice,
                        info!!,
                        Constants.BLE_SYNC_MANAGER_SUC,
                        Constants.BLE_SYNC_MANAGER_FAIL
                    )
                }
            }

        } else {
            getOpenLog()
        }
    }

    /**
     * A sync request with no data starts the remote check over TCP.
     */
    override fun sync() {
        LogUtil.i("api","1111111111111111")
        remoteCheckByTcp()
    }



    override fun notifySuccess() {
        TODO("Not yet implemented")
    }

    var info: ArrayList<LockInfo>? = arrayListOf()
    var overLengthList: ArrayList<LockInfo>? = arrayListOf()
    /**
     * An isContinue of 2 only closes the progress dialog. Any other value enables notifications on
     * the device and then writes the data request, whose reply comes back as BLE_NOTIFY_DATA
     * events.
     */
    override fun getInfo(isContinue : Int,list: List<LockInfo>) {
        info!!.clear()
        if(isContinue != 2){
            info!!.addAll(list)
            if (info!!.isNotEmpty()) {
                MyApp.instance!!.notifyData(MyApp.instance!!.globalLock!!.bledevice
                )
                if (MyApp.instance!!.globalConnect(
                        mac_id!!,
                        localClassName
                    )) {
                    if (info!!.isNotEmpty()) {
                        Thread.sleep(100)
                        MyApp.instance!!.writeIntoDevice(
                            MyApp.instance!!.globalLock!!.bledevice,
                            info!!,
                            Constants.BLE_REQUEST_DATA_SUC,
                            Constants.BLE_REQUEST_DATA_FAIL
                        )
                    }
                }
            }
        }else{
            cancelProgressDialog()
        }

    }

    /**
     * With no rooms for the phone number the card panel opens straight away. Otherwise the user
     * first confirms in a dialog that lists the rooms.
     */
    override fun showRooms(roomList: List<UserRoomInfoBean>) {
        cancelProgressDialog()
        if(roomList.isEmpty()){
            showCard()
        }else{
            showInfoDialog(roomList)
        }
    }

    /**
     * Builds a dialog naming each room by its note, or by its bluetooth value when the note is
     * empty. Confirming opens the card panel and cancelling only closes the dialog.
     */
    fun showInfoDialog(roomList: List<UserRoomInfoBean>) {
        val inflater = LayoutInflater.from(this)
        val dialog = Dialog(this, R.style.TransparentDialog)
        val dialogView = inflater.inflate(R.layout.layout_dialog_confirm2, null)
        val cancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
        val open = dialogView.findViewById<TextView>(R.id.tv_sure)
        val title = dialogView.findViewById<TextView>(R.id.tv_title)
        val buffer = StringBuffer()
        for(room in roomList){
            if(!Util.isEmpty(room.note)){
                buffer.append(room.note);
            }else{
                buffer.append(room.bluetooth)
            }
            buffer.append(",")
        }
        var rused = buffer.toString();
        // Drops the trailing comma, so rooms "A" and "B" become "A,B". The list is never empty
        // here, since showRooms sends empty lists elsewhere.
        rused = rused.substring(0,rused.length-1)
        title.text = "改用户已在${rused}房间办理入住，是否继续"
        open.setOnClickListener {
            showCard()
            dialog.dismiss()
        }
        cancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        dialog.show()
    }

    override fun handleData(bean: NfcBean) {
        readData(bean.key, bean.section)
    }

    /**
     * Writes the card for step order. For a ticked device, order 2 moves the section by 3 + 2 = 5
     * and writes only that block. Otherwise the time block and the nickname block are written
     * together.
     */
    override fun writeData(bean: NfcBean, order: Int) {
        nowOrder = order
        endtime = Util.String2Integer(findViewById<TextView>(R.id.tv_out).text.toString(),8)
        starttime = (System.currentTimeMillis()/1000).toInt()
        if(order != 0 && order <= aCount){
            bean.section += 3 + order
            writeUnKnowData(bean)
        }else{
            // The mac without colons, then "0000", then start and end in hex. toHexString gives
            // lowercase hex with no leading zeros, so 255 becomes "ff".
            var data1 = mac_id!!.replace(":","")+"0000"+
            Integer.toHexString(starttime) +  Integer.toHexString(endtime)
            var timeBean = NfcBean(bean.key, 54, data1)
            var nicknameBean = NfcBean(bean.key, 53, nike_to_card)
            LogUtil.i("api", "beanJson === " + GsonUtils.toJson(timeBean) + " --- " + GsonUtils.toJson(nicknameBean))
            writeDatas(bean, timeBean, nicknameBean)
        }

    }

    /**
     * Wraps the bean's section and syncdata in a one-item list for writeDataInUnknownSection.
     */
    fun writeUnKnowData(bean: NfcBean) {
         var list = arrayListOf<NfcWriteBean>()
        list.add(NfcWriteBean(bean.section , bean.syncdata))
        writeDataInUnknownSection(bean.key,list)
    }

    /**
     * A card answer of "1" makes the server read the card first, and the number then arrives in
     * readNum. Any other answer sends the card with defaultNumber, targeting the first ticked
     * device as order 1, or the room lock as order 0 when nothing is ticked.
     */
    override fun cardType(isOut : String) {
        if(isOut == "1"){
            presenter5.readCard(uid!!)
        }else{
            if(aCount != 0){
                val end = Util.String2Integer(findViewById<TextView>(R.id.tv_out).text.toString(),8)
                starttime = (System.currentTimeMillis() / 1000).toInt()
                nowOrder = 1
                for (de in aList!!) {
                    if (de.isChecked == "1") {
                        aLock_id = de.lock_id
                        aMac_id = de.mac_id
                        aManager_id = de.manage_id
                        aManager_uid = de.manage_uid
                        break
                    }
                }
                presenter5.sendCard(uid!!, end, isCheck, aLock_id, aMac_id, aManager_id, defaultNumber,starttime,card_id!!,1)


            }else{
                 endtime = Util.String2Integer(findViewById<TextView>(R.id.tv_out).text.toString(),8)
                 starttime = (System.currentTimeMillis()/1000).toInt()
                presenter5.sendCard(uid!!, endtime, isCheck, lock_id!!, mac_id!!, manage_id!!, defaultNumber,starttime,card_id!!,0)
            }

        }
    }
    /**
     * Moves to the next card step. With aCount 2 and ticked devices D0 and D1: order 1 sends D1 as
     * order 2, order 2 equals aCount and sends the room lock as order 3, and order 3 exceeds
     * aCount and records the stay with addRoom. With aCount 0, order 0 goes straight to addRoom.
     */
    override fun showOrder(order: Int) {
        LogUtil.i("api","o === $order    c ==== $aCount")
        if(order != aCount && order <= aCount){
            var end = Util.String2Integer(findViewById<TextView>(R.id.tv_out).text.toString(),8)
            starttime = (System.currentTimeMillis() / 1000).toInt()
            var i = 0
            for (de in aList!!) {
                if (de.isChecked == "1") {
                    // i counts only ticked devices, so it picks the order-th ticked entry starting
                    // from 0.
                    if(i == order){
                        aLock_id = de.lock_id
                        aMac_id = de.mac_id
                        aManager_id = de.manage_id
                        aManager_uid = de.manage_uid
                        break
                    }
                 i++
                }
            }
            presenter5.sendCard(uid!!, end, isCheck, aLock_id, aMac_id, aManager_id, defaultNumber,starttime,card_id!!,order+1)

        }else{
            if(aCount != 0 && order <= aCount){
                var end = Util.String2Integer(findViewById<TextView>(R.id.tv_out).text.toString(),8)
                starttime = (System.currentTimeMillis() / 1000).toInt()
                presenter5.sendCard(uid!!, end, isCheck, lock_id!!, mac_id!!, manage_id!!, defaultNumber,starttime,card_id!!,order+1)
            }else{
                // The stay end is the later of nowTime and endtime when nowTime is non-zero:
                // nowTime 1000 with endtime 900 gives 1000. A nowTime of 0 uses endtime.
                var end = 0
                if(nowTime == null  || nowTime != 0){
                    end = nowTime!!
                    if(end >= endtime){
                        end = nowTime!!
                    }else{
                        end = endtime
                    }
                }else{
                    end = endtime
                }
                LogUtil.i("api","mowTime === "+nowTime+",end ==== "+endtime+"   up ==== "+end)
             presenter6.addRoom(uid!!,name!!,room_id!!,room_category_id!!,starttime,end,lock_id!!)
            }

        }

    }

    /**
     * Rebuilds aList from the server list with every entry unticked. The list views are shown only
     * when there are devices.
     */
    override fun showDeviceList(deviceList: BaseList<Device>) {
        aList!!.clear()
        for(d in deviceList.data){
            d.isChecked = "0"
            aList!!.add(d)
        }

        if(aList!!.isNotEmpty()){
            findViewById<TextView>(R.id.tv_lable).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
        }
        // The adapter and its listener are created once and then keep using the same aList, so
        // later calls only need notifyDataSetChanged.
        if (adapter == null) {
            adapter = StaffRoomAdapter(this, aList!!)
            adapter!!.setListener(object : StaffRoomAdapter.CheckBoxListener {
                override fun onCheck(id: Int, position: Int) {
                    aList!![position].isChecked = "1"
                    aCount++
                    LogUtil.i("api", "a === $aCount")
                }

                override fun onClose(id: Int, position: Int) {
                    aList!![position].isChecked = "0"
                    aCount--
                    LogUtil.i("api", "a === $aCount")

                }

            })
            findViewById<RecyclerView>(R.id.recycler).adapter = adapter
            findViewById<RecyclerView>(R.id.recycler).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Keeps the reset commands and sets connectType to 1, so if the lock is not yet connected the
     * BLE_CONNECT_SUC event writes them. When it is already connected they are written at once.
     */
    override fun resetLock(list: List<LockInfo>) {
        connectType = 1
        infos!!.clear()
        infos!!.addAll(list)
        if (MyApp.instance!!.globalConnect(
                mac_id!!,
                localClassName
            )) {

            if (infos!!.isNotEmpty()) {
                MyApp.instance!!.writeIntoDevice(
                    MyApp.instance!!.globalLock!!.bledevice,
                    infos!!,
                    Constants.BLE_RESET_SUC,
                    Constants.BLE_RESET_FAIL
                )
                infos!!.clear()
            }
        }
    }

    /**
     * After a reset the room is recorded again with start, end and lock id all 0.
     */
    override fun resetSucceed() {
        presenter6.addRoom(uid!!,name!!,room_id!!,room_category_id!!,0,0,0)
    }

    /**
     * Reports the added code to the server with the action "add" and the mac passed in.
     */
    override fun addPwd(list: List<LockInfo>, passwordId: Int,isGateWay : Int, mac_id: String) {
        presenter11.passwordCallback(uid!!,mac_id,passwordId,"add")
    }

    override fun remoteCheck() {
      remoteCheckByTcp()
    }

    /**
     * Creates the TCP client once with a handler for replies and then connects or sends. A reply
     * of "1" records the stay; other replies close the connection and show a message.
     */
    fun remoteCheckByTcp(){
        if (mTcpClient2 == null) {
            mTcpClient2 = TcpClient2(Constants.TCP_IP, Constants.TCP_PORT, object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    // Only messages with what 1001 count as a reply, and any of them marks the
                    // request as answered.
                    if (msg.what == 1001) {
                        isRemoteSuccess = true
                        LogUtil.i("api", "data ==== " + msg.obj)
                        if (msg.obj == "1") {
                            updateRoomWithCustomPwd()
                        } else if (msg.obj == "3") {
                            releaseAndToast("网关掉线")
                        } else if (msg.obj == "4") {
                            releaseAndToast("门锁掉线")
                        } else if (msg.obj == "5") {
                            releaseAndToast("通道被占")
                        } else {
                            releaseAndToast("操作失败")
                        }

                    }

                }


            })
            remoteConnect()

        }else{
            remoteConnect()
        }

    }

    /**
     * Sends the prefix followed by the lock id, where isLoraType picks between the two prefixes.
     * The client connects first when it is not connected.
     */
    fun remoteConnect(){
        LogUtil.i("api","222222222222222")
        var key = "3_"
        if(isLoraType != 0){
            key = "5_"
        }
        if (!mTcpClient2!!.getConnectStatus()) {
            mTcpClient2!!.connectServerAndSendData(key+lock_id)
        } else {
            mTcpClient2!!.sendData(key+lock_id)
        }
        // report a failure if no reply arrived within 31 seconds
        findViewById<TextView>(R.id.tv_sure).postDelayed(Runnable {
            // With no reply in time a failure toast is shown. Otherwise the flag is cleared for
            // the next request.
            if (!isRemoteSuccess) {
                remoteFail()
            } else {
                isRemoteSuccess = false
            }
        },31000)
    }

    private fun remoteFail() {
        Toast.makeText(this,"操作失败",Toast.LENGTH_SHORT).show()

    }

    /**
     * Closes the progress dialog and the TCP connection before showing the message.
     */
    private fun releaseAndToast(msg : String?){
        cancelProgressDialog()
        mTcpClient2!!.release()
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
    }

    /**
     * Receives a generated code. The end text is cut at its first ':' and given ":00:00", so "...
     * 14:35" becomes "... 14:00:00". It is then converted and compared with nowTime as in
     * showOrder before addRoom.
     */
    override fun showPswd(pswd: String) {
         limit_pwd = pswd
        var end = findViewById<TextView>(R.id.tv_out).text.toString()
        end =
            end.substring(0, end.indexOf(":"))
         end += ":00:00"
        var up =   Util.String2Integer(end,1)
        starttime = (System.currentTimeMillis()/1000).toInt()
        var end1 = 0
        if(nowTime == null  || nowTime != 0){
            end1 = nowTime!!
            if(end1 >= up){
                end1 = nowTime!!
            }else{
                end1 = up
            }
        }else{
            end1 = up
        }
        LogUtil.i("api","mowTime === "+nowTime+",end ==== "+endtime+"   up ==== "+end1)
        presenter6.addRoom(uid!!,name!!,room_id!!,room_category_id!!,starttime,end1,lock_id!!)
    }

    /**
     * Opens the page that shows the code. The end is rounded down to the hour only when no custom
     * code was typed, matching the value sent to the server.
     */
    private fun goShowPwd() {
        cancelProgressDialog()
        val bundle = Bundle()
        bundle.putString("pwd",limit_pwd)
        bundle.putString("name",name!!)
        bundle.putString("start",startTime)
        var end = findViewById<TextView>(R.id.tv_out).text.toString()
        if(Util.isEmpty(findViewById<EditText>(R.id.et_pwd).text.toString())){
            end =
                end.substring(0, end.indexOf(":"))
            end += ":00:00"
        }
        bundle.putString("end",end)
        bundle.putString("note",pwd_note)
        // At most two ticked devices are passed, as mac1/id1 and mac2/id2; the loop stops after
        // the second.
        var i =0
        for (device in aList!!){
            if(device.isChecked == "1"){
                when(i){
                    0 -> {
                        bundle.putString("mac1",device.mac_id)
                        bundle.putInt("id1",device.lock_id)

                    }
                    1 ->{
                        bundle.putString("mac2",device.mac_id)
                        bundle.putInt("id2",device.lock_id)
                        break
                    }
                }
                i++
            }

        }
        goPage(ShowLimitPasswordActivity::class.java,bundle)
    }
    override fun showPswdHistoryList(pswdList: BaseList<LimitPswd>) {
        TODO("Not yet implemented")
    }

    override fun deletePassword(list: List<LockInfo>) {
        TODO("Not yet implemented")
    }

    /**
     * Stores the device's type flags. showSuccess uses the gateway flag, and remoteConnect and the
     * code button use the Lora flag.
     */
    override fun showDeviceInfo(info: DeviceInfo) {
        isGatewayType = info.isGatewayType
        isLoraType = info.isLoraType
    }

    override fun showError(msg: String) {
        super.showError(msg)
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
    }

    /**
     * In card mode with no reset done, the room add ends the screen. After a reset or in code mode
     * it shows the code page instead.
     */
    override fun addSuccess() {
        if(connectType == 0 && isOptCard){
            Toast.makeText(this,"添加成功",Toast.LENGTH_SHORT).show()
            finish()
        }else{
            goShowPwd()
        }

    }
    /**
     * For a gateway lock the code is synced to the lock and the progress dialog stays open.
     * Otherwise the stay is recorded at once and the code takes effect at the next Bluetooth open.
     */
    override fun showSuccess(msg: String) {
        if(isGatewayType == 1){
            showProgressDialog("")
            presenter3.syncPwdAndCard(uid!!, lock_id!!, 1, 0, 0)
        }else{
            Toast.makeText(this,"添加成功，蓝牙开锁后生效",Toast.LENGTH_SHORT).show()
            updateRoomWithCustomPwd()
        }
    }

    /**
     * Same end rule as showPswd, but the end is rounded to the hour only when no custom code was
     * typed, and the start comes from the startTime text.
     */
    private fun updateRoomWithCustomPwd() {

        var end = findViewById<TextView>(R.id.tv_out).text.toString()
        if(Util.isEmpty(findViewById<EditText>(R.id.et_pwd).text.toString())){
            end =
                end.substring(0, end.indexOf(":"))
            end += ":00:00"
        }
        var up =   Util.String2Integer(end,1)
        var end1 = 0
        if(nowTime == null  || nowTime != 0){
            end1 = nowTime!!
            if(end1 >= up){
                end1 = nowTime!!
            }else{
                end1 = up
            }
        }else{
            end1 = up
        }
        LogUtil.i("api","mowTime === "+nowTime+",end ==== "+endtime+"   up ==== "+end1)
        presenter6.addRoom(uid!!,name!!,room_id!!,room_category_id!!,
            Util.String2Integer(startTime,1),end1,lock_id!!)
    }


    /**
     * NFC is set up again each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        initNfc()
    }

    fun getOpenLog(){
        presenter2.getOpenLog(uid!!,mac_id!!)
    }
    /**
     * Switches to card mode. The default end is 24 hours from now in format 8, and the phone and
     * card fields are shown.
     */
    private fun showSet() {
        end = Util.getFormatDate(System.currentTimeMillis()+24*3600*1000,8)
        findViewById<TextView>(R.id.tv_out).text = end
        findViewById<ScrollView>(R.id.ll_set).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_nfc).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_pwd).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_phone).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_oCard).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_card).textColorResource = R.color.white
        findViewById<TextView>(R.id.tv_card).backgroundResource = R.drawable.shape_corner4_solid_main
        findViewById<TextView>(R.id.tv_pwd).textColorResource = R.color.main_color
        findViewById<TextView>(R.id.tv_pwd).backgroundResource = R.drawable.shape_corner4_solid_whit2
        findViewById<FrameLayout>(R.id.fl_to).setOnClickListener {
            end = findViewById<TextView>(R.id.tv_out).text.toString()
            end = Util.onHourMimuteTimePicker(this, findViewById(R.id.tv_out),end)
        }
        findViewById<Switch>(R.id.sw).setOnCheckedChangeListener { buttonView, isChecked ->
            isCheck = if(isChecked){
                1
            }else{
                0
            }

        }

        // Confirming in card mode allows the NFC callbacks to act and prepares the nickname for
        // the card. An empty phone opens the card panel directly; otherwise the user's rooms are
        // checked first.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            val phone = findViewById<EditText>(R.id.et_mobile).text.toString()
            isNext = true
            closeKeyBord(findViewById<EditText>(R.id.et_mobile), this)
            val nickname = findViewById<EditText>(R.id.et_nike).text.toString()
            // The nickname is converted to its GBK form. Text longer than 32 characters in that
            // form is rejected before padding.
            val nicknameGbk = ByteTool.strToGbk_str(nickname)
            if (nicknameGbk.length > 32) {
                Toast.makeText(this, "昵称过长", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
             // Padding keeps the nickname field the same length as defaultNumber, so defaultNumber
             // must be at least as long as nicknameGbk.
             val padding = defaultNumber.substring(nicknameGbk.length)
           // With a 32-character defaultNumber and an 8-character nickname, 24 padding characters
           // follow, giving 32 characters, which are then upper-cased for the card.
           val nikeName1 = nicknameGbk + padding
            nike_to_card = nikeName1.uppercase()
             if(Util.isEmpty(phone)){
                 showCard()
             }else{
                 presenter4.getUserRooms(uid!!,phone)
                 showProgressDialog("")

             }

        }
    }

    /**
     * Switches to code mode. The default end is 24 hours from now in format 1, and the time picker
     * used here is the variant that also subtracts minutes.
     */
    private fun showPwd() {
        end = Util.getFormatDate(System.currentTimeMillis()+24*3600*1000,1)
        findViewById<TextView>(R.id.tv_out).text = end
        findViewById<ScrollView>(R.id.ll_set).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_nfc).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_pwd).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_phone).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_oCard).visibility = View.GONE
        findViewById<TextView>(R.id.tv_card).textColorResource = R.color.main_color
        findViewById<TextView>(R.id.tv_card).backgroundResource = R.drawable.shape_corner4_solid_whit
        findViewById<TextView>(R.id.tv_pwd).textColorResource = R.color.white
        findViewById<TextView>(R.id.tv_pwd).backgroundResource = R.drawable.shape_corner4_solid_main2
        findViewById<FrameLayout>(R.id.fl_to).setOnClickListener {
            end = findViewById<TextView>(R.id.tv_out).text.toString()
            end = Util.onHourMimuteTimePickerAndSubMinute(this, findViewById(R.id.tv_out), end)
        }

        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            val nickname = findViewById<EditText>(R.id.et_nike).text.toString()
            if(Util.isEmpty(nickname)){
                Toast.makeText(this,"昵称不能为空",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            MyApp.instance!!.disConnectBle()
            pwd_note = nickname

            val pwd = findViewById<EditText>(R.id.et_pwd).text.toString()
             // The start is set two hours before now; both code requests below use it.
             startTime = Util.getFormatDate(System.currentTimeMillis() - 2*3600*1000,1)
              // With no custom code the server generates one, using a start rounded down to the
              // hour; the code comes back in showPswd.
              if(Util.isEmpty(pwd)){
                  startTime =
                      startTime.substring(0, startTime.indexOf(":"))
                  startTime += ":00:00"
                  presenter10.getLimitePswd(uid!!,lock_id!!,1, nickname, startTime,
                      findViewById<TextView>(R.id.tv_out).text.toString())

              }else{
                  // A custom code must be exactly six digits. Failing either check shows a toast
                  // and sends nothing.
                  if(pwd.length != 6){
                      Toast.makeText(this,"自定义密码长度必须为6",Toast.LENGTH_SHORT).show()
                      return@setOnClickListener
                  }else{
                      if(!Util.isOnNum(pwd)){
                          Toast.makeText(this,"自定义密码必须为纯数字",Toast.LENGTH_SHORT).show()
                          return@setOnClickListener
                      }else{
                          limit_pwd = pwd
                          // Lora locks get the code through the access-control call; other locks
                          // use addPwd. Both take the same start, end, code and nickname.
                          if(isLoraType == 1){

                              presenter9.addPwdInAccessControl(uid!!,mac_id!!, Util.String2Integer(startTime,1),
                                  Util.String2Integer(findViewById<TextView>(R.id.tv_out).text.toString(),1),pwd,
                                  nickname,0,1)
                          }else{
                              presenter9.addPwd(uid!!, mac_id!!, Util.String2Integer(startTime,1),
                                  Util.String2Integer(findViewById<TextView>(R.id.tv_out).text.toString(),1),
                                  pwd,nickname,0)
                          }

                      }
                  }
              }

        }

    }



    /**
     * Hides the form and shows the NFC panel with its animation while the user holds a card to the
     * phone.
     */
    fun showCard() {
        findViewById<FrameLayout>(R.id.fl_main).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_nfc).visibility = View.VISIBLE
        Glide.with(this).asGif()
            .load(R.mipmap.gif_card2)
            .into(findViewById<ImageView>(R.id.iv_card))
    }

    /**
     * Starts an open. If isHasAdmi is already known the server is asked for open parameters at
     * once. Otherwise the lock is connected first and the scan or connect events finish the
     * request.
     */
    fun dealOpen(){
        val cu = System.currentTimeMillis()
        // Presses within 5000 ms of the last direct open are ignored. The connect path does not
        // update lastClick.
        if(cu - lastClick >5000 ){
            startOpenView()
            // The activity listens for BLE events from an open or delete press until onPause.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (isHasAdmi != -1) {
                isOpenClicked = true
                lastClick = cu
                showProgressDialog("")
                presenter.openLock(uid!!, mac_id!!, manage_id!!, isHasAdmi)
            }else{
                isOpenClicked = true
                globalConnect()
            }
        }
    }

    /**
     * From API level 31 the Bluetooth scan and connect permissions are checked; older versions
     * check fine location instead.
     */
    private fun showOpen() {
        findViewById<ImageView>(R.id.iv_open).setOnClickListener {
            if(Build.VERSION.SDK_INT >= 31){
                chekPermission2 { dealOpen() }
            }else{
                chekPermission { dealOpen() }
            }

        }
    }

    /**
     * Stops BLE events once the screen leaves the foreground; the next open or delete press
     * registers again.
     */
    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
    /**
     * Without the Bluetooth permissions, a user who denied them before (LOC2 is 1) is not asked
     * again and nothing happens. Otherwise an explanation dialog leads to the request with code
     * 222. With the permissions, location must also be on before opt runs.
     */
    private fun chekPermission2(opt: () -> Unit) {
            if (!AndPermission.hasPermission(
                    this,
                    Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT
                )
            ) {
                if (UserPreference.getInt(UserPreference.LOC2, 0) == 1) {
                    LogUtil.i("api", "333333333333")
                    return
                }
                showLocDialog(object : BaseActivity.PermissonGetter {
                    override fun onGet() {
                        AndPermission.with(this@NfcAndOpenActivity)
                            .requestCode(222)
                            .callback(this@NfcAndOpenActivity)
                            .permission(
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT
                            )
                            .start()
                    }
                })
            } else {
                if(!checkGPSIsOpen()){
                    showGpsDialog()
                }else{
                    opt()
                }
            }
        }

    /**
     * Cancelling only closes the dialog. The other button opens location settings with request
     * code 1, handled in onActivityResult.
     */
    private fun showGpsDialog() {
        AlertDialog.Builder(this)
            .setTitle("注意")
            .setMessage("云智慧酒店使用蓝牙功能需要开启蓝牙和定位")
            .setNegativeButton(
                "取消"
            ) { di, _ -> di.dismiss() }
            .setPositiveButton("取设置", DialogInterface.OnClickListener { di, v ->
                di.dismiss()
                startActivityForResult(
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    1
                )
            })
            .setCancelable(false).show()
    }

    /**
     * Called for request 222 when permissions are granted. It records LOC and continues the open
     * once location is on.
     */
    @PermissionYes(222)
        fun getLocationAndPhoneStateYes(grantedPermissions: MutableList<String>?) {
            UserPreference.putInt(UserPreference.LOC, 1)
            if(!checkGPSIsOpen()){
                showGpsDialog()
            }else{
                dealOpen()

            }
        }

    /**
     * Checks that the phone has Bluetooth and that it is on, then connects. When globalConnect
     * reports an existing connection, isHasAdmi is read from scan record byte 8 and a pending open
     * press goes to openLock.
     */
    fun globalConnect() {
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
        if (defaultAdapter == null) {
            Toast.makeText(this,"设备不支持蓝牙", Toast.LENGTH_SHORT).show()
        } else {
            if (defaultAdapter.state == BluetoothAdapter.STATE_OFF) {
                showPriDialog(2)
            } else {
                if(MyApp.instance!!.globalConnect(
                    mac_id!!,
                    localClassName
                )){
                    isHasAdmi = MyApp.instance!!.globalLock!!.bledevice.scanRecord[8].toInt()
                                        if (isOpenClicked ) {
                                            isOpenClicked = false
                                            presenter.openLock(uid!!, mac_id!!, manage_id!!, isHasAdmi)
                                        }

                }
            }
        }
    }
    /**
     * A denial sets both LOC and LOC2, so chekPermission then shows showPriDialog(0) and
     * chekPermission2 returns without asking.
     */
    @PermissionNo(222)
    fun getLocationAndPhoneStateNo(deniedPermissions: MutableList<String?>?) {
        UserPreference.putInt(UserPreference.LOC, 1)
        UserPreference.putInt(UserPreference.LOC2, 1)
    }

    /**
     * Returning from location settings with RESULT_OK starts the connection again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            MyApp.instance!!.globalConnect(mac_id!!, localClassName)

        }
    }

    /**
     * Same flow as chekPermission2 but for fine location. A user who has already been asked sees
     * showPriDialog(0) instead of another request.
     */
    fun chekPermission(opt: () -> Unit) {
        if (!AndPermission.hasPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            if (UserPreference.getInt(UserPreference.LOC, 0) == 1) {
                showPriDialog(0)
                return
            }
            showLocDialog(object : BaseActivity.PermissonGetter {
                override fun onGet() {
                    AndPermission.with(this@NfcAndOpenActivity)
                        .requestCode(222)
                        .callback(this@NfcAndOpenActivity)
                        .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                        .start()
                }
            })
        } else {
            if(!checkGPSIsOpen()){
                showGpsDialog()
            }else{
                opt()
            }
        }
    }

    private fun startOpenView() {
        findViewById<ImageView>(R.id.iv_open).startAnimation(starOpen())
    }

    private fun endOpenView() {
        findViewById<ImageView>(R.id.iv_open).clearAnimation()
    }

    private fun starOpen(): Animation {
        return AnimationUtils.loadAnimation(this, R.anim.rotate)
    }

     /**
      * Dispatches BLE progress for this screen. Each branch moves one flow forward, and
      * connectType and the flags set by earlier steps decide which flow a shared event such as a
      * connect belongs to.
      */
     @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptEvent(notify: Notify) {     // 在ui线程执行
        GsonUtils.toJson(notify)
        // Events with an empty className or this screen's name are handled; the rest are only
        // logged.
        if (Util.isEmpty(notify.className) || notify.className == localClassName) {
            val type = notify.type
            // BLE_SPPORT starts a scan for this lock unless one is already running.
            if (type == Constants.BLE_SPPORT) {
                if (BleManager.getInstance().scanSate != BleScanState.STATE_SCANNING) {
                    MyApp.instance!!.startScanBle(
                        mac_id!!,
                        localClassName
                    )
                }
            } else if (type == Constants.BLE_UNSPPORTS) {
                cancelProgressDialog()
                Toast.makeText(this,"设备不支持蓝牙", Toast.LENGTH_SHORT).show()
            } else if (type == Constants.BLE_SCAN_FAIL) {
                // A failed scan disconnects all devices and reports a failed open with an empty
                // quantity when a history id is known.
                cancelProgressDialog()
                BleManager.getInstance().disconnectAllDevice()
                if(historyId != -1){
                    presenter.openNotify(uid!!,mac_id!!,historyId,0,"")
                }


            } else if (type == Constants.BLE_SCAN_SUCCESS) {
                // Byte 8 of the scan record sets isHasAdmi. The open request goes out only for a
                // pending press in the open flow, not during a reset.
                val device = notify.device!!
                isHasAdmi = device.scanRecord[8].toInt()
                LogUtil.i("api", "scscscscscscs")
                    if (isOpenClicked && connectType == 0) {
                        isOpenClicked = false
                        presenter.openLock(uid!!, mac_id!!, manage_id!!, isHasAdmi)
                    }

            } else if (type == Constants.BLE_CONNECT_SUC) {
                // In the open flow, pending parameters are sent under the isDataSend guard. With
                // none pending, a pending press asks the server to open. In the reset flow,
                // waiting reset commands are written instead.
                LogUtil.i("api","suc----"+(!paraList!!.isEmpty())+"---"+isDataSend)
                if(connectType == 0){
                    if (paraList!!.isNotEmpty()) {
                        Thread.sleep(300)
                        if(isDataSend) return
                        isDataSend = true
                        val que = MyApp.instance!!.globalLock!!.bledevice!!.scanRecord[7]
                        this.quantity =  df.format(que/100f)
                        MyApp.instance!!
                            .dealInfo(MyApp.instance!!.globalLock!!.bledevice!!, paraList)
                        paraList!!.clear()

                    }else if(isOpenClicked){

                        isHasAdmi = MyApp.instance!!.globalLock!!.bledevice.scanRecord[8].toInt()
                        presenter.openLock(uid!!, mac_id!!, manage_id!!, isHasAdmi)

                    }
                }else{
                    if (infos!!.isNotEmpty()) {
                        MyApp.instance!!.writeIntoDevice(
                            MyApp.instance!!.globalLock!!.bledevice,
                            infos!!,
                            Constants.BLE_RESET_SUC,
                            Constants.BLE_RESET_FAIL
                        )
                        infos!!.clear()
                    }
                }

            } else if (type == Constants.BLE_RESET_SUC) {
                // Progress events carry currentPro and totalPro, and only the final one confirms
                // the reset to the server and disconnects.
                if (notify.currentPro == notify.totalPro) {
                    presenter8.resetCallback(uid!!,mac_id!!)
                    MyApp.instance!!.disConnectBle()
                }
            } else if (type == Constants.BLE_RESET_FAIL) {
                cancelProgressDialog()
            } else if (type == Constants.BLE_CONNECT_FAIL) {
                if(historyId != -1){
                    // Failed connects and opens report status 0 with the stored quantity; only the
                    // final open-success event reports status 1.
                    presenter.openNotify(uid!!,mac_id!!,historyId,0,quantity!!)
                }

            } else if (type == Constants.BLE_CONNECT_DISCON) {

            } else if (type == Constants.BLE_OPEN_SUCCESS) {
               if (notify.currentPro == notify.totalPro) {
                   if(historyId != -1){
                       presenter.openNotify(uid!!,mac_id!!,historyId,1,quantity!!)
                   }
                }

            } else if (type == Constants.BLE_OPEN_FAIL) {
                if(historyId != -1){
                    presenter.openNotify(uid!!,mac_id!!,historyId,0,quantity!!)
                }

            }else if(type == Constants.BLE_REQUEST_DATA_SUC || type == Constants.BLE_REQUEST_DATA_FAIL){
            }else if(type == Constants.BLE_NOTIFY_FAIL){
                cancelProgressDialog()
            }else if(type == Constants.BLE_UPDATE_ADMIN_PAS_SUC || type == Constants.BLE_UPDATE_ADMIN_PAS_FAIL){
            }
            else if(type == Constants.BLE_SYNC_MANAGER_SUC){
                // Writes the sync packets one by one. With three queued: order 1 writes packet 2
                // and order 2 writes packet 3. At order 3, syncNotify runs, order becomes 4, and
                // the open log is fetched.
                if (notify.currentPro == notify.totalPro) {
                    if(order == overLengthList!!.size){
                        presenter3.syncNotify(uid!!,lock_id!!.toString())
                    }
                    if(overLengthList!!.size > 0 && order <overLengthList!!.size){
                        order++
                        info!!.clear()
                        info!!.add(overLengthList!![order - 1])
                        Thread.sleep(1000)
                        MyApp.instance!!.writeIntoDevice(
                            MyApp.instance!!.globalLock!!.bledevice,
                            info!!,
                            Constants.BLE_SYNC_MANAGER_SUC,
                            Constants.BLE_SYNC_MANAGER_FAIL
                        )
                    }else{
                        order ++
                        isAdminSync = 1
                        getOpenLog()
                    }

                }
            }else if(type == Constants.BLE_SYNC_MANAGER_FAIL){
                LogUtil.i("api","----------fail2-----------")
            }

             else if(type == Constants.BLE_NOTIFY_DATA){
                 // Joins notify packets into result. The first packet sets dataLength; any later
                 // packet at least as long is appended, and a shorter packet is appended and ends
                 // the message. With 40-hex-character packets and a 16-character last one, the
                 // 16-character packet triggers parsing. Each parsed value is synced to the
                 // server.
                 val byteData = notify.byteData
                 val s = ByteTool.bytesToHex(byteData!!)
                 if (s.length < dataLength) {
                     result = result + (ByteTool.bytesToHex(byteData))
                     LogUtil.i("api", "data === |$result|")
                     val map = ProtocalUtils.parse16ToObject(result)

                     for ((_, v) in map.mapStr!!) {
                         LogUtil.i("api", "value = $v")
                         presenter2.syncOpenLog(uid!!,mac_id!!, v)
                     }

                 } else {
                     dataLength = s.length
                     result = result + (ByteTool.bytesToHex(byteData))
                 }

             }else if(type == Constants.BLE_NOTIFY_SUC){
                 // A fresh notify subscription clears the buffer and length before new data
                 // arrives.
                 result = ""
                 dataLength = 0
             }

        }else{
            LogUtil.i("api","数据来自上一个界面 , className = "+notify.className+" notify == "+GsonUtils.toJson(notify),)
        }

    }

    /**
     * These callbacks belong to the implemented view interfaces and do nothing on this screen.
     */
    override fun deleteSuccess() {
    }

    override fun deleteSuccess(data: String) {
    }

    override fun refreshUserInfo(info: UserInfo) {
    }

    override fun showCategoryList(list: List<Category>) {
    }

    override fun showGroupList(groupList: List<Category>) {
    }

    override fun showOpenLockList(openLockList: BaseList<OpenLockHistory>) {
    }

    override fun showParamer(parame: String) {
    }

    override fun showRoom(room: RoomBean) {
    }

    override fun showRoomList(list: BaseList<RoomBean>) {
    }

    override fun syncTime(info: LockInfo) {
    }

    override fun update(updateData: BaseData<LockInfo>) {
    }


}
