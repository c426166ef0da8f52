// Stand-in for the ID-card reader's native libraries (libwltdecode, libreadTwoCard-lib; not to be
// had): a shadow of com.obdeLor.JNIReadTwoCard whose static initializer loads no library and whose
// native methods read an ID card stand-in (IdCard) held to the phone, filling TwoCardByteArray the
// way com.obdeLor.a decodes it. com.obdeLor is instrumented (robolectric.properties), so its
// System.loadLibrary calls do nothing.
package standin

import android.nfc.tech.IsoDep
import android.nfc.tech.TagTechnology
import android.os.Bundle
import com.obdeLor.JNIReadTwoCard
import com.obdeLor.TwoCardByteArray
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** A second-generation ID card (NFC-B, ISO-DEP): the fields and the photo (an image file) it holds. */
class IdCard(
    val name: String = "林伟", val sex: String = "男", val nation: String = "汉", val birthday: String = "19880612",
    val address: String = "广州市海珠区海港路8号", val number: String = "440105198806120018",
    val department: String = "广州市公安局海珠分局", val begin: String = "20180301", val end: String = "20380301",
    val photo: ByteArray = bmp(), uid: String = "1D5E0001",
) : Card(uid, intArrayOf(TagTechnology.NFC_B, TagTechnology.ISO_DEP), arrayOf(Bundle(), Bundle())) {

    /** The text block: UTF-16LE fields of fixed width in bytes, padded with spaces. */
    fun text(): ByteArray = listOf(name to 30, sex to 2, nation to 4, birthday to 16, address to 70, number to 36,
        department to 30, begin to 16, end to 16).fold(ByteArray(0)) { all, (s, w) -> all + s.padEnd(w / 2).take(w / 2).toByteArray(Charsets.UTF_16LE) }

    companion object {
        /** An 8x8 24-bit BMP of one colour. */
        fun bmp(): ByteArray = ByteBuffer.allocate(54 + 192).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("BM".toByteArray()).putInt(54 + 192).putInt(0).putInt(54)
            putInt(40).putInt(8).putInt(8).putShort(1).putShort(24).putInt(0).putInt(192).putInt(2835).putInt(2835).putInt(0).putInt(0)
            repeat(64) { put(0x60).put(0x90.toByte()).put(0xC0.toByte()) }
        }.array()
    }
}

@Implements(JNIReadTwoCard::class)
class ShadowJNIReadTwoCard {
    /** The last error of the reader; -1: none here (the SDK then reports its own). */
    private var error = -1

    @Implementation
    protected fun initReadCard(appId: String?, type: Int, ip: String?, port: String?, servKey: String?) = true

    /** Reads the ID card whose tag the IsoDep reaches; false (error 1) when none is there. */
    @Implementation
    protected fun getTwoCardInfo(tag: Any?, out: TwoCardByteArray): Boolean {
        val card = runCatching { Card.of((tag as IsoDep).tag) }.getOrNull() as? IdCard
        error = if (card == null) 1 else -1
        out.arrTwoIdText = card?.text()
        out.arrTwoIdPhoto = card?.photo?.clone()
        return card != null
    }

    @Implementation
    protected fun getErrorCode() = error

    @Implementation
    protected fun getErrorInfo() = getErrorInfoByCode(error)

    /** The text of an error: of this reader (1) or of the SDK (-19999: no card, -19998: not loaded). */
    @Implementation
    protected fun getErrorInfoByCode(code: Int) = when (code) {
        -1 -> ""
        1, -19999 -> "未读到身份证"
        else -> "读卡失败($code)"
    }

    /**
     * Robolectric runs this in place of JNIReadTwoCard's own static initializer, so nothing in
     * that initializer runs, and any static field it would set keeps the JVM default (null, 0 or
     * false).
     */
    companion object {
        @JvmStatic
        @Implementation
        fun __staticInitializer__() {
        }
    }
}
