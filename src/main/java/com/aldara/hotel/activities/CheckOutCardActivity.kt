/*
 * Drives an NFC check-out. A card id, taken from the intent or from a scanned tag, is looked up
 * through ReadCardPresenter, and its guests are listed. Pressing check-out asks for data to write
 * back to the card. The `step` field decides whether a tag tap reads a new card or receives that
 * write, and `info` and `key` carry the pending write from write() to nfcOn(). After writing,
 * quitCardDecodeSyntony reports the write, showSuccess re-saves the room period for room cards,
 * and addSuccess sends the room check-out and closes the screen.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.aldara.hotel.R
import com.aldara.hotel.adapters.CheckOutAdapter
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.BaseNfcActivity
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.NfcBean
import com.aldara.hotel.bean.NfcWriteBean
import com.aldara.hotel.bean.RoomBean
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.CategoryPresenter
import com.aldara.hotel.mvp.presenter.ReadCardPresenter
import com.aldara.hotel.mvp.view.CategoryView
import com.aldara.hotel.mvp.view.ReadCardView
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import kotlinx.android.synthetic.main.activity_check_out_card.*

class CheckOutCardActivity : BaseNfcActivity(), ReadCardView.View, CategoryView.View {
    override fun showCategoryList(list: List<Category>) {

    }

    override fun showRoomList(list: BaseList<RoomBean>) {

    }


     override fun getLayoutId(): Int {
        return R.layout.activity_check_out_card
    }

    var adapter: CheckOutAdapter? = null
    val presenter: ReadCardPresenter by lazy { ReadCardPresenter() }
    val presenter2: CategoryPresenter by lazy { CategoryPresenter() }
    // Backing list shared with CheckOutAdapter; it is cleared and refilled in place so the adapter
    // keeps the same instance.
    var list = ArrayList<UserInfo>()
    // Taken from the first guest in showInfo and reused for the room lookup and the final
    // roomCheckOut call.
    var mac_id: String = ""
    // Validity period of the card itself; showSuccess compares card_end with the room's end time.
    var card_start: Int = 0
    var card_end: Int = 0
    var start: Int = 0
    var end: Int = 0
    var room_id: Int = 0
    var room_category_id: Int = 0
    var lock_id: Int = 0

    var uid: Int = 0
    var card_num: String? = null
    var beans: NfcBean? = null
    val NFC_READ_CARD = 11
    val NFC_WRITE_CARD = 12
    // Starts in the write step, so when an id comes through the intent a tapped tag is only
    // checked against it; initView switches to reading when no id was passed.
    var step = NFC_WRITE_CARD

    // Set by idGet; while it is false, write() queues nothing, so a mismatched card receives no
    // data.
    var isCardRight = true
    override fun initIntentData(intent: Intent) {
        card_num = intent.getStringExtra("id")
    }

    // Pending write: filled by write(), consumed by nfcOn(), cleared by nfcFinish() and write().
    var info = ArrayList<NfcWriteBean>()
    var key: String = ""
    override fun initView() {

        extendView(naviView)

        presenter.attachView(this)
        presenter2.attachView(this)
        tv_tittle.setText("读卡")
        rl_back.setOnClickListener { finish() }

        uid = UserPreference.getInt(UserPreference.USERID, 0)
        if (!Util.isEmpty(card_num)) {
            presenter.getRoomInfo(uid, card_num!!)
        } else {
            step = NFC_READ_CARD
        }

        setListener(object : NfcListener {
            // In the read step every tap replaces card_num and starts a new lookup; in the write
            // step the id only toggles isCardRight.
            override fun idGet(id: String) {
                if (step == NFC_READ_CARD) {
                    card_num = id
                    isCardRight = true
                    presenter.getRoomInfo(uid, id)
                } else {
                    // the card presented for writing must be the one that was read
                    if (id != card_num!!) {
                        isCardRight = false
                        Toast.makeText(this@CheckOutCardActivity, "卡名不匹配，退卡被中止", Toast.LENGTH_SHORT).show()
                    } else {
                        isCardRight = true
                    }
                }
            }

            override fun nfcOn() {
                LogUtil.i("api", "steep === " + step + " ------ info ==== " + info.isEmpty())
                // A tap before write() has queued data does nothing here.
                if (step == NFC_WRITE_CARD && !info.isEmpty()) {
                    writeData(key, info)
                }
            }

            override fun nfcFinish() {
                LogUtil.i("api", "2steep === " + step + " ------ info ==== " + info.isEmpty())
                if (step == NFC_WRITE_CARD) {
                    // Dropping the payload first keeps the same data from being written again on
                    // the next tap.
                    info.clear()
                    presenter.quitCardDecodeSyntony(uid, card_num!!)
                }
            }

            override fun readNum(number: String) {

            }

            override fun onEncode(isFinish: Boolean) {

            }

            override fun onError(code: Int) {

            }

        })


        Glide.with(this).asGif().load(R.mipmap.gif_card2).into(iv_card)
    }


    override fun onResume() {
        super.onResume()
        initNfc()
    }

    fun setNfcView() {
        ll_1.visibility = View.VISIBLE
        ll_2.visibility = View.GONE
    }

    fun setCheckOutView() {
        ll_2.visibility = View.VISIBLE
        ll_1.visibility = View.GONE
        // The listener is set again on every call; its request leads to the card data that comes
        // back through write().
        check_out.setOnClickListener {
            presenter.quitCardDecode(uid)
        }
    }

    override fun showInfo(list: List<UserInfo>) {
        // An empty result is shown as already checked out and returns the flow to reading; the
        // shared list is still cleared so nobody is shown.
        if (!list.isEmpty()) {
            setCheckOutView()
            mac_id = list.get(0).mac_id
            card_start = list.get(0).start_time.toInt()
            card_end = list.get(0).end_time.toInt()
            tv_room2.setText(list.get(0).roomNumber)
            presenter2.getRoomByMac(uid, mac_id)
            tv_status_people.setText("${list.size} 人入住")
        } else {
            Toast.makeText(this, "已退房", Toast.LENGTH_SHORT).show()
            step = NFC_READ_CARD
        }
        this.list.clear()
        this.list.addAll(list)

        // The adapter and layout manager are created on the first result only; later results just
        // refresh the shared list.
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        } else {
            adapter = CheckOutAdapter(this, this.list)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }
    }

    override fun write(bean: NfcBean) {

        this.beans = bean
        // The step becomes writing even for a wrong card, so further taps are compared with
        // card_num rather than read as new cards.
        step = NFC_WRITE_CARD

        if (!isCardRight) return

        info.clear()
        info.add(NfcWriteBean(this.beans!!.section, this.beans!!.syncdata))
        key = beans!!.key
        Toast.makeText(this, "请将卡放入手机背面NFC天线感应区", Toast.LENGTH_SHORT).show()
    }

    var room_name: String = ""
    var isRoomCard: Boolean = false
    override fun showRoom(room: RoomBean) {
        // A room_id of 0 marks a card not tied to a room, and showSuccess then skips addRoom.
        if (room.room_id == 0) {
            isRoomCard = false
        } else {
            isRoomCard = true
            room_name = room.room_name
            room_id = room.room_id
            room_category_id = room.room_category_id
            start = room.statr_time
            end = room.end_time
            lock_id = room.lock_id
            tv_room2.setText(room.room_name)
        }

    }

    override fun addSuccess() {
        // Joins manage ids with commas and drops the trailing one: ids 5 and 9 build "5,9," and
        // send "5,9".
        var str = StringBuffer()
        list.forEach {
            str.append(it.manage_id).append(",")
        }
        var manageIds = str.toString()
        presenter.roomCheckOut(uid, mac_id, manageIds.substring(0, manageIds.length - 1))
        finish()
    }

    override fun showError(msg: String) {
        super.showError(msg)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        // Any presenter error sends the next tap back to reading a card.
        step = NFC_READ_CARD
    }

    override fun showSuccess(msg: String) {
        setNfcView()
        Toast.makeText(this, "退卡成功", Toast.LENGTH_SHORT).show()
        if (isRoomCard) {
            // Local copies shadow the fields, so zeroing them leaves the stored room period
            // unchanged.
            var start = start
            var end = end
            // a room period ending with this card is cleared entirely
            if (end == card_end) {
                start = 0
                end = 0
            }
            // Example: a room ending at 200 with card_end 200 sends start 0 and end 0; with
            // card_end 150 the room's own 100 to 200 is sent again.
            presenter2.addRoom(uid, room_name, room_id, room_category_id, start, end, lock_id)
        } else {
            step = NFC_READ_CARD
        }
    }

    override fun deleteSuccess() {

    }
}
