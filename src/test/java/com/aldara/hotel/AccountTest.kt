/*
 * Drives the account screens end to end under Robolectric. The tests check what the app sent by
 * reading back the rows that StandIns holds. Each test taps views by id, types text, and waits for
 * toasts or view states, because replies arrive asynchronously. A screen the app opens is reached
 * with next, and back resumes a parent screen after its child has finished.
 */
package com.aldara.hotel

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.activities.AboutUsActivity
import com.aldara.hotel.activities.CancelActivity
import com.aldara.hotel.activities.EmilSetActivity
import com.aldara.hotel.activities.EncryptActivity
import com.aldara.hotel.activities.GenderActivity
import com.aldara.hotel.activities.LoginActivity
import com.aldara.hotel.activities.MainActivity
import com.aldara.hotel.activities.MoreSettingActivity
import com.aldara.hotel.activities.RegisterFindPswdActivity
import com.aldara.hotel.activities.UpdatePasswordNoteActivity
import com.aldara.hotel.activities.UserInfoActivity
import com.aldara.hotel.activities.WebActivity
import com.aldara.hotel.base.Constants
import com.aldara.hotel.utils.Util
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns
import java.io.ByteArrayInputStream

private val app get() = RuntimeEnvironment.getApplication()
/**
 * The app keeps its session in the surpriselock preferences, where the tests read userid, des_key,
 * nickname and avatar.
 */
private fun prefs() = app.getSharedPreferences("surpriselock", 0)
/**
 * Matches on mobile or email and gives null once the account is gone; rows are mutable maps, so a
 * test can edit the server's data directly.
 */
private fun user(mobile: String) = StandIns.table("users").firstOrNull { it["mobile"] == mobile || it["email"] == mobile }
/**
 * Starts from the launcher intent, as the system would, so a stored session can take the login
 * screen straight on to MainActivity.
 */
