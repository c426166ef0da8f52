/*
 * Encrypts or decrypts room cards over NFC, using type from the intent: 1 encrypts, and any other
 * value takes the decrypt branches. BaseMixActivity reports card events to the NfcListener. idGet
 * stores the card id, and onReadCardType picks a presenter request for M1 cards or a local
 * CPU-card operation. The presenter's results come back through encrypt, handleData and
 * showSuccess, and completion events send a confirmation call with the user id. tv_num starts at
 * the intent's count and changes by one after each success.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.widget.Toast
import com.bumptech.glide.Glide
import com.aldara.hotel.R
import com.aldara.hotel.base.BaseMixActivity
import com.aldara.hotel.bean.EncryptBean
import com.aldara.hotel.bean.NfcBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.EncryptPresenter
import com.aldara.hotel.mvp.view.EncryptView
import com.aldara.hotel.utils.LogUtil
import kotlinx.android.synthetic.main.activity_encrypt.*

class EncryptActivity : BaseMixActivity(), EncryptView.View {

    val presenter by lazy { EncryptPresenter() }
    // This is the starting count shown in tv_num; later changes are made only to the displayed
    // text.
    var num: Int? = 0
    var uid: Int? = 0
    var type=0
    // Filled by idGet; the encryption calls read it with !!, so a card id must arrive before they
    // run.
    var card_num: String? = ""

    override fun initIntentData(intent: Intent) {
        num = intent.getIntExtra("num", 0)
        type = intent.getIntExtra("type", 0)
    }

    override fun initView() {

        presenter.attachView(this)
        extendView(naviView)
        rl_back.setOnClickListener {
            finish()
        }
        when(type){
            1->tv_tittle.text="房卡加密"
            2->tv_tittle.text="房卡取消加密"
        }


        tv_num.text = num.toString()


        Glide.with(this)
                .asGif()
                .load(R.mipmap.gif_card2)
                .into(iv_card)

        // The user id is read once here; every listener branch passes it with !!.
        uid = UserPreference.getInt(UserPreference.USERID, 0)

        setListener(object : NfcListener {

            override fun idGet(id: String) {
                card_num = id

            }

            override fun readNum(number: String) {
                // On the decrypt path, this receives the number read from the card and sends it
                // with the user id and card_id.
                presenter.sendCardDecode(uid!!, card_id!!, number)

            }

            // Only a finished operation triggers a confirmation: encryption sends uid with
            // card_num, and decryption sends uid only.
            override fun onEncode(isFinish: Boolean) {
                if (isFinish) {
                    if (type==1){
                        presenter.sendCardEncryptionSyntony(uid!!, card_num!!)
                    }else{
                        presenter.sendCardDecodeSyntony(uid!!)
                    }


                }
            }

            override fun nfcFinish() {

            }

            override fun nfcOn() {

            }

            override fun onError(code: Int) {
                // Each error code shows its own toast, and the key-wrong case depends on the
                // current mode.
                if (code == NFC_NOT_SUPPORT) {
                    Toast.makeText(this@EncryptActivity, "不支持的房卡", Toast.LENGTH_SHORT).show()

                } else if (code == NFC_KEY_WRONG) {
                    if (type==1){
                        Toast.makeText(this@EncryptActivity, "房卡已加密", Toast.LENGTH_SHORT).show()

                    }else{
                        Toast.makeText(this@EncryptActivity, "房卡已解密", Toast.LENGTH_SHORT).show()

                    }

                } else if (code == NFC_CARD_WRONG) {
                    Toast.makeText(this@EncryptActivity, "外部卡", Toast.LENGTH_SHORT).show()
                }
            }

            override fun encryptFinish() {
                presenter.sendCardEncryptionSyntony(uid!!, card_num!!)
            }

            override fun onCardDecoded() {
                Toast.makeText(this@EncryptActivity, "房卡已解密", Toast.LENGTH_SHORT).show()
            }

            override fun decodeFinish() {
                presenter.sendCardDecodeSyntony(uid!!)
            }

            // M1 cards in encrypt mode send uid, card_num and the stored mobile number, while in
            // decrypt mode they request read parameters. CPU cards are handled locally by
            // encryptAndCreateFileToCupCard or clearCpuCard.
            override fun onReadCardType(ctype: Int) {
                if (ctype == M1_CARD) {
                    if (type==1){
                        val mobile = UserPreference.getString(UserPreference.MOBILE, "")
                        presenter.sendCardEncryption(uid!!, card_num!!, mobile!!)
                    }else{
                        presenter.readCard(uid!!)
                    }


                } else if (ctype == CPU_CARD) {
                    if (type==1){
                        encryptAndCreateFileToCupCard()
                    }else{
                        clearCpuCard()
                    }

                }

            }
        })
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_encrypt
    }

    // NFC is set up again on every resume.
    override fun onResume() {
        super.onResume()
        initNfc()
    }


    // Writes the card using the data the presenter returned for sendCardEncryption.
    override fun encrypt(bean: EncryptBean) {
        writeAndEncrypt(bean)
    }



    // Reads the card with the key and section the presenter supplied.
    override fun handleData(bean: NfcBean) {
        LogUtil.i("api", "section = ${bean.section}")
        readData(bean.key, bean.section)
    }


    override fun showError(msg: String) {
        super.showError(msg)
    }

    override fun showSuccess(msg: String) {

        if (type==1){
            Toast.makeText(this, "房卡加密成功", Toast.LENGTH_SHORT).show()
            // Changes the displayed number by one, for example from 3 to 4 when encrypting or from
            // 3 to 2 when decrypting.
            tv_num.text = (tv_num.text.toString().toInt()+1).toString()
        }else{
            Toast.makeText(this, "房卡解密成功", Toast.LENGTH_SHORT).show()
            tv_num.text = (tv_num.text.toString().toInt()-1).toString()
        }

    }


}
