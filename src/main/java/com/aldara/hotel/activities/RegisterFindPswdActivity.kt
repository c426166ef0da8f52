/*
 * Drives a two-stage screen. The first panel collects a phone number or email, a verification code
 * and a password twice, and submits them through RegisterFindPswdPresenter once the agreement box
 * is ticked. The second panel is swapped in by showUserInfo and lets the user set a nickname and
 * pick an avatar. Avatar picking runs through a permission check, the gallery picker, an upload
 * through UploadFilePresenter and then updateAvatar with the returned path. The fields uid and
 * isFinish carry state between the stages: uid is read by every later upload and update, and
 * isFinish decides whether updateSuccess closes the screen.
 */
package com.aldara.hotel.activities

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.base.Constants
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.EmailPresenter
import com.aldara.hotel.mvp.presenter.RegisterFindPswdPresenter
import com.aldara.hotel.mvp.presenter.UploadFilePresenter
import com.aldara.hotel.mvp.view.EmailView
import com.aldara.hotel.mvp.view.RegistFindPswdView
import com.aldara.hotel.mvp.view.UploadFileView
import com.aldara.hotel.utils.GlideEngine
import com.aldara.hotel.utils.ImageLoaderUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.PhoneUtil
import com.aldara.hotel.utils.Util
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionNo
import com.yanzhenjie.permission.PermissionYes

import java.io.File

/**
 * Implements three view contracts, so this one instance is passed to all three presenters'
 * attachView calls.
 */
class RegisterFindPswdActivity: BaseActivity(), RegistFindPswdView.View, EmailView.View, UploadFileView.View {

    /**
     * Each presenter is created lazily, so the attachView calls at the top of initView are what
     * first build them.
     */
    val presenter: RegisterFindPswdPresenter by lazy { RegisterFindPswdPresenter() }
    val presenter1: UploadFilePresenter by lazy { UploadFilePresenter() }
    val presenter2: EmailPresenter by lazy { EmailPresenter() }
    private var phone: String = ""
    private var code: String = ""
    private var pswd: String = ""
    private var againpswd: String = ""
    var isChecked: Boolean = false
    /**
     * Starts at 0 and is replaced from UserPreference in initView and again in showUserInfo. Every
     * upload and update call uses uid!!, so it must never be set to null.
     */
    private var uid: Int? =0
    var avatar: String = ""
    var nickName: String = ""
    /**
     * Only the OK button on the nickname panel sets this. While it is false, updateSuccess leaves
     * the screen open.
     */
    var isFinish: Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_regist_findpswd

    override fun initIntentData(intent: Intent) {
    }

