/*
 * Hosts a three-tab shell. Tapping home, room or me puts the matching fragment into frameLayout,
 * sets the title and restyles the three tab icons and labels. On startup it attaches the presenter
 * and requests hotel info for the stored user id. The returned name becomes the title. An NFC card
 * id read opens CheckOutCardActivity with that id. BleManager is configured in initView and again
 * in onRestart, and torn down in onDestroy. nowFragment is the shared tab index used by
 * switchFragment, showId and getShowFragment.
 */
package com.aldara.hotel.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.clj.fastble.BleManager
import com.aldara.hotel.MyApp
import com.aldara.hotel.R
import com.aldara.hotel.base.BaseFragment
import com.aldara.hotel.base.BaseNfcActivity
import com.aldara.hotel.bean.HotelInfoBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.fragments.CheckInFragment
import com.aldara.hotel.fragments.MainFragment
import com.aldara.hotel.fragments.MineFragment
import com.aldara.hotel.mvp.presenter.StoreInformationPresenter
import com.aldara.hotel.mvp.view.StoreInformationView
import kotlinx.android.synthetic.main.activity_main2.*
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource

@SuppressLint("SetTextI18n")
class MainActivity : BaseNfcActivity(), StoreInformationView.View {

    /**
     * Tab index: 0 home, 1 room status, 2 me. switchFragment maps any other position to 2.
     */
    private var nowFragment = 0
    val presenter by lazy { StoreInformationPresenter() }

    var mFragment : MainFragment? = null
    var cFragment: CheckInFragment? = null
    var eFragment: MineFragment? = null
    var uid:Int = 0
    var storeName: String = "云智慧酒店"
    /**
     * Lets the first switchFragment call run even though nowFragment already equals the requested
     * 0.
     */
    var isFirstShow :Boolean = true
    /**
     * When true, onRestart clears it and asks the presenter for hotel info once more.
     */
    var isNeedUpdete :Boolean = false
    val showId: Int
        get() = nowFragment
    override fun onResume() {
        super.onResume()
        // NFC is set up again each time the activity returns to the foreground.
        initNfc()
    }
    override fun initView() {
        tv_title.text = "云智慧酒店"
        val naviView = findViewById<View>(R.id.naviView);
        extendView(naviView);
        presenter.attachView(this);
        // Falls back to 0 when no user id is stored, and that 0 is still sent to getInfo.
        uid = UserPreference.getInt(UserPreference.USERID, 0);
        presenter.getInfo(uid);
        // Runs with nowFragment 0 and isFirstShow true, so the home fragment is committed. The tab
        // icons keep their layout defaults.
        switchFragment(nowFragment)
        // Each tab swaps the fragment first, then restyles all three tabs so only the tapped one
        // is highlighted.
        ll_home.setOnClickListener {
            switchFragment(0)
            setHomeView()
        }
        ll_room.setOnClickListener {
            switchFragment(1)
            setRoomView()
        }
        ll_me.setOnClickListener {
            switchFragment(2)
            setMeView()
        }
        setListener(object : NfcListener {
            override fun onEncode(isFinish: Boolean) {
            }

            override fun nfcFinish() {
            }

            override fun onError(code: Int) {
            }

            // Only the card-id callback acts. The id goes under key "id" to CheckOutCardActivity.
            override fun idGet(id: String) {
                val bundle = Bundle()
                bundle.putString("id", id)
                goPage(CheckOutCardActivity::class.java, bundle)
            }

            override fun nfcOn() {

            }

            override fun readNum(number: String) {

            }

        })
        //蓝牙初始化
        BleManager.getInstance().init(application)
        // Logging on, one reconnect after 1000 ms, 10 s connect timeout and 30 s operation
        // timeout. onRestart repeats these settings.
        BleManager.getInstance()
            .enableLog(true)
            .setReConnectCount(1, 1000)
            .setConnectOverTime(10000).operateTimeout = 30000
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_main2
    }
    private fun setHomeView() {
        iv_home.setImageResource(R.mipmap.home)
        tv_home.textColorResource = R.color.main_color
        iv_room.setImageResource(R.mipmap.func2)
        tv_room2.textColorResource = R.color.text_color2_aa
        iv_me.setImageResource(R.mipmap.me2)
        tv_me.textColorResource = R.color.text_color2_aa
    }

