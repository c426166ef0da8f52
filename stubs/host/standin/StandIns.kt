// Entry point of the server stand-ins: starts, once per JVM, the cloud API stand-in (CloudStandIn)
// and the TCP gateway stand-in (TcpStandIn, which stands in for the gateway server at
// Constants.TCP_IP/TCP_PORT), both on 127.0.0.1, and points the app at them through the system
// properties hotel.api.url, hotel.tcp.host and hotel.tcp.port.
package standin

import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/**
 * Call [start] before the app's classes load (e.g. in @BeforeClass), and [reset] before each test.
 * The running servers and their state are kept under a system property, so every class loader
 * (Robolectric keeps one per sandbox) reaches the same ones; the state is made of plain JDK maps
 * and lists: rows are maps of column to Int, Double or String.
 */
object StandIns {
    private const val KEY = "standin.state"

    @Suppress("UNCHECKED_CAST")
    val state: MutableMap<String, Any?>
        get() = System.getProperties()[KEY] as MutableMap<String, Any?>? ?: error("StandIns.start() was not called")

    @JvmStatic
    fun start() = synchronized(System.getProperties()) {
        if (System.getProperties()[KEY] != null) return
        val st = LinkedHashMap<String, Any?>()
        val cloud = CloudStandIn(st).apply { load() }
        val port = cloud.start()
        val tcp = TcpStandIn(st).start()
        System.setProperty("hotel.api.url", "http://127.0.0.1:$port/api/")
        System.setProperty("hotel.tcp.host", "127.0.0.1")
        System.setProperty("hotel.tcp.port", tcp.toString())
        System.getProperties()[KEY] = st
    }

    /** Reloads the starting data (cloud-seed.json): every test starts from the same state. */
    @JvmStatic
    fun reset() = synchronized(state) { (state["reset"] as Runnable).run() }

    /** The rows of one table of the cloud stand-in: users, hotels, categories, rooms, locks, manages, ... */
    @Suppress("UNCHECKED_CAST")
    fun table(name: String): MutableList<MutableMap<String, Any?>> =
        synchronized(state) { state.getOrPut(name) { ArrayList<Any?>() } as MutableList<MutableMap<String, Any?>> }

    /** The last verification code "sent" to a mobile number or e-mail address (null if none). */
    @Suppress("UNCHECKED_CAST")
    fun lastCode(to: String) = synchronized(state) { (state["codes"] as Map<String, Any?>?)?.get(to) as String? }

    /** Marks a user's orders paid: payment endpoints answer unpaid until a test calls this. */
    @Suppress("UNCHECKED_CAST")
    fun setPaid(uid: Int) = synchronized(state) { (state.getOrPut("paid") { ArrayList<Any?>() } as MutableList<Any?>).add(uid) }
}

/**
 * Stand-in for the TCP gateway server: to each message "3_<lock_id>", "5_<lock_id>" (gateway, LoRa
 * lock) or "4_<id>" (access control) it answers "1" when the cloud stand-in knows that lock or
 * device and "4" (offline) when it doesn't. Connections stay open for reuse.
 */
class TcpStandIn(private val st: Map<String, Any?>) {
    fun start(): Int {
        val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true, name = "tcp-standin") { while (true) serve(server.accept()) }
        return server.localPort
    }

    private fun known(table: String, id: Int) = synchronized(st) { (st[table] as List<*>?)?.any { (it as Map<*, *>)["lock_id"] == id } == true }

    private fun serve(s: Socket) = thread(isDaemon = true, name = "tcp-standin-conn") {
        s.use {
            val buf = ByteArray(1024)
            while (true) {
                val n = s.getInputStream().read(buf)
                if (n < 0) break
                for (m in Regex("([345])_(\\d+)").findAll(String(buf, 0, n))) {
                    val id = m.groupValues[2].toInt()
                    val ok = if (m.groupValues[1] == "4") known("access_controls", id) || known("locks", id) else known("locks", id)
                    s.getOutputStream().apply { write(if (ok) "1".toByteArray() else "4".toByteArray()); flush() }
                }
            }
        }
    }
}
