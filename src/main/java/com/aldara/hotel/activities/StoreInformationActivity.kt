/*
 * Lets a hotel account view and edit its store profile: name, address, phone, logo, up to three
 * cover images, check-in and check-out hours, description, breakfast note and a "lat,lng"
 * location. On start it asks StoreInformationPresenter for the record of the stored user id, and
 * showHotelInfo copies that record into fields which setView then renders. Each edit comes from a
 * child activity result, the hour wheel, an image upload or the location field's Done key. Each
 * one changes a field and calls upload, which sends the whole record through setInfo; a success
 * report triggers a new getInfo, so the screen redraws from the server. Image picking and location
 * go through AndPermission, whose results come back to the request-code annotated methods, and
 * location fixes come from the network provider.
 */
package com.aldara.hotel.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.qqtheme.framework.widget.WheelView

import com.aldara.hotel.R
import com.aldara.hotel.adapters.RoomImageListAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.Constants
import com.aldara.hotel.bean.HotelInfoBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.StoreInformationPresenter
import com.aldara.hotel.mvp.presenter.UploadFilePresenter
import com.aldara.hotel.mvp.view.StoreInformationView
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
import java.text.DecimalFormat

/**
 * Implements both view contracts, so the profile presenter and the upload presenter both attach to
 * this activity and call back into it.
 */
class StoreInformationActivity : BaseActivity(), StoreInformationView.View, UploadFileView.View {
    /**
     * Counts cover uploads finished in the current batch; doWhitImageUrl compares it with
     * paths.size to know when every slot holds a URL.
     */
    var imgCount: Int = 0


    /**
     * Comma-joined cover URLs with a trailing comma, as built in doWhitImageUrl and stripped again
     * in showHotelInfo.
     */
    private var imgs: String? = null
    private var adapter: RoomImageListAdapter? = null
    /**
     * Sends picked files; each finished upload comes back through doWhitImageUrl with the order
     * value passed here.
     */
    val presenter1: UploadFilePresenter by lazy { UploadFilePresenter() }
    private val presenter: StoreInformationPresenter by lazy { StoreInformationPresenter() }
    var locationManager : LocationManager? = null
    var locationListener: LocationListener? = null
    private val REQUEST_CODE_OPEN_GPS = 1


    private var uid = 0
    /**
     * Logo URL; it is replaced when doWhitImageUrl receives order -1.
     */
    var image: String? = ""
    /**
     * Backs the adapter; it is cleared and refilled in place so an adapter built on this same list
     * sees the new items.
     */
    var images: MutableList<String>? = ArrayList()
    /**
     * Holds the picker's local paths first; each slot is then overwritten by the uploaded URL at
     * its order index.
     */
    var paths = ArrayList<String>()

    /**
     * Hours 0 to 23; each also serves as the wheel index into the hour lists.
     */
    var in_time = 0
    var out_time = 0
    private var todayList: MutableList<String> = ArrayList()
    var tomorrowList: MutableList<String>? = ArrayList()
    var name: String? = ""
    var address: String? = ""
    /**
     * Filled only from the server record; upload does not send them and sends the full_address
     * text instead.
     */
    var lat: String? = ""
    var lng: String? = ""
    var tel: String? = ""
    var desc: String? = ""
    var breakfast_info: String? = ""
    val def = DecimalFormat("0.0000000")

    override fun getLayoutId(): Int = R.layout.activity_store_information
    override fun initIntentData(intent: Intent) {

    }

