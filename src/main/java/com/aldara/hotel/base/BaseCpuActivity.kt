/*
 * Lets a subclass talk to a CPU card through NFC foreground dispatch. initNfc must run first,
 * because onResume and onPause only re-enable and disable what it set up. A card delivered to
 * onNewIntent sets isoDep, which optCard and writeHexStr then use, so they belong after
 * onIsopReady. Every outcome reaches the page through the CpuCardListener, and none is reported
 * while it is unset.
 */
package com.aldara.hotel.base

import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.NfcUtil
import java.io.IOException

/**
 * Writes a CPU (IsoDep) card: a presented card reports its id and readiness, optCard opens it
 * with the card key, and writeHexStr sends the page's commands one by one.
 */
abstract class BaseCpuActivity : BaseActivity() {

    private var listener: CpuCardListener? = null
    private var mAdapter: NfcAdapter? = null
    private var mPendingIntent: PendingIntent? = null
    /**
     * Replaced by each card that onNewIntent receives; optCard, writeHexStr and transceive
     * dereference it with !!, so they throw before any card has come.
     */
    private var isoDep: IsoDep? = null

    fun setListener(l: CpuCardListener) {
        listener = l
    }

    protected fun initNfc() {
        mAdapter = NfcUtil.NfcCheck(this)
        // The pending intent reopens this same activity with SINGLE_TOP, so a presented card
        // arrives in onNewIntent rather than starting a new instance.
        mPendingIntent = PendingIntent.getActivity(
            this, 0, Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_MUTABLE
        )
        // Null filters and null tech lists act as a wildcard, so the activity in front receives
        // every tag.
        mAdapter?.enableForegroundDispatch(this, mPendingIntent, null, null)
    }

    override fun onResume() {
        super.onResume()
        mAdapter?.enableForegroundDispatch(this, mPendingIntent, null, null)
    }

    override fun onPause() {
        super.onPause()
        mAdapter?.disableForegroundDispatch(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Intents that carry no tag, such as a plain relaunch, are ignored.
        val tag = intent?.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG) ?: return
        isoDep = IsoDep.get(tag)
        // IsoDep.get gives null for a tag without ISO-DEP support, and such a card is reported as
        // wrong.
        if (isoDep == null) {
            listener?.onCardWrong()
            return
        }
        // The tag taken from this same intent was found above, so readNFCId cannot return null
        // here; the id is reported before readiness.
        listener?.onReadId(NfcUtil.readNFCId(intent)!!)
        listener?.onIsopReady()
    }

    /** Opens the card with its key (a card without one is open already), then starts the writing. */
    fun optCard() {
        try {
            isoDep!!.connect()
            listener?.onConnect()
            transceive("00A40000023F00")
            // Keeps the first 16 hex digits, the 8-byte challenge, and drops the status word that
            // ends every reply.
            val challenge = transceive("0084000008").substring(0, 16)
            val auth = DesUtils.encrypt32(
                ByteTool.hexStringToBytes(challenge),
                ByteTool.hexStringToBytes("494073A7CDE7636F736C6F6FDB636F6D")
            )
            val result = transceive("0082000008" + auth.uppercase())
            // These two replies both lead to writing, in line with the method comment: a card that
            // accepted the key and a card that has none. Any other reply marks a card this app
            // cannot open.
            if (result == "9000" || result == "6a88") {
                listener?.onReadStart()
            } else {
                listener?.onCardWrong()
            }
        } catch (e: IOException) {
            LogUtil.i("api", "cpu card: " + e.message)
            listener?.onWriteFail()
        }
    }

    /**
     * Sends each command and stops at the first that the card refuses; when all are taken, the
     * card is finished, or cleared when clear is set.
     */
    fun writeHexStr(hexs: MutableList<String>, clear: Boolean) {
        try {
            for (hex in hexs) {
                val result = transceive(hex)
                // Each reply is judged only by its trailing status word; any data before it is
                // ignored.
                if (!result.endsWith("9000")) {
                    listener?.onWriteFail()
                    return
                }
                listener?.onWriteSuccess()
            }
            isoDep!!.close()
            if (clear) listener?.onClear() else listener?.onFinish()
        } catch (e: IOException) {
            LogUtil.i("api", "cpu card: " + e.message)
            listener?.onWriteFail()
        }
    }

    /** The hex data padded with zeros to one 128-byte record. */
    fun dealTemp(s: String): String = s.padEnd(256, '0')

    private fun transceive(hex: String): String {
        // Reconnects if the link dropped, so writeHexStr can run after optCard without its own
        // connect call.
        if (!isoDep!!.isConnected) isoDep!!.connect()
        return ByteTool.bytesToHex(isoDep!!.transceive(ByteTool.hexStringToBytes(hex)))
    }

    interface CpuCardListener {
        fun onReadStart()
        fun onConnect()
        fun onWriteSuccess()
        fun onWriteFail()
        fun onClear()
        fun onReadId(card_num: String)
        fun onIsopReady()
        fun onFinish()
        fun onCardWrong()
    }
}