    override fun initView() {
        presenter.attachView(this)
        presenter1.attachView(this)
        presenter2.attachView(this)

        val naviView = findViewById<View>(R.id.naviView)
        extendView(naviView)

        // The stored user id, or 0 when none is saved, is used until showUserInfo supplies the
        // real one.
        uid = UserPreference.getInt(UserPreference.USERID, 0)

        val content = "我同意云智慧酒店的"+"和"
        val userSpanned = SpannableStringBuilder(content)
        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("url",Constants.PRIVACY_ADDRESS)
                goPage(
                    WebActivity::class.java, bundle
                )
            }
        }
        val userSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("url",Constants.USER_ADDRESS)
                goPage(
                    WebActivity::class.java, bundle
                )
            }
        }
        // the two link texts go right before and right after "和"
        val spanStr = "隐私政策"
        // content has 10 characters, so pos is 9, the index of the final 和. Inserting the
        // 4-character privacy text there moves 和 to index 13, so pos1 = 9 + 4 + 1 = 14, and the
        // user text fills 14..18.
        val pos = content.length - 1
        userSpanned.insert(pos, spanStr)
        val spanStr1 = "用户协议"
        val pos1 = pos + spanStr.length + 1
        userSpanned.insert(pos1, spanStr1)

        // On the 18-character result the ranges are: black 0..9, privacy link 9..13, black 13..14
        // covering 和, and user link 14..18. These offsets hold only because both inserts above run
        // first.
        userSpanned.setSpan(ForegroundColorSpan(Color.BLACK), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        userSpanned.setSpan(privacySpan, pos, pos + spanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        userSpanned.setSpan(ForegroundColorSpan(Color.BLACK), pos + spanStr.length, pos1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        userSpanned.setSpan(userSpan, pos1, pos1 + spanStr1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val tv_privacy = findViewById<TextView>(R.id.tv_privacy)
        tv_privacy.text = userSpanned

        val tv_privacy1 = findViewById<TextView>(R.id.tv_privacy)
        // LinkMovementMethod routes taps to the ClickableSpan onClick handlers. Without it the
        // links show but do nothing.
        tv_privacy1.movementMethod = LinkMovementMethod.getInstance()

        val checkBox = findViewById<CheckBox>(R.id.checkbox)
        // The listener keeps isChecked equal to the box state; unchecking the box clears it.
        checkBox.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton, b ->
            isChecked = b
            })

        val tittle = findViewById<TextView>(R.id.tv_tittle)
        tittle.setText("注册/重置密码")
        val back = findViewById<RelativeLayout>(R.id.rl_back)
        back.setOnClickListener{
            finish()
        }
        val finish = findViewById<Button>(R.id.btn_finish)
        // Re-reads all five fields on every tap, then checks phone, code, password and
        // confirmation in that order. Only the first empty one is reported.
        finish.setOnClickListener{
            val et_phone = findViewById<EditText>(R.id.et_phone)
            phone = et_phone.text.toString()
            val et_code = findViewById<EditText>(R.id.et_code)
            code = et_code.text.toString()
            val et_pswd = findViewById<EditText>(R.id.et_pswd)
            pswd = et_pswd.text.toString()
            val et_againpswd = findViewById<EditText>(R.id.et_againpswd)
            againpswd = et_againpswd.text.toString()
            val et_nick = findViewById<EditText>(R.id.et_nick)
            nickName = et_nick.text.toString()

            if (Util.isEmpty(phone)){
                val toast = Toast.makeText(this, "请输入手机号或邮箱地址", Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }

            if (Util.isEmpty(code)){
                val toast = Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }

            if (Util.isEmpty(pswd)){
                val toast = Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }

            if (Util.isEmpty(againpswd)){
                val toast = Toast.makeText(this, "请确认密码", Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }

            // The agreement check comes last, so a missing field is reported before an unticked
            // box.
            if (isChecked){
                presenter.findPswdNew(phone, code, pswd, againpswd)
            } else {
                val toast = Toast.makeText(this, "请先勾选表明同意协议", Toast.LENGTH_SHORT)
                toast.show()
            }

        }

        val get_code = findViewById<TextView>(R.id.tv_get_code)
        // Needs only the phone or email field; the other fields are not read here.
        get_code.setOnClickListener{
            val et_phone = findViewById<EditText>(R.id.et_phone)
            phone = et_phone.text.toString()
            if (Util.isEmpty(phone)){
                val toast = Toast.makeText(this, "请输入手机号或邮箱地址", Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }
            // The countdown starts before the address is classified, so it runs in each of the
            // three branches below.
            showWait()

            // Email is tested first, so input that passes both checks gets a mail code.
            if (PhoneUtil.isMail(phone)){
                presenter.sendMailCode(phone)
            } else if (PhoneUtil.isPhone(phone)){
                presenter.sendCode(phone)
            } else {
                val toast = Toast.makeText(this, "请输入手机号或邮箱地址", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    override fun showCode(msg: String) {
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    @Throws(InterruptedException::class)
    override fun showUserInfo(info: UserInfo) {
        // The uid from the server replaces the stored one; the nickname and avatar calls made
        // later depend on this.
        uid = info.uid.toInt()
        // Each stored key is the MD5 of a server value joined to the uid with "____". For example,
        // uid 42 gives the digest of open_id followed by ____42.
        val key = Util.encodeMd5(info.open_id + "____" + info.uid)
        UserPreference.putString(UserPreference.KEY, key)
        val des_key = Util.encodeMd5(info.des_key + "____" + info.uid)
        UserPreference.putString(UserPreference.DES_KEY, des_key)

        // Blocks the calling thread for one second before the panels switch. The @Throws
        // annotation declares the InterruptedException this can raise.
        Thread.sleep(1000)

        // Shows the nickname and avatar panel and removes the registration panel from layout.
        val set = findViewById<LinearLayout>(R.id.ll_set)
        set.visibility = View.VISIBLE
        val register = findViewById<LinearLayout>(R.id.ll_register)
        register.visibility = View.GONE

        // Only installs click listeners, so calling it again replaces them rather than adding
        // more.
        showSet()
    }

    /**
     * Wires the second panel. The OK button sends the nickname, and the avatar opens the picker,
     * first asking for permissions when they are missing.
     */
    fun showSet(){
        val btn_ok = findViewById<Button>(R.id.btn_ok)
        btn_ok.setOnClickListener{
            val et_nick = findViewById<EditText>(R.id.et_nick)
            val nick = et_nick.text.toString()

            if (Util.isEmpty(nick)){
                val toast = Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                // Set before the request, so the updateSuccess that follows it closes the screen.
                isFinish = true
                presenter2.updateName(uid!!, nick)
            }
        }

        val iv_avart = findViewById<ImageView>(R.id.iv_avatar)
        iv_avart.setOnClickListener{
            // READ_MEDIA_IMAGES is requested only when SDK_INT is 33 or higher. Every lower level
            // asks for WRITE_EXTERNAL_STORAGE instead.
            val strings = if (Build.VERSION.SDK_INT >= 33) { //api 33 读取图片新权限
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            // strings[1] is the media or storage permission chosen above. Both it and CAMERA must
            // be held to go straight to the picker.
            if (!AndPermission.hasPermission(this, Manifest.permission.CAMERA, strings[1])) {
                showCarDialog(object : BaseActivity.PermissonGetter {
                    override fun onGet() {
                        // Request code 222 links the result to the methods marked
                        // @PermissionYes(222) and @PermissionNo(222). callback(this) makes this
                        // activity the object those annotated methods are found on.
                        AndPermission.with(this@RegisterFindPswdActivity).requestCode(222)
                            .callback(this@RegisterFindPswdActivity).permission(
                                Manifest.permission.CAMERA, strings[1]
                            ).start()
                    }
                })
            } else {
                // With at most one selection, result[0] is the single picked image. Its path is
                // turned into an absolute file path before the upload.
                PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine.createGlideEngine()).setMaxSelectNum(1)
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        override fun onResult(result: ArrayList<LocalMedia?>) {
                            val path = result[0]?.path
                            val picFile = File(ImageLoaderUtils.getImageAbsolutePath(
                                this@RegisterFindPswdActivity,
                                Uri.parse(path)
                            ))

                            showProgressDialog("")
                            // Sends the tag lockImg with order -1. doWhitImageUrl later receives
                            // the uploaded path together with an order value.
                            presenter1.upload(uid!!, "lockImg", picFile,-1)
                        }

                        override fun onCancel() {
                        }
                    })
            }
        }
    }

    /**
     * Runs after the permissions are granted and opens the same one-image picker as showSet, so
     * the user does not need to tap the avatar again.
     */
    @PermissionYes(222)
    fun getLocationAndPhoneStateYes(grantedPermissions: List<String>) {
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine()).setMaxSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>) {
                    // Logs the result size and the first path before the file is built.
                    LogUtil.i("api", "payhje ==== " + result.size.toString() + " --- " + result[0]?.path)
                    val path = result[0]?.path
                    val picFile = File(ImageLoaderUtils.getImageAbsolutePath(
                        this@RegisterFindPswdActivity,
                        Uri.parse(path)
                    ))

                    showProgressDialog("")
                    presenter1.upload(uid!!, "lockImg", picFile,-1)
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Denial does nothing; the avatar stays unchanged, and tapping it again repeats the check.
     */
    @PermissionNo(222)
    fun getLocationAndPhoneStateNo(deniedPermissions: List<String>) {
    }

    private fun showWait(){
        // Runs 60020 ms with 1 s ticks. The first tick fires at once with 60020 left and shows "60
        // s", since p0/1000 drops the remainder. Later ticks count down until onFinish.
        val timer = object : CountDownTimer( 60020, 1000) {
            override fun onTick(p0: Long) {
                val get_code = findViewById<TextView>(R.id.tv_get_code)
                get_code.setText((p0/1000).toString() +" s")
                // Each tick disables the label again, so clicks stay blocked for the whole
                // countdown.
                findViewById<TextView>(R.id.tv_get_code).setClickable(false)
            }

            override fun onFinish() {
                val get_code = findViewById<TextView>(R.id.tv_get_code)
                // Restores the label and makes it clickable, so a new code can be requested.
                get_code.setText("获取")
                findViewById<TextView>(R.id.tv_get_code).setClickable(true)
            }
        }
        timer.start()
    }

    override fun codeSuccess() {
    }

    /**
     * Closes the screen only after the OK button has set isFinish. Any earlier call leaves the
     * nickname panel in place.
     */
    override fun updateSuccess() {
        if (isFinish){
            finish()
        }
    }

    /**
     * Closes the progress dialog opened before the upload and shows the new image with the default
     * avatar as placeholder. It then saves the path as the user's avatar.
     */
    override fun doWhitImageUrl(path: String, order: Int) {
        cancelProgressDialog()
        val iv_avart = findViewById<ImageView>(R.id.iv_avatar)
        Util.loadServiceRoundImg(iv_avart, path, R.mipmap.default_avartar)

        presenter2.updateAvatar(uid!!, path)
    }

    override fun sendSuccess() {
    }

    /**
     * Puts the get-code label back to its idle text and clickable state, then shows msg.
     */
    override fun showError(msg: String) {
        val get_code = findViewById<TextView>(R.id.tv_get_code)
        get_code.setText("获取")
        findViewById<TextView>(R.id.tv_get_code).setClickable(true)
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Shows msg and then closes the activity.
     */
    override fun showSuccess(msg: String) {
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
        finish()
    }
}
