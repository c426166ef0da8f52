/*
 * Shows the account screen. On setup it fills in the phone number and round avatar from
 * UserPreference, makes four rows open other activities, and asks ManagerPresenter for a manager's
 * phone number while a loading indicator shows. The presenter answers through the ManagerView.View
 * callbacks here, and showManager or showError ends the loading state. Each resume while
 * MainActivity.showId is 2 re-reads the stored auth flag and names, so the displayed name follows
 * changes saved elsewhere.
 */
package com.aldara.hotel.fragments

import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.aldara.hotel.R
import com.aldara.hotel.activities.AboutUsActivity
import com.aldara.hotel.activities.CardSenderListActivity
import com.aldara.hotel.activities.MainActivity
import com.aldara.hotel.activities.MoreSettingActivity
import com.aldara.hotel.activities.UserInfoActivity
import com.aldara.hotel.base.BaseFragment
import com.aldara.hotel.bean.PassBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.ManagerPresenter
import com.aldara.hotel.mvp.view.ManagerView
import com.aldara.hotel.utils.Util

import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment(), ManagerView.View {

    // Built on first use, which is the attachView call in initView, so one presenter serves the
    // fragment for its lifetime.
    private val presenter: ManagerPresenter by lazy {
        ManagerPresenter()
    }

    private var pBean: PassBean? = null
    private var cBean: PassBean? = null
    private var uid: Int = 0
    private var avatar: String = ""
    // A value of 1 marks an authenticated user. Any other value, including the default 0, means
    // the real name is never shown.
    private var is_auth: Int = 0

    override fun onResume() {
        super.onResume()
        // Runs only when the host reports showId 2, and the host must be a MainActivity for the
        // cast to succeed. Otherwise the name keeps its last value. Authenticated users get
        // realname first, then nickname, then the fixed label. Others skip realname, so with
        // is_auth 0, realname set and nickname empty, the label is shown.
        if ((requireActivity() as MainActivity).showId == 2) {
            is_auth = UserPreference.getInt(UserPreference.ISAUTH, 0)
            var realname = UserPreference.getString(UserPreference.REALNAME, "")
            var nickName = UserPreference.getString(UserPreference.NICKNAME, "")
            if (is_auth == 1) {
                if (!Util.isEmpty(realname)) {
                    tv_username.text = realname
                } else {
                    if (!Util.isEmpty(nickName)) {
                        tv_username.text = nickName
                    } else {
                        tv_username.text = "未认证用户"
                    }
                }
            } else {
                if (!Util.isEmpty(nickName)) {
                    tv_username.text = nickName
                } else {
                    tv_username.text = "未认证用户"
                }
            }
        }

    }

    override fun initView() {
        // view!! requires the fragment's view to exist, so this must run after the layout is
        // inflated.
        var v=view!!.findViewById<View>(R.id.naviView)
        exploreView(v)

        // Attached before getManager so that the presenter's replies reach this fragment.
        presenter.attachView(this)
        // Defaults to 0 when no user id is stored. The same value is sent below as both an Int and
        // a String.
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        tv_userphone.text = UserPreference.getString(UserPreference.MOBILE, "")
        // !! throws if the stored avatar is null. An empty value skips loading and leaves the
        // layout's own image in place.
        avatar = UserPreference.getString(UserPreference.AVATAR, "")!!
        if (!Util.isEmpty(avatar)) {
            Util.loadServiceRoundImg(userheadImg, avatar, R.mipmap.welcome_icon)
        }
        rl_setting.setOnClickListener {
            goPage(MoreSettingActivity::class.java)
        }
        rl_userinfo.setOnClickListener {
            goPage(UserInfoActivity::class.java)
        }
        rl_us.setOnClickListener {
            goPage(AboutUsActivity::class.java)
        }
        fl_cardSender.setOnClickListener {
            goPage(CardSenderListActivity::class.java)
        }
        // The loading indicator stays up until showManager or showError calls closeLoading.
        showLoading()
        presenter.getManager(uid, uid.toString())
    }


    override fun showManager(mobile: String) {
        closeLoading()
        tv_phone.text = mobile
    }

    override fun showPass(list: List<PassBean>) {
    }

    override fun showSuccess(msg: String) {
    }

    // Also closes the loading started in initView, because a failed getManager never reaches
    // showManager.
    override fun showError(msg: String) {
        val toast = Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT)
        toast.show()
        closeLoading()
    }

    // Hands the event on to the host MainActivity.
    override fun lastLogin() {
        (requireActivity() as MainActivity).lastLogin()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    companion object {
        /**
         * Sets arguments to an empty Bundle, so nothing is passed in.
         */
        fun getInstance(): MineFragment {
            val fragment = MineFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
