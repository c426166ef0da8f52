/*
 * Reads an identity card over NFC, shows its details, then has the user take a face photo that is
 * uploaded and compared with the photo stored on the card. NFC foreground dispatch is switched on
 * in onResume and off in onPause. Each tag that arrives through onNewIntent starts a background
 * read, and the read posts its result codes to MyHandler so that doMessage updates the views on
 * the main thread. After a successful read, tapping tv_id checks permissions and opens the camera.
 * onActivityResult uploads the photo through presenter1, and doWhitImageUrl hands the returned
 * path, the card photo and the card fields to presenter2. The views ll_start, ll_show and
 * ll_success are toggled so that only one is visible at a time.
 */
package com.aldara.hotel.activities

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.nfc.NfcAdapter
import android.nfc.tech.NfcA
import android.nfc.tech.NfcB
import android.os.Build
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.Toast

import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.bean.IdCardInfo
import com.aldara.hotel.bean.UserInfo1
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.UploadFilePresenter
import com.aldara.hotel.mvp.presenter.UploadIdCardPresnter
import com.aldara.hotel.mvp.presenter.UploadUserImgPresenter
import com.aldara.hotel.mvp.view.UploadFaceImgView
import com.aldara.hotel.mvp.view.UploadFileView
import com.aldara.hotel.mvp.view.UploadIdCardView
import com.aldara.hotel.utils.Base64Util
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.FileUtil
import com.aldara.hotel.utils.LogUtil
import com.obdeLor.ActiveCallBack
import com.obdeLor.OTGReadCardAPI
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionNo
import com.yanzhenjie.permission.PermissionYes

import java.io.File
import java.io.FileNotFoundException
import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_id_card.*
import org.jetbrains.anko.imageResource

/**
 * Acts as the card reader's callback (ActiveCallBack) and as the view for three presenters, and
 * several of those callbacks have empty bodies.
 */
