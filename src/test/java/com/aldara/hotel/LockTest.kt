/*
 * Drives the hotel app's lock and card-sender screens under Robolectric and checks what each
 * action leaves in the StandIns tables and in the BleLockStandIn or CardSenderStandIn objects.
 * Each test signs in, usually installs a lock in range, clicks through the activities, and polls
 * with waitUntil until a table row or a device field changes before asserting. The file-level
 * helpers find list rows by their visible text, read the latest dialog's labels, and fetch rows of
 * the "locks", "rooms" and "history" tables. Those tables and the device objects are the state
 * that the app and the assertions share, and start() runs standIns() before every test.
 */
package com.aldara.hotel

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.activities.AddLockActivity
import com.aldara.hotel.activities.BluetoothActivity
import com.aldara.hotel.activities.CardSenderListActivity
import com.aldara.hotel.activities.LockSettingActivity
import com.aldara.hotel.activities.LoraActivity
import com.aldara.hotel.activities.MainActivity
import com.aldara.hotel.activities.MakeGroupActivity
import com.aldara.hotel.activities.MoreSettingActivity
import com.aldara.hotel.activities.MoveLockAdminActivity
import com.aldara.hotel.activities.NfcAndOpenActivity
import com.aldara.hotel.activities.SetLockActivity
import com.aldara.hotel.activities.UpdatePasswordNoteActivity
import com.aldara.hotel.activities.WxBindActivity
import com.aldara.hotel.services.VoicePlayService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.BleLockStandIn
import standin.BleStandIn
import standin.CardSenderStandIn
import standin.StandIns
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * The default key for lockRow and the mac_id that openSettings passes to LockSettingActivity.
 */
private const val MAC = "A4:C1:38:00:00:01"

/** The row of the list that shows [text], once it does. */
private fun Activity.row(text: String, list: Int = R.id.recyclerView): View {
    // The lambda stores its match here and returns only whether it found one, so the view is read
    // from this variable once waitUntil returns.
    var row: View? = null
    waitUntil {
        val rv = findViewById<RecyclerView>(list)
        // Only the children the RecyclerView has attached are searched. A row matches when one of
        // its labels equals text.
        row = rv?.let { (0 until it.childCount).map(it::getChildAt).firstOrNull { v -> text in v.labels() } }
        row != null
    }
    // This is non-null only if the wait ended on a match.
    return row!!
}

/**
 * Clicks the child view id inside the matched row. It defaults to fl_root, and transferAdmin
 * passes tv_bt.
 */
private fun Activity.tapRow(text: String, list: Int = R.id.recyclerView, id: Int = R.id.fl_root) = row(text, list).findViewById<View>(id).performClick()
/**
 * Gives an empty list while no dialog is showing, so waits can poll before one appears.
 */
private fun dialogTexts() = ShadowDialog.getLatestDialog()?.window?.decorView?.labels() ?: emptyList()
/**
 * first throws NoSuchElementException if no row has that mac_id, so callers use it only once the
 * row exists.
 */
private fun lockRow(mac: String = MAC) = StandIns.table("locks").first { it["mac_id"] == mac }
private fun room(name: String) = StandIns.table("rooms").first { it["room_name"] == name }
/**
 * Counts history rows that carry a "seq" key. The tests read status from the rows without that
 * key.
 */
private fun pulledLog() = StandIns.table("history").count { it.containsKey("seq") }

