/*
 * An activity base that catches NFC tags through foreground dispatch, then reads, writes or sets
 * up the card, reporting each outcome to an NfcListener. initNfc and onResume send tag intents to
 * onNewIntent, which stores the card id and keeps an IsoDep (CPU) or MifareClassic (M1) handle for
 * the later calls. M1 blocks are read or written after key B authentication of their sector. CPU
 * cards are driven by hex command strings through writeIso. setListener must run before any NFC
 * callback, because listener is lateinit and nearly every path calls it.
 */
package com.aldara.hotel.base

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.nfc.tech.MifareClassic
import android.widget.Toast
import com.aldara.hotel.bean.EncryptBean
import com.aldara.hotel.bean.NfcBean
import com.aldara.hotel.bean.NfcWriteBean
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.NfcUtil
import com.aldara.hotel.utils.Util
import java.io.IOException

abstract class BaseMixActivity : BaseActivity() {

    /**
     * Hex id of the last tag seen. It starts empty, is overwritten by every onNewIntent, and is
     * later appended to a CPU card write command in encryptAndCreateFileToCupCard.
     */
    var card_id: String? = ""
    var bean: NfcBean? = null
    var mAdapter: NfcAdapter? = null
    var mPendingIntent: PendingIntent? = null
    var mifareClassic: MifareClassic? = null
    /**
     * Set only for tags that support IsoDep. writeIso, finishWrite and clearCpuCard dereference it
     * without a null check, so they need a CPU card to have been detected first.
     */
    private var isoDep: IsoDep? = null
    /**
     * Error codes passed to NfcListener.onError.
     */
    val NFC_KEY_WRONG = 1//密钥错误
    val NFC_CARD_WRONG = 2//卡片错误
    val NFC_NOT_SUPPORT = 3//无法读取NFC卡
    /**
     * lateinit, so reading it before setListener throws UninitializedPropertyAccessException. For
     * the same reason the null check in onNewIntent is always true.
     */
    private lateinit var listener: NfcListener

    fun setListener(listener: NfcListener) {
        this.listener = listener
    }
    /**
     * Makes initNfc run the NfcCheck lookup only on its first call, while the PendingIntent is
     * rebuilt every time.
     */
    var isFirst = true
    val defaultNumber = "00000000000000000000000000000000"
    /**
     * Card type codes passed to onReadCardType. They are chosen in onNewIntent.
     */
    val CPU_CARD = 11
    val M1_CARD = 12

    val UNKNOW_CARD = 13

    /**
     * Runs when foreground dispatch delivers a tag to this single-top activity. The id callbacks
     * fire before the tech check, so listeners get idGet even for tags later reported as
     * UNKNOW_CARD.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (mAdapter == null) {
            mAdapter = NfcAdapter.getDefaultAdapter(this)
            if (!mAdapter!!.isEnabled) {
                Toast.makeText(this, "请在系统设置中先启用NFC功能！", Toast.LENGTH_LONG).show()
                return
            }
        }
        card_id = NfcUtil.readNFCId(intent)//获取卡片的id
        if (!Util.isEmpty(card_id)) {
            if (listener != null) {
                listener!!.nfcOn()
                listener!!.idGet(card_id!!)
            }
        }
        LogUtil.i("onNewIntent:", "card_id = $card_id")

        // IsoDep is checked first, so a tag that also supports MifareClassic is treated as
        // CPU_CARD.
        if (NfcAdapter.ACTION_TAG_DISCOVERED == intent!!.action) {
            val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            isoDep = IsoDep.get(tag)
            if (isoDep == null) {
                mifareClassic = MifareClassic.get(tag)
                if (mifareClassic == null) {
                    listener!!.onReadCardType(UNKNOW_CARD)
                } else {
                    listener!!.onReadCardType(M1_CARD)
                }
            } else {
                listener!!.onReadCardType(CPU_CARD)
            }

        }
    }


    @Throws(IOException::class)
    fun readData(key: String, section: Int) {
        if (mifareClassic != null) {
            if (!mifareClassic!!.isConnected) {
                mifareClassic!!.connect()
            }
            LogUtil.i("api", "11111111111111")
            val isOpen = mifareClassic!!.authenticateSectorWithKeyB(
                sectionToPlace(section),
                ByteTool.hexStringToBytes(key)
            )
            LogUtil.i("api", "22222222222222222")
            if (isOpen) {
                val indexCount = mifareClassic!!.getBlockCountInSector(sectionToPlace(section))
                val bIndex = mifareClassic!!.sectorToBlock(sectionToPlace(section))
                for (i in 0 until indexCount) {
                    val currentBlock = bIndex + i
                    if (currentBlock == section) {

                        val data = mifareClassic!!.readBlock(currentBlock)
                        val stringNum = ByteTool.parseByte2HexStr(data)
                        if (stringNum != null) {
                            listener!!.readNum(stringNum)
                        }
                    }
                    mifareClassic!!.readBlock(currentBlock)
                }
            } else {
                listener!!.onError(NFC_KEY_WRONG)
            }
        }
    }

    /**
     * 写卡
     * 返回写卡的结果
     */
    @Throws(IOException::class)
    fun writeIso(hexStr: String): String {
        if (!isoDep!!.isConnected) {
            isoDep!!.connect()
        }

        val result = isoDep!!.transceive(ByteTool.hexStringToBytes(hexStr))
        return ByteTool.bytesToHex(result)
    }

