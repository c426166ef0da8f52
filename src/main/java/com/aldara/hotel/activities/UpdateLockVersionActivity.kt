/*
 * Drives a firmware update for a Bluetooth lock. It reads the lock's version, MAC and Bluetooth
 * name from the launching intent, asks VersionPresenter for the newest firmware, and shows an
 * update button when the versions differ. Pressing the button drops the app's BLE link and
 * downloads the zip into the external cache on a background thread, which reports progress to
 * mHandler on the main thread. When the download ends, the handler starts Nordic DFU through
 * DfuService, and mDfuProgressListener updates the text, reports completion to the presenter,
 * deletes the zip and clears the DFU notification.
 */
package com.aldara.hotel.activities

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Toast

import com.aldara.hotel.MyApp
import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.bean.LockVersionBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.VersionPresenter
import com.aldara.hotel.mvp.view.VersionView
import com.aldara.hotel.services.DfuService
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionNo
import com.yanzhenjie.permission.PermissionYes

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.android.synthetic.main.activity_update_lock_version.*

import no.nordicsemi.android.dfu.DfuBaseService
import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

/**
 * Implements VersionView.View so VersionPresenter can call showVersion, showEnd, showSuccess and
 * showError back on this screen once initView has attached it.
 */
class UpdateLockVersionActivity : BaseActivity(), VersionView.View {
    /**
     * Set in onDestroy and checked by the download loop after each written chunk, so the loop
     * stops at the next buffer once the screen is gone.
     */
    var cancelFlag = false
    /**
     * Set to true when the download finishes and DFU is about to start; nothing else in this class
     * reads it.
     */
    var isStart = false
    /**
     * Download percentage written by the download thread and read by mHandler for DOWNLOADING; 512
     * of 2048 bytes gives 25.
     */
    var pro: Int = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_update_lock_version
    }

    /**
     * Fills version, mac_id and bluetooth from the intent and derives mac, the address DFU
     * connects to later.
     */
    override fun initIntentData(intent: Intent) {
        version = intent.getStringExtra("version")
        LogUtil.i("api", "version ============= $version")
        mac_id = intent.getStringExtra("mac")
        bluetooth = intent.getStringExtra("bluetooth")
        LogUtil.i("api", "bluetooth = $bluetooth mac_id = $mac_id")
        if (!Util.isEmpty(mac_id)) {
            // Any FALSE segment in the MAC string becomes 00.
            mac = mac_id!!.replace("FALSE", "00")
            LogUtil.i("device", "mac1 = $mac")
            // The bluetooth extra must be present whenever mac is non-empty, because it is
            // force-unwrapped here; only names containing COS get the reversed address.
            if (bluetooth!!.contains("COS")) {
                // Reverse the byte order of the MAC address
                val split = mac.split(":")
                val stringBuilder = StringBuffer()
                // Example: AA:BB:CC:DD:EE:FF becomes FF:EE:DD:CC:BB:AA: with a trailing colon,
                // which the next steps trim.
                for (str in split.asReversed()) {
                    stringBuilder.append(str).append(":")
                }
                // This local shadows the field, so the result is stored through this.mac.
                val mac = stringBuilder.toString()
                this.mac = mac.substring(0, mac.length - 1)
            }
            LogUtil.i("api", "mac = $mac")
        }
    }

    var mac_id: String? = ""
    var version: String? = ""
    var save_path: String = ""
    var hexName: String = ""
    var uid: Int = 0
    var bluetooth: String? = ""
    var mac: String = ""

    /**
     * Created on first access, which is the attachView call in initView.
     */
    val presenter: VersionPresenter by lazy {
        VersionPresenter()
    }
    /**
     * Not referenced in this class; the download is always saved to hexName.
     */
    val file_name: String = "MVL012.zip"
    /**
     * Stored in showVersion so that getStateYes, which receives no URL, can start the same
     * download.
     */
    var down_url = ""
    override fun initView() {
        extendView(naviView)
        presenter.attachView(this)
        tv_tittle.text = "固件升级"
        rl_back.setOnClickListener { finish() }
        tv_version.text = version.toString()
        // externalCacheDir is force-unwrapped, so it must be available when the screen opens.
        save_path = externalCacheDir!!.path
        hexName = "$save_path/temp.zip"
        // A leftover temp.zip from an earlier run is removed before anything else happens; a
        // SecurityException is swallowed and leaves the file in place.
        try {
            val file = File(hexName)
            if (file.exists()) {
                file.delete()
            }
        } catch (e: SecurityException) {

        }
        LogUtil.i("api", "path = $save_path name = $hexName")
        // Defaults to 0 when no user id is stored; the same uid goes with the completion callback.
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        // The presenter answers through showVersion or showError.
        presenter.update2(uid, mac_id!!)
    }

    /**
     * Equal versions mean the lock is already current, so only the end view is shown. Otherwise
     * this.version takes the newer value, which the completion callback and tv_version use later.
     */
    override fun showVersion(version: LockVersionBean) {
        tv_update.visibility = View.VISIBLE
        tv_end.visibility = View.GONE
        if (this.version == version.version) {
            showEnd()
        } else {
            this.version = version.version
            down_url = version.down_url
            tv_update.text = "马上升级"
            tv_update.setOnClickListener {
                // The app's own BLE connection is dropped first, which leaves the lock free for
                // the DFU service.
                MyApp.instance!!.disConnectBle()
                // Stops repeated taps from starting a second download; only DOWNLOAD_FAILED sets
                // it back to true.
                if (isOk) {
                    isOk = false
                    //下载bin
                    if (Build.VERSION.SDK_INT < 33) {
                        if (AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            downloadHex(version.down_url)
                        } else {
                            // The app's dialog comes first; the permission result returns through
                            // request code 222 to getStateYes or getStateNo.
                            showSavDialog(object : PermissonGetter {
                                override fun onGet() {
                                    AndPermission.with(this@UpdateLockVersionActivity)
                                            .requestCode(222)
                                            .callback(this@UpdateLockVersionActivity)
                                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .start()
                                }
                            })
                        }
                    } else {
                        downloadHex(version.down_url)
                    }
                }
            }
        }
    }

    var isOk = true

    //开始更新
    private fun nRF_Update(mac_id: String, mac_name: String) {
        // The bond is not kept, and the library may switch the lock into DFU mode itself through
        // the buttonless service under secure DFU.
        val starter = DfuServiceInitiator(mac_id).setDeviceName(mac_name).setKeepBond(false)
        starter.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
        starter.setForeground(false)
        // From Android O the notification channel must exist before the service posts its progress
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(this)
        }
        // Mirrors the download rule: the zip path is set only from API 33 or when storage
        // permission is held.
        if (Build.VERSION.SDK_INT >= 33 || AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            starter.setZip(hexName)
        }
        // Progress and results reach mDfuProgressListener through DfuServiceListenerHelper while
        // it is registered.
        starter.start(this, DfuService::class.java)
    }

    /**
     * Called after the user grants request 222.
     */
    @PermissionYes(222)
    fun getStateYes(grantedPermissions: List<String?>?) {
        downloadHex(down_url)
    }

    @PermissionNo(222)
    fun getStateNo(deniedPermissions: List<String?>?) {
        // Only a toast is shown, and no download starts.
        Toast.makeText(this, "缺少存储权限" , Toast.LENGTH_SHORT).show()
    }




    override fun showEnd() {
        tv_update.visibility = View.GONE
        tv_end.visibility = View.VISIBLE
    }

    override fun showSuccess(msg: String) {

    }

    override fun showError(msg: String) {
        super.showError(msg)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    //固件升级进度条显示用
    private val DOWNLOADING = 1
    // 下载完成
    private val DOWNLOADED = 2
    // 下载失败
    private val DOWNLOAD_FAILED = 3

    /**
     * Streams the response into hexName in 1024-byte chunks on a new thread. The thread never
     * touches views and only posts message codes: DOWNLOADING after every read, DOWNLOADED once
     * the stream ends, and DOWNLOAD_FAILED on any exception.
     */
    fun downloadHex(url: String) {
        val t =
                Thread(Runnable {
                    try {
                        val conn = URL(url).openConnection() as HttpURLConnection
                        conn.connect()
                        // 获取文件大小
                        val length = conn.contentLength
                        // 创建输入流
                        val `is` = conn.inputStream
                        val file = File(save_path)
                        // 判断文件目录是否存在
                        if (!file.exists()) {
                            file.mkdir()
                        }
                        val fos = FileOutputStream(File(hexName))
                        var count = 0
                        // 缓存
                        val buf = ByteArray(1024)
                        // 写入到文件中
                        do {
                            val numRead = `is`.read(buf)
                            count += numRead
                            // 计算进度条位置
                            pro = (count.toFloat() / length.toFloat() * 100).toInt()
                            mHandler!!.sendEmptyMessage(DOWNLOADING)
                            // read returns -1 at end of stream, so the last progress message is
                            // followed by DOWNLOADED before the break.
                            if (numRead <= 0) {
                                // 下载完成通知安装
                                mHandler!!.sendEmptyMessage(DOWNLOADED)
                                break
                            }
                            fos.write(buf, 0, numRead)
                        } while (!cancelFlag)
                        fos.close()
                        `is`.close()
                    } catch (e: Exception) {
                        mHandler!!.sendEmptyMessage(DOWNLOAD_FAILED)
                        e.printStackTrace()
                    }
                })
        t.start()
    }

    /**
     * Built without a Looper argument, so it is bound to the thread that creates the activity, and
     * handleMessage runs where views can be updated.
     */
    private val mHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                DOWNLOAD_FAILED -> {
                    tv_update.text = "升级失败"
                    isOk = true
                }
                DOWNLOADED -> {
                    tv_update.text = "连接中"
                    LogUtil.i("api", "sssssssssssssssssssssssssssssss")
                    isStart = true
                    //nRF 开始更新
                    nRF_Update(mac, mac)
                }
                DOWNLOADING -> tv_update.text = "下载中" + pro + " %"
                else -> {
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so DFU events update the screen only while it is
        // in the foreground.
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener)
    }

    private val mDfuProgressListener: DfuProgressListener = object : DfuProgressListenerAdapter() {
        override fun onDeviceConnecting(deviceAddress: String) {
        }

        override fun onDfuProcessStarting(deviceAddress: String) {
            tv_update.text = "升级中"
        }

        override fun onEnablingDfuMode(deviceAddress: String) {
        }

        override fun onProgressChanged(
                deviceAddress: String,
                percent: Int,
                speed: Float,
                avgSpeed: Float,
                currentPart: Int,
                partsTotal: Int
        ) {
            tv_update.text = "$percent %"
        }

        override fun onFirmwareValidating(deviceAddress: String) {}
        override fun onDeviceDisconnecting(deviceAddress: String) {
            cancelProgressDialog()
        }

        override fun onDfuCompleted(deviceAddress: String) {
            // Reports the finished update for this user and lock; version holds the target version
            // that showVersion stored.
            presenter.callback(uid, mac_id!!, version!!)
            runOnUiThread {
                tv_update.visibility = View.GONE
                tv_end.visibility = View.VISIBLE
                tv_version.text = version
            }
            // The zip is deleted once the lock has taken it.
            val file = File(hexName)
            if (file.exists()) {
                file.delete()
            }
            val handler = Handler()
            // After a 200 ms delay the notification with the library's fixed id is cancelled;
            // abort and error do the same.
            handler.postDelayed({
                // Cancel the DFU service notification
                val systemService = getSystemService(NOTIFICATION_SERVICE)
                val nManager = systemService as NotificationManager
                nManager.cancel(DfuBaseService.NOTIFICATION_ID)
            }, 200);
        }

        override fun onDfuAborted(deviceAddress: String) {
            val handler = Handler()
            handler.postDelayed({
                // Cancel the DFU service notification
                val systemService = getSystemService(NOTIFICATION_SERVICE)
                val nManager = systemService as NotificationManager
                nManager.cancel(DfuBaseService.NOTIFICATION_ID)
            }, 200);
        }

        override fun onError(
                deviceAddress: String,
                error: Int,
                errorType: Int,
                message: String
        ) {
            // Errors show a toast and clear the notification but leave the zip on disk.
            Toast.makeText(this@UpdateLockVersionActivity, "连接失败请重试", Toast.LENGTH_SHORT).show()
            val handler = Handler()
            handler.postDelayed({
                // Cancel the DFU service notification
                val systemService = getSystemService(NOTIFICATION_SERVICE)
                val nManager = systemService as NotificationManager
                nManager.cancel(DfuBaseService.NOTIFICATION_ID)
            }, 200);
        }
    }

    override fun onPause() {
        super.onPause()
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running download at its next loop check.
        cancelFlag = true
    }
}
