/*
 * Shows the user's lock devices, lets them pick up to 256 locks, and writes those locks' keys onto
 * a card held to the phone. Locks load page by page through DeviceListPresenter into the shared
 * devices list, which LocksAdapter displays, and group labels can narrow the list by
 * room_category_id. Pressing all_choose sends the selected lock ids to CpuPresenter, and
 * showLockAesKeys turns the returned keys into the command strings in hexs before opening the NFC
 * panel. The card callbacks then append the card-specific commands, write everything in hexs,
 * check the card through NfcPresenter and register it with addCpuCard, and a success message
 * closes the screen.
 */
package com.aldara.hotel.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.aldara.hotel.R
import com.aldara.hotel.adapters.LocksAdapter
import com.aldara.hotel.adapters.RoomGroupAdapter2
import com.aldara.hotel.base.BaseCpuActivity
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.CpuCardBean
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.NfcBean
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.CpuPresenter
import com.aldara.hotel.mvp.presenter.DeviceListPresenter
import com.aldara.hotel.mvp.presenter.NfcPresenter
import com.aldara.hotel.mvp.view.CpuView
import com.aldara.hotel.mvp.view.DeviceListView
import com.aldara.hotel.mvp.view.NfcView
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.aldara.hotel.view.MyClassicsFooter
import com.aldara.hotel.view.MyClassicsHeader
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import kotlinx.android.synthetic.main.activity_second_list2.*

class LocksActivity : BaseCpuActivity(), DeviceListView.View, CpuView.View, NfcView.View {
    val presenter by lazy {
        DeviceListPresenter()
    }
    val presenter1 by lazy {
        CpuPresenter()
    }
    val presenter2 by lazy {
        NfcPresenter()
    }
    // Starts at 0 and is loaded from UserPreference in initView before the first list request;
    // every later presenter call unwraps it with !!.
    var uid: Int? = 0
    var adapter: LocksAdapter? = null

    // Number of selected locks, capped at 256 by the all_choose handler and sent with addCpuCard.
    var lockNum: Int = 0

    // Owned by this activity and passed by reference to LocksAdapter, so it is cleared and
    // appended in place rather than replaced, and the adapter is then notified.
    var devices: MutableList<Device>? = ArrayList()

    var page = 1

    val pageSize = 100

    var room_category_id = "" //选择的标签id

    var gAdapter: RoomGroupAdapter2? = null

    var isAllChoose = false

