/*
 * Offers two membership tiers and starts a purchase for the chosen one, labelling each button from
 * the current level passed in the intent. A tap stores the tier in level and calls
 * PayPresenter.buyMember with the user id from UserPreference. When a PayEvent later arrives on
 * the EventBus, onEvent saves that same level as the member value and relabels the buttons. The
 * activity registers with the EventBus in initView, before any event can arrive, and unregisters
 * in onDestroy.
 */
package com.aldara.hotel.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.Toast
import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.bean.PayEvent
import com.aldara.hotel.bean.WXPayBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.PayPresenter
import com.aldara.hotel.mvp.view.PayView
import kotlinx.android.synthetic.main.activity_vip_up.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipUpActivity : BaseActivity(), PayView.View {
    val presenter by lazy { PayPresenter() }
    /**
     * Holds the level from the intent, then the tier last tapped; onEvent saves whatever value it
     * holds when the event arrives.
     */
    var level: Int? = 0
    var uid: Int? = 0

    override fun getLayoutId(): Int = R.layout.activity_vip_up

    override fun showSuccess(msg: String) {

    }

    override fun initIntentData(intent: Intent) {
        level = intent.getIntExtra("level", 0)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        extendView(findViewById(R.id.naviView))
        EventBus.getDefault().register(this)
        presenter.attachView(this)
        iv_back.setOnClickListener { finish() }
        // Defaults to 0 when no user id is stored, and buyMember then receives 0.
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        // Only levels 0, 1 and 2 get labels and listeners. At level 2 tv_up1 gets no click
        // listener, and any other level leaves both buttons as the layout defines them.
        when (level) {
            0 -> {
                tv_up2.text = "马上升级"
                tv_up1.text = "马上升级"
                tv_up1.setOnClickListener {
                    level = 1
                    presenter.buyMember(uid!!, 3000, 1)
                }
                tv_up2.setOnClickListener {
                    level = 2
                    presenter.buyMember(uid!!, 30000, 2)
                }
            }

            1 -> {
                tv_up2.text = "马上升级"
                tv_up1.text = "马上续费"
                tv_up1.setOnClickListener {
                    level = 1
                    presenter.buyMember(uid!!, 3000, 1)
                }
                tv_up2.setOnClickListener {
                    level = 2
                    presenter.buyMember(uid!!, 30000, 2)
                }
            }
            2 -> {
                tv_up2.text = "马上续费"
                tv_up1.text = "已是最高版本"
                tv_up2.setOnClickListener {
                    level = 2
                    presenter.buyMember(uid!!, 30000, 2)
                }
            }
        }
        tv_title.text = "升级会员"
    }

    /**
     * Closes the screen without reading the returned bean.
     */
    override fun showPay(bean: WXPayBean) {
        finish()
    }


    override fun showError(msg: String) {
        super.showError(msg)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayEvent) {
        Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show()
        UserPreference.putInt(UserPreference.MEMBER,level!!)
        // Relabels from the tier last tapped. For tier 2 only tv_up2 changes, and tv_up1 keeps its
        // earlier text and listener.
        when (level) {
            0 -> {
                tv_up2.text = "马上升级"
                tv_up1.text = "马上升级"
            }

            1 -> {
                tv_up2.text = "马上升级"
                tv_up1.text = "马上续费"
            }
            2 -> {
                tv_up2.text = "马上续费"
            }
        }

    }
}