class IdCardActivity : BaseActivity(), ActiveCallBack, UploadIdCardView.View, UploadFaceImgView.View, UploadFileView.View {
    override fun deleteSuccess() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_id_card
    }

    /**
     * Null when the device has no NFC controller, and every NFC call below is guarded by a null
     * check on it.
     */
    private var mAdapter: NfcAdapter? = null
    /**
     * Relaunches this same activity with SINGLE_TOP, so a scanned tag reaches onNewIntent instead
     * of creating a new instance, and FLAG_MUTABLE lets the system add the tag extras.
     */
    private var pi: PendingIntent? = null
    val presenter by lazy { UploadIdCardPresnter() }
    val presenter1 by lazy { UploadFilePresenter() }
    private val presenter2 by lazy { UploadUserImgPresenter() }
    private var tagDetected: IntentFilter? = null
    /**
     * Limits foreground dispatch to tags that expose NfcB or NfcA, where each inner array is one
     * accepted alternative.
     */
    private var mTechLists: Array<Array<String>>? = null
    /**
     * Raw photo bytes from the card, set in doMessage and base64-encoded in doWhitImageUrl, and it
     * stays null if the card returned no photo.
     */
    var idCardImg: ByteArray? = null
    val szAppKey = "YOUR_APP_KEY" // 填写开发者AppKey，可向身份证读取服务商咨询
    val szAppSecret = "YOUR_APP_SECRET" // 填写开发者AppSecret，可向身份证读取服务商咨询
    val szAppUserData = "" // 填写自定义数据
    private val m_szServerIP = "id.yzfuture.cn" // 填写读卡服务器IP，可向身份证读取服务商咨询
    private val m_nServerPort = 443 // 填写读卡服务器的端口,可向身份证读取服务商咨询
    /**
     * Replaced in init by a reader bound to the application context.
     */
    var readCard: OTGReadCardAPI = OTGReadCardAPI(this, this)

    /**
     * The reader thread must not touch views, so its results are posted through this handler and
     * run on the main thread.
     */
    private val mHandler: Handler = MyHandler(this)
    /**
     * These card fields are filled in doMessage and later passed with !! to faceContrast2, so the
     * comparison step depends on a completed read.
     */
    var name: String? = ""
    var sex: String? = ""
    var nation: String? = ""
    var birthday: String? = ""
    var address: String? = ""
    var idNo: String? = ""
    var phoneNumber: String? = ""
    override fun initIntentData(intent: Intent) {
        phoneNumber = intent.getStringExtra("phone")
        // A value of 1 selects the registration title and camera facing 0, while any other value,
        // including the default 0, selects the authentication title and camera facing 1.
        src = intent.getIntExtra("src",0)
    }

    var uid: Int? = 0
    var src:Int?=0
    override fun initView() {
        extendView(naviView)
        presenter.attachView(this)

        presenter1.attachView(this)
        presenter2.attachView(this)
        rl_back.setOnClickListener {
            finish()
        }
        if(src!=1){
            tv_tittle.text="身份认证"
        }else{
            tv_tittle.text="身份登记"
        }

        showStartView()

        // Falls back to 0 when no user id is stored.
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        init()
    }

    private fun showStartView() {
        ll_start.visibility = View.VISIBLE
        ll_show.visibility = View.GONE
        ll_success.visibility = View.GONE
    }

    private fun showShowView() {
        ll_start.visibility = View.GONE
        ll_show.visibility = View.VISIBLE
        ll_success.visibility = View.GONE
    }

    private fun showSuccessView() {
        ll_start.visibility = View.GONE
        ll_show.visibility = View.GONE
        ll_success.visibility = View.VISIBLE
        iv_result.imageResource = R.drawable.right
        iv_result.setOnClickListener {
            finish()
        }
    }

    private fun showFailView() {
        ll_start.visibility = View.GONE
        ll_show.visibility = View.GONE
        ll_success.visibility = View.VISIBLE
        iv_result.imageResource = R.drawable.tab1_denied
    }

    /**
     * Runs the blocking read on a new thread and forwards only two return codes: 41 becomes
     * message -9999 (the error view) and 90 becomes message 1 (card shown). Any other code posts
     * nothing, so the screen stays as it was.
     */
    private fun startReadCard(intent: Intent) {
        Thread {
            readCard.setDeviceType(0)
            val res = readCard.NfcReadCard(intent)
            LogUtil.i("api", "error" + "========================" + readCard.GetErrorCode())
            if (res == 41) {
                mHandler.sendEmptyMessageDelayed(-9999, 0)
            }
            if (res == 90) { // 卡识别成功
                val message = Message.obtain()
                message.what = 1
                mHandler.sendMessageDelayed(message, 0)
            }
        }.start()
    }

    fun init() {
        readCard = OTGReadCardAPI(applicationContext, this)

        // Connects the reader to the reading service with the app key and secret, and the returned
        // status is only logged.
        val temp = readCard.initReadCard(m_szServerIP, m_nServerPort, szAppKey, szAppSecret, "")
        LogUtil.i("api", "temp ==== $temp")

        // 获取默认的NFC控制器
        mAdapter = NfcAdapter.getDefaultAdapter(applicationContext)

        // With no NFC controller the fail view is shown at once, together with a message saying
        // the device does not support NFC.
        if (mAdapter != null) {
            init_NFC()
        } else if (readCard != null) {
            showFailView()
            tv_status.text = "本机不支持NFC功能！"
        }
    }

    private fun init_NFC() {
        pi = PendingIntent.getActivity(this, 0, Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE)

        // 创建一个IntentFilter
        tagDetected = IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
        // 添加一个类别到intent filter
        tagDetected!!.addCategory(Intent.CATEGORY_DEFAULT)

        // 设置允许扫描的Tag技术种类

        mTechLists = arrayOf(arrayOf(NfcB::class.java.name), arrayOf(NfcA::class.java.name))
        if (mAdapter != null) {
            // When NFC is switched off, the user is sent to the system NFC settings.
            if (!mAdapter!!.isEnabled) {
                startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
            }
        }

    }


    /**
     * Handles reader result codes on the main thread: -100 means an unsupported card type, 1 means
     * a successful read and -9999 means a read error.
     */
    fun doMessage(msg: Message) {
        if (msg.what == -100) {
            showFailView()
            tv_status.text = "不支持此卡类型！"
        } else if (msg.what == 1) {
            showShowView()
            if (readCard.GetTwoCardInfo().arrTwoIdPhoto != null) {
                iv_head.background = BitmapDrawable(ByteTool.Bytes2Bimap(readCard.GetTwoCardInfo().arrTwoIdPhoto))
                idCardImg = readCard.GetTwoCardInfo().arrTwoIdPhoto
            }
            var endYear: String
            var endMonth:String
            var endDay:String
            var endStr:String
            // The validity end is either text containing the long-term marker or a yyyyMMdd
            // string, so for example 20301231 becomes 2030-12-31.
            if (readCard.GetTwoCardInfo().szTwoIdValidityPeriodEnd.indexOf("长期") != -1) {
                endStr="长期"
            } else {
                endYear=readCard.GetTwoCardInfo().szTwoIdValidityPeriodEnd.substring(0, 4)
                endMonth=readCard.GetTwoCardInfo().szTwoIdValidityPeriodEnd.substring(4, 6)
                endDay=readCard.GetTwoCardInfo().szTwoIdValidityPeriodEnd.substring(6, 8)
                endStr="$endYear-$endMonth-$endDay"
            }
            // Trimming with it <= ' ' strips the spaces and control characters that pad the card
            // fields.
            name="${readCard.GetTwoCardInfo().szTwoIdName.trim { it <= ' ' }}"
            idNo="${readCard.GetTwoCardInfo().szTwoIdNo.trim { it <= ' ' }}"
            sex="${readCard.GetTwoCardInfo().szTwoIdSex.trim { it <= ' ' }}"
            nation="${readCard.GetTwoCardInfo().szTwoIdNation.trim { it <= ' ' }}"
            address="${readCard.GetTwoCardInfo().szTwoIdAddress.trim { it <= ' ' }}"
            // birthday keeps the raw yyyyMMdd form for the upload, while the display below splits
            // it into year, month and day.
            birthday=readCard.GetTwoCardInfo().szTwoIdBirthday.trim { it <= ' ' }
            var  birthYear = "${readCard.GetTwoCardInfo().szTwoIdBirthday.substring(0, 4)}"
            var birthMonth = "${readCard.GetTwoCardInfo().szTwoIdBirthday.substring(4, 6)}"
            var birthDay = "${readCard.GetTwoCardInfo().szTwoIdBirthday.substring(6, 8)}"
            var beginYear = "${readCard.GetTwoCardInfo().szTwoIdValidityPeriodBegin.substring(0, 4)}"
            var beginMonth = "${readCard.GetTwoCardInfo().szTwoIdValidityPeriodBegin.substring(4, 6)}"
            var beginDay = "${readCard.GetTwoCardInfo().szTwoIdValidityPeriodBegin.substring(6, 8)}"
            // The shown text lists name, number, sex, ethnicity, birth date, address, validity
            // start and end, and issuing authority.
            var  message = "姓名："+name + "\n" +
                        "证件编号:" + idNo + "\n" +
                        "性别：" + sex + "    " + "民族：" + nation +"\n"+
                        "出生日期：" + birthYear + "-" + birthMonth + "-" + birthDay + "\n" +
                        "住址：" + address + "\n" +
                        "有效起始日期：" + beginYear + "-" + beginMonth + "-" + beginDay + "\n" +
                        "有效截止日期：" + endStr + "\n" +
                        "签发机关：" + readCard.GetTwoCardInfo().szTwoIdSignedDepartment.trim { it <= ' ' }

            tv_info.text = message
            // The listener is attached only after a successful read, so the photo step cannot
            // start before the card fields exist.
            tv_id.setOnClickListener {
                    // From API 33 the stored face image needs READ_MEDIA_IMAGES; on older
                    // versions it needs WRITE_EXTERNAL_STORAGE. The camera permission is always
                    // asked for as well.
                    askP(if(Build.VERSION.SDK_INT >= 33) {
                        Manifest.permission.READ_MEDIA_IMAGES
                    } else {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    })

            }
        }

        if (msg.what == -9999) {
            showFailView()
            val error: String = readCard.GetErrorInfo()
            LogUtil.i("api", "error" + "========================" + readCard.GetErrorInfo())
            tv_status.text = error
        }
    }

    /**
     * The weak reference is used only to check whether the activity is gone, and doMessage is
     * still called through the strong activity field.
     */
    private class MyHandler constructor(var activity: IdCardActivity) : Handler() {
        private val mActivity: WeakReference<BaseActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            if (mActivity.get() == null) {
                return
            }
            // Code 0 is ignored and 1002 throws, while every other code goes to doMessage.
            when (msg.what) {
                1002 -> throw  RuntimeException()
                0 -> {
                }
                else -> try {
                    activity.doMessage(msg)

                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }

        }

    }

    override fun setUserInfo(info: String?) {

    }

    override fun showIdCardInfo(userInfo: UserInfo1) {

    }

    /**
     * Runs once the face photo upload returns a path. It wraps the card photo as a data URL, for
     * example data:image/bmp;base64,<encoded bytes>, and sends that with the path and card fields
     * for comparison.
     */
    override fun doWhitImageUrl(path: String, order: Int) {
        val encode = Base64Util.encode(idCardImg!!)
        val url="data:image/bmp;base64,$encode"
            presenter2.faceContrast2(uid!!, path, url, phoneNumber!!,
                name!!, nation!!, idNo!!,  sex!!, birthday!!, address!!)
    }

    override fun uploadSuccess(idcardInfo: IdCardInfo) {

    }

    override fun readProgress(progress: Int, message: String?) {


    }

    /**
     * Marks the user as authenticated in preferences, closes the progress dialog opened in
     * onActivityResult, and pauses two seconds before finishing.
     */
    override fun showSuccess(msg: String) {
        showSuccessView()
            tv_status.text="对比通过，上传成功"
            UserPreference.putInt(UserPreference.ISAUTH, 1)
        cancelProgressDialog()
            Thread.sleep(2000)

        finish()
    }

    override fun showMyInfo(myInfo: com.aldara.hotel.bean.UserInfo?) {

    }

    /**
     * Sends the camera-facing extra as 1 when src is not 1 and as 0 otherwise, and how a camera
     * app treats this extra is up to that app.
     */
    private fun openCarme() {


        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (src != 1) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
        } else {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0)
        }

        // Request code 222 is matched again in onActivityResult.
        startActivityForResult(intent, 222)

    }

    /**
     * Opens the camera if both the camera permission and the given storage permission are held.
     * Otherwise, if SC is already 1, which is set after any earlier request whether granted or
     * denied, only a toast is shown. On a first attempt a dialog comes before the runtime request,
     * whose result arrives with code 222 at the annotated methods below.
     */
    private fun askP(permission:String) {
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA, permission)) {
            openCarme()
        } else {
            if (UserPreference.getInt(UserPreference.SC, 0) == 1) {
                val toast = Toast.makeText(this, "缺少存储权限或拍摄权限，无法完成上传图片操作", Toast.LENGTH_SHORT)
                toast.show()
                return
            }
            showCarDialog(object : BaseActivity.PermissonGetter {
                override fun onGet() {
                    AndPermission.with(this@IdCardActivity)
                            .requestCode(222)
                            .callback(this@IdCardActivity)
                            .permission(Manifest.permission.CAMERA,permission)
                            .start()
                }
            })
        }
    }

    /**
     * On grant, records SC as 1 and opens the camera straight away.
     */
    @PermissionYes(222)
    fun getLocationAndPhoneStateYes(grantedPermissions: List<String>) {
        // Successfully.

        UserPreference.putInt(UserPreference.SC, 1)
        openCarme()
    }

    /**
     * A denial also records SC as 1, so later taps show the toast instead of asking again.
     */
    @PermissionNo(222)
    fun getLocationAndPhoneStateNo(deniedPermissions: List<String>) {
        // Failure.

        UserPreference.putInt(UserPreference.SC, 1)
    }

    override fun onResume() {
        super.onResume()

        // Rebuilds the pending intent, filter and tech lists on every resume before dispatch is
        // enabled, and this also reopens NFC settings whenever NFC is still off.
        init_NFC()

        if (mAdapter != null) {
            mAdapter!!.enableForegroundDispatch(this, pi, arrayOf(tagDetected!!), mTechLists)
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtil.i("api", "onPause--------------")

        if (mAdapter != null) {
            // Foreground dispatch is allowed only while the activity is in the foreground, so it
            // is released here.
            mAdapter!!.disableForegroundDispatch(this)
        }
    }

    override fun onDestroy() {
        LogUtil.i("api", "onDestroy--------------")
        // Drops pending reader messages so that doMessage does not touch views after the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Every tag delivered while the activity is in the foreground starts a new read thread.
        startReadCard(intent!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data==null)return
        if ((requestCode == 222) && (resultCode == RESULT_OK)) {
            val extras = data.extras
            // ACTION_IMAGE_CAPTURE with no output URI returns only a small thumbnail in the data
            // extra.
            val imageBitmap = extras!!["data"] as Bitmap?
            if (imageBitmap != null) {
                // 获得存储卡的路径
                val sdCard = applicationContext.externalCacheDir
                val path = sdCard!!.absolutePath + "/images/"
                FileUtil.saveBitmap("face.png", imageBitmap, this)
                // fileP points at images/face.png under the external cache directory, and the
                // upload reads that path after saveBitmap has run.
                val fileP = File(path+"face.png")
                LogUtil.i("api",path+"face.png")
                showProgressDialog("")
                // The progress dialog opened just above is closed in showSuccess.
                presenter1.upload(uid!!, "face", fileP, -1)
            } else {
                val toast = Toast.makeText(this, "请先完成人脸的拍摄", Toast.LENGTH_SHORT)
                toast.show()
            }

        }
    }

}