    @Throws(IOException::class)
    fun finishWrite() {
        if (isoDep!!.isConnected) {
            isoDep!!.close()
        }
    }

    @Throws(IOException::class)
    fun encryptAndCreateFileToCupCard() {
        if (isoDep != null) {
            if (!isoDep!!.isConnected) {
                isoDep!!.connect()
            }
        }
        // 选择MF
        writeIso("00A40000023F00")
        // 读取随机数
        val resuly = writeIso("0084000008")
        // 获取随机数
        val str = resuly.substring(0, 16)
        val data = DesUtils.encrypt(ByteTool.hexStringToBytes(str), ByteTool.hexStringToBytes("FFFFFFFFFFFFFFFF"))
        val authResult = writeIso("0082000008" + data.uppercase())

        LogUtil.i("api", "res2 == $authResult")
        if ((authResult == "9000") || (authResult == "6a88")) {
            val eraseResult = writeIso("800E000000")
            LogUtil.i("api", "res3 == $eraseResult")
            if (eraseResult != "9000") {
                Toast.makeText(this, "加密失败，卡片已加密", Toast.LENGTH_SHORT).show()
            } else {
                // 建立密钥文件
                val createKeyFileResult = writeIso("80E00000073F005001F1FFFF")
                LogUtil.i("api", "res4 == $createKeyFileResult")
                if (createKeyFileResult != "9000") {
                    Toast.makeText(this, "加密失败，卡片已加密", Toast.LENGTH_SHORT).show()
                } else {
                    // 写入密钥
                    val writeKeyResult = writeIso("80D401001539F0F1AAFF494073A7CDE7636F736C6F6FDB636F6D")
                    LogUtil.i("api", "res5 == $writeKeyResult")
                    if (writeKeyResult != "9000") {
                        Toast.makeText(this, "加密失败，卡片已加密", Toast.LENGTH_SHORT).show()
                    } else {
                        // 创建二进制文件
                        val creatD1 = writeIso("80E0000107280080F1F1FFFF")
                        val creatD2 = writeIso("80E0000207280080F1F1FFFF")
                        val creatD3 = writeIso("80E0000307280080F1F1FFFF")
                        val creatD4 = writeIso("80E0000407280080F1F1FFFF")
                        val creatD5 = writeIso("80E0000507280080F1F1FFFF")
                        val creatD6 = writeIso("80E0000607280080F1F1FFFF")
                        val creatD7 = writeIso("80E0000707280080F1F1FFFF")
                        val creatD8 = writeIso("80E0000807280080F1F1FFFF")
                        writeIso("80E0000907280080F1F1FFFF")

                        LogUtil.i(
                            "api",
                            "----|" + writeIso("00D6890804" + card_id) + "|-----|" + writeIso("00B0890080") + "|-----"
                        )
                        LogUtil.i(
                            "api",
                            "r =$creatD1 --$creatD2 --$creatD3--$creatD4--$creatD5--$creatD6--$creatD7--$creatD8"
                        )


                        if (isoDep!!.isConnected) {
                            isoDep!!.close()
                        }
                        listener!!.encryptFinish()
                    }
                }
            }
        } else {
            // For a 63Cx reply, the hex digit after "63c" is parsed as the number of tries left.
            // Example: "63c3" gives 3.
            if (authResult.startsWith("63c")) {
                Toast.makeText(this, "加密失败，卡片已加密," + authResult.substring(3).toInt(16) + "次后卡片锁死", Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(this, "加密失败，卡片已加密", Toast.LENGTH_SHORT).show()
            }
        }
    }

    @Throws(IOException::class)
    fun clearCpuCard() {
        writeIso("00A40000023F00")
        val resuly = writeIso("0084000008")
        LogUtil.i("api", "resuly =-=== $resuly")
        val str = resuly.substring(0, 16)
        val data =
            DesUtils.encrypt32(ByteTool.hexStringToBytes(str), ByteTool.hexStringToBytes("494073A7CDE7636F736C6F6FDB636F6D"))
        LogUtil.i("api", "data =-=== $data")
        val res2 = writeIso("0082000008" + data.uppercase())
        LogUtil.i("api", "res2 == $res2")
        if ((res2 == "9000") || (res2 == "6a88")) {
            // 6a88 ends here through onCardDecoded without the erase command; only a 9000 reply
            // goes on to erase.
            if (res2 == "6a88") {
                listener!!.onCardDecoded()
            } else {
                val res3 = writeIso("800E000000")
                LogUtil.i("api", "res3 == $res3")
                if (res3 != "9000") {
                    Toast.makeText(this, "解密失败", Toast.LENGTH_SHORT).show()
                } else {
                    listener!!.decodeFinish()
                    finishWrite()
                }
            }
        } else {
            if (res2.startsWith("63c")) {
                // Unlike the encrypt path, the try count is shown as the raw text after "63c" and
                // is not parsed.
                Toast.makeText(this, "解密失败," + res2.substring(3) + "次后卡片锁死", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "解密失败", Toast.LENGTH_SHORT).show()
            }
        }
    }


    @Throws(IOException::class)
    fun writeData(key: String, beanList: ArrayList<NfcWriteBean>):Boolean {
        if (mifareClassic != null) {
            if (!mifareClassic!!.isConnected) {
                mifareClassic!!.connect()
            }
            LogUtil.i("api", "4444444444 ---" + sectionToPlace(beanList[0].section))
            val isOpen = mifareClassic!!.authenticateSectorWithKeyB(
                sectionToPlace(beanList[0].section),
                ByteTool.hexStringToBytes(key)
            )
            LogUtil.i("api", "isOopen === $isOpen")
            if (!isOpen) {
                listener!!.onError(NFC_KEY_WRONG)
            } else {
                for (i in beanList.indices) {
                    val bean = beanList[i]
                    // A syncdata of "false" stops the loop with NFC_CARD_WRONG. Blocks already
                    // written by earlier beans stay written.
                    if (bean.syncdata == "false") {
                        listener!!.onError(NFC_CARD_WRONG)
                        return false
                    }
                    bean.syncdata = NfcUtil.dataRepair(bean.syncdata)
                    // bean.section is used directly as the absolute block number, not as a sector.
                    mifareClassic!!.writeBlock(bean.section, ByteTool.hexStringToBytes(NfcUtil.dataRepair(bean.syncdata)))
                    LogUtil.i("api", "success ")
                }
                listener!!.nfcFinish()
                return true
            }
        } else {
            LogUtil.i("api", "33333333333")
        }
        return false
    }

    @Throws(IOException::class)
    fun writeAndEncrypt(bean: EncryptBean) {
        LogUtil.i("api", "22222222222")
        val beans = ArrayList<NfcWriteBean>()
        beans.add(NfcWriteBean(bean.mobile_section, bean.mobile_syncdata))
        beans.add(NfcWriteBean(bean.section, bean.syncdata))
        listener!!.onEncode(writeData(bean.key,beans))
    }

    override fun onResume() {
        super.onResume()
        if (mAdapter != null) {
            // Foreground dispatch may only be active while the activity is resumed, so it is
            // enabled here and disabled in onPause.
            mAdapter!!.enableForegroundDispatch(this, mPendingIntent, null, null)
        }
    }

    override fun onPause() {
        super.onPause()
        if (mAdapter != null) {
            mAdapter!!.disableForegroundDispatch(this)
        }
    }

    interface NfcListener {
        fun idGet(id: String);
        fun nfcOn()
        fun nfcFinish()
        fun encryptFinish()
        fun onError(code: Int)
        fun decodeFinish()
        fun readNum(number: String)
        fun onEncode(isFinish: Boolean)
        @Throws(IOException::class)
        fun onReadCardType(type: Int)
        fun onCardDecoded()
    }

    /**
     * Maps an absolute block number to a sector by assuming four blocks per sector. Example: block
     * 13 gives sector 3.
     */
    fun sectionToPlace(section: Int): Int {
        return section / 4
    }


    protected fun initNfc() {
        if (isFirst) {
            mAdapter = NfcUtil.NfcCheck(this)//检查nfc可用性
            isFirst = false
        }
        // SINGLE_TOP sends tag intents to onNewIntent of this same instance. FLAG_MUTABLE lets the
        // system add the tag extras to the intent.
        mPendingIntent = PendingIntent.getActivity(
            this, 0, Intent(
                this, javaClass
            ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE
        )
        //检测到tag发现
        //设置mime type
        //生产filter
        val filters = arrayOf(IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED).apply {
            try {
                addDataType("*/*")
            } catch (e: IntentFilter.MalformedMimeTypeException) {
                throw RuntimeException("fail", e)
            }
        })

        if (mAdapter != null) {
            mAdapter!!.enableForegroundDispatch(this, mPendingIntent, null, null)
        } else {
            // Reached when NfcCheck found no adapter on the first call. It needs the listener to
            // be set already.
            listener!!.onError(NFC_NOT_SUPPORT)
        }
    }
}