    private fun setRoomView() {
        iv_home.setImageResource(R.mipmap.home2)
        tv_home.textColorResource = R.color.text_color2_aa
        iv_room.setImageResource(R.mipmap.func)
        // The active room label uses a literal color, while the other active tabs use
        // R.color.main_color.
        tv_room2.textColor = Color.parseColor("#04B297")
        iv_me.setImageResource(R.mipmap.me2)
        tv_me.textColorResource = R.color.text_color2_aa
    }

    private fun setMeView() {
        iv_home.setImageResource(R.mipmap.home2)
        tv_home.textColorResource = R.color.text_color2_aa
        iv_room.setImageResource(R.mipmap.func2)
        tv_room2.textColorResource = R.color.text_color2_aa
        iv_me.setImageResource(R.mipmap.me)
        tv_me.textColorResource = R.color.main_color
    }
    override fun initIntentData(intent: Intent) {

    }

    /**
     * Callback for presenter.getInfo. The name is kept so that switching back to home restores it
     * as the title.
     */
    override fun showHotelInfo(info: HotelInfoBean) {
        storeName = info.name
        tv_title.setText(storeName);
    }

    override fun showSuccess(msg: String) {

    }

    override fun showNotMember(msg: String) {
        var toast = Toast.makeText(this,"您还不是商家，部分功能使用受限",Toast.LENGTH_SHORT)
        toast.show()
    }


    @SuppressLint("CommitTransaction")
    private fun switchFragment(position: Int) {
        // Returns early when the requested tab is already shown, except on the first call. Because
        // of this, onRestart's switchFragment(nowFragment) returns at once after startup.
        if(position == nowFragment && !isFirstShow) return;
        isFirstShow = false
        val beginTransaction = supportFragmentManager.beginTransaction()
        // All three getInstance calls run on every switch, so after the first switch every field
        // is non-null, which getShowFragment's !! depends on.
        cFragment = CheckInFragment.getInstance()
        eFragment = MineFragment.getInstance()
        mFragment = MainFragment.getInstance()
        when (position) {
            0 -> {
                beginTransaction.replace(R.id.frameLayout, mFragment!!)
                tv_title.text = storeName
                nowFragment = 0
            }

            1 -> {
                beginTransaction.replace(R.id.frameLayout, cFragment!!)
                tv_title.text = "房态"
                nowFragment = 1
            }

            else -> {
                beginTransaction.replace(R.id.frameLayout, eFragment!!)
                tv_title.text = ""
                nowFragment = 2
            }
        }
        // Commits even when the activity state has already been saved. The change may then be lost
        // if that state is restored.
        beginTransaction.commitAllowingStateLoss()

    }

    override fun onDestroy() {
        // After the base teardown, every BLE device is disconnected before BleManager is
        // destroyed.
        super.onDestroy()
        //断开所有的设备
        BleManager.getInstance().disconnectAllDevice();
        //清除所有蓝牙数据
        BleManager.getInstance().destroy();
    }

    /**
     * Returns the fragment for nowFragment. It throws if called before the first switchFragment,
     * while the fields are still null.
     */
    fun getShowFragment(): BaseFragment {
        var fragment =
            when(nowFragment){
                1->cFragment
                2->eFragment
                else->mFragment
            }
        return fragment!!;
    }
    override fun onRestart() {
        super.onRestart()
        if(isNeedUpdete){
            isNeedUpdete = false
            presenter.getInfo(uid);
        }
        Thread.sleep(1000)
        BleManager.getInstance().init(application)
        BleManager.getInstance()
            .enableLog(true)
            .setReConnectCount(1, 1000)
            .setConnectOverTime(10000).operateTimeout = 30000
        switchFragment(nowFragment)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent returns to the home tab without restyling the tabs. BLE is then
        // disconnected both through MyApp and directly through BleManager.
        switchFragment(0)
        MyApp.instance!!.disConnectBle();
        BleManager.getInstance().disconnectAllDevice();
    }


}
