package com.aldara.hotel

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.aldara.hotel.activities.LoginActivity
import com.aldara.hotel.activities.MainActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import standin.StandIns

/**
 * Starts the server stand-ins (once per JVM) and gives each test their starting data; the event bus
 * outlives a test, so the screens that earlier tests left registered on it are dropped.
 */
fun standIns() {
    StandIns.start()
    StandIns.reset()
    EventBus.getDefault().let { bus -> ReflectionHelpers.getField<Map<Any, *>>(bus, "typesBySubscriber").keys.toList().forEach(bus::unregister) }
}

/** Runs the main looper until the condition holds, while the app's requests run on their threads. */
fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        ShadowLooper.idleMainLooper()
        if (condition()) return
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** The next activity that the app started from this one, built and shown as the system would. */
fun <T : Activity> Activity.next(cls: Class<T>): T {
    val intent: Intent = shadowOf(this).nextStartedActivity
    assertTrue("started ${intent.component?.className}", intent.component?.className == cls.name)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Signs in through the login screen as a user does, and returns the home screen it opens. */
fun signIn(mobile: String = "13800000001", password: String = "hotel123"): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    val login = Robolectric.buildActivity(LoginActivity::class.java,
        app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
    ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.fl_sure)?.performClick()
    login.findViewById<EditText>(R.id.et_phone).setText(mobile)
    login.findViewById<EditText>(R.id.et_paswd).setText(password)
    login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
    login.findViewById<Button>(R.id.btn_login).performClick()
    waitUntil { login.isFinishing }
    return login.next(MainActivity::class.java)
}
