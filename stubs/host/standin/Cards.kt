// Stand-ins for the NFC cards that a phone reads (devices, not here): a Mifare Classic 1K card
// (M1Card) and a CPU card (CpuCard, ISO 14443-4), each keeping its own memory. A card is a Tag that
// present() hands to the screen in front, as NFC foreground dispatch does; the shadows
// ShadowMifareClassic and ShadowCardIsoDep route the app's MifareClassic and IsoDep calls to the
// card's state. They are registered for every test and the start in robolectric.properties.
package standin

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.nfc.tech.MifareClassic
import android.nfc.tech.NfcA
import android.nfc.tech.TagTechnology
import android.os.Bundle
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBasicTagTechnology
import org.robolectric.shadows.ShadowLooper
import java.io.IOException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random

fun hexOf(b: ByteArray) = b.joinToString("") { "%02X".format(it) }
fun bytesOf(hex: String) = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

/** A card: its UID (hex) and the Tag that the phone sees, with the given technologies. */
abstract class Card(uid: String, techs: IntArray, extras: Array<Bundle>) {
    val uid: String = uid.uppercase()
    val tag: Tag = Tag.createMockTag(bytesOf(uid), techs, extras, 0)

    init { held[this.uid] = this }

    /** The card's answer to a command APDU (ISO 7816-4); a card without that interface knows none. */
    open fun apdu(c: ByteArray): ByteArray = bytesOf("6D00")

    companion object {
        private val held = HashMap<String, Card>()
        fun of(tag: Tag): Card = held[hexOf(tag.id)] ?: throw IOException("Tag was lost.")
        fun nfcA(sak: Int) = Bundle().apply { putShort(NfcA.EXTRA_SAK, sak.toShort()); putByteArray(NfcA.EXTRA_ATQA, bytesOf("0400")) }
    }
}

/** Gives the phone an NFC reader, switched on. Call it before a screen that uses NFC is built. */
fun nfcOn() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
    shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
}

/**
 * Holds [card] to the phone: as NFC dispatch does, its tag goes to the activity that holds foreground
 * dispatch, in the pending intent it gave, as ACTION_TAG_DISCOVERED, or as the action of its first
 * intent filter (ACTION_TECH_DISCOVERED) when it gave filters.
 */
fun present(card: Card) {
    val nfc = shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication()))
    val activity: Activity = checkNotNull(nfc.enabledActivity) { "no screen holds NFC foreground dispatch" }
    // The first filter's action is taken without any matching, while Android's dispatch tests the
    // tag against the filters and tech lists and falls back to ACTION_TAG_DISCOVERED.
    val intent = Intent(shadowOf(nfc.intent).savedIntent)
        .setAction(nfc.filters?.firstOrNull()?.getAction(0) ?: NfcAdapter.ACTION_TAG_DISCOVERED)
        .putExtra(NfcAdapter.EXTRA_TAG, card.tag).putExtra(NfcAdapter.EXTRA_ID, card.tag.id)
    InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent)
    ShadowLooper.idleMainLooper()
}

/**
 * Mifare Classic 1K: 16 sectors of 4 blocks of 16 bytes. Block 4s+3 is sector s's trailer: key A (6),
 * access bits (4), key B (6); a new card has the factory keys FFFFFFFFFFFF. A sector's blocks are
 * read and written after authenticating with either key (the access bits are kept, not enforced).
 */
class M1Card(uid: String = "5A1D0C01") : Card(uid, intArrayOf(TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC), arrayOf(nfcA(0x08), Bundle())) {
    /**
     * Block 0 starts as zeros and can be written like any data block, while on a real Mifare
     * Classic 1K card it holds the UID and manufacturer data and is read-only.
     */
    val blocks = Array(64) { if (it % 4 == 3) bytesOf("FFFFFFFFFFFFFF078069FFFFFFFFFFFF") else ByteArray(16) }

    /** Block [n] as upper-case hex. */
    fun block(n: Int) = hexOf(blocks[n])
}

@Implements(MifareClassic::class)
class ShadowMifareClassic : ShadowBasicTagTechnology() {
    @RealObject
    private lateinit var real: MifareClassic
    private var sector = -1
    private val card get() = Card.of(real.tag) as M1Card

    @Implementation
    protected fun authenticateSectorWithKeyA(s: Int, key: ByteArray) = authenticate(s, key, 0)

    @Implementation
    protected fun authenticateSectorWithKeyB(s: Int, key: ByteArray) = authenticate(s, key, 10)

    /**
     * A trailer block reads back with both keys in clear here, while a real card returns key A as
     * zeros, and key B too unless the access bits allow reading it.
     */
    @Implementation
    protected fun readBlock(block: Int): ByteArray = card.blocks[reach(block)].clone()

