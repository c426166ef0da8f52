/*
 * Base activity for screens that read and write MIFARE Classic cards over NFC. initNfc attaches
 * the presenter and builds a single-top PendingIntent, so each tapped tag comes back to this same
 * activity through onNewIntent. There the card id is passed to the listener, and a MifareClassic
 * connection is opened and kept in mifareClassic. readData and the write methods reuse that
 * connection, authenticate with key B and report through NfcListener. setListener must run before
 * any path reaches the listener, because reading an unset lateinit property throws.
 */
package com.aldara.hotel.base

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.MifareClassic
import android.util.Log
import android.widget.Toast
import com.aldara.hotel.bean.EncryptBean
import com.aldara.hotel.bean.NfcBean
import com.aldara.hotel.bean.NfcWriteBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.EncryptPresenter
import com.aldara.hotel.mvp.view.EncryptView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.NfcUtil
import com.aldara.hotel.utils.Util
import java.io.IOException

abstract class BaseNfcActivity : BaseActivity(), EncryptView.View {
    /**
     * Attached in initNfc; the result of sendCardEncryption comes back through the encrypt
     * override.
     */
    val encryptPresenter by lazy { EncryptPresenter() }

    var mAdapter: NfcAdapter? = null
    var mPendingIntent: PendingIntent? = null
    /**
     * Replaced on every ACTION_TAG_DISCOVERED intent. While it is null, readData does nothing and
     * both block-write methods return false, but encryptWithBlockAndKey dereferences it with !!.
     */
    var mifareClassic: MifareClassic? = null
    var bean: NfcBean? = null
    /**
     * Updated from each new intent and sent to the presenter when a write hits an unknown key.
     */
    var card_id: String? = ""
    /**
     * Codes passed to NfcListener.onError.
     */
    val NFC_KEY_WRONG = 1
    val NFC_CARD_WRONG = 2
    val NFC_NOT_SUPPORT = 3

    /**
     * Makes initNfc look the adapter up only on its first call; later calls reuse mAdapter.
     */
    var isFirst = true
    val defaultNumber = "00000000000000000000000000000000"



    private lateinit var listener: NfcListener