    var gList: MutableList<Category>? = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_second_list2;
    }

    var mCard_num: String = ""

    var time: String? = ""

    var code: String? = ""

    var is_check: Int? = 0

    var nike: String? = ""

    var nike_to_card: String? = ""

    // Card commands in the order they will be written: showLockAesKeys rebuilds the key commands,
    // and onReadId appends two more at the end.
    var hexs: MutableList<String> = ArrayList()

    // Missing string extras leave these fields null, and the callbacks unwrap time and nike with
    // !!, while is_check defaults to 0.
    override fun initIntentData(intent: Intent) {
        time = intent.getStringExtra("time")
        code = intent.getStringExtra("code")
        is_check = intent.getIntExtra("check", 0)
        nike = intent.getStringExtra("nike")
        nike_to_card = intent.getStringExtra("card")
        LogUtil.i("api", "nike ==" + nike + "     tocad === " + nike_to_card)
    }

    override fun initView() {
        presenter.attachView(this)
        presenter1.attachView(this)
        presenter2.attachView(this)
        extendView(naviView)
        iv_search.setOnClickListener {
            //代表返回
            finish()
        }
        tv_tittle.text = "门锁"

        setListener(object : CpuCardListener {
            override fun onReadStart() {
                //读之前下指令先提交cpu写完成后去读
                writeHexStr(hexs, false)
            }

            override fun onConnect() {}
            override fun onWriteSuccess() {}
            override fun onWriteFail() {}
            override fun onClear() {}

            override fun onReadId(card_num: String) {
                mCard_num = card_num
                // Appended after the key commands built in showLockAesKeys, so the card-specific
                // data is written last and then read back by the next command.
                hexs.add("00D6890080" + dealTemp(code!! + mCard_num + nike_to_card))
                hexs.add("00B0890080")
            }

            override fun onIsopReady() {
                // Asks the server whether the card is external, and cardType continues from the
                // answer.
                presenter2.isOut(uid!!, mCard_num)
            }

            override fun onFinish() {
                presenter1.addCpuCard(uid!!, mCard_num, lockNum, time!!, is_check!!, nike!!)
            }

            override fun onCardWrong() {
                val toast = Toast.makeText(this@LocksActivity, "外部卡", Toast.LENGTH_SHORT)
                toast.show()
            }
        })

        all_choose2.setOnClickListener {

            // Toggles on the current flag: when everything is marked selected each device is set
            // to "0", and otherwise each is set to "1". showNotChoose or showAllChoose then flips
            // the flag for the next press.
            devices!!.forEach {
                if (isAllChoose) {
                    it.isChecked = "0"
                } else {
                    it.isChecked = "1"
                }
            }
            if (isAllChoose)
                showNotChoose()
            else
                showAllChoose()
            adapter!!.notifyDataSetChanged()
        }

        all_choose.setOnClickListener {
            //等于1为选中
            val f = "1"
            var count = 0
            //选中的lockid集合
            val macs = StringBuffer()
            // The loop stops as soon as a 257th checked lock is found, before its id is appended,
            // so at most 256 ids are sent. For example, 300 checked locks give 256 ids and lockNum
            // 256, while 10 give lockNum 10.
            for (i in devices!!.indices) {
                if (devices!![i].isChecked == f) {
                    count++
                    if (count == 257) {
                        break
                    }
                    macs.append(devices!![i].lock_id).append(",")
                }
            }
            if (count == 257) {
                lockNum = 256
                val toast =
                    Toast.makeText(this, "选择卡过多，超出部分不会被写入", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                lockNum = count
            }

            val ids = macs.toString()
            if (Util.isEmpty(ids)) {
                val toast =
                    Toast.makeText(this, "请选择至少一把锁", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                // Drops the trailing comma, so "a,b," becomes "a,b".
                val macs1 = ids.substring(0, ids.length - 1)
                LogUtil.i("api", "count ==== $count -----   macs ===== $macs1")

                presenter1.getCpuData(uid!!, macs1)
            }
        }

        //调取接口获取锁的数据
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        presenter.getDeviceList(uid!!, page, pageSize, room_category_id, 0)

        val mContext: Context = this
        val header = MyClassicsHeader(mContext)
        smartRefresh.setRefreshHeader(header)
        smartRefresh.setPrimaryColorsId(R.color.white)

        smartRefresh.setEnableLoadMore(true)
        smartRefresh.setRefreshFooter(MyClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Scale))
        // A pull to refresh empties both lists and reloads page 1. finishRefresh(1000) ends the
        // spinner after 1000 ms whether or not the response has arrived.
        smartRefresh.setOnRefreshListener {
            devices!!.clear()
            gList!!.clear()
            page = 1
            presenter.getDeviceList(uid!!, page, pageSize, room_category_id, 2)

            it.finishRefresh(1000)
        }
        smartRefresh.setOnLoadMoreListener {
            // Advances the page before the request, and the new page's locks are appended to
            // devices by showDeviceList.
            page++
            presenter.getDeviceList(
                uid!!, page, pageSize,
                room_category_id, 2
            )
            it.finishLoadMore()
        }
    }

    //分组标签列表
    override fun showGroupList(groupList: List<Category>) {
        // Refilled in place because RoomGroupAdapter2 holds this same list, so later calls only
        // need notifyDataSetChanged.
        gList!!.clear()
        gList!!.addAll(groupList)
        if (gAdapter == null) {
            val mContext: Context = this
            gAdapter = RoomGroupAdapter2(mContext, gList!!)
            groupRecyclerView.adapter = gAdapter
            gAdapter!!.setListener(object : RoomGroupAdapter2.LabelListener {
                override fun onTouch(position: Int) {
                    // Picking a label restarts at page 1 with an empty list and reloads only that
                    // category.
                    page = 1
                    devices!!.clear()
                    room_category_id = gList!![position].room_category_id.toString()
                    presenter.getDeviceList(uid!!, page, pageSize, room_category_id, 0)
                }
            })
            groupRecyclerView.adapter = gAdapter
            groupRecyclerView.layoutManager =
                LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        } else {
            gAdapter!!.notifyDataSetChanged()
        }
    }

    //锁的集合
    override fun showDeviceList(list: BaseList<Device>) {
        // On the last page, a first page with data shows "no more data", while an empty first page
        // turns load-more off. Otherwise load-more stays on.
        if (list.current_page >= list.last_page) {
            if (page == 1) {
                if (!list.data.isEmpty()) {
                    smartRefresh.setNoMoreData(true)
                } else {
                    smartRefresh.setEnableLoadMore(false)
                }
            } else {
                smartRefresh.setNoMoreData(true)
            }
        } else {
            smartRefresh.setEnableLoadMore(true)
        }

        for (device in list.data) {
            //未选中
            val u = "0"
            val str = device.lock_type
            // The model is the last character of lock_type, so "A6" gives 6 and is kept. A value
            // ending in a non-digit makes toInt throw, and an empty lock_type makes substring
            // throw.
            val model = str.substring(str.length - 1)
            var result = false
            when (model.toInt()) {
                4, 5, 6, 8, 9 -> result = true
            }

            // Every incoming device starts unselected, but only admin-owned locks of models 4, 5,
            // 6, 8 and 9 are added to the list.
            device.isChecked = u
            if (device.is_admin == 1 && result) {
                devices!!.add(device)
            }
        }

        if (adapter == null) {
            val mContext: Context = this
            adapter = LocksAdapter(mContext, devices!!)
            adapter!!.setListener(object : LocksAdapter.CheckBoxListener {
                override fun onCheck(mac: String?, position: Int) {
                    //1表示选中
                    val f = "1"
                    devices!![position].isChecked = f
                    adapter!!.notifyItemChanged(position)
                    var b = true
                    // The all-selected look is shown only when no device is left unselected after
                    // this tap.
                    for (i in devices!!.indices) {
                        if (devices!![i].isChecked != f) {
                            b = false
                            break
                        }
                    }
                    if (b) {
                        showAllChoose()
                    }
                }

                override fun onClose(mac: String?, position: Int) {
                    //0表示未选中
                    val f = "0"
                    devices!![position].isChecked = f
                    adapter!!.notifyItemChanged(position)
                    showNotChoose()
                }
            })
            recyclerView.adapter = adapter
            recyclerView.layoutManager =
                LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    // Groups the keys 32 at a time into one command each, and ak numbers the commands in hex after
    // "00D68". For example, 70 keys give commands 1 and 2 with 32 keys each and command 3 with the
    // last 6 keys passed through dealTemp. An ak of 10 is written as lowercase "a".
    override fun showLockAesKeys(keys: List<String>) {
        val temp = StringBuffer()
        // Cleared so that a repeated request does not leave commands from an earlier selection.
        hexs.clear()
        var countA = 0
        var ak = 0
        for (key in keys) {
            val upperCase = key.uppercase()
            temp.append(upperCase)
            countA++
            if (countA == 32) {
                countA = 0
                ak += 1
                val s = temp.toString()
                //每32段拼成一条写指令
                hexs.add("00D68" + Integer.toHexString(ak) + "0080" + s)
                temp.setLength(0)
            }
        }

        val last = temp.toString()
        if (!Util.isEmpty(last)) {
            ak += 1
            hexs.add("00D68" + Integer.toHexString(ak) + "0080" + dealTemp(last))
        }

        showNfc()
    }

    fun showNfc() {
        // Switches from the option panel to the NFC panel with an animated card hint. INVISIBLE
        // hides the group labels but keeps their space in the layout.
        initNfc()
        fl_opt.visibility = View.GONE
        fl_nfc.visibility = View.VISIBLE
        Glide.with(this).asGif().load(R.mipmap.gif_card2).into(iv_card)
        groupRecyclerView.visibility = View.INVISIBLE
    }

    override fun cardType(isOut: String) {
        // Only "1" stops the flow with a toast, and any other value continues to optCard.
        if (isOut == "1") {
            val toast = Toast.makeText(this, "外部卡", Toast.LENGTH_SHORT)
            toast.show()
        } else {
            optCard()
        }
    }

    override fun showError(msg: String) {
        super.showError(msg)
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    // Any success reported to this screen closes it.
    override fun showSuccess(msg: String) {
        finish()
    }

    fun showAllChoose() {
        isAllChoose = true
        all_choose2.setBackgroundResource(R.drawable.shape_corner24_red2)
        // The label reads "取消全选" only when Util.isChinese returns true, and otherwise reads "取消",
        // the same text showNotChoose uses.
        all_choose2.text = if (Util.isChinese(this))
            "取消全选"
        else "取消"
    }

    fun showNotChoose() {
        isAllChoose = false
        all_choose2.setBackgroundResource(R.drawable.shape_corner24_bf)
        all_choose2.text = "取消"
    }

    // These interface callbacks are left empty, so this screen takes no action when they are
    // called.
    override fun handleData(bean: NfcBean) {
    }

    override fun showOrder(order: Int) {

    }

    override fun writeData(bean: NfcBean, order: Int) {
    }

    override fun showCardList(list: BaseList<CpuCardBean>) {
    }

    override fun deleteSuccess(data: String) {
    }

    override fun refreshUserInfo(info: UserInfo) {
    }

    override fun showCode(code: Int, time: String) {
    }

}
