// Stand-in for the app's cloud API server (Constants.INTENT_IP): an HTTP server on 127.0.0.1 that
// decrypts requests and encrypts replies as the app does (DES-CBC, hex) and answers from state kept
// in memory (plain JDK maps and lists, so a test in any class loader can read them).
package standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.lang.reflect.Modifier
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec
import kotlin.concurrent.thread

typealias Row = MutableMap<String, Any?>

fun row(vararg p: Pair<String, Any?>): Row = linkedMapOf(*p)
fun Map<String, Any?>.i(k: String): Int = when (val v = this[k]) {
    is Number -> v.toInt(); is String -> v.trim().toDoubleOrNull()?.toInt() ?: 0; true -> 1; else -> 0
}
fun Map<String, Any?>.s(k: String): String = when (val v = this[k]) {
    null -> ""; is Double -> if (v % 1.0 == 0.0) v.toLong().toString() else v.toString(); else -> v.toString()
}

class Fail(msg: String) : Exception(msg)
fun fail(msg: String): Nothing = throw Fail(msg)

/** The protocol's encodings: DES-CBC with IV "Mv$Lock&" over the first 8 bytes of the key, hex, md5. */
object Codec {
    private val rnd = SecureRandom()
    private fun des(mode: Int, key: String) = Cipher.getInstance("DES/CBC/PKCS5Padding").apply {
        init(mode, SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(key.toByteArray())),
            IvParameterSpec("Mv\$Lock&".toByteArray()))
    }
    fun encode(key: String, text: String) = hex(des(Cipher.ENCRYPT_MODE, key).doFinal(text.toByteArray()))
    fun decode(key: String, hex: String) = String(des(Cipher.DECRYPT_MODE, key).doFinal(unhex(hex)))
    fun md5(s: String) = hex(MessageDigest.getInstance("MD5").digest(s.toByteArray()))
    fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }
    fun unhex(s: String) = ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    fun randomHex(bytes: Int) = hex(ByteArray(bytes).also { rnd.nextBytes(it) })
    fun digits(n: Int) = (1..n).map { rnd.nextInt(10) }.joinToString("")
}

/** JSON <-> plain JDK values (Int for whole numbers, Double otherwise). */
object Json {
    val gson = GsonBuilder().serializeNulls().create()
    fun parse(text: String): Any? = plain(JsonParser.parseString(text))
    @Suppress("UNCHECKED_CAST") fun obj(text: String) = parse(text) as Row
    private fun plain(e: JsonElement): Any? = when {
        e.isJsonNull -> null
        e is JsonObject -> e.entrySet().associateTo(linkedMapOf<String, Any?>()) { it.key to plain(it.value) }
        e is JsonArray -> e.mapTo(ArrayList()) { plain(it) }
        e.asJsonPrimitive.isNumber -> e.asDouble.let { if (it % 1.0 == 0.0 && Math.abs(it) < Int.MAX_VALUE) it.toInt() else it }
        e.asJsonPrimitive.isBoolean -> e.asBoolean
        else -> e.asString
    }
}

/** One request as a handler sees it: the caller's uid, the decrypted data, the raw parameters, an upload. */
class Call(val uid: Int, val d: Row, val p: Map<String, String>, val file: Pair<String, ByteArray>?)

/** How a path's data is keyed: before login, after login (DES_KEY), or plain query parameters. */
enum class Mode { LOGIN, DES, PLAIN }
class Route(val mode: Mode, val h: Call.() -> Any?)

class CloudStandIn(val st: Row) {
    val routes = CloudRoutes(this).table
    lateinit var base: String

    @Suppress("UNCHECKED_CAST")
    fun t(name: String) = st.getOrPut(name) { ArrayList<Row>() } as MutableList<Row>
    @Suppress("UNCHECKED_CAST")
    fun m(name: String) = st.getOrPut(name) { LinkedHashMap<String, Any?>() } as MutableMap<String, Any?>
    fun find(table: String, k: String, v: Any?) = t(table).firstOrNull { it[k] == v || it.s(k) == v?.toString() }
    fun need(table: String, k: String, v: Any?) = find(table, k, v) ?: fail("$table $v not found")
    /** The next id of a table, never reused within a run. */
    fun next(table: String, k: String): Int {
        val seq = m("seq")
        val n = maxOf(seq.i(table), t(table).maxOfOrNull { it.i(k) } ?: 0) + 1
        seq[table] = n
        return n
    }