@RunWith(RobolectricTestRunner::class)
class LockTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() = standIns()

    /**
     * Switches to the room tab, taps the named room and returns the NfcAndOpenActivity it starts.
     */
    private fun openRoom(home: MainActivity, name: String): NfcAndOpenActivity {
        home.findViewById<View>(R.id.ll_room).performClick()
        home.tapRow(name)
        return home.next(NfcAndOpenActivity::class.java)
    }

    /** The settings of the seeded lock, after the status upload that opening them starts (and the screen's retry). */
    private fun openSettings(lock: BleLockStandIn?): LockSettingActivity {
        val settings = open(LockSettingActivity::class.java, "mac_id" to MAC, "is_admin" to 1, "bluetooth" to "YZH-000001",
            "manage_id" to 1, "lock_id" to 1, "version" to "12")
        // With a null lock nothing is waited for. Otherwise the wait needs both 0x17 status
        // requests and the stored status_raw.
        lock?.let { l -> waitUntil { l.commands.count { it == 0x17 } == 2 && lockRow()["status_raw"] != null } }
        return settings
    }

    @Test
    fun bindLockToRoom() {
        val home = signIn()
        // The seeded lock already has an admin, so tapping it at 96 only brings up a dialog.
        BleLockStandIn.install(app)
        // A MAC other than the seed's gives install a null admin key, so this lock can be bound.
        val fresh = BleLockStandIn.install(app, "A4:C1:38:00:00:02", "YZH-000002")
        home.findViewById<View>(R.id.ll_room).performClick()
        home.tapRow("A102")
        val add = home.next(AddLockActivity::class.java)
        add.tapRow("YZH-000001")
        waitUntil { dialogTexts().any { it.startsWith("13800000001已是该门锁的管理员") } }
        add.tapRow("YZH-000002")
        waitUntil { add.isFinishing }
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        val lock = lockRow("A4:C1:38:00:00:02")
        // The binding sent exactly one command, 0x11, which sets the admin key and clock only
        // while the lock has none.
        assertEquals(listOf(0x11), fresh.commands)
        // The first 16 bytes of the 0x11 value, in hex, must equal the key stored for the lock.
        assertEquals(lock["aes_key"], fresh.adminKey)
        assertEquals("A102", lock["note"])
        assertEquals(fresh.version, lock["version"])
        assertEquals(lock["lock_id"], room("A102")["lock_id"])
        // Leaving and re-entering the room tab reloads the list, so the new state of A102 shows
        // up.
        home.findViewById<View>(R.id.ll_home).performClick()
        home.findViewById<View>(R.id.ll_room).performClick()
        waitUntil { "闲置" in home.row("A102").labels() }
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun setUpBoundLock() {
        signIn()
        // The image permission is granted before the picture row is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val set = open(SetLockActivity::class.java, "id" to MAC, "bluetooth" to "YZH-000001", "manager_id" to 1)
        set.findViewById<View>(R.id.fl_set_lock_name).performClick()
        val name = set.next(UpdatePasswordNoteActivity::class.java)
        name.findViewById<EditText>(R.id.et_note).setText("Sea view")
        name.findViewById<View>(R.id.tv_finish).performClick()
        // Robolectric does not return results between activities itself, so the note screen's
        // result intent is handed back to set.
        shadowOf(set).receiveResult(name.intent, Activity.RESULT_OK, shadowOf(name).resultIntent)
        waitUntil { lockRow()["note"] == "Sea view" }
        set.findViewById<View>(R.id.fl_pic).performClick()
        // A small file in the cache dir serves as the picked image. Its file Uri is returned as
        // the picker's result.
        val png = File(app.cacheDir, "door.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        shadowOf(set).receiveResult(shadowOf(set).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        waitUntil { lockRow()["image"].toString().isNotEmpty() }
        set.findViewById<View>(R.id.fl_group).performClick()
        assertEquals(1, set.next(MakeGroupActivity::class.java).intent.getIntExtra("manage_id", 0))
        // The button is pressed, its text is checked, and it is pressed again. WxBindActivity is
        // expected next.
        set.findViewById<TextView>(R.id.tv_finish).apply { performClick() }.apply { assertEquals("打开消息实时推送", text) }.performClick()
        set.next(WxBindActivity::class.java)
    }

    @Test
    fun openRoomLock() {
        val home = signIn()
        // Battery 64 and one card entry (method 2) already in the log.
        val lock = BleLockStandIn.install(app).apply { battery = 64; log.add(BleLockStandIn.Entry(1_700_000_000, 2, 0)) }
        // An unsynced non-admin manager row with end_time 0 is added for the lock to receive.
        StandIns.table("manages").add(mutableMapOf("manage_id" to 2, "lock_id" to 1, "uid" to 1002, "is_admin" to 0,
            "start_time" to 0, "end_time" to 0, "synced" to 0, "deleted" to 0))
        openRoom(home, "A101").findViewById<View>(R.id.iv_open).performClick()
        // There are two pulled entries: the card entry and the open this click records.
        waitUntil(30000) { pulledLog() == 2 }
        // The order is open (0x12), then manager write (0x13), then one 0x14 log pull per entry.
        // With two entries logged, 0x14 appears twice.
        assertEquals(listOf(0x12, 0x13, 0x14, 0x14), lock.commands)
        // The lock reads the opening user's id from bytes 16–19 of the 0x12 value.
        assertEquals(1001, lock.log.last().uid)
        assertEquals(1, StandIns.table("history").first { !it.containsKey("seq") }["status"])
        // The advertised battery percent 64 is stored as the fraction 0.64.
        assertEquals(0.64, lockRow()["quantity"])
        // Slot 2 takes uid 1002 and end time 0 from the manages row.
        assertEquals(1002 to 0L, lock.managers[2])
        assertEquals(1, StandIns.table("manages").first { it["manage_id"] == 2 }["synced"])
    }

    @Test
    fun openFromLockListWithVoice() {
        signIn()
        val lock = BleLockStandIn.install(app)
        // Turns voice on before opening, so the open at 157 should start VoicePlayService.
        open(MoreSettingActivity::class.java).findViewById<CompoundButton>(R.id.switch_voice).isChecked = true
        val list = open(BluetoothActivity::class.java)
        list.back() // the user leaves the app and comes back before opening
        list.tapRow("A101")
        waitUntil(30000) { pulledLog() == 1 }
        // opens counts only method-1 log entries, so one app open gives 1.
        assertEquals(1, lock.opens)
        assertEquals(1, StandIns.table("history").first { !it.containsKey("seq") }["status"])
        assertEquals(VoicePlayService::class.java.name, shadowOf(list).nextStartedService.component!!.className)
    }

    @Test
    fun refusedWriteShowsFailedOpen() {
        signIn()
        // refusesWrites makes the lock decline the app's writes.
        val lock = BleLockStandIn.install(app).apply { refusesWrites = true }
        val list = open(BluetoothActivity::class.java)
        list.tapRow("A101")
        waitUntil { lock.notifying } // the screen goes on to the log pull, whose write fails too
        assertEquals(View.VISIBLE, list.row("A101").findViewById<View>(R.id.iv_status).visibility)
        assertEquals(0, lock.opens)
        // single() also fails if more than one history row was written.
        assertEquals(0, StandIns.table("history").single()["status"])
    }

    @Test
    fun aRefusedOpenCanBeTriedAgain() {
        val home = signIn()
        val lock = BleLockStandIn.install(app).apply { refusesWrites = true }
        val room = openRoom(home, "A101")
        val open = room.findViewById<View>(R.id.iv_open)
        open.performClick()
        // The second click comes only after a failed history row exists and the first attempt's
        // animation has ended.
        waitUntil { StandIns.table("history").any { it["status"] == 0 } && open.animation == null }
        lock.refusesWrites = false
        open.performClick()
        waitUntil(30000) { pulledLog() == 1 }
        // The refused attempt added no log entry, so only the retry counts.
        assertEquals(1, lock.opens)
    }

    @Test
    fun bluetoothOffShowsItsDialog() {
        val home = signIn()
        BleLockStandIn.install(app)
        // The adapter is turned off after the lock is installed, so the lock is present but
        // Bluetooth is off.
        BleStandIn.adapter(app).disable()
        openRoom(home, "A101").findViewById<View>(R.id.iv_open).performClick()
        waitUntil { "蓝牙未开启" in dialogTexts() }
    }

    @Test
    fun resetRoomLock() {
        val home = signIn()
        val lock = BleLockStandIn.install(app)
        openRoom(home, "A101").findViewById<View>(R.id.iv_delete).performClick()
        // The 0x15 reset clears the lock's admin key. The app then drops the lock row and sets the
        // room's lock_id to 0.
        waitUntil { StandIns.table("locks").isEmpty() }
        assertNull(lock.adminKey)
        assertEquals(0, room("A101")["lock_id"])
    }

    @Test
    fun lockSettingsReachLockAndCloud() {
        signIn()
        // The clock is set far in the past so that the time sync at 221 is seen to move it.
        val lock = BleLockStandIn.install(app).apply { battery = 64; clock = 1_600_000_000 }
        val settings = openSettings(lock)
        assertEquals(0.64, lockRow()["quantity"])
        // The 0x17 reply begins with the six MAC bytes, so the raw status starts with the MAC in
        // lower-case hex.
        assertEquals("a4c138000001", lockRow()["status_raw"].toString().take(12))
        // Each triple gives a switch, its column in locks, and its index in lock.settings. The
        // 0x16 command stores setting type t at index t - 1.
        for ((sw, key, n) in listOf(Triple(R.id.sw1, "passageway", 0), Triple(R.id.sw2, "prevent_open", 2), Triple(R.id.sw4, "card_encryption", 3))) {
            settings.findViewById<CompoundButton>(sw).isChecked = true
            waitUntil { lockRow()[key] == 1 }
            assertEquals(1, lock.settings[n])
        }
        settings.findViewById<View>(R.id.fl_update_lock_time).performClick()
        // After the sync, the lock's clock must be within 5 seconds of the phone's.
        waitUntil { abs(lock.clock - System.currentTimeMillis() / 1000) < 5 }
    }

    @Test
    fun noLockInRangeShowsItsMessage() {
        signIn()
        // Readies the phone with no lock advertising.
        BleStandIn.phone(app)
        openSettings(null)
        // Each poll runs the main looper for one second, so delayed posts such as the scan's
        // timeout toast can fire.
        waitUntil { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); ShadowToast.getTextOfLatestToast() == "未发现设备，请在设备附近重试" }
    }

    @Test
    fun factoryResetFromSettings() {
        signIn()
        val lock = BleLockStandIn.install(app)
        val settings = openSettings(lock)
        settings.findViewById<View>(R.id.fl_resetLock).performClick()
        // The reset ends with MainActivity being started.
        waitUntil { shadowOf(settings).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        assertNull(lock.adminKey)
        assertEquals(0, StandIns.table("locks").size)
    }

    @Test
    fun unbindFromSettings() {
        signIn()
        openSettings(null).findViewById<View>(R.id.fl_abandon_lock).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { StandIns.table("locks").isEmpty() }
        assertEquals(0, room("A101")["lock_id"])
    }

    @Test
    fun transferAdmin() {
        signIn()
        val settings = openSettings(null)
        settings.findViewById<View>(R.id.fl_move_admin).performClick()
        val move = settings.next(MoveLockAdminActivity::class.java)
        move.findViewById<EditText>(R.id.et_mobile).setText("13800000002")
        move.tapRow("Front desk", id = R.id.tv_bt)
        // The code goes into the dialog's et_mobile field before fl_sure is pressed.
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.et_mobile).setText("123456") }.findViewById<View>(R.id.fl_sure).performClick()
        // The admin manages row must now belong to uid 1002.
        waitUntil { StandIns.table("manages").first { it["is_admin"] == 1 }["uid"] == 1002 }
    }

    @Test
    fun setLoraId() {
        signIn()
        val settings = openSettings(null)
        settings.findViewById<View>(R.id.fl_lora).performClick()
        val lora = settings.next(LoraActivity::class.java)
        lora.findViewById<EditText>(R.id.et_note).setText("0A1B2C3D4E5F")
        lora.findViewById<View>(R.id.tv_finish).performClick()
        waitUntil { lora.isFinishing }
        // The cloud row is updated before the result reaches settings.
        assertEquals("0A1B2C3D4E5F", lockRow()["lora_id"])
        // Delivering LoraActivity's result is what fills tv_lora.
        shadowOf(settings).receiveResult(lora.intent, Activity.RESULT_OK, shadowOf(lora).resultIntent)
        assertEquals("0A1B2C3D4E5F", settings.findViewById<TextView>(R.id.tv_lora).text.toString())
    }

    @Test
    fun cardSenderWifiAndOta() {
        val home = signIn()
        val sender = CardSenderStandIn.install(app)
        home.findViewById<View>(R.id.ll_me).performClick()
        // The me tab's views load after the click, so the wait ends once fl_cardSender exists.
        waitUntil { home.findViewById<View>(R.id.fl_cardSender) != null }
        home.findViewById<View>(R.id.fl_cardSender).performClick()
        val cs = home.next(CardSenderListActivity::class.java)
        // Waits until the sender row shows before the activity is left and resumed.
        cs.row("CardSender", R.id.recycler)
        cs.back() // the user leaves the app and comes back before picking the sender
        cs.tapRow("CardSender", R.id.recycler)
        // Picking the sender fills the form with the network it reports.
        waitUntil { cs.findViewById<EditText>(R.id.ed_name).text.toString() == "AldaraGuest" }
        assertEquals("harbour2025", cs.findViewById<EditText>(R.id.ed_pwd).text.toString())
        cs.findViewById<View>(R.id.iv_up).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "固件升级开始，请等待升级完成" }
        // The OTA start must reach the sender, not only the toast.
        assertTrue(sender.otaStarted)
        cs.findViewById<EditText>(R.id.ed_name).setText("Harbour5G")
        cs.findViewById<EditText>(R.id.ed_pwd).setText("newpass99")
        cs.findViewById<View>(R.id.tv_start).performClick()
        waitUntil { cs.isFinishing }
        assertEquals("WIFI配置成功", ShadowToast.getTextOfLatestToast())
        // The edited name and password must arrive at the sender unchanged.
        assertEquals("Harbour5G,newpass99", "${sender.ssid},${sender.pwd}")
    }
}
