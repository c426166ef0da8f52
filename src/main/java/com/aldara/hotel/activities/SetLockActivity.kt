/*
 * Lets the user finish setting up a lock: rename it, pick a photo for it, assign it to a group,
 * then leave for the main screen or a binding screen. The lock identity comes from the launching
 * intent, and the rename and photo results are both saved through one presenter call that always
 * sends the current name and image path together. A picked image is uploaded first, and only the
 * returned URL is stored on the lock. Storage permission is asked at most once; after that, a
 * missing permission only shows a toast.
 */
package com.aldara.hotel.activities

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.Constants
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.UpdateDeviceInfoPresenter
import com.aldara.hotel.mvp.presenter.UploadFilePresenter
import com.aldara.hotel.mvp.view.UpdateDeviceInfoView
import com.aldara.hotel.mvp.view.UploadFileView
import com.aldara.hotel.utils.GlideEngine
import com.aldara.hotel.utils.ImageLoaderUtils
import com.aldara.hotel.utils.Util
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionNo
import com.yanzhenjie.permission.PermissionYes

import java.io.File


class SetLockActivity : BaseActivity(), UpdateDeviceInfoView.View,UploadFileView.View {
    var isP: Boolean = false
    /**
     * Raw lock id from the "id" extra; this value, not the derived mac, is what setLockDta sends.
     */
    private var mac_id: String? = ""
    /**
     * Current lock name; it starts as "" so note!! holds until a rename result replaces it.
     */
    private var note: String? = ""
    /**
     * Server URL of the lock image from the last upload; it stays "" until one succeeds, so a
     * rename before any upload sends an empty path.
     */
    private var path: String? = ""
    private var uid: Int? = 0
    var bluetooth: String? = ""
    var lockType: String? = ""
    /**
     * Display form of the id, with every "FALSE" turned into "00", and segments reversed for COS
     * locks.
     */
    var mac: String = ""
    var manager_id = -1
    var password: String? = ""
    var version: Int? = 0
    var infos: ArrayList<LockInfo>? = ArrayList()

    override fun initIntentData(intent: Intent) {
        mac_id = intent.getStringExtra("id")
        version = intent.getIntExtra("version", 0)
        bluetooth = intent.getStringExtra("bluetooth")
        lockType = intent.getStringExtra("lockType")
        // mac_id!! and the bluetooth!! below require the "id" and "bluetooth" extras; without them
        // the launch throws.
        mac = mac_id!!.replace("FALSE", "00")
        manager_id = intent.getIntExtra("manager_id", -1)
        // A missing or empty password extra is kept as "" rather than null.
        if (!Util.isEmpty(intent.getStringExtra("password")))
            password = intent.getStringExtra("password")
        else password = ""
        // For COS locks the MAC segments are stored in reverse order
        if (bluetooth!!.contains("COS")) {
            var macParts = mac.split(":")
            var reversed = StringBuffer()
            macParts.asReversed().forEach {
                reversed.append(it)
                reversed.append(":")
            }
            var reversedMac = reversed.toString()
            // Drops the trailing colon left by the loop, e.g. "AA:BB:CC" becomes "CC:BB:AA:" and
            // then "CC:BB:AA".
            reversedMac = reversedMac.substring(0, reversedMac.length - 1)
            mac = reversedMac
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set_lock
    }


    /**
     * Both presenters are created on first use and attached in initView, so their callbacks reach
     * this activity only after initView has run.
     */
    val presenter: UpdateDeviceInfoPresenter by lazy {
        UpdateDeviceInfoPresenter()
    }
    val presenter1: UploadFilePresenter by lazy {
        UploadFilePresenter()
    }


    override fun initView() {
        extendView(findViewById(R.id.naviView))
        presenter.attachView(this)
        presenter1.attachView(this)
        findViewById<RelativeLayout>(R.id.rl_back)
            .setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_tittle)
            .setText("设置门锁")
        // A missing user id gives 0, which is then sent as the uid to upload and setLockDta.
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        findViewById<FrameLayout>(R.id.fl_set_lock_name)
            .setOnClickListener {
                // Type "4" and the current name go to the editor; its "notice" result comes back
                // under request code 123 in onActivityResult.
                var intent=Intent(this,UpdatePasswordNoteActivity::class.java)
                intent.putExtra("type","4")
                intent.putExtra("data",findViewById<TextView>(R.id.tv_lock_name).text.toString())
                startActivityForResult(intent,123)
            }
        findViewById<FrameLayout>(R.id.fl_pic)
            .setOnClickListener {
                // On SDK level 33 and above the READ_MEDIA_IMAGES permission is requested. Level 32
                // and below falls back to WRITE_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= 33) {
                    askP(Manifest.permission.READ_MEDIA_IMAGES)
                } else {
                    askP(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }

            }
        findViewById<FrameLayout>(R.id.fl_group)
            .setOnClickListener {
                var intent = Intent(this, MakeGroupActivity::class.java)
                var bundle = Bundle()
                // The key here is "manage_id", not "manager_id"; the chosen group's "name" comes
                // back under REQUEST_STRING2.
                bundle.putInt("manage_id", manager_id)
                intent.putExtras(bundle)
                startActivityForResult(
                    intent, Constants.REQUEST_STRING2
                )
            }
        findViewById<TextView>(R.id.tv_finish)
            .setOnClickListener {
                // When the user is not bound and the locale is Chinese, the first tap only
                // relabels the button and swaps its listener, so the next tap opens
                // WxBindActivity; otherwise the tap goes straight to MainActivity.
                if (UserPreference.getInt(UserPreference.BIND, 0) != 1 && Util.isChinese(this)) {
                    findViewById<TextView>(R.id.tv_finish).text = "打开消息实时推送"
                    findViewById<TextView>(R.id.tv_finish).setOnClickListener {
                        goPage(WxBindActivity::class.java)
                    }
                } else
                    goPage(MainActivity::class.java)

            }
    }

