/*
 * Exercises the card screens with NFC on and a signed-in account. hotelCard gives an M1 card
 * carrying the hotel's key with a row in the cards table, while M1Card and CpuCard give fresh
 * cards. present delivers a card to the screen in front. The tests then read card blocks, CPU
 * files and StandIns tables to see what was written.
 */
package com.aldara.hotel

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.activities.CheckOutCardActivity
import com.aldara.hotel.activities.CpuCardActivity
import com.aldara.hotel.activities.EncryptActivity
import com.aldara.hotel.activities.MainActivity
import com.aldara.hotel.activities.MoreSettingActivity
import com.aldara.hotel.activities.NfcAndOpenActivity
import com.aldara.hotel.activities.ShowLimitPasswordActivity
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.CpuCard
import standin.M1Card
import standin.StandIns
import standin.nfcOn
import standin.present
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CardTest {
    private val app = RuntimeEnvironment.getApplication()
    private val key = "AFCE15D6AD67" // the seed hotel's card key
    /**
     * Seconds since the epoch as an Int, the unit of end_time in the rooms table.
     */
    private val now get() = (System.currentTimeMillis() / 1000).toInt()
    /**
     * Only the latest toast is read, so a test that waits for the same text twice resets
     * ShadowToast in between.
     */
    private val toast get() = ShadowToast.getTextOfLatestToast()

    @Before
    fun setUp() {
        standIns()
        nfcOn()
        signIn()
    }

    /** Room A101 (its lock, as the room grid opens it), card mode: end date picked, guest's phone and name given, confirmed. */
    private fun confirmCheckIn(phone: String, accessControl: Boolean = false): NfcAndOpenActivity {
        // The same extras open NfcAndOpenActivity for A101 in the password tests below.
        val screen = open(NfcAndOpenActivity::class.java, "lock" to 1, "mac" to "A4:C1:38:00:00:01", "id" to 1,
            "uid" to "1001", "name" to "A101", "room" to 1, "category" to 3, "time" to 0)
        val devices = screen.findViewById<RecyclerView>(R.id.recycler)
        // The access-control rows come from a reply, and row 0 is ticked only when the caller asks
        // for it.
        waitUntil { devices.childCount > 0 }
        if (accessControl) devices.getChildAt(0).findViewById<View>(R.id.iv_cb).performClick()
        screen.findViewById<View>(R.id.fl_to).performClick()
        // fl_to opens the end-date picker, and its 确定 button accepts the date as shown.
        ShadowDialog.getLatestDialog().window!!.decorView.tapText("确定")
        screen.findViewById<EditText>(R.id.et_mobile).setText(phone)
        screen.findViewById<EditText>(R.id.et_nike).setText("Guest")
        screen.findViewById<View>(R.id.tv_sure).performClick()
        return screen
    }

    private fun checkIn(card: M1Card, phone: String, accessControl: Boolean = false): NfcAndOpenActivity {
        val screen = confirmCheckIn(phone, accessControl)
        // The card is presented only once fl_nfc is shown, the screen's waiting-for-card state.
        waitUntil { screen.findViewById<View>(R.id.fl_nfc).isShown }
        present(card)
        // The screen finishes after the card is written and the check-in is stored.
        waitUntil { screen.isFinishing }
        return screen
    }

    @Test
    fun checkInWithRoomCard() {
        val card = hotelCard("5A1D0C01")
        // Ticking access control adds lock 50 to the guest beside the room's lock 1.
        checkIn(card, "13900000009", accessControl = true)
        assertEquals("添加成功", toast)
        assertTrue(card.block(52).startsWith("01000001")) // the server's block: room card of lock 1
        assertTrue(card.block(56).startsWith("01000032")) // access control 50, in sector 14 that it encrypted
        assertTrue(card.block(54).startsWith("A4C1380000010000")) // MAC and times
        assertEquals("4775657374".padEnd(32, '0'), card.block(53)) // the name
        // There is one guest row per lock: the room's lock 1 and access control 50.
        assertEquals(setOf(50, 1), StandIns.table("guests").filter { it["mobile"] == "13900000009" }.map { it["lock_id"] }.toSet())
        // The room's end_time moves into the future with the check-in.
        assertTrue(StandIns.table("rooms")[0]["end_time"] as Int > now)
    }

    @Test
    fun guestInAnotherRoomIsWarned() {
        // The first check-in succeeds, and the same phone then starts a second one.
        checkIn(hotelCard("5A1D0C01"), "13900000009")
        confirmCheckIn("13900000009")
        // The warning dialog's title names the room the guest already holds, A101.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_title)?.isShown == true }
        val title = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title)
        assertEquals("改用户已在A101房间办理入住，是否继续", title.text.toString())
    }

    @Test
    fun foreignCardIsRefused() {
        val foreign = M1Card("5A1D0C09") // factory keys: the hotel's key fails
        val screen = confirmCheckIn("")
        present(foreign)
        // A card that the hotel's key cannot open is refused as foreign.
        waitUntil { toast == "外部卡" }
        val known = hotelCard("5A1D0C0A").also { StandIns.table("cards").removeLast() } // the cloud answers "false"
        // Resetting lets the same toast text be waited for again, since toast reads only the
        // latest one.
        ShadowToast.reset()
        present(known)
        waitUntil { toast == "外部卡" }
        // Neither refused card receives room data, so block 52 stays all zeros.
        assertEquals("0".repeat(32), foreign.block(52))
        assertEquals("0".repeat(32), known.block(52))
        // The screen stays open and no guest row is created.
        assertTrue(!screen.isFinishing && StandIns.table("guests").isEmpty())
    }

    @Test
    fun timeLimitedPasswordThroughGateway() {
        // Marking lock 1 as a gateway and adding lock 51 as a second access control gives two
        // devices to tick.
        StandIns.table("locks")[0]["is_gateway"] = 1
        StandIns.table("access_controls").add(mutableMapOf("lock_id" to 51, "mac_id" to "A4:C1:38:00:01:02", "bluetooth" to "YZH-GATE02",
            "note" to "Side gate", "uid" to 1001, "lock_type" to "09"))
        val screen = open(NfcAndOpenActivity::class.java, "lock" to 1, "mac" to "A4:C1:38:00:00:01", "id" to 1,
            "uid" to "1001", "name" to "A101", "room" to 1, "category" to 3, "time" to 0)
        val devices = screen.findViewById<RecyclerView>(R.id.recycler)
        waitUntil { devices.childCount > 1 }
        // Both devices are ticked so that each one is sent the password.
        devices.getChildAt(0).findViewById<View>(R.id.iv_cb).performClick()
        devices.getChildAt(1).findViewById<View>(R.id.iv_cb).performClick()
        screen.findViewById<View>(R.id.tv_pwd).performClick()
        screen.findViewById<EditText>(R.id.et_nike).setText("Guest")
        screen.findViewById<EditText>(R.id.et_pwd).setText("135790")
        screen.findViewById<View>(R.id.tv_sure).performClick()
        // The next started activity is only peeked at, so screen.next below can still take it.
        waitUntil { org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null }
        assertTrue(StandIns.table("rooms")[0]["end_time"] as Int > now) // updated on the gateway's 1
        val shown = screen.next(ShowLimitPasswordActivity::class.java)
        assertEquals("135790", shown.findViewById<TextView>(R.id.tv_pwd).text.toString())
        // The two access-control results are written to tv_info as they arrive; once 二层 is there,
        // 一层 must be too.
        waitUntil { shown.findViewById<TextView>(R.id.tv_info).text.contains("二层门禁密码设置成功") }
        assertTrue(shown.findViewById<TextView>(R.id.tv_info).text.contains("一层门禁密码设置成功"))
        // tv_sure copies text that begins with the password to the clipboard.
        shown.findViewById<View>(R.id.tv_sure).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertTrue(clip.getItemAt(0).text.startsWith("135790"))
    }

    @Test
    fun passwordNeedsNameAndSixDigits() {
        val screen = open(NfcAndOpenActivity::class.java, "lock" to 1, "mac" to "A4:C1:38:00:00:01", "id" to 1,
            "uid" to "1001", "name" to "A101", "room" to 1, "category" to 3, "time" to 0)
        screen.findViewById<View>(R.id.tv_pwd).performClick()
        // Both checks run on tv_sure, and the empty nickname is reported before the password
        // length.
        screen.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("昵称不能为空", toast)
        screen.findViewById<EditText>(R.id.et_nike).setText("Guest")
        screen.findViewById<EditText>(R.id.et_pwd).setText("1357")
        screen.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("自定义密码长度必须为6", toast)
    }

    @Test
    fun checkOutByReadingTheCard() {
        val card = hotelCard("5A1D0C01")
        checkIn(card, "13900000009")
        // A card presented on the home screen opens CheckOutCardActivity for that card.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        present(card)
        val screen = main.next(CheckOutCardActivity::class.java)
        // The screen reads the card and shows its room, A101.
        waitUntil { screen.findViewById<TextView>(R.id.tv_room2).text == "A101" }
        present(card)
        screen.findViewById<View>(R.id.check_out).performClick()
        // check_out asks for the card again by toast, and the card presented after that is the one
        // cleared.
        waitUntil { toast == "请将卡放入手机背面NFC天线感应区" }
        present(card)
        waitUntil { screen.isFinishing && StandIns.table("guests").isEmpty() }
        assertEquals("0".repeat(32), card.block(52))
        // Checking out wipes block 52, deletes the guest rows and sets end_time back to 0.
        assertEquals(0, StandIns.table("rooms")[0]["end_time"])
    }

    @Test
    fun checkOutRefusesAnotherCard() {
        val card = hotelCard("5A1D0C01")
        checkIn(card, "13900000009")
        // The screen is opened for the checked-in card's uid.
        val screen = open(CheckOutCardActivity::class.java, "id" to card.uid)
        waitUntil { screen.findViewById<View>(R.id.check_out).isShown }
        // A different hotel card is refused by name before anything is written.
        present(hotelCard("5A1D0C02"))
        assertEquals("卡名不匹配，退卡被中止", toast)
        screen.findViewById<View>(R.id.check_out).performClick()
        waitUntil { screen.beans != null }
        present(card)
        // After the abort, even the right card stays checked in: its room block and the guest rows
        // remain.
        assertTrue(card.block(52).startsWith("01000001"))
        assertTrue(StandIns.table("guests").isNotEmpty())
    }

    @Test
    fun masterCards() {
        val card = hotelCard("5A1D0C03")
        val screen = open(CpuCardActivity::class.java)
        screen.findViewById<View>(R.id.iv_add).performClick()
        // fl_building opens the list of buildings, and Building A is picked before the card is
        // presented.
        screen.findViewById<View>(R.id.fl_building).performClick()
        val tabs = screen.findViewById<RecyclerView>(R.id.tab_recycler)
        waitUntil { tabs.childCount > 2 }
        tabs.tapText("Building A")
        screen.findViewById<View>(R.id.tv_sure).performClick()
        present(card)
        val list = screen.findViewById<SwipeMenuRecyclerView>(R.id.recyclerView)
        waitUntil { list.childCount == 1 }
        assertEquals("添加成功", toast)
        assertTrue(card.block(52).startsWith("0202000001")) // scoped to building 1
        // Delete sits in the row's swipe menu, so the menu is opened and the looper idled through
        // its animation before the tap.
        list.smoothOpenRightMenu(0)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        list.getChildAt(0).computeScroll() // the frame that shows the opened menu
        list.tapText("删除")
        // Deleting needs the card again so that it can be cleared.
        present(card)
        waitUntil { StandIns.table("m1cards").isEmpty() && list.childCount == 0 }
        assertEquals("0".repeat(32), card.block(52))
    }

    @Test
    fun encryptAndDecryptCardsCountsThemOnTheSettingsScreen() {
        val m1 = M1Card("5A1D0C04")
        val cpu = CpuCard("C9B10004")
        val settings = open(MoreSettingActivity::class.java)
        // Opens the settings screen's encode or decode entry once it hands on [count], the count the cloud gives.
        fun entry(id: Int, count: Int): EncryptActivity {
            var started: Intent? = null
            // The click is repeated until the started intent carries the expected count, because
            // the count arrives in a reply after the settings screen opens.
            waitUntil { settings.findViewById<View>(id).performClick(); started = shadowOf(settings).nextStartedActivity; started?.getIntExtra("num", 0) == count }
            return Robolectric.buildActivity(EncryptActivity::class.java, started).setup().get()
        }
        val encrypt = entry(R.id.fl_encode, 20)
        present(m1)
        // Each encrypted card adds one to the count: 20 becomes 21 after the M1 card and 22 after
        // the CPU card. The users row keeps the same number.
        waitUntil { toast == "房卡加密成功" }
        present(cpu)
        waitUntil { encrypt.findViewById<TextView>(R.id.tv_num).text == "22" }
        assertEquals(key + "7F078869" + key, m1.block(55))
        assertEquals(listOf("5A1D0C04", "C9B10004"), StandIns.table("cards").map { it["card_num"] })
        assertEquals(22, StandIns.table("users")[0]["encryption_num"])
        assertEquals(cpu.uid, cpu.file(9).substring(16, 24))

        settings.back()
        val decrypt = entry(R.id.fl_decode, 22)
        present(m1)
        // Decrypting counts back down: 21 after the M1 card, then 20 after the CPU card.
        waitUntil { decrypt.findViewById<TextView>(R.id.tv_num).text == "21" }
        assertEquals(21, StandIns.table("users")[0]["encryption_num"])
        assertEquals("FFFFFFFFFFFFFF078069FFFFFFFFFFFF", m1.block(55))
        present(cpu)
        waitUntil { decrypt.findViewById<TextView>(R.id.tv_num).text == "20" }
        assertTrue(cpu.key == null && cpu.files.isEmpty())
        settings.back()
        // The encode entry must again offer the count of 20.
        entry(R.id.fl_encode, 20)
    }

    @Test
    fun encryptedCardsAreNotEncryptedAgain() {
        val m1 = hotelCard("5A1D0C05")
        val cpu = CpuCard("C9B10005")
        // type 1 opens the screen in encrypt mode, starting from 20.
        val encrypt = open(EncryptActivity::class.java, "num" to 20, "type" to 1)
        present(cpu)
        waitUntil { encrypt.findViewById<TextView>(R.id.tv_num).text == "21" }
        // The hotel card already holds the hotel key, so it is reported as encrypted and not
        // counted.
        present(m1)
        waitUntil { toast == "房卡已加密" }
        // This is checked at once, without waitUntil, so the refusal toast must already be up when
        // present returns.
        present(cpu)
        assertEquals("加密失败，卡片已加密,14次后卡片锁死", toast)
    }
}
