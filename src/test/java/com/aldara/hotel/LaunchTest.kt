package com.aldara.hotel

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.aldara.hotel.activities.LoginActivity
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
}