    fun setListener(listener: NfcListener) {
        this.listener = listener
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        //获取Default Adapter
        if (mAdapter == null) {
            mAdapter = NfcAdapter.getDefaultAdapter(this)

            //判断是否打开NFC功能
            if (!mAdapter!!.isEnabled) {
                //请打开设置
                Toast.makeText(this, "请在系统设置中先启用NFC功能！", Toast.LENGTH_LONG)
                    .show()
                return
            }
        }

        // nfcOn and then idGet fire only when a non-empty id was read, before any MifareClassic
        // work.
        card_id = NfcUtil.readNFCId(intent)
        if(!Util.isEmpty(card_id)){
            if(listener != null){
                listener?.nfcOn()
                listener?.idGet(card_id!!)
            }
        }

        // With null filters, foreground dispatch delivers every tag with this action.
        if (NfcAdapter.ACTION_TAG_DISCOVERED == intent!!.action) {
            mifareClassic = MifareClassic.get(intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG))
            try {
                // The connection is left open so that readData and the write methods can use it
                // later.
                mifareClassic!!.connect()
                val sectorCount = mifareClassic!!.sectorCount
                Log.e("onNewIntent:", "扇区数量 ===$sectorCount")
                // This pass only logs which sectors accept the default key A and stores nothing.
                // Any exception ends it silently and leaves mifareClassic assigned.
                for (i in 0..sectorCount) {
                    if (mifareClassic?.authenticateSectorWithKeyA(
                            i,
                            MifareClassic.KEY_DEFAULT
                        )!!
                    ) {
                        Log.e(
                            "onNewIntent:",
                            "扇区里面块的数量 ===" + mifareClassic?.getBlockCountInSector(
                                i
                            )
                        )
                        //通过扇区号设置获得块的引索
                        val blockIndex = mifareClassic?.sectorToBlock(i)

                    }else{
                        Log.e("onNewIntent:", "验证密码")
                    }
                }

            } catch (e: Exception) {

            }
        }
    }

    /**
     * section is an absolute block number. For example, section 9 authenticates sector 2 (blocks 8
     * to 11), sends only block 9 to readNum as hex, and reads and logs all four blocks. A rejected
     * key gives NFC_KEY_WRONG.
     */
    @Throws(IOException::class)
    fun readData(key: String, section:Int) {

        if (mifareClassic != null) {
            if (mifareClassic!!.authenticateSectorWithKeyB(
                    sectionToPlace(section),
                    ByteTool.hexStringToBytes(key)
                )
            ) {
                val blockCount =
                    mifareClassic!!.getBlockCountInSector(sectionToPlace(section))
                Log.e("onNewIntent:", "目标扇区里面块的数量 ===$blockCount")
                val blockIndex = mifareClassic!!.sectorToBlock(sectionToPlace(section))
                for (i in 0 until blockCount) {
                    if (blockIndex + i == section) {
                        val bs = mifareClassic!!.readBlock(blockIndex + i)
                        val number = ByteTool.parseByte2HexStr(bs)
                        number?.let { listener?.readNum(it) }
                    }
                    Log.e(
                        "onNewIntent:",
                        "目标存储器的扇区位置 ===" + sectionToPlace(section) + "当前块 === " + (blockIndex + i)
                    )
                    val bs = mifareClassic!!.readBlock(blockIndex + i)
                    Log.e(
                        "onNewIntent:",
                        "第" + (blockIndex + i) + "块" + ByteTool.parseByte2HexStr(bs)
                    )
                }
            }else{
                listener?.onError(NFC_KEY_WRONG)
            }
        }
    }

    /**
     * nfc写数据
     * */
    @Throws(IOException::class)
    fun writeData(key:String,beanList: ArrayList<NfcWriteBean>):Boolean {
        // Only the sector holding beanList[0] is authenticated, and every block in the list is
        // written under it. When a tag is present, beanList must be non-empty.
        if (mifareClassic != null) {
            LogUtil.i("api","se === ${beanList[0].section}")
            if (mifareClassic!!.authenticateSectorWithKeyB(
                    sectionToPlace(beanList[0].section),
                    ByteTool.hexStringToBytes(key)
                )
            ) {
               for(bean in beanList){
                   // The literal "false" stops the loop with NFC_CARD_WRONG. Blocks earlier in the
                   // list stay written.
                   if("false" == bean.syncdata){
                       listener.onError(NFC_CARD_WRONG)
                       return false
                   }else{
                       // The caller's bean is changed in place to hold the repaired string.
                       val syncdata = NfcUtil.dataRepair(bean.syncdata)
                       bean.syncdata = syncdata
                       mifareClassic!!.writeBlock(
                           bean.section,
                           ByteTool.hexStringToBytes(NfcUtil.dataRepair(bean.syncdata))
                       )
                       LogUtil.i("api","success ")
                   }
               }
                // Reached only after every block in the list is written.
                listener?.nfcFinish()
                return true
            }else{
                // Authentication failed, so nothing was written.
                listener.onError(NFC_KEY_WRONG)
                return false
            }
        }
        return false
    }

    /**
     * Hold a pending write from writeDataInUnknownSection until the encrypt callback retries it.
     */
    var unknownKey = ""
    var unKnownBean: ArrayList<NfcWriteBean>? = ArrayList<NfcWriteBean>()
    /**
     * nfc卡内不知道区域的写数据
     * */
    @Throws(IOException::class)
    fun writeDataInUnknownSection(key:String,beanList: ArrayList<NfcWriteBean>):Boolean {
        // The same as writeData except for the branch taken when the key is rejected.
        if (mifareClassic != null) {
            LogUtil.i("api","se === ${beanList[0].section}")
            if (mifareClassic!!.authenticateSectorWithKeyB(
                    sectionToPlace(beanList[0].section),
                    ByteTool.hexStringToBytes(key)
                )
            ) {
                for(bean in beanList){
                    if("false" == bean.syncdata){
                        listener.onError(NFC_CARD_WRONG)
                        return false
                    }else{
                        val syncdata = NfcUtil.dataRepair(bean.syncdata)
                        bean.syncdata = syncdata
                        mifareClassic!!.writeBlock(
                            bean.section,
                            ByteTool.hexStringToBytes(NfcUtil.dataRepair(bean.syncdata))
                        )
                        LogUtil.i("api","success ")
                    }
                }
                listener?.nfcFinish()
                return true
            }else{
                // On a rejected key, the key and blocks are stored, and a card encryption request
                // is sent with the stored user id, mobile and current card_id. The false returned
                // here is not final: the retry runs later through encrypt.
                val mobile = UserPreference.getString(UserPreference.MOBILE, "")
                val userId = UserPreference.getInt(UserPreference.USERID, 0)
                unknownKey = key
                // The copy is taken before the clear because on a retry beanList is unKnownBean
                // itself, and clearing it first would empty the list.
                val queued = ArrayList(beanList)
                unKnownBean!!.clear()
                unKnownBean!!.addAll(queued)
                encryptPresenter.sendCardEncryption(
                    userId,
                    card_id!!,
                    mobile!!
                )
                return false
            }
        }
        return false
    }

    /**
     *  批量写入三个块
     * */
    @Throws(IOException::class)
    fun writeDatas(bean: NfcBean, bean2: NfcBean, bean3: NfcBean) {
        // All three blocks are written with the first bean's key, under the sector of
        // bean.section. The Boolean result is dropped, so outcomes arrive only through the
        // listener.
        val list = ArrayList<NfcWriteBean>()
        list.add(NfcWriteBean(bean.section, bean.syncdata))
        list.add(NfcWriteBean(bean2.section, bean2.syncdata))
        list.add(NfcWriteBean(bean3.section, bean3.syncdata))
        writeData(bean.key, list)
    }

    /**
     * 加密块和秘钥
     * */
    @Throws(IOException::class)
    fun encryptWithBlockAndKey(key:String,sectorCount:Int,syncData:String,listener:EncryptListener){
        // Sectors run from 1 to sectorCount, so sector 0 is never touched. Block i*4+3 is the
        // trailer (keys and access bits) of a four-block sector, e.g. sector 2 gives block 11.
        // encryptFinish is called once per sector, even when authentication fails.
        for (i in 1..sectorCount){
            // This listener is the EncryptListener parameter, not the class's NfcListener. A tag
            // must already have been discovered.
            if (mifareClassic!!.authenticateSectorWithKeyB(
                    i,
                    ByteTool.hexStringToBytes(key)
                )) {
                mifareClassic!!.writeBlock(
                    (i * 4) + 3,
                    ByteTool.hexStringToBytes(NfcUtil.dataRepair(syncData))
                )
            }
            listener?.encryptFinish()
        }
    }

    /**
     *  写入和加密
     * */
    @Throws(IOException::class)
    fun writeAndEncrypt(bean: EncryptBean) {
        // The mobile block is written first, and its sector is the one authenticated. onEncode
        // receives writeData's result.
        val list = ArrayList<NfcWriteBean>()
        list.add(NfcWriteBean(bean.mobile_section, bean.mobile_syncdata))
        list.add(NfcWriteBean(bean.section, bean.syncdata))
        val result = writeData(bean.key, list)
        listener.onEncode(result)
    }

    @Throws(IOException::class)
    fun writeAndEncryptUnKnowArea(bean: EncryptBean) {
        val list = ArrayList<NfcWriteBean>()
        // Adding 4 moves to the same position in the next four-block sector. For example, block 9
        // (sector 2) becomes block 13 (sector 3).
        list.add(NfcWriteBean((bean.section + 4), bean.syncdata))
        val result = writeData(bean.key, list)
        // The stored write is retried only after this block succeeds. If the stored key is
        // rejected again, a new encryption request is sent. onEncode reports only the first write.
        if(result){
            writeDataInUnknownSection(unknownKey, unKnownBean!!)
        }
        listener.onEncode(result)
    }

    override fun onResume() {
        super.onResume()
        // Dispatch runs only while the activity is in the foreground. onPause turns it off again.
        if (mAdapter != null) {
            mAdapter?.enableForegroundDispatch(this, mPendingIntent, null, null)
        }
    }

    override fun onPause() {
        super.onPause()
        if (mAdapter != null) {
            mAdapter?.disableForegroundDispatch(this)
        }
    }

    /**
     * NfcBean results need no handling here.
     */
    @Throws(IOException::class)
    override fun handleData(bean: NfcBean) {

    }

    @Throws(IOException::class)
    override fun encrypt(bean: EncryptBean) {
        // Presenter callback that finishes the write deferred by writeDataInUnknownSection.
        writeAndEncryptUnKnowArea(bean)
    }

    /**
     * 将块号转为所在扇区号（每扇区4块）
     */
    fun sectionToPlace(section: Int): Int {
        // Integer division over four-block sectors: block 7 gives 1 and block 8 gives 2.
        return section / 4
    }

    protected fun initNfc() {
        encryptPresenter.attachView(this)
        if (isFirst) {
            mAdapter = NfcUtil.NfcCheck(this)
            isFirst = false
        }
        // FLAG_ACTIVITY_SINGLE_TOP routes tags to this instance's onNewIntent. FLAG_MUTABLE lets
        // the system add the tag extras.
        mPendingIntent = PendingIntent.getActivity(
            this, 0, Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_MUTABLE
        )
        // Setup an intent filter for all MIME based dispatches
        val ndef = IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
        try {
            ndef.addDataType("*/*")
        } catch (e: IntentFilter.MalformedMimeTypeException) {
            throw RuntimeException("fail", e)
        }

        // Without an adapter, the listener gets NFC_NOT_SUPPORT and foreground dispatch is never
        // enabled.
        if (mAdapter == null) {
            listener.onError(NFC_NOT_SUPPORT)
            return
        }

        if (mAdapter != null) {
            mAdapter?.enableForegroundDispatch(this, mPendingIntent, null, null)
        }
    }

    /**
     * Callbacks used by onNewIntent, readData, the write methods and initNfc.
     */
    interface NfcListener {
        fun idGet(id:String)
        fun nfcFinish()
        @Throws(IOException::class)
        fun nfcOn()
        fun onEncode(isFinish: Boolean)
        fun onError(code: Int) //1 密钥错误 2 卡片数据错误 3 不支持NFC
        fun readNum(number: String)
    }

    /**
     * Called once per sector processed by encryptWithBlockAndKey.
     */
    interface EncryptListener {
        fun encryptFinish()
    }
}