private fun launch() = Robolectric.buildActivity(LoginActivity::class.java,
    app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
/**
 * performClick returns false when no click listener is set, so tapping an inert view fails the
 * test here.
 */
private fun Activity.tap(id: Int) = assertTrue(findViewById<View>(id).performClick())
private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
/**
 * Passes once any toast with this text has been shown.
 */
private fun toast(text: String) = waitUntil { ShadowToast.showedToast(text) }

/** The home screen once its first replies (hotel name, room counts) have come. */
private fun MainActivity.settled(): MainActivity = apply { waitUntil { text(R.id.tv_title) == "Aldara Hotel" && text(R.id.tv_room) == "4" } }

/** Opens the home screen's Me tab. */
private fun MainActivity.me(): MainActivity = settled().apply { tap(R.id.ll_me); waitUntil { findViewById<View>(R.id.rl_setting) != null } }

/** Answers the system picker that the screen started with an image the test holds. */
private fun Activity.pickImage(bytes: ByteArray) {
    val uri = Uri.parse("content://media/external/images/media/7")
    // Registers the bytes as the content of this uri, so the app reads them back through its
    // ContentResolver.
    shadowOf(contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
    // The screen must already have asked for an image with ACTION_GET_CONTENT; the result is then
    // delivered as if the user had picked this uri.
    val pick = shadowOf(this).nextStartedActivityForResult
    assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
    shadowOf(this).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
}

/** The screen that opened a child gets the focus back once the child has finished. */
private fun <T : Activity> ActivityController<T>.back(child: Activity): T {
    waitUntil { child.isFinishing }
    // Robolectric does not resume the parent by itself. This lifecycle sequence replays what the
    // system does when a child closes, so the parent's onRestart and onResume run and can refresh
    // what it shows.
    return pause().stop().restart().resume().get()
}

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Eleven bytes that the upload must store unchanged; the avatar tests compare them with the
     * files state.
     */
    private val image = byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10, 1, 2, 3)

    @Before
    fun setUp() {
        // Every test starts from standIns(); the accounts used below, 13800000001 with hotel123
        // and 13800000002 with staff123, come from it.
        standIns()
        // Camera and media permissions are granted up front, so picking an avatar reaches the
        // picker without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
    }

    @Test
    fun signInKeepsTheSessionForTheNextLaunch() {
        signIn().settled()
        // The stored des_key must equal Util.encodeMd5 of the text given here, so any change to
        // how the app derives the key fails this check.
        assertEquals(1001, prefs().getInt("userid", 0))
        assertEquals(Util.encodeMd5("0e477cd1____1001"), prefs().getString("des_key", ""))
        // With the session stored, a second launch finishes the login screen at once and opens
        // MainActivity.
        val again = launch()
        assertTrue(again.isFinishing)
        again.next(MainActivity::class.java)
    }

    @Test
    fun loginRefusesEmptyFieldsAndAWrongPassword() {
        val login = launch()
        // The first launch shows a dialog whose fl_sure button must be tapped before the login
        // screen takes input.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.fl_sure).performClick()
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.type(R.id.et_phone, "13800000001")
        login.tap(R.id.btn_login)
        toast("请输入完整的账号和密码")
        // hotel124 differs from the account's hotel123, so it is the server that refuses the
        // login.
        login.type(R.id.et_paswd, "hotel124")
        login.tap(R.id.btn_login)
        toast("账号或密码错误")
        assertFalse(login.isFinishing)
        // A refused login stores no session, so userid stays at the default of 0.
        assertEquals(0, prefs().getInt("userid", 0))
    }

    @Test
    fun registerByMailWithNicknameAndAvatarThenLogIn() {
        val login = launch()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.fl_sure).performClick()
        login.tap(R.id.ll_registFindPswd)
        val reg = login.next(RegisterFindPswdActivity::class.java)
        reg.type(R.id.et_phone, "guest@aldara.example")
        reg.tap(R.id.tv_get_code)
        // lastCode gives the latest code issued for the address; waiting for it shows the send
        // request was handled.
        waitUntil { StandIns.lastCode("guest@aldara.example") != null }
        reg.type(R.id.et_code, StandIns.lastCode("guest@aldara.example")!!)
        reg.type(R.id.et_pswd, "secret1")
        reg.type(R.id.et_againpswd, "secret1")
        // The first finish comes before the agreement is ticked and must be refused for that
        // reason alone.
        reg.tap(R.id.btn_finish)
        toast("请先勾选表明同意协议")
        reg.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        reg.tap(R.id.btn_finish)
        // ll_set turning visible marks that registration passed and the nickname and avatar step
        // is on screen.
        waitUntil { reg.findViewById<View>(R.id.ll_set).visibility == View.VISIBLE }

        reg.tap(R.id.iv_avatar)
        reg.pickImage(image)
        waitUntil { user("guest@aldara.example")!!["avatar"] != "" }
        // The part of the stored avatar path after /files/ is the key of the uploaded bytes in the
        // files map.
        val file = user("guest@aldara.example")!!["avatar"].toString().substringAfter("/files/")
        @Suppress("UNCHECKED_CAST")
        assertArrayEquals(image, (StandIns.state["files"] as Map<String, ByteArray>)[file])
        reg.tap(R.id.btn_ok)
        toast("请输入昵称")
        reg.type(R.id.et_nick, "Guest")
        reg.tap(R.id.btn_ok)
        waitUntil { reg.isFinishing }
        assertEquals("Guest", user("guest@aldara.example")!!["nickname"])

        // Back on the same login screen, the new mail and password must sign in, and the nickname
        // then reaches prefs from the server.
        login.type(R.id.et_phone, "guest@aldara.example")
        login.type(R.id.et_paswd, "secret1")
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.tap(R.id.btn_login)
        waitUntil { login.isFinishing }
        login.next(MainActivity::class.java)
        assertEquals("Guest", prefs().getString("nickname", ""))
    }

    @Test
    fun passwordResetBySmsRefusesAWrongCodeUnequalPasswordsAndAnUntickedAgreement() {
        val reg = Robolectric.buildActivity(RegisterFindPswdActivity::class.java).setup().get()
        // With nothing typed, the first check to fail is the missing phone or mail.
        reg.tap(R.id.btn_finish)
        toast("请输入手机号或邮箱地址")
        reg.type(R.id.et_phone, "13800000001")
        reg.tap(R.id.tv_get_code)
        waitUntil { StandIns.lastCode("13800000001") != null }
        val code = StandIns.lastCode("13800000001")!!
        reg.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        reg.type(R.id.et_pswd, "newpass1")
        reg.type(R.id.et_againpswd, "newpass1")
        // The wrong code is the real one plus 1, kept to six digits: 123456 becomes 123457, and
        // 999999 wraps to 000000.
        reg.type(R.id.et_code, "%06d".format((code.toInt() + 1) % 1000000))
        reg.tap(R.id.btn_finish)
        toast("验证码错误")
        // A refused code must leave the stored password as it was.
        assertEquals("hotel123", user("13800000001")!!["password"])
        reg.type(R.id.et_code, code)
        // The code is now right, so the mismatch between newpass1 and newpass2 is what gets
        // refused.
        reg.type(R.id.et_againpswd, "newpass2")
        reg.tap(R.id.btn_finish)
        toast("两次密码不一致或过短")
        reg.type(R.id.et_againpswd, "newpass1")
        // With the code and passwords now correct, only the unticked agreement is left to refuse.
        reg.findViewById<CheckBox>(R.id.checkbox).isChecked = false
        reg.tap(R.id.btn_finish)
        toast("请先勾选表明同意协议")
        reg.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        reg.tap(R.id.btn_finish)
        waitUntil { reg.findViewById<View>(R.id.ll_set).visibility == View.VISIBLE }
        assertEquals("newpass1", user("13800000001")!!["password"])
    }

    @Test
    fun aReplyTheStoredKeyCannotReadSendsTheUserBackToLogin() {
        val main = signIn().me()
        // The account 13800000001 has no manager, and opening Me reports that with this toast.
        toast("客户经理不存在")
        user("13800000001")!!["des_key"] = "5ee0c4a2" // a sign-in on another device renewed the account's key
        // The next request is made with the old key; its reply cannot be read, and that must end
        // the session.
        main.tap(R.id.rl_setting)
        val settings = main.next(MoreSettingActivity::class.java)
        toast("已登录其他设备")
        // Both screens finish and the session is wiped, yet the login screen keeps the phone
        // number for the next sign-in.
        assertTrue(main.isFinishing && settings.isFinishing)
        assertEquals(0, prefs().getInt("userid", 0))
        val login = settings.next(LoginActivity::class.java)
        assertFalse(login.isFinishing)
        assertEquals("13800000001", login.text(R.id.et_phone))
    }

    @Test
    fun deleteTheAccountWithAnSmsCode() {
        val main = signIn().me()
        main.tap(R.id.rl_setting)
        main.next(MoreSettingActivity::class.java).tap(R.id.fl_cancel)
        val cancel = main.next(CancelActivity::class.java)
        cancel.type(R.id.ed_mail, "13800000001")
        cancel.tap(R.id.bt_cp)
        toast("请输入验证码")
        cancel.tap(R.id.bt_get)
        waitUntil { StandIns.lastCode("13800000001") != null }
        cancel.type(R.id.ed_code, StandIns.lastCode("13800000001")!!)
        cancel.tap(R.id.bt_cp)
        // Deleting the account finishes both the cancel screen and home.
        waitUntil { cancel.isFinishing && main.isFinishing }
        assertNull(user("13800000001"))
        val login = cancel.next(LoginActivity::class.java)
        // The old password now matches no account, which shows the deletion reached the server.
        login.type(R.id.et_paswd, "hotel123")
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.tap(R.id.btn_login)
        toast("用户不存在")
    }

    @Test
    fun meTabShowsTheProfileAndTheManagersPhone() {
        // Uses the second account, whose manager is 13800000001.
        val main = signIn("13800000002", "staff123").me()
        assertEquals("Front desk", main.text(R.id.tv_username))
        assertEquals("13800000002", main.text(R.id.tv_userphone))
        // The manager's phone comes from a later reply, hence the wait instead of a direct read.
        waitUntil { main.text(R.id.tv_phone) == "13800000001" }
    }

    @Test
    fun profileChangesShowOnReturn() {
        val main = signIn("13800000002", "staff123").me()
        main.tap(R.id.rl_userinfo)
        // The info screen is built through a controller from the intent Me started, so back can
        // cycle it after each child closes.
        val ctrl = Robolectric.buildActivity(UserInfoActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        var info = ctrl.get()
        waitUntil { info.text(R.id.tv_sex) == "女" }

        info.tap(R.id.tv_name)
        val name = info.next(UpdatePasswordNoteActivity::class.java)
        assertEquals("Front desk", name.text(R.id.et_note))
        name.type(R.id.et_note, "")
        name.tap(R.id.tv_finish)
        toast("内容不能为空")
        name.type(R.id.et_note, "Desk Two")
        name.tap(R.id.tv_finish)
        // The new name appears only after the info screen has been resumed and has reloaded.
        info = ctrl.back(name)
        waitUntil { info.text(R.id.tv_name) == "Desk Two" }

        info.tap(R.id.tv_email)
        val mail = info.next(EmilSetActivity::class.java)
        mail.type(R.id.ed_mail, "desk@")
        mail.tap(R.id.bt_get)
        toast("请输入正确的邮箱地址")
        mail.type(R.id.ed_mail, "desk@aldara.example")
        mail.tap(R.id.bt_get)
        waitUntil { StandIns.lastCode("desk@aldara.example") != null }
        mail.type(R.id.ed_code, StandIns.lastCode("desk@aldara.example")!!)
        mail.tap(R.id.bt_cp)
        info = ctrl.back(mail)
        waitUntil { info.text(R.id.tv_email) == "desk@aldara.example" }

        info.tap(R.id.fl_gender)
        val gender = info.next(GenderActivity::class.java)
        val rows = gender.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rows.childCount == 2 }
        // Row 0 is picked and saved; the info screen must then show 男 in place of the 女 it started
        // with.
        rows.getChildAt(0).findViewById<View>(R.id.fl_root).performClick()
        gender.tap(R.id.tv_save)
        info = ctrl.back(gender)
        waitUntil { info.text(R.id.tv_sex) == "男" }

        info.tap(R.id.iv_avatar)
        info.pickImage(image)
        // The upload must reach both the server row and the avatar in prefs, with the same value
        // in each.
        waitUntil { user("13800000002")!!["avatar"] != "" && prefs().getString("avatar", "") == user("13800000002")!!["avatar"] }
    }

    @Test
    fun settingsKeepTheVoiceSwitchOfferEncryptionAndLogOut() {
        val main = signIn().me()
        main.tap(R.id.rl_setting)
        val settings = main.next(MoreSettingActivity::class.java)
        // ll_code becomes visible only after the settings reply arrives, so the entries are tapped
        // after that.
        waitUntil { settings.findViewById<View>(R.id.ll_code).visibility == View.VISIBLE }
        settings.tap(R.id.fl_decode)
        val encrypt = shadowOf(settings).nextStartedActivity
        assertEquals(EncryptActivity::class.java.name, encrypt.component!!.className)
        // fl_decode sends type 2, while the encrypt test opens the same screen with type 1; 20 is
        // the count the cloud gives.
        assertEquals(20, encrypt.getIntExtra("num", 0))
        assertEquals(2, encrypt.getIntExtra("type", 0))
        // The switch state must outlive the screen: a fresh MoreSettingActivity reads it back as
        // on.
        settings.findViewById<Switch>(R.id.switch_voice).performClick()
        val again = Robolectric.buildActivity(MoreSettingActivity::class.java).setup().get()
        assertTrue(again.findViewById<Switch>(R.id.switch_voice).isChecked)

        // Logging out needs the dialog's confirm; it finishes home and returns to login with the
        // phone number kept.
        settings.tap(R.id.rl_exist)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(main.isFinishing)
        val login = settings.next(LoginActivity::class.java)
        assertFalse(login.isFinishing)
        assertEquals("13800000001", login.text(R.id.et_phone))
    }

    @Test
    fun aboutOpensItsPages() {
        val main = signIn().me()
        main.tap(R.id.rl_us)
        val about = main.next(AboutUsActivity::class.java)
        for ((id, url) in listOf(R.id.fl_gw to Constants.GW, R.id.fl_term to Constants.PRIVACY_ADDRESS, R.id.fl_UG to Constants.USER_ADDRESS)) {
            about.tap(id)
            val web = about.next(WebActivity::class.java)
            // lastLoadedUrl records what the WebView was asked to load, since Robolectric's
            // WebView renders nothing.
            assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.web)).lastLoadedUrl)
        }
    }
}