    /** Loads the starting data (cloud-seed.json beside this class, on the class path or under the
     *  project's folder) into the state. */
    fun load(seed: String = CloudStandIn::class.java.getResource("cloud-seed.json")?.readText()
        ?: java.io.File("stubs/host/standin/cloud-seed.json").readText()): Unit = synchronized(st) {
        st.clear()
        st.putAll(Json.obj(seed))
        st["reset"] = Runnable { load(seed) }
        // The lock firmware that v4/lock/lockVersionGj offers: a DFU package holding its manifest.
        m("files")[m("firmware").s("file")] = java.io.ByteArrayOutputStream().also { b ->
            java.util.zip.ZipOutputStream(b).use { it.putNextEntry(java.util.zip.ZipEntry("manifest.json")); it.write("{\"manifest\":{}}".toByteArray()) }
        }.toByteArray()
    }

    fun start(): Int {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "cloud-standin").apply { isDaemon = true } }
        server.createContext("/") { ex -> try { serve(ex) } catch (e: Throwable) { e.printStackTrace(); reply(ex, 500, "".toByteArray()) } }
        // Started from a daemon thread, so the server's dispatcher thread is a daemon too and no run waits on it.
        thread(isDaemon = true) { server.start() }.join()
        base = "http://127.0.0.1:${server.address.port}/"
        return server.address.port
    }

    private fun reply(ex: HttpExchange, code: Int, body: ByteArray, type: String = "text/plain; charset=utf-8") {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
        ex.close()
    }

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        if (path.startsWith("files/")) {
            val f = synchronized(st) { m("files")[path.removePrefix("files/")] as ByteArray? }
            return if (f == null) reply(ex, 404, ByteArray(0)) else reply(ex, 200, f, "application/octet-stream")
        }
        val route = routes[path.removePrefix("api/").replace("//", "/")] ?: return reply(ex, 404, ByteArray(0))
        val body = ex.requestBody.readBytes()
        val p = query(ex.requestURI.rawQuery).toMutableMap()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        var file: Pair<String, ByteArray>? = null
        if (type.startsWith("application/x-www-form-urlencoded")) p.putAll(query(String(body)))
        if (type.startsWith("multipart/")) file = multipart(body, type.substringAfter("boundary=").trim('"'), p)
        val uid = p["uid"]?.toIntOrNull() ?: 0
        val text = synchronized(st) {
            if (route.mode == Mode.PLAIN) return@synchronized Json.gson.toJson(
                try { route.h(Call(uid, LinkedHashMap(), p, file)) } catch (e: Fail) { row("code" to 1, "msg" to e.message) })
            val key = if (route.mode == Mode.LOGIN) com.aldara.hotel.base.Constants.LOGIN_DECODE_KEY
            else find("users", "uid", uid)?.let { Codec.md5(it.s("des_key") + "____" + uid) }
            val d = try { Json.obj(Codec.decode(key!!, p["data"] ?: "")) } catch (e: Exception) { null }
            // A session whose key no longer fits gets a reply the app cannot read: it then logs out.
            if (d == null) return@synchronized Codec.encode(Codec.randomHex(4), "{\"statusCode\":401}")
            val env = try {
                row("statusCode" to 200, "errno" to 0, "errmsg" to "", "data" to route.h(Call(uid, d, p, file)))
            } catch (e: Fail) { row("statusCode" to 200, "errno" to 1, "errmsg" to e.message, "data" to null) }
            Codec.encode(key!!, Json.gson.toJson(env))
        }
        reply(ex, 200, text.toByteArray())
    }

    private fun query(q: String?) = (q ?: "").split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    /** Fields go into [p]; the first file part is returned with its file name. */
    private fun multipart(body: ByteArray, boundary: String, p: MutableMap<String, String>): Pair<String, ByteArray>? {
        val raw = String(body, Charsets.ISO_8859_1)
        var file: Pair<String, ByteArray>? = null
        for (part in raw.split("--$boundary").drop(1)) {
            if (!part.contains("\r\n\r\n")) continue
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (fileName == null) p[name] = String(content.toByteArray(Charsets.ISO_8859_1))
            else if (file == null) file = fileName to content.toByteArray(Charsets.ISO_8859_1)
        }
        return file
    }

    /** A bean in the shape an app class parses: every field present, "" or 0 where the state has none. */
    fun out(cls: Class<*>, r: Map<String, Any?>, vararg extra: Pair<String, Any?>): Row {
        val o = row()
        for (f in cls.declaredFields) {
            if (Modifier.isStatic(f.modifiers)) continue
            val k = f.getAnnotation(SerializedName::class.java)?.value ?: f.name
            o[k] = r[k] ?: when (f.type) {
                String::class.java -> ""
                Int::class.javaPrimitiveType, Int::class.javaObjectType, Long::class.javaPrimitiveType,
                Double::class.javaPrimitiveType, Double::class.javaObjectType, Float::class.javaPrimitiveType -> 0
                else -> null
            }
        }
        o.putAll(extra)
        return o
    }
}
