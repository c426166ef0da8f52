/*
 * Tests the home screen's hotel summary, the room grid's filters and the screen that tapping a
 * room opens, and creating, renaming and deleting buildings, floors and rooms. Each test changes
 * StandIns rows before signIn so that the home screen loads them. It then drives the UI and checks
 * counts, row labels, started intents or table contents. The pick helper watches the grid's
 * adapter before it opens a filter tab, so it taps a tab entry only after the grid has reloaded
 * for that tab.
 */
package com.aldara.hotel

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldara.hotel.activities.AddGroupActivity
import com.aldara.hotel.activities.AddLockActivity
import com.aldara.hotel.activities.MainActivity
import com.aldara.hotel.activities.MakeGroupActivity
import com.aldara.hotel.activities.NfcAndOpenActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
class HotelTest {
    @Before fun setUp() = standIns()

    /**
     * Returns a String because TextView.text is a CharSequence, which would not equal the string
     * literals it is compared with.
     */
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun grid(main: MainActivity): RecyclerView? = main.findViewById(R.id.recyclerView)
    /**
     * The first label of each row is taken as the row's name.
     */
    private fun names(list: RecyclerView) = list.rows().map { it.labels().first() }

    @Test
    fun homeShowsTheHotelAndCountsOccupiedIdleExpiredAndLockLessRooms() {
        val now = (System.currentTimeMillis() / 1000).toInt()
        val rooms = StandIns.table("rooms")
        for (id in 2..3) StandIns.table("locks").add(mutableMapOf("lock_id" to id, "mac_id" to "A4:C1:38:00:00:0$id", "uid" to 1001))
        // Room 0 keeps lock 1 with a stay ending in an hour, room 1 gets lock 2 with no end time,
        // and room 2 gets lock 3 with a stay that ended a minute ago.
        rooms[0]["end_time"] = now + 3600
        rooms[1]["lock_id"] = 2
        rooms[2].putAll(mapOf("lock_id" to 3, "end_time" to now - 60))
        val main = signIn()
        // tv_room counts rooms without a lock: five rooms, three of them now locked, gives 2.
        waitUntil { main.text(R.id.tv_room) == "2" && main.text(R.id.tv_title) == "Aldara Hotel" } // two replies, in either order
        // One occupied, one idle and one expired, from the three locked rooms above.
        assertEquals(listOf("1", "1", "1"), listOf(R.id.tv_in, R.id.tv_empty, R.id.tv_end).map { main.text(it) })
    }

    @Test
    fun userWithoutHotelIsToldHeIsNoMerchant() {
        StandIns.table("hotels").clear()
        val main = signIn()
        waitUntil { ShadowToast.getTextOfLatestToast() == "您还不是商家，部分功能使用受限" }
        // With no hotel row, the title falls back to 云智慧酒店.
        assertEquals("云智慧酒店", main.text(R.id.tv_title))
    }

    @Test
    fun roomGridFiltersByBuildingFloorAndStatusAndLeadsToTheLock() {
        val main = signIn()
        main.findViewById<View>(R.id.ll_room).performClick()
        // Five rooms are seeded, and A101 is the only one with a lock.
        waitUntil { grid(main)?.adapter?.itemCount == 5 }
        val grid = grid(main)!!
        val tabs = main.findViewById<RecyclerView>(R.id.tab_recycler)
        // Opens a filter tab and taps one of its entries, once the rooms that opening it reloads are back.
        fun pick(tab: Int, name: String) {
            var reloaded = false
            // Set on any full dataset change of the grid, so the wait below needs a reload caused
            // by the tab click and does not pass on the old grid.
            val watch = object : RecyclerView.AdapterDataObserver() { override fun onChanged() { reloaded = true } }
            grid.adapter!!.registerAdapterDataObserver(watch)
            main.findViewById<View>(tab).performClick()
            waitUntil { reloaded && main.findViewById<View>(R.id.fl_groupList).visibility == View.VISIBLE && name in tabs.rows().flatMap { it.labels() } }
            // Removed before the tap, so later reloads no longer reach this local.
            grid.adapter!!.unregisterAdapterDataObserver(watch)
            tabs.tap(name)
        }
        pick(R.id.fl_building, "Building B")
        // Each filter narrows what the previous ones left: Building B gives B101 and B201, B 2F
        // gives B201, and 闲置 then gives nothing.
        waitUntil { names(grid) == listOf("B101", "B201") }
        pick(R.id.fl_floor, "B 2F")
        waitUntil { names(grid) == listOf("B201") }
        pick(R.id.fl_status, "闲置")
        waitUntil { grid.childCount == 0 }
        pick(R.id.fl_building, "全部楼栋")
        // The status filter stays in force after the building filter is reset, leaving only A101.
        waitUntil { names(grid) == listOf("A101") }
        grid.tap("A101")
        val open = shadowOf(main).nextStartedActivity
        assertEquals(NfcAndOpenActivity::class.java.name, open.component!!.className)
        // A locked room opens NfcAndOpenActivity with uid as the String "1001", while the other
        // extras are Ints.
        assertEquals(listOf(1, "A4:C1:38:00:00:01", 1, "1001", 1), listOf("lock", "mac", "id", "uid", "room").map { open.extras!!.get(it) })
        pick(R.id.fl_status, "无锁")
        // 无锁 lists the four rooms without a lock, and tapping one of them opens AddLockActivity
        // instead.
        waitUntil { names(grid) == listOf("A102", "A201", "B101", "B201") }
        grid.tap("B201")
        val bind = shadowOf(main).nextStartedActivity
        assertEquals(AddLockActivity::class.java.name, bind.component!!.className)
        // For B201 the extras are rid 5, the room name, id 6 and pid 2, all taken from the seeded
        // rows.
        assertEquals(listOf(5, "B201", 6, 2), listOf("rid", "name", "id", "pid").map { bind.extras!!.get(it) })
    }

