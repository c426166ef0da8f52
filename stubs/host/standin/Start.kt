// The start: runs the app the way its host would, here under Robolectric. Starts the cloud and TCP
// stand-ins, points the app at them, launches the manifest's launcher activity, prints the texts
// that the screen shows and saves a PNG of it (target/start/screen.png). The seeded bound lock and a
// card sender are in range of the phone (BleLockStandIn, CardSenderStandIn).
// Run it with: mvn -q test -Dtest=Start
package standin

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {

    @Test
    fun start() {
        StandIns.start()
        val app = RuntimeEnvironment.getApplication()
        BleLockStandIn.install(app)
        CardSenderStandIn.install(app)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val controller = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        ShadowLooper.idleMainLooper()
        val activity = controller.get()
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }
        println("== ${activity.javaClass.simpleName}")
        printTexts(activity.window.decorView)
        dialogs.forEach { println("== dialog"); printTexts(it.window!!.decorView) }
        save(activity, dialogs, File("target/start/screen.png"))
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    /** The activity's window with its dialogs drawn over it, centred as the system places them. */
    private fun save(activity: Activity, dialogs: List<Dialog>, file: File) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        for (dialog in dialogs) {
            val d = dialog.window!!.decorView
            canvas.save()
            canvas.translate((decor.width - d.width) / 2f, (decor.height - d.height) / 2f)
            d.draw(canvas)
            canvas.restore()
        }
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved: ${file.absolutePath} (${decor.width}x${decor.height})")
    }
}
