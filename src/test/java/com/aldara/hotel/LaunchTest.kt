package com.aldara.hotel

import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.aldara.hotel.activities.LoginActivity
import com.aldara.hotel.activities.WebActivity
import com.aldara.hotel.base.Constants
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launcherOpensLoginWithConsentDialog() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)
        assertNotNull(activity.findViewById<EditText>(R.id.et_phone))
        assertNotNull(activity.findViewById<EditText>(R.id.et_paswd))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNotNull(dialog.findViewById<TextView>(R.id.fl_sure))
        activity.findViewById<Button>(R.id.btn_login).performClick()
        assertEquals("请先勾选方框，表明您了解并同意我们的政策", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun consentLinksOpenThePoliciesAndConfirmEndsTheDialog() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val login = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.tv_pp).performClick()
        val web = login.next(WebActivity::class.java)
        assertEquals(Constants.PRIVACY_ADDRESS, shadowOf(web.findViewById<WebView>(R.id.web)).lastLoadedUrl)
        dialog.findViewById<TextView>(R.id.tv_ua).performClick()
        assertEquals(Constants.USER_ADDRESS, shadowOf(login).nextStartedActivity.getStringExtra("url"))
        dialog.findViewById<TextView>(R.id.fl_sure).performClick()
        assertFalse(dialog.isShowing)
        val shown = ShadowDialog.getShownDialogs().size
        Robolectric.buildActivity(LoginActivity::class.java, launch).setup()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }
}