    @Test
    fun buildingsFloorsAndRoomsAreCreatedRenamedAndDeleted() {
        val main = signIn()
        main.findViewById<View>(R.id.ll_create).performClick()
        val groups = main.next(MakeGroupActivity::class.java)
        val list = groups.findViewById<RecyclerView>(R.id.recyclerView)
        // The caller first clicks whatever opens AddGroupActivity. save then types the name,
        // confirms, waits for the editor to close, goes back and waits until the name is listed.
        fun save(name: String) {
            val edit = groups.next(AddGroupActivity::class.java)
            edit.findViewById<EditText>(R.id.et_group_name).setText(name)
            edit.findViewById<View>(R.id.tv_sure).performClick()
            waitUntil { edit.isFinishing }
            groups.back()
            waitUntil { name in names(list) }
        }
        waitUntil { names(list) == listOf("Building A", "Building B") }
        groups.findViewById<View>(R.id.fl_add_group).performClick()
        val edit = groups.next(AddGroupActivity::class.java)
        // An empty name is refused with a toast, and so is the one-character C, which breaks the 2
        // to 10 length rule.
        edit.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast())
        edit.findViewById<EditText>(R.id.et_group_name).setText("C")
        edit.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("请将分组名称长度控制在2到10", ShadowToast.getTextOfLatestToast())
        groups.findViewById<View>(R.id.fl_add_group).performClick()
        save("Building C")

        // tv_set_group puts the rows into edit mode, where each shows iv_update and fl_delete.
        groups.findViewById<View>(R.id.tv_set_group).performClick()
        list.row("Building C").findViewById<View>(R.id.iv_update).performClick()
        save("Building D")
        groups.findViewById<View>(R.id.tv_sure).performClick()
        // Tapping a building opens its floors, with the title changing to 楼层; tapping a floor then
        // shows its rooms under 房间.
        list.tap("Building D")
        waitUntil { groups.findViewById<TextView>(R.id.tv_tittle).text == "楼层" }
        groups.findViewById<View>(R.id.fl_add_group).performClick()
        save("D 1F")
        list.tap("D 1F")
        waitUntil { groups.findViewById<TextView>(R.id.tv_title2).text == "房间" }
        groups.findViewById<View>(R.id.tv_add2).performClick()
        save("D101")
        val room = StandIns.table("rooms").single { it["room_name"] == "D101" }
        val floor = StandIns.table("categories").single { it["name"] == "D 1F" }
        // The new room is filed under the floor's category, and its parent category is the floor's
        // parent, which is Building D.
        assertEquals(floor["room_category_id"], room["room_category_id"])
        assertEquals(floor["parent_id"], room["parent_room_category_id"])
        main.back()
        // Back home, tv_room shows 5: the four seeded lock-less rooms plus D101.
        waitUntil { main.text(R.id.tv_room) == "5" }
        main.findViewById<View>(R.id.ll_room).performClick()
        waitUntil { grid(main)?.let { "D101" in names(it) } == true }

        groups.findViewById<View>(R.id.update_group2).performClick()
        list.row("D101").findViewById<View>(R.id.iv_update).performClick()
        save("D102")
        list.row("D102").findViewById<View>(R.id.fl_delete).performClick()
        // Renaming D101 to D102 and then deleting it brings the rooms table back to its five
        // seeded rows.
        waitUntil { list.childCount == 0 && StandIns.table("rooms").size == 5 }
        // iv_back2 and then rl_back go up from rooms to floors and then to buildings.
        groups.findViewById<View>(R.id.iv_back2).performClick()
        groups.findViewById<View>(R.id.rl_back).performClick()
        waitUntil { names(list) == listOf("Building A", "Building B", "Building D") }
        groups.findViewById<View>(R.id.tv_set_group).performClick()
        list.row("Building D").findViewById<View>(R.id.fl_delete).performClick()
        waitUntil { names(list) == listOf("Building A", "Building B") }
        // The six seeded categories, two buildings and four floors, became 8 with D and D 1F, so
        // deleting Building D removed its floor as well.
        assertEquals(6, StandIns.table("categories").size)
    }
}
