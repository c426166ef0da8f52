package com.aldara.hotel

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.activities.SecondAddActivity
import com.aldara.hotel.activities.SecondListActivity
import com.aldara.hotel.activities.SecondManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
class StaffTest {
    /**
     * Restores the seeded data, so one staff member and one lock are listed below.
     */
    @Before fun setUp() = standIns()

    @Test
    fun staffAreListedGivenLocksDeletedAndAdded() {
        val main = signIn()
        main.findViewById<View>(R.id.ll_sec).performClick()
        val staff = main.next(SecondManagerActivity::class.java)
        val list = staff.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter?.itemCount == 1 }
        val row = list.rows()[0]
        assertEquals("Front desk", row.findViewById<TextView>(R.id.tv_name).text)

        row.findViewById<View>(R.id.fl_root).performClick()
        val rights = staff.next(SecondListActivity::class.java)
        val locks = rights.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { locks.adapter?.itemCount == 1 }
        assertEquals("A101", locks.rows()[0].findViewById<TextView>(R.id.tv_name).text)
        locks.rows()[0].findViewById<View>(R.id.iv_cb).performClick()
        // The tap grants the lock: the wait ends once a manages record for user 1002 is not marked
        // deleted.
        waitUntil { StandIns.table("manages").any { it["uid"] == 1002 && it["deleted"] == 0 } }

        row.tapSwipeMenu()
        waitUntil { StandIns.table("staff").isEmpty() && list.adapter?.itemCount == 0 }

        staff.findViewById<View>(R.id.iv_add).performClick()
        val add = staff.next(SecondAddActivity::class.java)
        add.findViewById<View>(R.id.tv_add).performClick()
        assertEquals("数据不能为空", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.ed_phone).setText("13911112222")
        add.findViewById<View>(R.id.tv_add).performClick()
        // No screen finishes on this refusal, so there is nothing to wait for; settle lets the
        // request come back before the check.
        settle()
        assertTrue(!add.isFinishing && StandIns.table("staff").isEmpty())
        add.findViewById<EditText>(R.id.ed_phone).setText("13800000002")
        add.findViewById<View>(R.id.tv_add).performClick()
        waitUntil { add.isFinishing }
        // The number of the seeded staff member brings back user 1002.
        assertEquals(1002, StandIns.table("staff").single()["staff_uid"])
        staff.back()
        waitUntil { list.adapter?.itemCount == 1 }
    }
}
