// Stand-in for a BLE door lock (a device): advertises a YZH/SFW name and the scan record the app
// parses, exposes service AFF0 (write AFF1, notify AFF2), takes the frames the app writes and acts
// on the commands the cloud stand-in hands out, and answers the open-log pull and the status
// request with notifications. Protocol: notes-dev/lock-protocol.md; the app's side: jobs.md 4.1.
package standin

import android.content.Context
import java.io.ByteArrayOutputStream

class BleLockStandIn(context: Context, mac: String, name: String, adminKey: String?) :
    BleStandIn(context, mac, name, "AFF0", "AFF1", "AFF2") {
    data class Entry(val time: Long, val method: Int, val uid: Int)

    /** The admin key (32 hex chars, lower case) the lock checks; null while it has no admin. */
    var adminKey = adminKey?.lowercase()
        private set
    /** Battery %, advertised. */
    var battery = 87
        set(v) { field = v; advertise() }
    var type = 1
    var status = 0
    var version = 12
    var power = 1
    /** The open log, oldest first; method 1 app/BLE, 2 card, 3 password, 4 fingerprint, 5 key. */
    val log = ArrayList<Entry>()
    /** Manager slot -> (user id, end time). */
    val managers = LinkedHashMap<Int, Pair<Int, Long>>()
    /** Password id -> (PIN, start, end). */
    val passwords = LinkedHashMap<Int, Triple<String, Long, Long>>()
    /** Switches by setting type - 1: passage mode, double auth, anti-prying, card encryption. */
    val settings = IntArray(4)
    private var clockOffset = 0L
    /** The lock's clock, epoch seconds. */
    var clock: Long
        get() = System.currentTimeMillis() / 1000 + clockOffset
        set(t) { clockOffset = t - System.currentTimeMillis() / 1000 }
    val opens get() = log.count { it.method == 1 }
    /** The command keys the lock has taken from whole frames, in order. */
    val commands = ArrayList<Int>()

    private val buffer = ByteArrayOutputStream()
    private var reply: ByteArray? = null

    override fun record() = Codec.unhex("0201060fff534c") + byteArrayOf(battery.toByte(), if (adminKey == null) 0 else 1) +
        Codec.unhex(mac.replace(":", "")) + listOf(type, status, version, power).map { it.toByte() }

    override fun received(packet: ByteArray) {
        buffer.write(packet)
        val b = buffer.toByteArray()
        if (b.size < 3 || b.size < u(b[2])) return
        buffer.reset()
        val end = u(b[2]) - 2
        if (b[0] != 0x4C.toByte() || crc(b, 1, end) != num(b, end, 2).toInt()) return
        var at = 6
        repeat(u(b[5])) {
            val alen = u(b[at])
            command(u(b[at + 1]), b.copyOfRange(at + 2, at + alen))
            at += alen
        }
    }

    private fun command(key: Int, v: ByteArray) {
        val ak = adminKey
        commands.add(key)
        when {
            key == 0x11 -> if (ak == null) { adminKey = Codec.hex(v.copyOfRange(0, 16)); clock = num(v, 16, 4); advertise() }
            key == 0x0A -> if (ak != null && Codec.hex(v.copyOfRange(4, 16)) == ak.take(24)) clock = num(v, 0, 4)
            ak == null || Codec.hex(v.copyOfRange(0, 16)) != ak -> return
            key == 0x12 -> log.add(Entry(num(v, 24, 4), 1, num(v, 16, 4).toInt()))
            key == 0x13 -> if (v[17].toInt() == 1) managers[u(v[16])] = num(v, 18, 4).toInt() to num(v, 22, 4) else managers.remove(u(v[16]))
            key == 0x18 -> if (v[20].toInt() == 1) passwords[num(v, 16, 4).toInt()] = Triple(String(v, 21, 6), num(v, 27, 4), num(v, 31, 4))
                else passwords.remove(num(v, 16, 4).toInt())
            key == 0x14 -> answer(key, logReply(num(v, 16, 2).toInt()))
            key == 0x15 -> { adminKey = null; log.clear(); managers.clear(); passwords.clear(); settings.fill(0); advertise() }
            key == 0x16 -> if (v[16] in 1..4) settings[v[16] - 1] = u(v[17])
            key == 0x17 -> answer(key, Codec.unhex(mac.replace(":", "")) + settings.map { it.toByte() } +
                byteArrayOf(battery.toByte(), version.toByte()) + bytes(clock, 4) + bytes(log.size.toLong(), 2) +
                byteArrayOf(managers.size.toByte(), passwords.size.toByte()) + ByteArray(12))
        }
    }

    /** Entry `from` of the log: seq(2) total(2) T(4) method(1) user id(4); past the end only seq and total. */
    private fun logReply(from: Int): ByteArray {
        val e = log.getOrNull(from)
        return bytes(from.toLong(), 2) + bytes(log.size.toLong(), 2) +
            (if (e == null) ByteArray(9) else bytes(e.time, 4) + byteArrayOf(e.method.toByte()) + bytes(e.uid.toLong(), 4))
    }

    /** A reply frame (MSG = the command, one TLV key 01), sent in 20-byte notifications once they are on. */
    private fun answer(msg: Int, value: ByteArray) {
        val head = byteArrayOf(0x4C, 0, (value.size + 10).toByte(), 1, msg.toByte(), 1, (value.size + 2).toByte(), 1) + value
        reply = head + bytes(crc(head, 1, head.size).toLong(), 2)
        if (notifying) notificationsOn()
    }

    override fun notificationsOn() {
        val r = reply ?: return
        reply = null
        for (i in r.indices step 20) notify(r.copyOfRange(i, minOf(r.size, i + 20)))
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        private val seed = (Json.obj(CloudStandIn::class.java.getResource("cloud-seed.json")?.readText()
            ?: java.io.File("stubs/host/standin/cloud-seed.json").readText())["locks"] as List<Map<String, Any?>>)[0]

        /**
         * Puts a lock in range of the phone and readies the phone (BleStandIn.phone). By default the
         * seeded bound lock of cloud-seed.json with its admin key; another MAC gives a factory-new lock.
         */
        fun install(context: Context, mac: String = seed["mac_id"] as String, name: String = seed["bluetooth"] as String,
                    adminKey: String? = (seed["aes_key"] as String).takeIf { mac == seed["mac_id"] }): BleLockStandIn {
            phone(context)
            return BleLockStandIn(context, mac, name, adminKey).apply { advertise() }
        }

        private fun u(b: Byte) = b.toInt() and 0xff
        private fun num(b: ByteArray, at: Int, n: Int) = (at until at + n).fold(0L) { a, i -> a shl 8 or u(b[i]).toLong() }
        private fun bytes(v: Long, n: Int) = ByteArray(n) { (v shr 8 * (n - 1 - it)).toByte() }
        /** CRC16_Lock: init FFFF, LSB first, xor 4821. */
        private fun crc(b: ByteArray, from: Int, to: Int): Int {
            var crc = 0xffff
            for (i in from until to) {
                crc = crc xor u(b[i])
                repeat(8) { crc = if (crc and 1 == 1) (crc shr 1) xor 0x4821 else crc shr 1 }
            }
            return crc
        }
    }
}
