/*
 * Covers the guest side of check-in, from registration to card issue and identity checks. It tests
 * pricing a stay, saving one or two guests, the paid add-on dialog, writing a room card, and
 * reading an ID card before matching a face photo. setUp seeds the tables, turns NFC on, sets the
 * first user's is_auth to 0 and signs in, so every test starts signed in and unauthenticated.
 * Cards reach the screens through present. Outcomes are checked through the StandIns tables,
 * started intents, toasts and preferences.
 */
package com.aldara.hotel

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.aldara.hotel.activities.CheckInNFC_Activity
import com.aldara.hotel.activities.CheckInRegisterActivity
import com.aldara.hotel.activities.IdCardActivity
import com.aldara.hotel.activities.IdPayActivity
import com.aldara.hotel.activities.IdReadyActivity
import com.aldara.hotel.constants.UserPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.IdCard
import standin.M1Card
import standin.StandIns
import standin.nfcOn
import standin.present
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class GuestTest {
    private val mac = "A4:C1:38:00:00:01"
    /**
     * A getter, so each read takes the current time instead of one fixed when the test instance is
     * built.
     */
    private val now get() = (System.currentTimeMillis() / 1000).toInt()

    @Before
    fun setUp() {
        standIns()
        nfcOn()
        // Starting from 0 lets readIdCardAndCompareFace see is_auth change to 1 after a face
        // match.
        StandIns.table("users")[0]["is_auth"] = 0
        signIn()
    }

    /** The registration screen for room A101's lock, Monday 14:00 to Wednesday 12:00, the guest's phone given. */
    private fun register(): CheckInRegisterActivity {
        // Monday 2030-01-07 14:00 to Wednesday 12:00 covers two nights.
        val screen = open(CheckInRegisterActivity::class.java, "lock_id" to 1, "manage_id" to 1, "manage_uid" to 1001,
            "mac_id" to mac, "start" to "2030/01/07 14:00:00", "end" to "2030/01/09 12:00:00")
        // The price fills in only once the screen has priced the stay. Waiting for 398 before
        // typing the phone keeps the test from running ahead of that.
        waitUntil { screen.findViewById<EditText>(R.id.ed_price).text.toString() == "398" } // two weekday nights
        screen.findViewById<EditText>(R.id.et_phone1).setText("13900000009")
        return screen
    }

    @Test
    fun registerStayGoesOnToIssueCard() {
        val screen = register()
        screen.findViewById<Switch>(R.id.sw_br).isChecked = true
        screen.findViewById<View>(R.id.tv_finish).performClick()
        // The first tv_finish click saves the stay, and isNFC turning true marks that the same
        // button now leads on to card issue.
        waitUntil { screen.isNFC }
        // single fails if the phone was saved twice or not at all. The price is stored as the
        // string 398.
        assertEquals("398", StandIns.table("guests").single { it["mobile"] == "13900000009" }["price"])
        // A second click on the same button opens card issue, which shows the end date unchanged,
        // and the registration screen closes.
        screen.findViewById<View>(R.id.tv_finish).performClick()
        val issue = screen.next(CheckInNFC_Activity::class.java)
        assertEquals("2030/01/09 12:00:00", issue.findViewById<TextView>(R.id.tv_out).text.toString())
        assertTrue(screen.isFinishing)
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun twoGuestsAreBothCheckedInAndTheTickedOneGoesOnToIdRegistration() {
        val screen = register()
        screen.findViewById<EditText>(R.id.et_phone2).setText("13900000008")
        screen.findViewById<View>(R.id.tv_finish).performClick()
        waitUntil { screen.isNFC }
        // Each phone goes through IdReadyActivity, which closes only for a checked-in guest, so
        // both phones must have been saved by the one click.
        for (phone in listOf("13900000009", "13900000008")) {
            val ready = open(IdReadyActivity::class.java)
            ready.findViewById<EditText>(R.id.ed_phone).setText(phone)
            ready.findViewById<View>(R.id.tv_finish).performClick()
            waitUntil { ready.isFinishing }
        }
        // cb1 belongs to the first phone and cb2 to the second. With only that box ticked, tv_id
        // starts an activity whose phone extra is that guest's.
        for ((box, phone) in listOf(R.id.cb1 to "13900000009", R.id.cb2 to "13900000008")) {
            screen.findViewById<CheckBox>(box).isChecked = true
            screen.findViewById<View>(R.id.tv_id).performClick()
            assertEquals(phone, shadowOf(screen).nextStartedActivity.getStringExtra("phone"))
            // Unticking before the next round keeps exactly one box checked.
            screen.findViewById<CheckBox>(box).isChecked = false
        }
    }

    @Test
    fun unpaidIdAddOnStopsRegistration() {
        val screen = register()
        screen.findViewById<Switch>(R.id.sw_card).isChecked = true
        screen.findViewById<View>(R.id.tv_finish).performClick()
        // Turning on the sw_card add-on brings up a payment dialog before anything is saved.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("人证合一开锁属于增值服务，需要支付5元费用，您可以选择是否继续？",
            dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<View>(R.id.tv_pay).performClick()
        // Pressing tv_pay closes the dialog and stops there: no guest is saved, no activity
        // starts, and the only order is an unpaid face order.
        assertFalse(dialog.isShowing || screen.isNFC)
        assertNull(shadowOf(screen).nextStartedActivity)
        assertTrue(StandIns.table("guests").isEmpty())
        assertEquals(listOf("face" to false), StandIns.table("orders").map { it["what"] to it["paid"] })
    }

    @Test
    fun issueRoomCardForRegisteredStay() {
        val card = hotelCard("5A1D0C01")
        val screen = open(CheckInNFC_Activity::class.java, "start" to "2030/01/07 14:00:00", "end" to "2030/01/09 12:00:00",
            "isCheck" to 0, "manage_id" to 1, "mac_id" to mac, "lock_id" to 1, "manage_uid" to 1001, "mobile" to "13900000009")
        // Presenting the card writes it, and the screen then closes by itself.
        present(card)
        waitUntil { screen.isFinishing }
        // The new guest row records the card's uid together with the guest's phone.
        assertTrue(StandIns.table("guests").any { it["card_num"] == card.uid && it["mobile"] == "13900000009" })
        // The start in epoch seconds, parsed in the default time zone.
        val start = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2030/01/07 14:00:00")!!.time / 1000
        // The start is formatted as eight upper-case, zero-padded hex digits; a start of 255
        // seconds would give 000000FF.
        assertTrue(card.block(52).startsWith("01000001" + "%08X".format(start))) // lock 1, from Monday 14:00
    }

    @Test
    fun idReadinessNeedsCheckedInGuest() {
        // Only 13900000009 has a stay, running from now for one hour.
        StandIns.table("guests").add(mutableMapOf("guest_id" to 1, "uid" to 1001, "lock_id" to 1, "mobile" to "13900000009",
            "start_time" to now, "end_time" to now + 3600))
        val screen = open(IdReadyActivity::class.java)
        screen.findViewById<EditText>(R.id.ed_phone).setText("13900000008")
        screen.findViewById<View>(R.id.tv_finish).performClick()
        // A phone with no stay gets this toast, and the screen stays open for another try.
        waitUntil { ShadowToast.getTextOfLatestToast() == "房客尚未入住，请添加入住后进行身份登记" }
        screen.findViewById<EditText>(R.id.ed_phone).setText("13900000009")
        screen.findViewById<View>(R.id.tv_finish).performClick()
        waitUntil { screen.isFinishing }
        // After the checked-in phone, the screen closes and IdCardActivity is the next one
        // started.
        val id = screen.next(IdCardActivity::class.java)
        assertEquals("身份登记", id.findViewById<TextView>(R.id.tv_tittle).text.toString())
    }

    @Test
    fun idAddOnAsksForTrialOrderAndStops() {
        val screen = open(IdPayActivity::class.java, "phone" to "13900000009")
        // Choosing tv_one adds an unpaid experience order and closes the screen without starting
        // any other activity.
        screen.findViewById<View>(R.id.tv_one).performClick()
        waitUntil { screen.isFinishing }
        assertNull(shadowOf(screen).nextStartedActivity)
        assertEquals(listOf("experience" to false), StandIns.table("orders").map { it["what"] to it["paid"] })
    }

    @Test
    fun readIdCardAndCompareFace() {
        // The number follows the national ID layout: digits 7 to 14 hold the birth date 19880612,
        // and the odd 17th digit gives 男 in the info text.
        val card = IdCard(name = "林伟", number = "440105198806120018", end = "长期")
        val screen = open(IdCardActivity::class.java, "phone" to "13900000009", "src" to 1)
        present(card)
        // ll_show is shown only after the card has been read and the info text filled in.
        waitUntil { screen.findViewById<View>(R.id.ll_show).isShown }
        val info = screen.findViewById<TextView>(R.id.tv_info).text.toString()
        assertTrue(info, info.startsWith("姓名：林伟\n证件编号:440105198806120018\n性别：男    民族：汉\n出生日期：1988-06-12"))
        assertTrue(info, info.contains("有效截止日期：长期"))
        // The permissions are granted first, so tv_id starts the camera for a result rather than
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        screen.findViewById<View>(R.id.tv_id).performClick()
        val camera = shadowOf(screen).nextStartedActivityForResult
        val photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        // The result puts an 8 by 8 bitmap under the data extra, the key a camera thumbnail result
        // uses.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        waitUntil { screen.isFinishing }
        val user = StandIns.table("users")[0]
        // A successful match sets is_auth to 1, stores the ID number on the user row and sets the
        // ISAUTH preference too.
        assertEquals(listOf(1, "440105198806120018"), listOf(user["is_auth"], user["id_card_no"]))
        assertEquals(1, UserPreference.getInt(UserPreference.ISAUTH, 0))
    }

    @Test
    fun cardThatIsNoIdCardIsNotRead() {
        val screen = open(IdCardActivity::class.java, "phone" to "13900000009", "src" to 1)
        present(M1Card())
        // A failed read also shows the ll_success panel, here with the status text 未读到身份证.
        waitUntil { screen.findViewById<View>(R.id.ll_success).isShown }
        assertEquals("未读到身份证", screen.findViewById<TextView>(R.id.tv_status).text.toString())
    }
}
