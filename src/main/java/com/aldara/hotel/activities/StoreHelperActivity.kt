/*
 * Shows a QR code whose content is a base URL followed by the stored user id, and saves that
 * bitmap as an image when the save text is tapped. On API levels above 33, or when storage
 * permission is already held, the image is saved directly. Otherwise, if UserPreference.SAVE is 1,
 * only a toast is shown; if not, a dialog leads to an AndPermission request with code 222. Both
 * annotated result handlers set SAVE to 1, so the request is made at most once, and after a denial
 * later taps only show the toast.
 */
package com.aldara.hotel.activities

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.widget.Toast
import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.utils.FileUtil
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.QRcode
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionNo
import com.yanzhenjie.permission.PermissionYes
import kotlinx.android.synthetic.main.activity_store_helper.*
import java.util.Date

class StoreHelperActivity : BaseActivity() {

    var uid: Int? = 0
    val baseUrL = "http://m.roomkey.example/pages/index/index?id="
    var bit: Bitmap? = null

    override fun initView() {
        extendView(naviView)
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = "自助入住"

        val id = UserPreference.getInt(UserPreference.USERID, 0)

        val qrcode = QRcode()
        // Kept in the bit field because saveQR writes this same bitmap later.
        bit = qrcode.qrcode(baseUrL + id)

        UserPreference.getInt(UserPreference.USERID, 0)

        iv_qr.setImageBitmap(bit)

        tv_dw.setOnClickListener {
            if (!AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // At SDK 34 and above this branch is skipped and the image is saved without a
                // permission check.
                if (Build.VERSION.SDK_INT <= 33) {
                    if (UserPreference.getInt(UserPreference.SAVE, 0) == 1) {
                        val toast = Toast.makeText(this, "缺少存储权限，无法进行后续操作", Toast.LENGTH_SHORT)
                        toast.show()
                    } else {
                        showSavDialog(
                            object : BaseActivity.PermissonGetter {
                                override fun onGet() {
                                    // Request code 222 and the callback target tie this request to
                                    // the @PermissionYes(222) and @PermissionNo(222) methods of
                                    // this activity.
                                    AndPermission.with(this@StoreHelperActivity)
                                        .requestCode(222)
                                        .callback(this@StoreHelperActivity)
                                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .start()
                                }

                            }
                        )
                    }
                } else {
                    saveQR()
                }

            } else {
                saveQR()
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_store_helper

    override fun showSuccess(msg: String) {

    }


    @PermissionYes(222)
    fun getLocationAndPhoneStateYes(grantedPermissions: List<String?>?) {
        UserPreference.putInt(UserPreference.SAVE, 1)
        // Saves right away so the user doesn't have to tap again after granting.
        saveQR()
    }

    @PermissionNo(222)
    fun getLocationAndPhoneStateNo(deniedPermissions: List<String?>?) {
        UserPreference.putInt(UserPreference.SAVE, 1)
    }

    private fun saveQR() {
        // The name comes from the current time in milliseconds, so taps in different milliseconds
        // give different files.
        val fileName = Date().time.toString() + ".jpg"
        // This path is only used for the toast and the log; the !! throws if externalCacheDir is
        // null.
        val filePath = applicationContext.externalCacheDir!!.absolutePath + "/images/" + fileName
        FileUtil.saveBitmap(fileName, bit!!, this)
        val toast = Toast.makeText(this, "已保存到$filePath", Toast.LENGTH_LONG)
        toast.show()
        LogUtil.i("api", "============" + filePath+"+++++++++++")
    }

    override fun initIntentData(intent: Intent) {

    }

}
