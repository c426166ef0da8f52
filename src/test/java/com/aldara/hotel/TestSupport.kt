package com.aldara.hotel

import android.app.Activity
import android.content.Intent
import android.view.View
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
import standin.M1Card
import standin.StandIns
import standin.bytesOf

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

/** A room card that this hotel encrypted: sector 13 opens with the hotel's card key, and the cloud knows the card. */
fun hotelCard(uid: String) = M1Card(uid).apply {
    val key = StandIns.table("hotels")[0]["card_key"].toString().uppercase()
    blocks[55] = bytesOf(key + "7F078869" + key)
    StandIns.table("cards").add(mutableMapOf("card_num" to uid, "uid" to 1001, "time" to 0))
}

/** Builds a screen from its own Intent with the extras it reads, as the system shows it. */
fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
    val intent = Intent(RuntimeEnvironment.getApplication(), cls)
    for ((k, v) in extras) if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString())
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Taps the shown view with this text (or its nearest clickable parent). */
fun View.tapText(text: String) {
    val found = arrayListOf<View>()
    findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    var view = found.first { it.isShown }
    while (!view.isClickable) view = view.parent as View
    view.performClick()
}
