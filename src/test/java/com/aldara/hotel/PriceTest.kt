package com.aldara.hotel

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.activities.ModelActivity
import com.aldara.hotel.activities.PriceSettingActivity
import com.aldara.hotel.activities.SetPriceActivity
import com.aldara.hotel.activities.SpecialPriceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
class PriceTest {
    @Before fun setUp() = standIns()

    private fun list(a: android.app.Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun priceTemplatesAreMadeEditedAndAttachedToARoom() {
        signIn()
        val prices = open(PriceSettingActivity::class.java)
        waitUntil { list(prices).adapter?.itemCount == 1 }
        // A room row shows the room name, then the name of the template it uses.
        assertEquals(listOf("A101", "Standard"), list(prices).rows()[0].labels())
        list(prices).tap("A101")
        val models = prices.next(ModelActivity::class.java)
        waitUntil { list(models).adapter?.itemCount == 1 }

        models.findViewById<View>(R.id.iv_add).performClick()
        val form = models.next(SetPriceActivity::class.java)
        fun type(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        fun save(check: String?) {
            form.findViewById<View>(R.id.tv_finish).performClick()
            assertEquals(check, ShadowToast.getTextOfLatestToast())
        }
        save("模板名称为空")
        // Only the weekend price is changed afterwards, to 399, before a save succeeds, so the
        // three-decimal 3.999 is what brings the format error.
        type(R.id.tv_template to "Holiday", R.id.deposit to "150", R.id.week_price to "3.999", R.id.normal_price to "299")
        save("价格格式错误")
        form.findViewById<View>(R.id.iv_add).performClick()
        val asked = shadowOf(form).nextStartedActivityForResult
        // The form asked for a result, so the special price screen is built from that same request
        // and its result is handed back by hand with receiveResult.
        val special = Robolectric.buildActivity(SpecialPriceActivity::class.java, asked.intent).setup().get()
        special.findViewById<EditText>(R.id.et_price).setText("599")
        special.findViewById<View>(R.id.tv_finish).performClick()
        shadowOf(form).receiveResult(asked.intent, shadowOf(special).resultCode, shadowOf(special).resultIntent)
        assertEquals(1, list(form).adapter!!.itemCount)
        type(R.id.week_price to "399")
        form.findViewById<View>(R.id.tv_finish).performClick()
        waitUntil { form.isFinishing }
        val made = StandIns.table("templates").single { it["name"] == "Holiday" }
        assertEquals(listOf("299", "399", "150"), listOf("usual_price", "weekend_price", "deposit").map { made[it] })
        assertTrue(made["date_price"].toString().contains("599"))

        models.back()
        // back() runs the stop, restart and resume callbacks, and the list then holds the seeded
        // template and Holiday in that order, which the row indexes below depend on.
        waitUntil { list(models).adapter?.itemCount == 2 }
        list(models).rows()[1].findViewById<View>(R.id.iv_check).performClick()
        waitUntil { StandIns.table("locks")[0]["price_template_id"] == made["template_id"] }
        list(models).rows()[0].findViewById<View>(R.id.ll_bg).performClick()
        val edit = models.next(SetPriceActivity::class.java)
        waitUntil { edit.findViewById<EditText>(R.id.normal_price).text.toString() == "199" }
        edit.findViewById<EditText>(R.id.normal_price).setText("219")
        edit.findViewById<View>(R.id.tv_finish).performClick()
        waitUntil { StandIns.table("templates")[0]["usual_price"] == "219" }
        prices.back()
        waitUntil { list(prices).rows()[0].labels() == listOf("A101", "Holiday") }
    }
}