    private fun choosePic() {
        // Limits the gallery to one image, so the callback reads only result[0].
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(1).forResult(object :
                OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    var path2 = result!!.get(0)?.path
                    // The picker's URI path is turned into a file path before upload; the returned
                    // URL arrives in doWhitImageUrl.
                    val file =
                        File(path2?.let {
                            ImageLoaderUtils.getImageAbsolutePath(
                                this@SetLockActivity,
                                Uri.parse(it)
                            )
                        })
                   // The "lockImg" tag and order -1 go to the presenter, which passes the order
                   // back with the URL.
                   presenter1.upload(
                       uid!!,
                        "lockImg",
                       file,
                       -1
                   )
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Opens the picker at once if the permission is held; otherwise an explanatory dialog comes
     * first, and the request also covers CAMERA.
     */
    private fun askP(per: String) {
        if (AndPermission.hasPermission(this, per))
            choosePic()
        else {
            // SC is set to 1 after either answer to request 222, so any later missing permission
            // shows this toast and never asks again.
            if (UserPreference.getInt(UserPreference.SC, 0) == 1) {
                Toast.makeText(
                    this,
                    "缺少存储权限，无法完成上传图片操作",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            showCarDialog(object : BaseActivity.PermissonGetter {
                override fun onGet() {
                    // Request code 222 ties this request to the @PermissionYes and @PermissionNo
                    // handlers below.
                    AndPermission.with(this@SetLockActivity)
                        .requestCode(222)
                        .callback(this@SetLockActivity)
                        .permission(Manifest.permission.CAMERA, per)
                        .start()
                }
            })
        }
    }

    @PermissionYes(222)
    fun getLocationAndPhoneStateYes(grantedPermissions: List<String?>?) {
        // The grant records that permission was asked and goes straight on to the picker.
        UserPreference.putInt(UserPreference.SC, 1)
         choosePic()
    }

    @PermissionNo(222)
    fun getLocationAndPhoneStateNo(
        deniedPermissions: List<String?>?
    ) {
        // A denial also sets SC, which blocks any further request.
        UserPreference.putInt(UserPreference.SC, 1)
    }


    /**
     * Shows the notice layout with its name field visible and the given text as the message; both
     * buttons just close the dialog.
     */
    fun showEditDialog(title_content: String) {
        val alertDialog =
            AlertDialog.Builder(this@SetLockActivity, R.style.TransparentDialog).create()
        val view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_notice, null)
        val fl_back_sys: FrameLayout = view.findViewById(R.id.fl_back_sys)
        val fl_sure: FrameLayout = view.findViewById(R.id.fl_sure)
        val tv_content: TextView = view.findViewById(R.id.tv_content)
        tv_content.text = title_content
        val et_name: EditText = view.findViewById(R.id.et_name)
        et_name.visibility = View.VISIBLE
        fl_back_sys.setOnClickListener { alertDialog.dismiss() }
        fl_sure.setOnClickListener { alertDialog.dismiss() }
        alertDialog.setView(view)
        alertDialog.show()

    }


    override fun onRestart() {
        super.onRestart()
    }


    override fun setSuccess() {
    }

    override fun setPassword(list: List<LockInfo>) {

    }

    override fun doWhitImageUrl(path: String, order: Int) {
         // The URL is kept so that a later rename sends the same image path again.
         this.path= path
        Util.loadServiceRoundImg(findViewById<ImageView>(R.id.iv_lock), path, R.mipmap.welcome_icon)
        // The saved record pairs this new image with the current name, which is "" if no rename
        // has happened.
        presenter.setLockDta(uid!!, mac_id!!, note!!, path, "", "", "", 0)
    }

    override fun showError(msg: String) {
        super.showError(msg)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun showSuccess(msg: String) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled screens that return no intent are ignored before the result code is checked.
        if (data == null) return
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.REQUEST_STRING2) {
                var name = data!!.getStringExtra("name")
                findViewById<TextView>(R.id.tv_group).text = name
            }else if(requestCode==123){
                var notice = data.getStringExtra("notice")
                // An empty name from the editor changes neither the label nor the server record.
                if (!Util.isEmpty(notice)) {
                    findViewById<TextView>(R.id.tv_lock_name).setText(notice)
                    note = notice
                    // path is never null here because it starts as "" and is only set from upload
                    // results.
                    presenter.setLockDta(uid!!, mac_id!!, note!!, path!!, "", "", "", 0)
                }

            }


        }
    }
}