    @Implementation
    protected fun writeBlock(block: Int, data: ByteArray) {
        require(data.size == 16) { "must write 16-bytes" }
        data.copyInto(card.blocks[reach(block)])
    }

    private fun authenticate(s: Int, key: ByteArray, at: Int): Boolean {
        if (s !in 0 until 16) throw IndexOutOfBoundsException("sector out of bounds: $s")
        check(isConnected()) { "Call connect() first!" }
        // A wrong key here only clears the authenticated sector, so the next try works on the same
        // connection, while a real card halts after a failed authentication until it is
        // reconnected.
        sector = if (card.blocks[s * 4 + 3].copyOfRange(at, at + 6).contentEquals(key)) s else -1
        return sector == s
    }

    private fun reach(block: Int): Int {
        if (block !in 0 until 64) throw IndexOutOfBoundsException("block out of bounds: $block")
        check(isConnected()) { "Call connect() first!" }
        if (block / 4 != sector) throw IOException("Transceive failed")
        return block
    }
}

@Implements(IsoDep::class)
class ShadowCardIsoDep : ShadowBasicTagTechnology() {
    @RealObject
    private lateinit var real: IsoDep

    @Implementation
    protected fun transceive(data: ByteArray): ByteArray {
        check(isConnected()) { "Call connect() first!" }
        return Card.of(real.tag).apdu(data)
    }
}

/**
 * A CPU card with a plain card operating system: SELECT, GET CHALLENGE, EXTERNAL AUTHENTICATE
 * (the challenge encrypted with the card key: DES for an 8-byte key, 3DES for 16), ERASE, CREATE
 * FILE (a key file, or binary files by short id), WRITE KEY, UPDATE BINARY and READ BINARY. A new
 * card holds no key and no files; with a key, erasing needs the authentication first.
 */
class CpuCard(uid: String = "C9B10001") : Card(uid, intArrayOf(TagTechnology.NFC_A, TagTechnology.ISO_DEP), arrayOf(nfcA(0x20), Bundle())) {
    /** The external-authentication key, once the key file holds one. */
    var key: ByteArray? = null
    var keyFile = false
    /** Binary files by short file id. */
    val files = HashMap<Int, ByteArray>()
    var tries = 0
    private var challenge = ByteArray(8)
    private var authenticated = false

    /** The first [n] bytes of binary file [sfi] as upper-case hex. */
    fun file(sfi: Int, n: Int = 128) = hexOf(files.getValue(sfi).copyOf(n))

    override fun apdu(c: ByteArray): ByteArray {
        val p1 = c[2].toInt() and 0xFF
        val p2 = c[3].toInt() and 0xFF
        val data = if (c.size > 5) c.copyOfRange(5, c.size) else ByteArray(0)
        val len = if (c.size > 4) (c[4].toInt() and 0xFF) else 0
        val sw = when ((c[0].toInt() and 0xFF) * 256 + (c[1].toInt() and 0xFF)) {
            0x00A4 -> "9000".also { authenticated = false }
            0x0084 -> return Random.nextBytes(len).also { challenge = it } + bytesOf("9000")
            0x0082 -> authenticate(data)
            0x800E -> if (key != null && !authenticated) "6982" else "9000".also { key = null; keyFile = false; files.clear() }
            0x80E0 -> when (data[0].toInt()) {
                0x3F -> "9000".also { keyFile = true }
                0x28 -> "9000".also { files[p2 and 0x1F] = ByteArray((data[1].toInt() and 0xFF) * 256 + (data[2].toInt() and 0xFF)) }
                else -> "6A80"
            }
            0x80D4 -> if (!keyFile) "6A82" else "9000".also { key = data.copyOfRange(5, data.size); tries = data[4].toInt() and 0x0F }
            0x00D6 -> ef(p1)?.let { f -> if (p2 + len > f.size) "6B00" else "9000".also { data.copyInto(f, p2) } } ?: "6A82"
            0x00B0 -> ef(p1)?.let { f -> if (p2 + len > f.size) "6B00" else return f.copyOfRange(p2, p2 + len) + bytesOf("9000") } ?: "6A82"
            else -> "6D00"
        }
        return bytesOf(sw)
    }

    private fun authenticate(data: ByteArray): String {
        val k = key ?: return "6A88"
        if (tries == 0) return "6983"
        val alg = if (k.size == 8) "DES" else "DESede"
        val cipher = Cipher.getInstance("$alg/ECB/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(if (k.size == 8) k else k + k.copyOf(8), alg))
        authenticated = cipher.doFinal(challenge).contentEquals(data)
        if (authenticated) return "9000"
        tries--
        return "63C%X".format(tries)
    }

    /** The binary file that P1 names by short id (P1 = 0x80 + id; P2 is then the offset). */
    private fun ef(p1: Int) = files[p1 and 0x1F]?.takeIf { p1 and 0x80 != 0 }
}
