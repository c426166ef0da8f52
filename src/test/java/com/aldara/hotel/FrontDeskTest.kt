/*
 * Drives the front-desk screens against rows seeded into StandIns tables: paged operation history,
 * deleting messages and binding the WeChat follow, the breakfast and check-out room lists limited
 * by a picked date range, and checking out a lock's tenants. Each test seeds rows and calls
 * signIn. It then opens or clicks through to a screen, waits for that screen's RecyclerView
 * adapter to reach an expected count, and asserts on the rendered rows or on the table the screen
 * changed. The now field is set when the test instance is built, before setUp runs standIns().
 */
package com.aldara.hotel

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.activities.BreakfastActivity
import com.aldara.hotel.activities.CheckHistoryActivity
import com.aldara.hotel.activities.CheckOutActivity
import com.aldara.hotel.activities.MessageActivity
import com.aldara.hotel.activities.TenantActivity
import com.aldara.hotel.activities.WxBindActivity
import com.aldara.hotel.constants.UserPreference
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandIns
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class FrontDeskTest {
    @Before fun setUp() = standIns()

    /**
     * Epoch seconds, read once per test instance, so every row a test seeds shares one reference
     * time; guest(now + 3 * 86400) ends exactly three days after it.
     */
    private val now = (System.currentTimeMillis() / 1000).toInt()
    /**
     * Every screen here lists its rows in a RecyclerView with this same id, so one lookup serves
     * history, messages, breakfast, check-out and tenants.
     */
    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    /** A guest of room A101 (lock 1), as a card check-in leaves one, staying until [end]. */
    private fun guest(end: Int) = StandIns.table("guests").add(mutableMapOf("guest_id" to 1, "uid" to 1001, "lock_id" to 1,
        "mobile" to "13900000009", "card_num" to "0a1b2c3d", "start_time" to now - 3600, "end_time" to end))

    /** Picks a date one year later on the date/time picker opened from [field], and confirms it. */
    private fun pickNextYear(a: Activity, field: Int) {
        // The click opens the date/time picker as a dialog, which getLatestDialog then returns.
        a.findViewById<View>(field).performClick()
        val picker = ShadowDialog.getLatestDialog()
        val views = picker.window!!.decorView.all()
        // The first NumberPicker found in the dialog's views is taken as the year wheel, so this
        // relies on year coming before the other wheels.
        val year = views.filterIsInstance<NumberPicker>().first()
        year.turnTo(year.value + 1)
        // Confirms by clicking the first TextView whose text equals 确定 exactly; if there is none,
        // first throws NoSuchElementException.
        views.first { it is TextView && it.text == "确定" }.performClick()
    }

    @Test
    fun operationHistoryIsNewestFirstAndPaged() {
        // Row n gets time now - 60 * (20 - n) and minute n in create_time. So n = 20 is newest, at
        // now and 10:20:00, and n = 1 is oldest, at now - 1140 and 10:01:00.
        for (n in 1..20) StandIns.table("history").add(mutableMapOf("history_id" to n, "lock_id" to 1, "uid" to 1001, "manage_id" to 1,
            "status" to 1, "open_type" to 1, "time" to now - 60 * (20 - n), "create_time" to "2025-02-01 10:%02d:00".format(n)))
        val main = signIn()
        main.findViewById<View>(R.id.ll_record).performClick()
        val history = main.next(CheckHistoryActivity::class.java)
        // Only 15 of the 20 rows arrive at first, so the first page holds 15.
        waitUntil { list(history).adapter?.itemCount == 15 }
        fun first() = list(history).rows()[0].findViewById<TextView>(R.id.tv_openTime).text
        assertEquals("2025-02-01 10:20:00", first())
        // autoLoadMore fetches the next page, and the remaining 5 rows bring the count to 20.
        history.findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoLoadMore()
        waitUntil { list(history).adapter?.itemCount == 20 }
        // The top row is still 10:20:00, so the second page is appended below the first, not put
        // in its place.
        assertEquals("2025-02-01 10:20:00", first())
        // Index 15 is the first row of the second page: counting down one minute per row from
        // 10:20 at index 0 lands on 10:05.
        assertEquals("2025-02-01 10:05:00", history.hList[15].create_time)
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun messagesAreListedAndDeletedAndTheWeChatFollowIsBound() {
        signIn()
        val messages = open(MessageActivity::class.java)
        waitUntil { list(messages).adapter?.itemCount == 2 }
        assertEquals("Late check-out requested for A101.", list(messages).rows()[0].findViewById<TextView>(R.id.tv_content).text)
        // Deleting the first row through its swipe menu leaves message_id 1 as the only row in the
        // table.
        list(messages).rows()[0].tapSwipeMenu()
        waitUntil { list(messages).adapter?.itemCount == 1 }
        assertEquals(listOf(1), StandIns.table("messages").map { it["message_id"] })

        messages.findViewById<View>(R.id.fl_wx).performClick()
        val wx = messages.next(WxBindActivity::class.java)
        wx.findViewById<View>(R.id.tv_bind).performClick()
        // iv_qr becomes visible only after the bind request has produced a code.
        waitUntil { wx.findViewById<View>(R.id.iv_qr).visibility == View.VISIBLE }
        // Fetching the URL read from the QR image is the only step between showing the code and
        // going back, and BIND is expected to be 1 afterwards.
        URL(wx.findViewById<ImageView>(R.id.iv_qr).qrText()).readText()
        wx.back()
        waitUntil { UserPreference.getInt(UserPreference.BIND, 0) == 1 }
        // With BIND at 1, a freshly opened message screen removes the follow entry completely:
        // GONE, not INVISIBLE.
        assertEquals(View.GONE, open(MessageActivity::class.java).findViewById<View>(R.id.fl_wx).visibility)
    }

    @Test
    fun checkOutAndBreakfastListRoomsInThePickedRange() {
        // A stay ending in three days lies beyond the breakfast screen's default range, so the
        // list stays empty until the end date is moved a year out.
        guest(now + 3 * 86400)
        signIn()
        val breakfast = open(BreakfastActivity::class.java)
        waitUntil { list(breakfast).adapter != null }
        assertEquals(0, list(breakfast).adapter!!.itemCount)
        pickNextYear(breakfast, R.id.tv_end)
        waitUntil { list(breakfast).adapter!!.itemCount == 1 }
        // The single row shows the room name, then 无早餐. guest() seeds no breakfast value.
        assertEquals(listOf("A101", "无早餐"), list(breakfast).rows()[0].labels())

        // Room A201 (floor A 2F) gets lock 2, whose guest leaves at 18:00 today: within check-out's default range (12:00 to 12:00).
        StandIns.table("locks").add(mutableMapOf("lock_id" to 2, "mac_id" to "A4:C1:38:00:00:02", "lock_type" to "01", "uid" to 1001))
        // Rooms link to their lock through lock_id, so pointing A201 at lock 2 is what ties the
        // second guest to that room.
        StandIns.table("rooms").first { it["room_name"] == "A201" }["lock_id"] = 2
        // Today at 18:00 in the default time zone, in epoch seconds; the seconds and milliseconds
        // of the current time are kept.
        val evening = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 18); set(Calendar.MINUTE, 0) }.timeInMillis / 1000
        StandIns.table("guests").add(mutableMapOf("guest_id" to 2, "uid" to 1001, "lock_id" to 2, "mobile" to "13900000008",
            "start_time" to now - 3600, "end_time" to evening.toInt()))
        val checkOut = open(CheckOutActivity::class.java)
        // Sorted so that the assertions do not depend on the order the screen lists rooms in.
        fun rooms() = list(checkOut).rows().map { it.labels()[0] }.sorted()
        // At first only A201 is listed, because A101's guest leaves three days from now.
        waitUntil { list(checkOut).adapter?.itemCount == 1 }
        assertEquals(listOf("A201"), rooms())
        pickNextYear(checkOut, R.id.tv_end)
        waitUntil { list(checkOut).adapter!!.itemCount == 2 }
        assertEquals(listOf("A101", "A201"), rooms())
        val tabs = checkOut.findViewById<RecyclerView>(R.id.groupRecyclerView)
        // Tab labels are compared as a set, which ignores their order and which row holds each
        // label.
        assertEquals(setOf("全部", "A 1F", "A 2F"), tabs.rows().flatMap { it.labels() }.toSet())
        tabs.tap("A 1F")
        assertEquals(listOf("A101"), rooms())
    }

    @Test
    fun tenantsOfALockAreListedAndCheckedOut() {
        // A one-day stay on lock 1. The tenants screen is opened below with that lock's mac_id.
        guest(now + 86400)
        signIn()
        // The pattern the start and end extras are written in, for example 2030/01/07 14:00:00.
        val f = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        val tenants = open(TenantActivity::class.java, "mac_id" to "A4:C1:38:00:00:01", "note" to "A101",
            "start" to f.format(Date()), "end" to f.format(Calendar.getInstance().apply { add(Calendar.DATE, 2) }.time))
        waitUntil { list(tenants).adapter?.itemCount == 1 }
        // No locale qualifier here, so the count text is the English one.
        assertEquals("1 tenants accommodated", tenants.findViewById<TextView>(R.id.tv_num).text)
        assertEquals("13900000009", list(tenants).rows()[0].findViewById<TextView>(R.id.tv_mobile).text)
        tenants.findViewById<View>(R.id.tv_finish).performClick()
        // Finishing asks for confirmation in a dialog, and the check-out happens only on its
        // tv_confirm.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { tenants.isFinishing }
        // The check-out deletes the guest row outright: the guests table ends up empty.
        assertEquals(0, StandIns.table("guests").size)
    }
}
