package com.aldara.hotel

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import android.widget.NumberPicker
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.util.concurrent.TimeUnit
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.android.controller.ActivityController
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
    // The bus has no public way to drop all subscribers, so its private map is read; the keys are
    // copied to a list first because unregister removes them from that map.
    EventBus.getDefault().let { bus -> ReflectionHelpers.getField<Map<Any, *>>(bus, "typesBySubscriber").keys.toList().forEach(bus::unregister) }
}

/** Runs the main looper until the condition holds, while the app's requests run on their threads. */
fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Runs what the request threads posted back to the main thread, so the condition sees
        // their results.
        ShadowLooper.idleMainLooper()
        if (condition()) return
        // Checked only after the condition, so a condition met at the deadline still passes.
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** Lets the requests in flight come back, as a user pauses between taps. */
fun settle(ms: Long = 300) = (System.currentTimeMillis() + ms).let { end -> waitUntil { System.currentTimeMillis() > end } }

private val controllers = java.util.WeakHashMap<Activity, ActivityController<*>>()

/** The next activity that the app started from this one, built and shown as the system would. */
fun <T : Activity> Activity.next(cls: Class<T>): T {
    // Robolectric takes this intent off the started-activity queue, so two calls give two
    // successive starts.
    val intent: Intent = shadowOf(this).nextStartedActivity
    assertTrue("started ${intent.component?.className}", intent.component?.className == cls.name)
    return Robolectric.buildActivity(cls, intent).setup().also { controllers[it.get()] = it }.get()
}

/** Comes back to this screen from one it opened, as the system does (stop, restart, resume). */
fun Activity.back() {
    // Needs an activity built by next or open; any other is not in the map and fails here.
    controllers[this]!!.pause().stop().restart().resume()
}

/** The views of a list's rows, laid out on a tall screen so that every row is there. */
fun RecyclerView.rows(): List<View> {
    // An exact 1080 by 20000 pixels: with rows 100 pixels high, up to 200 rows get bound and laid
    // out, where a short screen would leave later rows without views.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    return (0 until childCount).map { getChildAt(it) }
}

/** The texts a view and its children show (empty ones left out). */
fun View.labels(): List<String> = when (this) {
    is TextView -> listOf(text.toString()).filter { it.isNotEmpty() }
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).labels() }
    else -> emptyList()
}

/** The row of a list that shows the text. */
fun RecyclerView.row(text: String): View = rows().first { text in it.labels() }

/** Taps the text in a list: the view showing it, its nearest clickable parent, or else the row's clickable view. */
fun RecyclerView.tap(text: String) {
    val row = row(text)
    val label = row.all().first { it is TextView && it.text.toString() == text }
    // Walks up from the label to the row and stops there (for example label, its layout, row), so
    // a listener outside the row is never used.
    val up = generateSequence(label) { if (it === row) null else it.parent as View }
    (up.firstOrNull { it.hasOnClickListeners() } ?: row.all().first { it.hasOnClickListeners() }).performClick()
}

/** A view and all the views inside it. */
fun View.all(): List<View> = listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

/** Signs in through the login screen as a user does, and returns the home screen it opens. */
fun signIn(mobile: String = "13800000001", password: String = "hotel123"): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    val login = Robolectric.buildActivity(LoginActivity::class.java,
        app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
    // A dialog shown at launch is confirmed; with none, the null-checked calls do nothing.
    ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.fl_sure)?.performClick()
    login.findViewById<EditText>(R.id.et_phone).setText(mobile)
    login.findViewById<EditText>(R.id.et_paswd).setText(password)
    login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
    login.findViewById<Button>(R.id.btn_login).performClick()
    waitUntil { login.isFinishing }
    return login.next(MainActivity::class.java)
}

/** Swipes a list row open and taps the first item of its right-hand menu. */
fun View.tapSwipeMenu() {
    (this as SwipeMenuLayout).smoothOpenRightMenu()
    // Advances the looper clock a second so the open animation runs; computeScroll then applies
    // the scroller's end position before the tap.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    computeScroll()
    (findViewById<View>(R.id.swipe_right) as ViewGroup).getChildAt(0).performClick()
}

/** Turns a wheel to a value, as a user's swipe does (its listener hears of it). */
fun NumberPicker.turnTo(value: Int) {
    // The public setValue does not call the OnValueChangeListener; this private method does when
    // its second argument is true.
    ReflectionHelpers.callInstanceMethod<Any>(this, "setValueInternal", ClassParameter.from(Int::class.java, value), ClassParameter.from(Boolean::class.java, true))
}

/** A room card that this hotel encrypted: sector 13 opens with the hotel's card key, and the cloud knows the card. */
fun hotelCard(uid: String) = M1Card(uid).apply {
    val key = StandIns.table("hotels")[0]["card_key"].toString().uppercase()
    // The block is the key, then fixed middle bytes, then the key again.
    blocks[55] = bytesOf(key + "7F078869" + key)
    StandIns.table("cards").add(mutableMapOf("card_num" to uid, "uid" to 1001, "time" to 0))
}

/** Builds a screen from its own Intent with the extras it reads, as the system shows it. */
fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
    val intent = Intent(RuntimeEnvironment.getApplication(), cls)
    // Ints go as int extras and all else as strings, so a Long 5 arrives as the string 5.
    for ((k, v) in extras) if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString())
    return Robolectric.buildActivity(cls, intent).setup().also { controllers[it.get()] = it }.get()
}

/** Taps the shown view with this text (or its nearest clickable parent). */
fun View.tapText(text: String) {
    val found = arrayListOf<View>()
    // Matching ignores case and accepts text that contains the given text, so the first shown
    // match may be a longer label.
    findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    var view = found.first { it.isShown }
    // Climbs to a clickable ancestor; reaching the root without one fails the cast.
    while (!view.isClickable) view = view.parent as View
    view.performClick()
}

/** The text of the QR code an image view shows, read as a scanner reads it. */
fun ImageView.qrText(): String {
    val qr = (drawable as BitmapDrawable).bitmap
    val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
    // PURE_BARCODE tells the reader that the image holds only the code, unrotated, so no detection
    // pass runs.
    return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))),
        mapOf(DecodeHintType.PURE_BARCODE to true)).text
}
