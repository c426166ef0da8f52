// Stand-in for the app's cloud API server (Constants.INTENT_IP): the endpoints that the app's screens
// call, each answering in the shape its presenter parses, from the state of CloudStandIn. Lock
// commands follow notes-dev/lock-protocol.md.
package standin

import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.DeviceInfo
import com.aldara.hotel.bean.HotelInfoBean
import com.aldara.hotel.bean.LockUserBean
import com.aldara.hotel.bean.LockVersionBean
import com.aldara.hotel.bean.MainCardBean
import com.aldara.hotel.bean.MessageBean
import com.aldara.hotel.bean.OpenLockHistory
import com.aldara.hotel.bean.PassBean
import com.aldara.hotel.bean.PayBean
import com.aldara.hotel.bean.RoomBean
import com.aldara.hotel.bean.StaffBean
import com.aldara.hotel.bean.TemplateBean
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.bean.UserRoomInfoBean
import com.aldara.hotel.bean.json.RoomInfoBean
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CloudRoutes(private val c: CloudStandIn) {
    private fun now() = (System.currentTimeMillis() / 1000).toInt()
    private fun date(sec: Int = now()) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(sec * 1000L))
    private fun hex(n: Int, bytes: Int) = "%0${bytes * 2}x".format(n.toLong() and ((1L shl bytes * 8) - 1))
    private fun info(k: String, v: String) = row("k" to k, "v" to v, "l" to (v.length / 2 + 2).toString())
    private fun baseData(list: List<Any?>, vararg extra: Pair<String, Any?>) = row("sendLockData" to list,
        "is_update" to 0, "historyId" to 0, "card_id" to 0, "fingerprint_id" to 0, "password_id" to 0).apply { putAll(extra) }
    private fun <T> Call.page(list: List<T>): Row {
        val size = d.i("pageSize").takeIf { it > 0 } ?: 10
        val p = d.i("page").coerceAtLeast(1)
        return row("total" to list.size, "per_page" to size, "current_page" to p,
            "last_page" to maxOf(1, (list.size + size - 1) / size), "data" to list.drop((p - 1) * size).take(size))
    }
    private fun <T> Call.slice(list: List<T>) = page(list)["data"]

    // ---- users, hotel, locks ----
    private fun user(uid: Int) = c.need("users", "uid", uid)
    private fun userOut(u: Map<String, Any?>) = c.out(UserInfo::class.java, u - "password", "uid" to u.s("uid"))
    private fun byLogin(login: String) = c.t("users").firstOrNull { it.s("mobile") == login || (login.isNotEmpty() && it.s("email") == login) }
    private fun owner(uid: Int) = user(uid).i("parent_uid").takeIf { it > 0 } ?: uid
    private fun hotel(uid: Int) = c.find("hotels", "uid", owner(uid))
    private fun cardKey(uid: Int) = hotel(uid)?.s("card_key") ?: fail("您还不是商家")
    private fun mine(table: String, uid: Int) = c.t(table).filter { it.i("uid") == owner(uid) }
    private fun lockByMac(mac: String) = c.t("locks").firstOrNull { it.s("mac_id").equals(mac, true) } ?: fail("门锁不存在")
    private fun lock(id: Int) = c.need("locks", "lock_id", id)
    private fun admin(lock: Map<String, Any?>) = c.t("manages").firstOrNull { it.i("lock_id") == lock.i("lock_id") && it.i("is_admin") == 1 }
    private fun roomOf(lock: Map<String, Any?>) = c.t("rooms").firstOrNull { it.i("lock_id") == lock.i("lock_id") && lock.i("lock_id") != 0 }
    private fun mayManage(uid: Int, lock: Map<String, Any?>) {
        if (lock.i("uid") != owner(uid) && live().none { it.i("lock_id") == lock.i("lock_id") && it.i("uid") == uid })
            fail("无权操作该门锁")
    }
    /** Manage records (a user's right on a lock) not waiting for removal from the lock. */
    private fun live() = c.t("manages").filter { it.i("deleted") == 0 }
    private fun aes(lock: Map<String, Any?>) = lock.s("aes_key")
    private fun unbind(lock: Map<String, Any?>) {
        val id = lock.i("lock_id")
        c.t("locks").remove(lock)
        listOf("manages", "passwords", "stays").forEach { t -> c.t(t).removeIf { it.i("lock_id") == id } }
        c.t("rooms").filter { it.i("lock_id") == id }.forEach { it["lock_id"] = 0; it["statr_time"] = 0; it["end_time"] = 0 }
    }

    private fun roomOut(r: Map<String, Any?>): Row {
        val lock = c.find("locks", "lock_id", r.i("lock_id")).takeIf { r.i("lock_id") != 0 }
        val m = lock?.let { admin(it) }
        return c.out(RoomBean::class.java, r, "mac_id" to (lock?.s("mac_id") ?: ""), "manage_id" to (m?.i("manage_id") ?: 0),
            "manage_uid" to (m?.s("uid") ?: "0"), "lock_id" to (if (lock == null) 0 else r.i("lock_id")),
            "type" to when { lock == null -> 4; r.i("end_time") == 0 -> 3; r.i("end_time") > now() -> 1; else -> 2 })
    }
    private fun device(m: Map<String, Any?>, lock: Map<String, Any?>): Row {
        val room = roomOf(lock)
        val u = c.find("users", "uid", m.i("uid")) ?: row()
        return c.out(Device::class.java, lock, "manage_id" to m.i("manage_id"), "manage_uid" to m.i("uid"), "is_admin" to m.i("is_admin"),
            "start_time" to m.s("start_time"), "end_time" to m.s("end_time"), "room_category_id" to (room?.i("room_category_id") ?: 0),
            "note" to (lock.s("note").ifEmpty { room?.s("room_name") ?: "" }), "adminName" to (admin(lock)?.let { a -> c.find("users", "uid", a.i("uid"))?.s("nickname") } ?: ""),
            "userCount" to c.t("manages").count { it.i("lock_id") == lock.i("lock_id") }, "isChecked" to "0", "manageStatus" to 1,
            "nickname" to u.s("nickname"), "mobile" to u.s("mobile"), "avatar" to u.s("avatar"))
    }
    /** The user's locks: one Device per manage record, admin or staff. */
    private fun Call.devices(filter: (Map<String, Any?>) -> Boolean = { true }): List<Row> {
        val cat = d.s("room_category_id").takeIf { it.isNotEmpty() && it != "0" }?.toInt()
        return live().filter { it.i("uid") == uid }.mapNotNull { m ->
            val lock = c.find("locks", "lock_id", m.i("lock_id")) ?: return@mapNotNull null
            val room = roomOf(lock)
            if (cat != null && room?.i("room_category_id") != cat && room?.i("parent_room_category_id") != cat) null
            else if (filter(lock)) device(m, lock) else null
        }
    }
    private fun Call.holder(list: List<Row>) = row("totalLock" to list.size, "detailManageId" to 0, "lockList" to page(list),
        "category_list" to mine("categories", uid).map { c.out(Category::class.java, it) })

    // ---- cards ----
    /** Sector trailer access bits: key B (the hotel's card key) authenticates and writes; factory bits restore. */
    private val trailer = "7f078869"
    private val factory = "ffffffffffff" + "ff078069" + "ffffffffffff"
    private fun encrypted(uid: Int, card: String) = c.t("cards").any { it.s("card_num") == card && it.i("uid") == owner(uid) }
    private fun nfc(key: String, section: Int, data: String) = row("key" to key, "section" to section, "syncdata" to data)
    private fun guestOut(g: Map<String, Any?>): Row {
        val lock = c.find("locks", "lock_id", g.i("lock_id")) ?: row()
        return c.out(UserInfo::class.java, g, "uid" to g.s("uid"), "start_time" to g.s("start_time"), "end_time" to g.s("end_time"),
            "mac_id" to lock.s("mac_id"), "roomNumber" to (roomOf(lock)?.s("room_name") ?: lock.s("note")))
    }
    private fun guests(uid: Int) = c.t("guests").filter { it.i("uid") == owner(uid) }

    // ---- payment: no pay SDK; unpaid unless a test marked the user paid (StandIns.setPaid) ----
    private fun paid(uid: Int) = (c.st["paid"] as? List<*>)?.any { it.toString() == uid.toString() } == true
    /**
     * paySign here is an MD5 of the uid, the money and the time, not the WeChat Pay signature over
     * the sorted payment fields and the merchant key.
     */
    private fun payBean(uid: Int, money: Int) = c.out(PayBean::class.java, row("appId" to "standin", "timeStamp" to now().toString(),
        "nonceStr" to Codec.randomHex(8), "package" to "prepay_id=" + Codec.randomHex(8), "signType" to "MD5"),
        "paySign" to Codec.md5("$uid:$money:${now()}"))
    private fun order(uid: Int, what: String, money: Int) =
        c.t("orders").add(row("order_id" to c.next("orders", "order_id"), "uid" to uid, "what" to what, "money" to money, "paid" to paid(uid)))

    private fun rate(lock: Map<String, Any?>, weekend: Boolean): Int {
        val t = c.find("templates", "template_id", lock.i("price_template_id")) ?: return 0
        return (if (weekend) t.s("weekend_price") else t.s("usual_price")).toDoubleOrNull()?.toInt() ?: 0
    }
    private fun time(s: String): Int = s.toIntOrNull() ?: listOf("yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")
        .firstNotNullOfOrNull { runCatching { (SimpleDateFormat(it).parse(s).time / 1000).toInt() }.getOrNull() } ?: 0

    private fun des(h: Call.() -> Any?) = Route(Mode.DES, h)
    private fun login(h: Call.() -> Any?) = Route(Mode.LOGIN, h)
    private fun plain(h: Call.() -> Any?) = Route(Mode.PLAIN, h)
    private fun Call.code(to: String) {
        if (to.isEmpty() || c.m("codes")[to] == null || c.m("codes")[to] != d.s("code")) fail("验证码错误")
        c.m("codes").remove(to)
    }
    private fun Call.sendCode(to: String): String {
        if (to.isEmpty()) fail("请输入手机号或邮箱")
        c.m("codes")[to] = Codec.digits(6)
        return ""
    }
    private fun Call.setting(type: Int): List<Row> {
        val lock = lockByMac(d.s("mac_id")).also { mayManage(uid, it) }
        return listOf(info("16", aes(lock) + hex(type, 1) + hex(d.i("type"), 1)))
    }

    val table: Map<String, Route> = mapOf(
        // ---- account ----
        "loginByPass" to login {
            val u = byLogin(d.s("mobile")) ?: fail("用户不存在")
            if (u.s("password") != d.s("password")) fail("账号或密码错误")
            userOut(u)
        },
        "sendCode" to login { sendCode(d.s("mobile")) },
        "sendEmailCode" to login { sendCode(d.s("email")) },
        "resetPasswordNew" to login {
            if (d.s("password").length < 6 || d.s("password") != d.s("confirmPassword")) fail("两次密码不一致或过短")
            code(d.s("mobile"))
            val u = byLogin(d.s("mobile")) ?: row("uid" to c.next("users", "uid"), "des_key" to Codec.randomHex(8),
                "open_id" to Codec.randomHex(8), "nickname" to "", "avatar" to "").also {
                it[if ('@' in d.s("mobile")) "email" else "mobile"] = d.s("mobile"); c.t("users").add(it)
            }
            u["password"] = d.s("password")
            userOut(u)
        },
        "v4/lock/sendEmail" to des { sendCode(d.s("email")) },
        "v4/lock/logout" to des { code(d.s("mobile")); c.t("users").remove(user(uid)); "" },
        "v4/lock/updateUserInfo" to des {
            val u = user(uid)
            if (d.containsKey("code")) code(d.s("email"))
            (d.keys - setOf("uid", "code")).forEach { u[it] = d[it] }
            ""
        },
        "v1/user/userInfo" to des { userOut(user(uid)) },
        "v4/lock/getUserInfo" to des { userOut(user(uid)) },
        "v4/user/getParentInfo" to des {
            val parent = user(d.i("checkUid").takeIf { it > 0 } ?: uid).i("parent_uid")
            row("parentUid" to parent, "parentInfo" to userOut(if (parent > 0) user(parent) else user(uid)))
        },
        "v4/user/followOa" to des { c.base + "oa/follow?uid=$uid" },
        // The link in that QR code: opening it (as WeChat does on a scan) follows the account.
        "oa/follow" to plain { user(uid)["oa_open_id"] = Codec.randomHex(8); "" },
        "v1/tools/upload" to des {
            val (name, bytes) = file ?: fail("没有文件")
            val key = d.s("dir").ifEmpty { "file" } + "-" + Codec.randomHex(6) + "." + name.substringAfterLast('.', "jpg")
            c.m("files")[key] = bytes
            c.base + "files/" + key
        },
        "v4/user/faceContrast3" to des {
            if (d.s("faceImg").isEmpty() || d.s("idNo").isEmpty()) fail("人脸或证件信息缺失")
            user(uid).apply { put("is_auth", 1); put("user_name", d.s("userName")); put("id_card_no", d.s("idNo")); put("face_img_url", d.s("faceImg")) }
            ""
        },

        // ---- hotel, buildings, floors, rooms ----
        "v4/lock/hotelInfo" to des { hotel(uid)?.let { c.out(HotelInfoBean::class.java, it) } ?: "" },
        "v4/lock/setHotelInfo" to des {
            val h = hotel(uid) ?: fail("您还不是商家")
            (d.keys - "uid").forEach { h[it] = d[it] }
            h["unlock_type"] = d.i("unlock_type")
            ""
        },
        "v4/hotel/parentCategoryList" to des { slice(mine("categories", uid).filter { it.i("parent_id") == 0 }.map { c.out(Category::class.java, it) }) },
        "v4/hotel/categoryList" to des { slice(mine("categories", uid).filter { it.i("parent_id") != 0 }.map { c.out(Category::class.java, it) }) },
        "v4/hotel/addRoomCategory" to des {
            if (d.i("room_category_id") != 0) c.need("categories", "room_category_id", d.i("room_category_id"))["name"] = d.s("name")
            else c.t("categories").add(row("room_category_id" to c.next("categories", "room_category_id"),
                "parent_id" to d.i("parent_id"), "name" to d.s("name"), "uid" to owner(uid)))
            ""
        },
        "v4/hotel/delCategory" to des {
            val id = c.need("categories", "room_category_id", d.i("room_category_id")).i("room_category_id")
            val ids = c.t("categories").filter { it.i("room_category_id") == id || it.i("parent_id") == id }.map { it.i("room_category_id") }
            c.t("categories").removeIf { it.i("room_category_id") in ids }
            c.t("rooms").removeIf { it.i("room_category_id") in ids }
            ""
        },
        "v4/Hotel/roomAdd" to des {
            val r = if (d.i("room_id") != 0) c.need("rooms", "room_id", d.i("room_id"))
            else row("room_id" to c.next("rooms", "room_id"), "uid" to owner(uid)).also { c.t("rooms").add(it) }
            if (d.s("room_name").isNotEmpty()) r["room_name"] = d.s("room_name")
            if (d.i("room_category_id") != 0) {
                r["room_category_id"] = d.i("room_category_id")
                r["parent_room_category_id"] = c.find("categories", "room_category_id", d.i("room_category_id"))?.i("parent_id") ?: 0
            }
            r["statr_time"] = d.i("start_time"); r["end_time"] = d.i("end_time"); r["lock_id"] = d.i("lock_id")
            ""
        },
        "v4/Hotel/roomDel" to des { c.t("rooms").remove(c.need("rooms", "room_id", d.i("room_id"))); "" },
        "v4/Hotel/roomBindLock" to des {
            val r = c.need("rooms", "room_id", d.i("room_id"))
            val lock = if (d.i("lock_id") != 0) lock(d.i("lock_id")) else lockByMac(d.s("mac_id"))
            c.t("rooms").filter { it.i("lock_id") == lock.i("lock_id") }.forEach { it["lock_id"] = 0 }
            r["lock_id"] = lock.i("lock_id")
            ""
        },
        "v4/Hotel/roomList" to des { page(mine("rooms", uid).map { roomOut(it) }) },
        "v4/hotel/queryRoomByMacId" to des { roomOf(lockByMac(d.s("mac_id")))?.let { roomOut(it) } },

        // ---- locks: bind, list, info ----
        "v3/lock/lockAdminNew" to plain {
            val lock = c.t("locks").firstOrNull { it.s("mac_id").equals(p["mac_id"], true) }
            val u = lock?.let { admin(it) }?.let { c.find("users", "uid", it.i("uid")) }
            row("code" to 0, "msg" to "", "lockInfo" to row("mobile" to (u?.s("mobile") ?: ""), "manage_id" to (lock?.let { admin(it) }?.i("manage_id") ?: 0)))
        },
        "v4/lock/getAesKey" to des {
            if (c.t("locks").any { it.s("mac_id").equals(d.s("mac_id"), true) }) fail("该门锁已有管理员")
            val key = Codec.randomHex(16)
            c.m("pending")[d.s("mac_id").uppercase()] = row("mac_id" to d.s("mac_id").uppercase(), "bluetooth" to d.s("bluetooth"),
                "aes_key" to key, "uid" to owner(uid), "admin_uid" to uid, "quantity" to (d.s("quantity").toDoubleOrNull() ?: 0.0),
                "lock_type" to d.s("lockType"), "big_lock_type" to d.s("bigLockType"), "version" to d.i("version"),
                "room_category_id" to d.i("room_category_id"), "admin_password" to "", "create_time" to date())
            listOf(info("11", key + hex(now(), 4)))
        },
        "v3/lock/bindSuccess" to des {
            @Suppress("UNCHECKED_CAST")
            val lock = c.m("pending").remove(d.s("mac_id").uppercase()) as Row? ?: fail("请先获取门锁密钥")
            lock["lock_id"] = c.next("locks", "lock_id")
            c.t("locks").add(lock)
            c.t("manages").add(row("manage_id" to c.next("manages", "manage_id"), "lock_id" to lock["lock_id"],
                "uid" to lock.i("admin_uid"), "is_admin" to 1, "start_time" to 0, "end_time" to 0, "synced" to 1))
            "绑定成功"
        },
        "v1/set/lockData" to des {
            val lock = lockByMac(d.s("mac_id"))
            listOf("note", "image", "notice", "room_imgs", "room_desc").filter { d.s(it).isNotEmpty() }.forEach { lock[it] = d.s(it) }
            ""
        },
        "v4/lockList" to des { holder(devices()) },
        "v4/lockList7Expire" to des { holder(devices { it.i("expire_time") in (now() + 1)..(now() + 7 * 86400) }) },
        "v4/lockListQuantityLow" to des { holder(devices { (it["quantity"] as? Number)?.toDouble() ?: 0.0 < 0.2 }) },
        "v4/lock/accessControlList" to des { page(mine("access_controls", uid).map { c.out(Device::class.java, it) }) },
        "v2/lock/info" to des {
            val m = c.need("manages", "manage_id", d.i("manage_id"))
            val lock = lock(m.i("lock_id"))
            val room = roomOf(lock)
            val cat = room?.let { c.find("categories", "room_category_id", it.i("room_category_id")) }
            c.out(DeviceInfo::class.java, device(m, lock), "uid" to m.i("uid"), "version" to lock.i("version"),
                "firmware_version" to lock.s("version"), "big_lock_type" to lock.s("big_lock_type"), "bigLockType" to lock.s("big_lock_type"),
                "room_category_name" to (cat?.s("name") ?: ""), "isGatewayType" to lock.i("is_gateway"), "isLoraType" to lock.i("is_lora"),
                "isWifiType" to lock.i("is_wifi"), "lora_id" to lock.s("lora_id"), "password" to lock.s("admin_password"),
                "power_password" to 1, "card_power" to 1, "fingerprint_power" to 1, "local_manage" to 1, "face_power" to 0).apply {
                putAll(device(m, lock).filterKeys { it !in keys })
            }
        },

        // ---- locks: open, sync, logs (lock-protocol.md) ----
        "v4/openLock" to des {
            val lock = lockByMac(d.s("mac_id"))
            val m = live().firstOrNull { it.i("lock_id") == lock.i("lock_id") && it.i("uid") == uid }
                ?: admin(lock)?.takeIf { lock.i("uid") == owner(uid) } ?: fail("无权开门")
            if (m.i("end_time") in 1 until now()) fail("授权已过期")
            val h = c.next("history", "history_id")
            c.t("history").add(row("history_id" to h, "lock_id" to lock.i("lock_id"), "uid" to uid, "manage_id" to m.i("manage_id"),
                "status" to 0, "open_type" to 1, "time" to now(), "create_time" to date(), "value" to "", "remarks" to ""))
            baseData(listOf(info("12", aes(lock) + hex(uid, 4) + hex(h, 4) + hex(now(), 4))), "historyId" to h)
        },
        "v4/open/notify" to des {
            c.find("history", "history_id", d.i("historyId"))?.set("status", d.i("result"))
            d.s("quantity").toDoubleOrNull()?.let { lockByMac(d.s("mac_id"))["quantity"] = it }
            ""
        },
        "v4/lock/syncManager" to des {
            val lock = lock(d.i("lock_id"))
            val list = c.t("manages").filter { it.i("lock_id") == lock.i("lock_id") && it.i("synced") == 0 }.map {
                info("13", aes(lock) + hex(it.i("manage_id"), 1) + hex(1 - it.i("deleted"), 1) + hex(it.i("uid"), 4) + hex(it.i("end_time"), 4))
            } + c.t("passwords").filter { it.i("lock_id") == lock.i("lock_id") && it.i("synced") == 0 }.map {
                info("18", aes(lock) + hex(it.i("password_id"), 4) + "01" + Codec.hex(it.s("password").toByteArray()) +
                    hex(it.i("start_time"), 4) + hex(it.i("end_time"), 4))
            }
            baseData(list, "is_update" to if (list.isEmpty()) 0 else 1)
        },
        "v4/lock/syncManagernotify" to des {
            val id = lock(d.i("lock_id")).i("lock_id")
            c.t("manages").removeIf { it.i("lock_id") == id && it.i("deleted") == 1 }
            (c.t("manages") + c.t("passwords")).filter { it.i("lock_id") == id }.forEach { it["synced"] = 1 }
            ""
        },
        "v4/lock/openLogPage" to des {
            val lock = lockByMac(d.s("mac_id"))
            val from = c.t("history").count { it.i("lock_id") == lock.i("lock_id") && it.containsKey("seq") }
            baseData(listOf(info("14", aes(lock) + hex(from, 2))))
        },
        "v4/lock/syncOpenLog" to des {
            val lock = lockByMac(d.s("mac_id"))
            val v = d.s("syncData")
            if (v.length < 26) fail("日志格式错误")
            val seq = v.substring(0, 4).toInt(16); val total = v.substring(4, 8).toInt(16)
            val uidOf = v.substring(18, 26).toLong(16).toInt()
            if (seq < total && c.t("history").none { it.i("lock_id") == lock.i("lock_id") && it.containsKey("seq") && it.i("seq") == seq }) {
                val t = v.substring(8, 16).toLong(16).toInt()
                c.t("history").add(row("history_id" to c.next("history", "history_id"), "lock_id" to lock.i("lock_id"), "seq" to seq,
                    "uid" to uidOf, "status" to 1, "open_type" to (mapOf(1 to 1, 2 to 4, 3 to 3, 4 to 5, 5 to 2)[v.substring(16, 18).toInt(16)] ?: 1),
                    "time" to t, "create_time" to date(t), "remarks" to "门锁记录", "value" to "",
                    "manage_id" to (c.t("manages").firstOrNull { it.i("lock_id") == lock.i("lock_id") && it.i("uid") == uidOf }?.i("manage_id") ?: 0)))
            }
            if (seq + 1 < total) baseData(listOf(info("14", aes(lock) + hex(seq + 1, 2))), "more" to true)
            else baseData(emptyList<Row>(), "more" to false)
        },
        "v4/lock/checkHistory" to des {
            val locks = mine("locks", uid).map { it.i("lock_id") }.toSet()
            page(c.t("history").filter { it.i("lock_id") in locks }.sortedByDescending { it.i("time") }.map { h ->
                val u = c.find("users", "uid", h.i("uid")) ?: row()
                c.out(OpenLockHistory::class.java, h, "nickname" to u.s("nickname"), "avatar" to u.s("avatar"), "history_id" to h.s("history_id"),
                    "adminname" to (c.find("manages", "manage_id", h.i("manage_id"))?.takeIf { it.i("is_admin") == 1 }?.let { u.s("nickname") } ?: ""))
            })
        },

        // ---- locks: reset, settings, status, time, admin, firmware ----
        "v4/lock/reset" to des { val lock = lockByMac(d.s("mac_id")).also { mayManage(uid, it) }; listOf(info("15", aes(lock))) },
        "v2/lock/callbackReset" to des { unbind(lockByMac(d.s("mac_id"))); true },
        "v3/lock/abandonLock" to plain {
            val lock = lock(p["lock_id"]?.toIntOrNull() ?: 0)
            if (admin(lock)?.i("uid") != uid && lock.i("uid") != owner(uid)) fail("只有管理员可以删除门锁")
            unbind(lock)
            row("code" to 0, "msg" to "删除成功")
        },
        "v4/lock/passageway" to des { setting(1) },
        "v4/lock/preventOpen" to des { setting(3) },
        "v4/lock/cardEncryption" to des { setting(4) },
        "v4/lock/setCallBack" to des {
            val key = mapOf(1 to "passageway", 2 to "double_auth", 3 to "prevent_open", 4 to "card_encryption")[d.i("setType")] ?: fail("未知设置")
            if (d.i("result") == 1) lockByMac(d.s("mac_id"))[key] = d.i("value")
            ""
        },
        "v4/lock/lockSetInfo" to des { val lock = lockByMac(d.s("mac_id")).also { mayManage(uid, it) }; listOf(info("17", aes(lock))) },
        "v4/lock/lockSet" to des {
            val lock = lockByMac(d.s("mac_id")); val v = d.s("syncData")
            if (v.length < 64) fail("状态格式错误")
            listOf("passageway", "double_auth", "prevent_open", "card_encryption").forEachIndexed { n, k -> lock[k] = v.substring(12 + n * 2, 14 + n * 2).toInt(16) }
            lock["quantity"] = v.substring(20, 22).toInt(16) / 100.0
            lock["version"] = v.substring(22, 24).toInt(16)
            lock["status_raw"] = v
            ""
        },
        "v4/lock/sync/time" to des { val lock = lockByMac(d.s("mac_id")); listOf(info("0A", hex(now(), 4) + aes(lock).take(24))) },
        "v4/sync/time" to des { lock(d.i("lock_id"))["lora_id"] = d.s("lora_id"); "" },
        "v3/lock/password" to des { lockByMac(d.s("mac_id"))["admin_password"] = d.s("password"); emptyList<Row>() },
        "v4/lock/transferManage" to des {
            val lock = lockByMac(d.s("mac_id")); val m = admin(lock)
            if (m?.i("uid") != uid) fail("只有管理员可以转让")
            if (lock.s("admin_password").isNotEmpty() && lock.s("admin_password") != d.s("adminPassWord")) fail("管理员密码错误")
            val to = byLogin(d.s("mobile")) ?: fail("用户不存在")
            m["uid"] = to.i("uid"); lock["uid"] = to.i("parent_uid").takeIf { it > 0 } ?: to.i("uid")
            ""
        },
        "v2/search/user" to des {
            page(c.t("users").filter { (d.s("mobile").isNotEmpty() && it.s("mobile").contains(d.s("mobile"))) || it.s("uid") == d.s("searchUid") }
                .map { c.out(LockUserBean::class.java, it) })
        },
        "v4/lock/lockVersionGj" to des { c.out(LockVersionBean::class.java, c.m("firmware"), "down_url" to c.base + "files/" + c.m("firmware").s("file")) },
        "v4/lock/upgradeCallback" to des { lockByMac(d.s("mac_id"))["version"] = d.i("firmware_version"); "" },

        // ---- passwords ----
        "v2/lock/limited/password" to des {
            val lock = lock(d.i("lock_id")).also { mayManage(uid, it) }
            val pwd = Codec.digits(8)
            c.t("passwords").add(row("password_id" to c.next("passwords", "password_id"), "lock_id" to lock.i("lock_id"), "type" to d.i("type"),
                "password" to pwd, "note" to d.s("note"), "start_time" to time(d.s("startTime")), "end_time" to time(d.s("endTime")), "synced" to 1))
            pwd
        },
        "v4/lock/addPassword" to des {
            val lock = lockByMac(d.s("mac_id")).also { mayManage(uid, it) }
            if (!d.s("password").matches(Regex("\\d{6}"))) fail("密码须为6位数字")
            val pw = row("password_id" to c.next("passwords", "password_id"), "lock_id" to lock.i("lock_id"), "type" to 2, "password" to d.s("password"),
                "note" to d.s("note"), "start_time" to d.i("start_time"), "end_time" to d.i("end_time"), "synced" to 0)
            c.t("passwords").add(pw)
            baseData(listOf(info("18", aes(lock) + hex(pw.i("password_id"), 4) + "01" + Codec.hex(d.s("password").toByteArray()) +
                hex(d.i("start_time"), 4) + hex(d.i("end_time"), 4))), "password_id" to pw["password_id"])
        },
        "v4/lock/callbackPassword" to des { c.find("passwords", "password_id", d.i("password_id"))?.set("confirmed", 1); "" },
        "v4/lock/syncCardAndPassword" to des {
            val lock = lock(d.i("lock_id"))
            if (d.i("isGateWay") == 1 || d.i("isLora") == 1 || d.i("isWifi") == 1)
                c.t("passwords").filter { it.i("lock_id") == lock.i("lock_id") }.forEach { it["synced"] = 1 }
            ""
        },
        "v4/lock/accessControl/sendPassword" to des {
            val dev = (c.t("locks") + c.t("access_controls")).firstOrNull { it.s("mac_id").equals(d.s("mac_id"), true) } ?: fail("设备不存在")
            c.t("passwords").add(row("password_id" to c.next("passwords", "password_id"), "lock_id" to dev.i("lock_id"), "type" to 2,
                "password" to d.s("password"), "note" to d.s("note"), "start_time" to d.i("start_time"), "end_time" to d.i("end_time"), "synced" to 1))
            ""
        },
        "v3/lock/lockPasswordNoteUpdate" to des { c.need("passwords", "password_id", d.i("password_id"))["note"] = d.s("note"); "" },
        "v4/lock/fingerprint/setNote" to des { "" },
        "v4/lock/card/setNote" to des { c.need("stays", "card_id", d.i("card_id"))["note"] = d.s("note"); "" },

        // ---- room cards (M1), guests ----
        "v4/lockCard/isOut" to des { if (c.t("stays").any { it.s("card_num") == d.s("card_num") && it.i("end_time") > now() }) "1" else "0" },
        "v4/lock/readCard" to des { nfc(cardKey(uid), 52, "") },
        "v4/lock/sendCard" to des {
            val key = cardKey(uid)
            if (!encrypted(uid, d.s("card_num"))) return@des nfc(key, 52, "false")
            val lock = c.find("locks", "lock_id", d.i("lock_id")) ?: c.need("access_controls", "lock_id", d.i("lock_id"))
            val id = c.next("stays", "card_id")
            c.t("stays").add(row("card_id" to id, "card_num" to d.s("card_num"), "lock_id" to lock.i("lock_id"), "uid" to owner(uid),
                "start_time" to d.i("starttime"), "end_time" to d.i("endtime"), "manage_id" to d.i("manage_id"), "note" to "", "status" to 0))
            nfc(key, 52, "01" + hex(lock.i("lock_id"), 3) + hex(d.i("starttime"), 4) + hex(d.i("endtime"), 4) + hex(id, 4))
        },
        "v4/lock/addPassenger" to des {
            c.t("stays").lastOrNull { it.s("card_num") == d.s("card_num") && it.i("lock_id") == d.i("lock_id") }?.set("status", 1)
            for (mobile in d.s("mobile").split(',')) c.t("guests").add(row("guest_id" to c.next("guests", "guest_id"), "uid" to owner(uid),
                "lock_id" to d.i("lock_id"), "mobile" to mobile, "card_num" to d.s("card_num"), "start_time" to d.i("startTime"), "end_time" to d.i("endTime")))
            ""
        },
        "v4/lock/addPassenger1" to des {
            if (d.i("is_face") == 1 && !paid(uid)) {
                order(uid, "face", 5)
                return@des row("needPay" to 1, "payData" to payBean(uid, 5), "payMoney" to 5)
            }
            for (mobile in d.s("user_mobile").split(',')) c.t("guests").add(row("guest_id" to c.next("guests", "guest_id"), "uid" to owner(uid),
                "lock_id" to d.i("lock_id"), "mobile" to mobile, "start_time" to d.i("startTime"), "end_time" to d.i("endTime"), "price" to d.s("price")))
            "ok!"
        },
        "v4/lock/getRoomInfo" to des {
            c.t("stays").filter { it.s("card_num") == d.s("card_num") && it.i("end_time") > now() }.map { s ->
                guestOut(s + (c.t("guests").lastOrNull { it.s("card_num") == s.s("card_num") && it.i("lock_id") == s.i("lock_id") }?.let { row("mobile" to it["mobile"]) } ?: row()))
            }
        },
        "v4/lock/quitCardDecode" to des { nfc(cardKey(uid), 52, "0".repeat(32)) },
        "v4/lock/quitCardDecodeSyntony" to des {
            c.t("stays").filter { it.s("card_num") == d.s("card_num") && it.i("end_time") > now() }.forEach { it["end_time"] = now(); it["status"] = 2 }
            ""
        },
        "v4/lock/roomCheckOut" to des {
            val id = lockByMac(d.s("mac_id")).i("lock_id")
            c.t("guests").removeIf { it.i("lock_id") == id }
            c.t("stays").filter { it.i("lock_id") == id && it.i("end_time") > now() }.forEach { it["end_time"] = now(); it["status"] = 2 }
            ""
        },
        "v4/lock/roomTenantList" to des {
            val id = lockByMac(d.s("mac_id")).i("lock_id")
            guests(uid).filter { it.i("lock_id") == id && (d.i("endTime") == 0 || it.i("start_time") <= d.i("endTime")) && it.i("end_time") >= d.i("startTime") }.map { guestOut(it) }
        },
        "v4/lock/inLockList" to des {
            guests(uid).filter { it.s("mobile") == d.s("mobile") && it.i("end_time") > now() }.mapNotNull { g ->
                c.find("locks", "lock_id", g.i("lock_id"))?.let { l -> c.out(UserRoomInfoBean::class.java, l, "quantity" to l.s("quantity"),
                    "manage_id" to (admin(l)?.i("manage_id") ?: 0), "note" to (roomOf(l)?.s("room_name") ?: l.s("note")), "img" to l.s("image")) }
            }
        },
        "v4/user/isCheckIn" to des { if (guests(uid).any { it.s("mobile") == d.s("mobile") && it.i("end_time") > now() }) "1" else "0" },

        // ---- card encryption (sector 13: data block 52, trailer 55) ----
        "v4/lock/sendCardEncryption" to des {
            val key = cardKey(uid)
            row("key" to "ffffffffffff", "mobile_section" to 52, "mobile_syncdata" to "0".repeat(32), "section" to 55, "syncdata" to key + trailer + key)
        },
        "v4/lock/sendCardEncryptionSyntony" to des {
            if (!encrypted(uid, d.s("card_num"))) {
                c.t("cards").add(row("card_num" to d.s("card_num"), "uid" to owner(uid), "time" to now()))
                user(uid).let { it["encryption_num"] = it.i("encryption_num") + 1 }
            }
            ""
        },
        "v4/lock/sendCardDecode" to des {
            row("key" to cardKey(uid), "mobile_section" to 52, "mobile_syncdata" to "0".repeat(32), "section" to 55, "syncdata" to factory)
        },
        "v4/lock/sendCardDecodeSyntony" to des { user(uid).let { it["encryption_num"] = it.i("encryption_num") - 1 }; "" },

        // ---- master cards (M1) and CPU cards ----
        "v4/lockCardM1/add" to des {
            val key = cardKey(uid)
            if (!encrypted(uid, d.s("card_num"))) return@des nfc(key, 52, "false")
            val id = c.next("m1cards", "id")
            c.t("m1cards").add(row("id" to id, "uid" to owner(uid), "card_num" to d.s("card_num"), "card_function" to d.i("card_function"),
                "end_time" to d.i("endtime"), "manage_id" to d.i("manage_id"), "is_check" to d.i("is_check"), "note" to d.s("note"), "status" to 0))
            nfc(key, 52, "02" + hex(d.i("card_function"), 1) + hex(d.i("manage_id"), 3) + hex(d.i("endtime"), 4) + hex(id, 4) + "000000")
        },
        "v4/lockCardM1/notify" to des { c.t("m1cards").lastOrNull { it.s("card_num") == d.s("card_num") }?.set("status", 1); "" },
        "v4/lockCardM1/lists" to des { page(mine("m1cards", uid).map { c.out(MainCardBean::class.java, it) }) },
        "v4/lockCardM1/readCard" to des { nfc(cardKey(uid), 52, "") },
        "v4/lockCardM1/delCard" to des { c.t("m1cards").remove(c.need("m1cards", "id", d.i("id"))); "" },
        "v4/app/getAesEight" to des { d.s("lock_id").split(',').filter { it.isNotBlank() }.map { aes(lock(it.trim().toInt())).take(8) } },
        "v4/lockCardCpu/add" to des {
            c.t("cpucards").add(row("id" to c.next("cpucards", "id"), "uid" to owner(uid), "card_num" to d.s("card_num"), "lockNum" to d.i("lockNum"),
                "time" to d.s("time"), "is_check" to d.i("is_check"), "nickname" to d.s("nickname")))
            ""
        },

        // ---- staff, general passwords and cards ----
        "v4/lock/staffList" to des {
            page(mine("staff", uid).map { s ->
                val u = user(s.i("staff_uid"))
                c.out(StaffBean::class.java, s, "nickname" to u.s("nickname"), "mobile" to u.s("mobile"), "avatar" to u.s("avatar"),
                    "count" to live().count { it.i("uid") == s.i("staff_uid") }.toString())
            })
        },
        "v4/lock/addStaff" to des {
            val u = byLogin(d.s("mobile")) ?: fail("该用户未注册")
            if (u.i("uid") == owner(uid) || u.i("parent_uid") != 0) fail("该用户已是员工")
            u["parent_uid"] = owner(uid)
            c.t("staff").add(row("staff_id" to c.next("staff", "staff_id"), "uid" to owner(uid), "staff_uid" to u.i("uid")))
            ""
        },
        "v4/lock/deleteStaff" to des {
            val s = c.need("staff", "staff_id", d.i("staff_id"))
            c.t("staff").remove(s)
            c.find("users", "uid", s.i("staff_uid"))?.set("parent_uid", 0)
            c.t("manages").filter { it.i("uid") == s.i("staff_uid") }.forEach { it["deleted"] = 1; it["synced"] = 0 }
            ""
        },
        "v4/lock/staffManageRoomList2" to des {
            val staffUid = c.need("staff", "staff_id", d.i("staff_id")).i("staff_uid")
            val list = Call(owner(uid), d, p, null).devices().filter { it.i("is_admin") == 1 }.map { dev ->
                dev.apply { put("staff_id", d.i("staff_id")); put("isChecked", if (live().any { it.i("lock_id") == dev.i("lock_id") && it.i("uid") == staffUid }) "1" else "0") }
            }.filter { d.s("searchData").isEmpty() || it.s("note").contains(d.s("searchData")) }
            row("list" to page(list), "category_list" to mine("categories", uid).map { c.out(Category::class.java, it) })
        },
        "v4/lock/addStaffManageLock" to des {
            val staffUid = c.need("staff", "staff_id", d.i("staff_id")).i("staff_uid")
            for (id in d.s("lock_id").split(',').mapNotNull { it.trim().toIntOrNull() }) {
                val has = c.t("manages").firstOrNull { it.i("lock_id") == id && it.i("uid") == staffUid && it.i("deleted") == 0 }
                if (d.s("cancelManage") == "1") has?.apply { put("deleted", 1); put("synced", 0) }
                else if (has == null) c.t("manages").add(row("manage_id" to c.next("manages", "manage_id"), "lock_id" to lock(id).i("lock_id"),
                    "uid" to staffUid, "is_admin" to 0, "start_time" to 0, "end_time" to 0, "synced" to 0, "deleted" to 0))
            }
            ""
        },
        "v4/lock/managerList" to des { mine("managers", uid).map { c.out(PassBean::class.java, it) } },
        "v4/lock/managerAddNew" to des {
            if (d.s("password").isEmpty() && d.s("card_num").isEmpty() && d.s("fingerprint_num").isEmpty()) fail("请输入密码或卡号")
            c.t("managers").add(row("manager_id" to c.next("managers", "manager_id"), "uid" to owner(uid), "card_num" to d.s("card_num"),
                "fingerprint_num" to d.s("fingerprint_num"), "password" to d.s("password"), "type" to d.i("type"), "status" to 1))
            ""
        },
        "v4/lock/managerDelete" to des { c.t("managers").remove(c.need("managers", "manager_id", d.i("manager_id"))); "" },

        // ---- messages ----
        "v4/lock/messageList" to des {
            page(mine("messages", uid).sortedByDescending { it.i("message_id") }.map { msg ->
                val lock = c.find("locks", "lock_id", msg.i("lock_id")) ?: row()
                c.out(MessageBean::class.java, msg, "mac_id" to lock.s("mac_id"), "bluetooth" to lock.s("bluetooth"), "note" to lock.s("note"))
            })
        },
        "v4/lock/deleteMessage" to des { c.t("messages").remove(c.need("messages", "message_id", d.i("message_id"))); "" },
        "v4/lock/sendMessage" to des {
            val u = user(uid)
            c.t("messages").add(row("message_id" to c.next("messages", "message_id"), "uid" to owner(uid), "lock_id" to d.i("lock_id"),
                "send_uid" to uid, "content" to d.s("content"), "create_time" to date(), "nickname" to u.s("nickname"), "mobile" to u.s("mobile")))
            ""
        },

        // ---- rooms by date, prices, templates ----
        "v4/lock/roomList" to des {
            val ids = guests(uid).filter { it.i("end_time") in d.i("startTime")..d.i("endTime") }.map { it.i("lock_id") }.toSet()
            mine("locks", uid).filter { it.i("lock_id") in ids }.map { roomInfo(it) }
        },
        "v4/lock/setroomPriceListNew" to des { mine("locks", uid).map { roomInfo(it) } },
        "v4/lock/countRoomPriceNew" to des {
            val lock = lock(d.i("lock_id"))
            var t = time(d.s("startTime")); val end = time(d.s("endTime")); var sum = 0
            val cal = Calendar.getInstance()
            while (t < end) {
                cal.timeInMillis = t * 1000L
                sum += rate(lock, cal.get(Calendar.DAY_OF_WEEK) in listOf(Calendar.FRIDAY, Calendar.SATURDAY))
                t += 86400
            }
            sum.toString()
        },
        "v4/priceTemplate/lists" to des { page(mine("templates", uid).map { c.out(TemplateBean::class.java, it) }) },
        "v4/priceTemplate/info" to des { c.out(TemplateBean::class.java, c.need("templates", "template_id", d.i("template_id"))) },
        "v4/priceTemplate/add" to des {
            val t = if (d.i("template_id") != 0) c.need("templates", "template_id", d.i("template_id"))
            else row("template_id" to c.next("templates", "template_id"), "uid" to owner(uid), "status" to 1).also { c.t("templates").add(it) }
            listOf("name", "usual_price", "weekend_price", "date_price", "deposit").forEach { t[it] = d.s(it) }
            ""
        },
        "v4/priceTemplate/setPriceTemplate" to des { lock(d.i("lock_id"))["price_template_id"] = c.need("templates", "template_id", d.i("template_id")).i("template_id"); "" },

        // ---- payment ----
        "v4/lock/experience" to des { order(uid, "experience", 1); row("needPay" to if (paid(uid)) 0 else 1, "payData" to payBean(uid, 1), "payMoney" to 1) },
        "v4/lock/buyMember" to des {
            order(uid, "member" + d.i("member"), d.i("price"))
            if (paid(uid)) hotel(uid)?.set("member", d.i("member"))
            payBean(uid, d.i("price"))
        },
    )

    private fun roomInfo(lock: Map<String, Any?>): Row {
        val room = roomOf(lock)
        val t = c.find("templates", "template_id", lock.i("price_template_id"))
        return c.out(RoomInfoBean::class.java, lock, "manage_id" to (admin(lock)?.i("manage_id") ?: 0), "manage_uid" to (admin(lock)?.i("uid") ?: 0),
            "is_admin" to 1, "quantity" to lock.s("quantity"), "note" to (room?.s("room_name") ?: lock.s("note")), "img" to lock.s("image"),
            "room_category_id" to (room?.i("room_category_id") ?: 0), "roomCategoryName" to (room?.let { r -> c.find("categories", "room_category_id", r.i("room_category_id"))?.s("name") } ?: ""),
            "room_status" to if (room != null && room.i("end_time") > now()) 1 else 0, "price" to rate(lock, false),
            "price_template_id" to lock.i("price_template_id"), "templateName" to (t?.s("name") ?: ""))
    }
}