    override fun initView() {
        extendView(findViewById(R.id.naviView))
        presenter1.attachView(this)
        presenter.attachView(this)
        findViewById<TextView>(R.id.tv_title).text = "商家资料"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Builds the labels "0:00" to "23:00", so a list index equals the hour it shows.
        for (j in 0..23) {
            todayList.add(j.toString() + ":00")
            tomorrowList!!.add(j.toString() + ":00")
        }
        findViewById<FrameLayout>(R.id.fl_in).setOnClickListener {
            showTimePicker(
                todayList,
                findViewById(R.id.tv_in_time),
                in_time
            )
        }
        findViewById<FrameLayout>(R.id.fl_out).setOnClickListener {
            showTimePicker(tomorrowList!!, findViewById(R.id.tv_out_time), out_time)
        }
        // The phone number is edited in UpdatePasswordNoteActivity; its reply arrives in
        // onActivityResult under request code 456.
        findViewById<FrameLayout>(R.id.fl_tel).setOnClickListener {
            val intent = Intent(this, UpdatePasswordNoteActivity::class.java)
            intent.putExtra("type", "7")
            intent.putExtra("data", tel)
            startActivityForResult(intent, 456)
        }
        // chooseType must be set before askP, because choosePic reads it either at once or later
        // from the permission callback.
        findViewById<FrameLayout>(R.id.fl_logo).setOnClickListener {
            chooseType = 0
            askP()

        }
        findViewById<FrameLayout>(R.id.fl_pic).setOnClickListener {
            chooseType = 1
            askP()
        }
        findViewById<ImageView>(R.id.iv_address).setOnClickListener {
            askP2()
        }
        // The user id comes from preferences and defaults to 0; every presenter call below uses
        // it.
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        // The progress dialog stays up until setView, showNotMember or showError cancels it.
        showProgressDialog("")
        presenter.getInfo(uid)

        findViewById<FrameLayout>(R.id.fl_name).setOnClickListener {
            val intent = Intent(this, UpdatePasswordNoteActivity::class.java)
            intent.putExtra("type", "5")
            intent.putExtra("data", name)
            startActivityForResult(intent, 123)
        }
        findViewById<FrameLayout>(R.id.fl_address).setOnClickListener {
            val intent = Intent(this, NoticeSetActivity::class.java)
            intent.putExtra("type", 6)
            intent.putExtra("data",address);
            startActivityForResult(intent, 321)
        }
        // Pressing Done in the location field saves the whole record, including the typed or
        // detected "lat,lng" text.
        findViewById<EditText>(R.id.full_address).setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener saveOnImeDone(actionId);
        }
        findViewById<TextView>(R.id.tv_break).setOnClickListener {
            val intent = Intent(this, NoticeSetActivity::class.java)
            intent.putExtra("type", 3)
            intent.putExtra("data",findViewById<TextView>(R.id.tv_break).text.toString());
            startActivityForResult(intent, Constants.REQUEST_STRING)
        }
        findViewById<TextView>(R.id.tv_info).setOnClickListener {
            val intent = Intent(this, NoticeSetActivity::class.java)
            intent.putExtra("type", 2)
            intent.putExtra("data",findViewById<TextView>(R.id.tv_info).text.toString());
            startActivityForResult(intent, Constants.REQUEST_STRING3)
        }

    }

    //经验值0，logo    1，封面
    private var chooseType = -1

    /**
     * Opens the gallery in a mode that depends on chooseType and hands every picked image to the
     * upload presenter.
     */
    private fun choosePic() {

        when (chooseType) {
            1 -> {
                PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setMaxSelectNum(3)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: ArrayList<LocalMedia>?) {
                            // start a fresh batch so indices match the upload order
                            paths.clear()
                            imgCount = 0
                            // Every picked image is uploaded with its index; replies may arrive in
                            // any order and are slotted by that index.
                            for (i in result!!.indices) {
                                paths.add(result[i].path)
                                presenter1.upload(
                                    uid,
                                    "storeImg",
                                    File(
                                        ImageLoaderUtils.getImageAbsolutePath(
                                            this@StoreInformationActivity,
                                            Uri.parse(paths[i])
                                        )
                                    ),
                                    i
                                )
                            }
                        }

                        override fun onCancel() {

                        }

                    })
            }
            // The logo mode allows one image and passes order -1, which doWhitImageUrl treats as
            // the logo.
            0 -> {
                imgCount = 0
                PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setMaxSelectNum(1)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: ArrayList<LocalMedia>?) {
                            var path: String = result!![0].path
                            val file = File(ImageLoaderUtils.getImageAbsolutePath(this@StoreInformationActivity, Uri.parse(path)))
                            presenter1.upload(uid, "lockImg", file, -1)
                        }

                        override fun onCancel() {

                        }

                    })
            }
        }
    }

    /**
     * When both permissions are already held it goes straight to choosePic; otherwise
     * showCarDialog runs first, and the request under code 222 reports back to the annotated
     * handlers.
     */
    private fun askP() {
        // From API 33 on the media-images permission is requested; otherwise the write-storage
        // permission is used. CAMERA is asked for in both cases.
        val per = if (Build.VERSION.SDK_INT >= 33) {
            android.Manifest.permission.READ_MEDIA_IMAGES
        } else {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        if (AndPermission.hasPermission(
                this,
                per,
                Manifest.permission.CAMERA
            )
        ) {
            choosePic()
        } else {
            showCarDialog(object : PermissonGetter {
                override fun onGet() {
                    AndPermission.with(this@StoreInformationActivity)
                        .requestCode(222)
                        .callback(this@StoreInformationActivity)
                        .permission(
                            Manifest.permission.CAMERA,
                            per
                        )
                        .start()
                }
            })
        }
    }


    /**
     * Reads location when permission is held. Once LOC3 is 1, which happens after any earlier
     * answer to the request, it shows a toast and does not ask again.
     */
    private fun askP2() {

        if (AndPermission.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            initLocManager()
        } else {
            if (UserPreference.getInt(UserPreference.LOC3, 0) == 1) {
                Toast.makeText(
                    this,
                    "定位权限获取失败，请手动输入定位",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            showCarDialog(object : PermissonGetter {

                override fun onGet() {
                    AndPermission.with(this@StoreInformationActivity)
                        .requestCode(22)
                        .callback(this@StoreInformationActivity)
                        .permission(
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        .start()
                }
            })
        }
    }

    /**
     * Creates the manager and listener only on the first call; later calls re-register the same
     * listener, and onDestroy removes it.
     */
    fun initLocManager() {
        if (null == locationManager) {
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationListener = object : LocationListener {
                // Each fix overwrites the full_address text as "lat,lng". Nothing is saved until
                // the user presses Done.
                override fun onLocationChanged(location: Location) {
                    var latitude: Double = location.latitude
                    var longitude: Double = location.longitude
                    LogUtil.i("api", "11111111${latitude},${longitude}")
                    findViewById<EditText>(R.id.full_address).setText(
                        "${latitude},${longitude}",
                        TextView.BufferType.EDITABLE
                    )
                }

                override fun onProviderDisabled(provider: String) {}
                override fun onProviderEnabled(provider: String) {

                }

                override fun onStatusChanged(
                    provider: String,
                    status: Int,
                    extras: Bundle
                ) {
                }
            }
            // Updates come from the network provider at most every 1000 ms and after a move of 2
            // meters.
            locationManager!!.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                1000,
                2F,
                locationListener!!
            )
        } else {
            locationManager!!.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                1000,
                2F,
                locationListener!!
            )
        }
    }

    /**
     * Stops location updates, but only if initLocManager has created the manager.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (locationManager != null) {
            locationManager!!.removeUpdates(locationListener!!)
        }
    }

    /**
     * SC is set to 1 on both grant and denial; only a grant goes on to choosePic.
     */
    @PermissionYes(222)
    fun getLocationAndPhoneStateYes(grantedPermissions: List<String?>?) {
        UserPreference.putInt(UserPreference.SC, 1)
        choosePic()
    }

    @PermissionNo(222)
    fun getLocationAndPhoneStateNo(deniedPermissions: List<String?>?) {
        UserPreference.putInt(UserPreference.SC, 1)
    }

    /**
     * LOC3 is set to 1 on both outcomes, which makes askP2 stop asking. Updates start only if
     * checkGPSIsOpen returns true.
     */
    @PermissionYes(22)
    fun getLocationYes(grantedPermissions: List<String?>?) {
        UserPreference.putInt(UserPreference.LOC3, 1)

        if (checkGPSIsOpen()) {
            initLocManager()
        }
    }

    @PermissionNo(22)
    fun getLocationNo(deniedPermissions: List<String?>?) {
        UserPreference.putInt(UserPreference.LOC3, 1)
    }

    /**
     * Returns false even on Done, so the editor still handles the action by default.
     */
    private fun saveOnImeDone(actionId: Int): Boolean {
        if (actionId === EditorInfo.IME_ACTION_DONE) {
            upload()

        }
        return false
    }

    /**
     * Sends the full record on every call, not just the field that changed; type is always "1".
     */
    fun upload() {
        var type: String = "1";
        // Each field that Util.isEmpty flags is set to an empty string before the non-null
        // assertions in the setInfo call.
        if (Util.isEmpty(image)) {
            image = ""
        }
        if (Util.isEmpty(name)) {
            name = ""
        }
        if (Util.isEmpty(address)) {
            address = ""
        }
        if (Util.isEmpty(tel)) {
            tel = ""
        }
        if (Util.isEmpty(desc)) {
            desc = ""
        }
        if (Util.isEmpty(imgs)) {
            imgs = ""
        }
        if (Util.isEmpty(breakfast_info)) {
            breakfast_info = ""
        }
        // The location is read from the edit text at send time, so whatever text it holds is what
        // gets sent.
        var fullAddress = findViewById<EditText>(R.id.full_address).text.toString()

        presenter.setInfo(
            uid, image!!, name!!, address!!, tel!!,
            desc!!, in_time, out_time, fullAddress,
            imgs!!, type, breakfast_info!!
        )
    }

    /**
     * Copies the server record into the fields and then lets setView draw them.
     */
    override fun showHotelInfo(info: HotelInfoBean) {
        image = info.image
        imgs = info.images
        if (imgs!!.length > 0) {
            images!!.clear()
            // Drops the trailing comma before splitting; "u1,u2," becomes "u1,u2" and then the
            // list u1, u2.
            images!!.addAll(imgs!!.substring(0, imgs!!.length - 1).split(","))
        }

        name = info.name
        address = info.address
        lat = info.lat
        lng = info.lng
        tel = info.tel
        desc = info.desc
        in_time = info.in_time
        out_time = info.out_time
        breakfast_info = info.breakfast_info

        setView()

    }

    override fun showNotMember(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        cancelProgressDialog()
    }

    /**
     * Draws the fields and cancels the progress dialog; labels for empty text fields are left as
     * they were, except the two that show placeholders.
     */
    private fun setView() {
        if (images!!.isNotEmpty()) {
            // The adapter is built once on the images list, and later changes go into that same
            // list.
            if (null == adapter) {
                adapter = RoomImageListAdapter(this, images!!)
            }
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                   LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        }

        if (!Util.isEmpty(name)) {
            findViewById<TextView>(R.id.tv_name).text = name
        }
        if (!Util.isEmpty(address)) {
            findViewById<TextView>(R.id.tv_address).text = address
        }
        if (!Util.isEmpty(image)) {
            Util.loadServiceRoundImg(findViewById(R.id.iv_logo), image!!, R.mipmap.welcome_icon)
        }
        // Only lat is checked, and the field is shown as "lat,lng", the same order the location
        // listener writes.
        if (!Util.isEmpty(lat)) {
            findViewById<EditText>(R.id.full_address).setText(
                "${lat},${lng}",
                TextView.BufferType.EDITABLE
            )
        }
        if (!Util.isEmpty(tel)) {
            findViewById<TextView>(R.id.tv_tel).text = tel
        }
        if (!Util.isEmpty(desc)) {
            findViewById<TextView>(R.id.tv_info).text = desc
        } else{
            findViewById<TextView>(R.id.tv_info).text = "点击输入商家介绍"
        }
        if (!Util.isEmpty(breakfast_info)) {
            findViewById<TextView>(R.id.tv_break).text = breakfast_info
        } else{
            findViewById<TextView>(R.id.tv_break).text = "输入早餐声明"
        }
        // Hours are shown as the bare number plus ":00"; in_time 14 shows "14:00".
        findViewById<TextView>(R.id.tv_in_time).text = in_time.toString() + ":00"
        findViewById<TextView>(R.id.tv_out_time).text = out_time.toString() + ":00"

        cancelProgressDialog()
    }

    /**
     * Receives an uploaded file's URL; a logo saves right away, while covers wait until the whole
     * batch is done.
     */
    override fun doWhitImageUrl(path: String, order: Int) {

        // Order -1 marks the single logo upload from choosePic type 0; any other value is the slot
        // index of a cover image in the current batch.
        if (order == -1) {
            image = path
            upload()
        } else {
            imgCount++
            paths.set(order, path)
            // With three covers whose replies arrive for slots 2, 0 and 1, the count reaches 3
            // only on the last reply, when all slots hold URLs.
            if (imgCount == paths.size) {
                images!!.clear()
                images!!.addAll(paths)
                if (null == adapter) {
                    adapter = RoomImageListAdapter(this, images!!)
                }
                adapter!!.notifyDataSetChanged()
                // Joins with a trailing comma after each URL, "u0,u1,u2,", matching the strip in
                // showHotelInfo.
                val stringBuffer = StringBuffer()
                for (temp: String in paths) {
                    stringBuffer.append(temp).append(",")
                }
                imgs = stringBuffer.toString()
                upload()
            }
        }
    }

    /**
     * Cancels the progress dialog that initView or showSuccess opened, then shows the message.
     */
    override fun showError(msg: String) {
        super.showError(msg)
        cancelProgressDialog()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Reloads the record after a success report and shows the progress dialog until setView
     * cancels it.
     */
    override fun showSuccess(msg: String) {
        presenter.getInfo(uid)
        showProgressDialog("")
    }

    /**
     * One-line edit dialog: type 0 sets the name, 1 the address and 2 the phone, and each of these
     * calls upload.
     */
    private fun showEditDialog(title_content: String, type: Int) {

        val dialog = AlertDialog.Builder(this, R.style.TransparentDialog).create()
        val view: View = LayoutInflater.from(this)
            .inflate(R.layout.layout_dialog_notice, null)
        val fl_close: FrameLayout = view.findViewById(R.id.fl_close)
        val fl_sure: FrameLayout = view.findViewById(R.id.fl_sure)
        val tv_title: TextView = view.findViewById(R.id.tv_title)
        tv_title.text = title_content
        val et_name: EditText = view.findViewById(R.id.et_name)
        et_name.visibility = View.VISIBLE;
        fl_close.setOnClickListener {
            dialog.dismiss()
        }

        fl_sure.setOnClickListener {
            when (type) {

                0 -> {
                    name = et_name.text.toString()
                    findViewById<TextView>(R.id.tv_name).text = name
                    upload()
                }
                1 -> {
                    address = et_name.text.toString()
                    findViewById<TextView>(R.id.tv_address).text = address
                    upload()
                }
                2 -> {
                    // An invalid number only shows a toast; the dialog still closes below without
                    // saving.
                    if (PhoneUtil.isPhone(et_name.text.toString())) {
                        tel = et_name.text.toString()
                        findViewById<TextView>(R.id.tv_tel).text = tel
                        upload()
                    } else {
                        Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT)
                            .show()
                    }

                }
            }
            dialog.dismiss()
        }
        dialog.setView(view)
        dialog.show()
    }

    /**
     * Bottom-sheet wheel of hour labels; the confirm button writes the chosen hour into in_time or
     * out_time and saves.
     */
    private fun showTimePicker(list: MutableList<String>, tv: TextView, time: Int) {
        val dialog = AlertDialog.Builder(this, R.style.TransparentBottomDialog).create()
        val window: Window = dialog.window!!
        val wlp = window.attributes
        wlp.gravity = Gravity.BOTTOM
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.horizontalMargin = 0f
        dialog.window!!.attributes = wlp
        dialog.window!!.decorView.setPadding(0, 0, 0, 0)
        val view: View =
            LayoutInflater.from(this).inflate(R.layout.layout_dialog_wheel_picker_time, null)
        val wh_cancel: TextView = view.findViewById(R.id.wh_cancel)
        val wh_sure: TextView = view.findViewById(R.id.wh_sure)
        val wheelPicker = view.findViewById(R.id.wheel_picker) as WheelView
        wheelPicker.setDividerColor(resources.getColor(R.color.text_color5_f2))
        wheelPicker.setVisibleItemCount(7)
        wheelPicker.setCycleDisable(true)
        // The item at index time starts out selected, so the wheel opens on the current hour.
        wheelPicker.setItems(list, time)
        wheelPicker.setTextColor(
            resources.getColor(R.color.text_color5_f2),
            resources.getColor(R.color.black)
        )
        wheelPicker.setTextSize(18f)
        wheelPicker.setLineSpaceMultiplier(2.5f)
        wheelPicker.setUseWeight(true)
        // Starts at the current hour so that confirming without scrolling keeps the value
        // unchanged.
        var index = time;
        wheelPicker.setOnItemSelectListener { index = it }

        wh_cancel.setOnClickListener {
            dialog.dismiss()
        }
        wh_sure.setOnClickListener {
            tv.text = list[index]
            // Matching the label's id against tv_in_time tells the check-in picker apart from the
            // check-out picker.
            if (tv.id == findViewById<TextView>(R.id.tv_in_time).id) {
                in_time = index
                upload()
            } else {
                out_time = index
                upload()
            }
            upload()
            dialog.dismiss()

        }
        dialog.setView(view)
        dialog.show()
    }

    /**
     * Handles only RESULT_OK. Each request code maps to one field, read from the "notice" extra,
     * which updates its label and then saves.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                Constants.REQUEST_STRING -> {
                    breakfast_info = data!!.getStringExtra("notice")
                    findViewById<TextView>(R.id.tv_break).text =breakfast_info
                    upload()
                }
                Constants.REQUEST_STRING3 -> {
                    // The local variable shadows the field, so the field is assigned through this.
                    var desc = data!!.getStringExtra("notice")
                    findViewById<TextView>(R.id.tv_info).text = desc
                    this.desc=desc
                    upload()
                }
                123 -> {
                    var name = data!!.getStringExtra("notice")
                    findViewById<TextView>(R.id.tv_name).text = name
                    this.name=name
                    upload()
                }
                321 -> {
                    var address = data!!.getStringExtra("notice")
                    findViewById<TextView>(R.id.tv_address).text = address
                    this.address=address
                    upload()
                }
                456 -> {
                    var tel = data!!.getStringExtra("notice")
                    findViewById<TextView>(R.id.tv_tel).text = tel
                    this.tel=tel
                    upload()
                }
                else -> {}
            }
        }
    }

}
