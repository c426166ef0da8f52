// Stand-in for the BLE card sender (a device): advertises the name CardSender, exposes service
// ff10 with characteristic ff11 (write and notify), and takes the ASCII commands of jobs.md 4.2:
// WIFI=? (answers "ssid,pwd"), WIFI=ssid,pwd (keeps them, answers "WiFi Set OK!") and OTA=!.
package standin

import android.content.Context

class CardSenderStandIn(context: Context, mac: String, var ssid: String, var pwd: String) :
    BleStandIn(context, mac, "CardSender", "ff10", "ff11", "ff11") {
    /** Set by OTA=!: the sender waits for its firmware. */
    var otaStarted = false
    private val command = StringBuilder()
    private var reply: String? = null

    override fun record() = Codec.unhex("0201060bff43530000" + mac.replace(":", ""))

    /** A packet shorter than 20 bytes ends a command; so does the app turning notifications on. */
    override fun received(packet: ByteArray) {
        command.append(String(packet, Charsets.US_ASCII))
        if (packet.size < 20) run()
    }

    private fun run() {
        val c = command.toString()
        command.setLength(0)
        when {
            c == "WIFI=?" -> reply = "$ssid,$pwd"
            c.startsWith("WIFI=") && ',' in c -> {
                ssid = c.substring(5).substringBefore(','); pwd = c.substringAfter(',')
                reply = "WiFi Set OK!"
            }
            c == "OTA=!" -> otaStarted = true
        }
        if (notifying) notificationsOn()
    }

    /** The reply goes out in one notification once the app listens (it turns them on after its write). */
    override fun notificationsOn() {
        if (command.isNotEmpty()) run()
        reply?.let { notify(it.toByteArray(Charsets.US_ASCII)) }
        reply = null
    }

    companion object {
        /** Puts a card sender in range of the phone and readies the phone (BleStandIn.phone). */
        fun install(context: Context, mac: String = "A4:C1:38:00:02:01", ssid: String = "AldaraGuest", pwd: String = "harbour2025") =
            CardSenderStandIn(context, mac, ssid, pwd).also { phone(context); it.advertise() }
    }
}
