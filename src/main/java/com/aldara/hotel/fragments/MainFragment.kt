/*
 * Home screen fragment that shows room counts by state and opens six management screens. initView
 * attaches the CategoryPresenter to this fragment, wires the click targets and reads the stored
 * user id. onResume asks the presenter for the room list whenever the host MainActivity has showId
 * 0, and the presenter answers through the CategoryView.View callbacks. Of those callbacks, only
 * showRoomList, showError and lastLogin do any work here. A progress dialog on MainActivity opens
 * before the request, and showRoomList closes it.
 */
package com.aldara.hotel.fragments

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.aldara.hotel.R
import com.aldara.hotel.activities.CheckHistoryActivity
import com.aldara.hotel.activities.CpuCardActivity
import com.aldara.hotel.activities.MainActivity
import com.aldara.hotel.activities.MakeGroupActivity
import com.aldara.hotel.activities.SecondManagerActivity
import com.aldara.hotel.activities.StoreHelperActivity
import com.aldara.hotel.activities.StoreInformationActivity
import com.aldara.hotel.adapters.ItemAdapter
import com.aldara.hotel.base.BaseFragment
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.RoomBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.CategoryPresenter
import com.aldara.hotel.mvp.view.CategoryView

class MainFragment : BaseFragment(), CategoryView.View {
    override fun getLayoutId() = R.layout.fragment_main
    companion object {
        /**
         * Attaches an empty Bundle so that arguments is never null for this fragment.
         */
        fun getInstance(): MainFragment {
            val fragment = MainFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Created on first use in initView, where it receives this fragment as its view.
     */
    private val presenter by lazy { CategoryPresenter() }

    var adapter: ItemAdapter? = null

    var uid = 0

    override fun initView() {
        presenter.attachView(this)
        setView()
        // Zero when no user id has been stored; this value is passed to roomList on every resume.
        uid = UserPreference.getInt(UserPreference.USERID, 0)
    }

    override fun onResume() {
        super.onResume()
        // Assumes the host is MainActivity, since the cast throws for any other host. Counts are
        // refreshed on each return to this screen, but only while showId is 0.
        var showId = (requireActivity() as MainActivity).showId
        if (showId == 0) {
            (requireActivity() as MainActivity).showProgressDialog("")
            // Requests with the arguments 1 and 1000, and the result arrives in showRoomList or
            // showError.
            presenter.roomList(uid, 1, 1000)
        }
    }

    private fun setView() {
        requireView().findViewById<LinearLayout>(R.id.ll_sec).setOnClickListener {
            goSecondActivity()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_record).setOnClickListener {
            goRecordActivity()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_info).setOnClickListener {
            (requireActivity() as MainActivity).isNeedUpdete = true
            goStoreInfoActivity()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_create).setOnClickListener {
            goCreateActivity()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_cpu).setOnClickListener {
            goCpuActivity()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_scan).setOnClickListener {
            goScanActivity()
        }
        // Plays the animated card image in iv_gif; Glide.with ties the loading to the activity's
        // lifecycle.
        Glide.with(requireActivity()).asGif().load(R.mipmap.gif_card2).into(requireView().findViewById<ImageView>(R.id.iv_gif))
    }


    private fun goSecondActivity() {
        goPage(SecondManagerActivity::class.java)
    }

    private fun goRecordActivity() {
        goPage(CheckHistoryActivity::class.java)
    }

    private fun goStoreInfoActivity() {
        goPage(StoreInformationActivity::class.java)
    }

    private fun goCreateActivity() {
        goPage(MakeGroupActivity::class.java)
    }

    private fun goCpuActivity() {
        goPage(CpuCardActivity::class.java)
    }

    private fun goScanActivity() {
        goPage(StoreHelperActivity::class.java)
    }

    override fun showCategoryList(list: List<Category>) {

    }

    /**
     * Puts each room into one of four counts, checked in order: no lock (lock_id 0), empty
     * (end_time 0), occupied (end_time later than now) or ended. For example, with now at 1000
     * seconds, a locked room ending at 1500 counts as occupied, and one ending at 1000 or 900
     * counts as ended. A room without a lock counts only as no lock, whatever its end_time.
     */
    override fun showRoomList(list: BaseList<RoomBean>) {
        var noLockCount = 0
        var emptyCount = 0
        var endCount = 0
        var inCount = 0
        // Current time in epoch seconds, narrowed to Int so it can be compared with end_time.
        val time = (System.currentTimeMillis() / 1000).toInt()
        list.data.forEach {
            if (it.lock_id == 0) {
                noLockCount++
            } else if (it.end_time == 0) {
                emptyCount++
            } else if (it.end_time > time) {
                inCount++
            } else {
                endCount++
            }
        }
        requireView().findViewById<TextView>(R.id.tv_in).text = inCount.toString()
        requireView().findViewById<TextView>(R.id.tv_empty).text = emptyCount.toString()
        requireView().findViewById<TextView>(R.id.tv_end).text = endCount.toString()
        requireView().findViewById<TextView>(R.id.tv_room).text = noLockCount.toString()
        (requireActivity() as MainActivity).cancelProgressDialog()
    }

    override fun showRoom(room: RoomBean) {

    }

    override fun addSuccess() {
    }

    override fun deleteSuccess() {
    }

    /**
     * Shows the message briefly, then ends loading through closeLoading rather than through the
     * MainActivity dialog that showRoomList cancels.
     */
    override fun showError(msg: String) {
        val t = Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT)
        t.show()
        closeLoading()
    }

    override fun showSuccess(msg: String) {
    }

    override fun lastLogin() {
        (requireActivity() as MainActivity).lastLogin()
    }
}
