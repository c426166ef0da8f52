/*
 * Runs the signed-in user's profile screen, which shows the name, gender, email and avatar and
 * lets the user change the avatar. initView attaches three presenters, reads the stored user id
 * and requests the user info. showUserInfo caches the returned fields in UserPreference and fills
 * the views. An avatar change checks permissions, opens a one-image gallery picker and uploads the
 * file through presenter1. doWhitImageUrl then passes the resulting path to
 * presenter2.updateAvatar, and updateSuccess and onRestart both reload the user info so the screen
 * stays current.
 */
package com.aldara.hotel.activities

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.EmailPresenter
import com.aldara.hotel.mvp.presenter.UidUserInfoPresenter
import com.aldara.hotel.mvp.presenter.UploadFilePresenter
import com.aldara.hotel.mvp.view.EmailView
import com.aldara.hotel.mvp.view.UidUserInfoView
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
import java.util.ArrayList

class UserInfoActivity : BaseActivity(),UidUserInfoView.View,UploadFileView.View,EmailView.View{
    /**
     * The three presenters are created lazily and attached in initView, so no presenter call can
     * happen before that. The view callbacks below come back from them.
     */
    val presenter by lazy { UidUserInfoPresenter()}
    val presenter1 by lazy { UploadFilePresenter()}
    val presenter2 by lazy { EmailPresenter()}
    /**
     * Holds 0 until initView reads the stored id, and stays 0 if UserPreference has no USERID
     * entry.
     */
    var uid = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_user_info
    }
    override fun initView() {
        presenter.attachView(this)
        presenter1.attachView(this)
        presenter2.attachView(this)
        extendView(findViewById(R.id.naviView))
        // Strips both ASCII and full-width colons from the label before it is shown.
        val string = "性别".replace(":", "").replace("：", "")
        findViewById<TextView>(R.id.tv_gender_id).text = string
        findViewById<TextView>(R.id.tv_tittle).text = "个人信息"
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_name).setOnClickListener{
            // Sends the currently displayed name with type "name", so the next screen knows which
            // field it is editing.
            val  name = findViewById<TextView>(R.id.tv_name).text.toString()
            val bundle = Bundle()
            bundle.putString("data",name )
            bundle.putString("type","name")
            goPage(UpdatePasswordNoteActivity::class.java,bundle)
        }
        findViewById<ImageView>(R.id.iv_avatar).setOnClickListener{
            // The check includes TIRAMISU, so Android 13 and later ask for
            // READ_MEDIA_IMAGES rather than WRITE_EXTERNAL_STORAGE.
            val writePermission= if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //Android 13 及以上版本取
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            }
            // Both the camera permission and the version-dependent image permission must be held.
            // If either is missing, a dialog is shown first. On confirmation, AndPermission
            // requests both under code 222, and its result reaches the two methods annotated with
            // 222.
            if (!AndPermission.hasPermission(this@UserInfoActivity,
                    Manifest.permission.CAMERA,writePermission))
            {
                showCarDialog(object : BaseActivity.PermissonGetter{
                    override fun onGet() {
                        AndPermission.with(this@UserInfoActivity)
                            .requestCode(222)
                            .callback(this@UserInfoActivity)
                            .permission(Manifest.permission.CAMERA,writePermission)
                            .start()
                    }

                })
            }else{
                // The picker allows at most one image, which is why onResult reads only index 0.
                PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setMaxSelectNum(1)
                    .forResult(object :OnResultCallbackListener<LocalMedia>{
                        override fun onResult(result: ArrayList<LocalMedia>?) {
                            // Assumes a non-null, non-empty result. The picked path is parsed as a
                            // Uri and then resolved to an absolute file path for upload.
                            val path = result!![0].path
                            val file = File(
                                ImageLoaderUtils.getImageAbsolutePath(
                                    this@UserInfoActivity,
                                    Uri.parse(path)
                                )
                            )
                            // The uploaded path returns through doWhitImageUrl, which sets it as
                            // the avatar.
                            presenter1.upload(uid,"lockImg",file,-1)
                        }

                        override fun onCancel() {
                        }

                    })
            }

        }
        uid = UserPreference.getInt(UserPreference.USERID,0)
        presenter.getUserInfo2(uid)
    }
    /**
     * AndPermission calls this when request 222 is granted. It repeats the click handler's picker
     * and upload steps, so a change to one should be made in both.
     */
    @PermissionYes(222)
    fun getLocationAndPhoneStateYes(grantedPermissions: MutableList<String>) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(1)
            .forResult(object :OnResultCallbackListener<LocalMedia>{
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    val path = result!![0].path
                    val file = File(
                        ImageLoaderUtils.getImageAbsolutePath(
                            this@UserInfoActivity,
                            Uri.parse(path)
                        )
                    )
                    presenter1.upload(uid,"lockImg",file,-1)
                }

                override fun onCancel() {
                }

            })
    }
    /**
     * A denial does nothing. Tapping the avatar again repeats the check and the dialog.
     */
    @PermissionNo(222)
    fun getLocationAndPhoneStateNo(deniedPermissions: MutableList<String>) {

    }

    override fun initIntentData(intent: Intent) {

    }

    override fun showSuccess(msg: String) {

    }
    /**
     * Stores nickname, real name, avatar and the auth flag in UserPreference before updating the
     * views, so other screens can read them.
     */
    override fun showUserInfo(userInfo: UserInfo) {
        UserPreference.putString(UserPreference.NICKNAME,userInfo.nickname)
        UserPreference.putString(UserPreference.REALNAME,userInfo.user_name)
        UserPreference.putString(UserPreference.AVATAR,userInfo.avatar)
        UserPreference.putInt(UserPreference.ISAUTH,userInfo.is_auth)
        // Verified users (is_auth 1) see user_name. Others see their nickname, or fixed
        // placeholder text when the nickname is empty.
        if (userInfo.is_auth==1){
            findViewById<TextView>(R.id.tv_name).text = userInfo.user_name
        }else{
            val str = if(Util.isEmpty(userInfo.nickname))"未认证用户" else userInfo.nickname
            findViewById<TextView>(R.id.tv_name).text = str
        }
        // These listeners are set again on every load, replacing the previous ones. The gender
        // listener therefore always captures the latest userInfo.
        findViewById<TextView>(R.id.tv_email).setOnClickListener{
            goPage(EmilSetActivity::class.java)
        }
        findViewById<FrameLayout>(R.id.fl_gender).setOnClickListener{
            // An unset sex of 0 is sent as 1, so the gender screen preselects position 1. For
            // example, sex 0 gives 1 and sex 2 gives 2.
            val sex  = if(userInfo.sex==0)1 else userInfo.sex
            val bundle = Bundle()
            bundle.putInt("position",sex)
            goPage(GenderActivity::class.java,bundle)
        }

        // Only 1 and 2 set text. Any other value leaves tv_sex unchanged.
        when(userInfo.sex){
            1->{
                findViewById<TextView>(R.id.tv_sex).text = "男"
            }
            2->{
                findViewById<TextView>(R.id.tv_sex).text = "女"
            }
        }
        if (!Util.isEmpty(userInfo.email)){
            findViewById<TextView>(R.id.tv_email).text = userInfo.email
        }
        // An empty avatar keeps whatever image the view already shows.
        if (!Util.isEmpty(userInfo.avatar)){
            Util.loadServiceRoundImg(findViewById(R.id.iv_avatar),userInfo.avatar, R.mipmap.welcome_icon)
        }
    }

    override fun updateSuccess() {
        // Reloads after an update, so the new avatar is displayed and cached again.
        presenter.getUserInfo2(uid)
    }

    override fun doWhitImageUrl(path: String, order: Int) {
       // Only the path is used. The order argument is ignored here.
       presenter2.updateAvatar(uid,path)
    }

    override fun sendSuccess() {

    }

    override fun showError(msg: String) {
        super.showError(msg)
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads when returning from the name, email or gender screens, so edits made there
        // appear.
        presenter.getUserInfo2(uid)
    }
}
