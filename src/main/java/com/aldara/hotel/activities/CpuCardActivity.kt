/*
 * Manages master cards on this screen: it lists cards page by page, adds a card by reading a tag
 * over NFC, and deletes a card by re-reading the same tag. Adding runs from showTime, where the
 * user picks an end time, a building or floor, and a check switch. Tapping the card then leads to
 * isOut, cardType and m1Add, and nfcFinish calls m1Notify. Deleting runs from a swipe menu to
 * showNfcDialog; a matching tag leads to getCardKey, showKey writes the card, and nfcFinish calls
 * m1Delete. Shared fields (isNfcOptNeed, isDeleteCard, selectType, card_num) carry state between
 * these callbacks.
 */
package com.aldara.hotel.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.aldara.hotel.R
import com.aldara.hotel.adapters.CpuCardAdapter
import com.aldara.hotel.adapters.TabAdapter
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.BaseNfcActivity
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.MainCardBean
import com.aldara.hotel.bean.NfcBean
import com.aldara.hotel.bean.NfcWriteBean
import com.aldara.hotel.bean.RoomBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.fragments.CheckInFragment
import com.aldara.hotel.mvp.presenter.CategoryPresenter
import com.aldara.hotel.mvp.presenter.MainCardPresenter
import com.aldara.hotel.mvp.presenter.NfcPresenter
import com.aldara.hotel.mvp.view.CategoryView
import com.aldara.hotel.mvp.view.MainCardView
import com.aldara.hotel.mvp.view.NfcView
import com.aldara.hotel.utils.AndroidSizeUtil
import com.aldara.hotel.utils.Util
import com.aldara.hotel.view.MyClassicsFooter
import com.aldara.hotel.view.MyClassicsHeader
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import kotlinx.android.synthetic.main.activity_cpu_card.*
import kotlinx.android.synthetic.main.layout_dialog_nfc.view.*

class CpuCardActivity : BaseNfcActivity(), MainCardView.View,CategoryView.View,NfcView.View {
    override fun getLayoutId(): Int {
        return R.layout.activity_cpu_card
    }

    override fun initIntentData(intent: Intent) {
    }

    // One presenter serves card list, add, delete and key calls; presenter2 loads building and
    // floor categories; presenter3 checks whether a scanned card is external. initView attaches
    // all three to this view.
    val presenter by lazy {
        MainCardPresenter()
    }
    val presenter2 by lazy {
        CategoryPresenter()
    }
    val presenter3 by lazy {
        NfcPresenter()
    }
    var adapter: CpuCardAdapter? = null
    var tabAdapter: TabAdapter? = null
    // Read from UserPreference in initView with default 0; it is then passed with !! to every
    // presenter call.
    var uid: Int? = 0
    var page = 1
    var pageSize = 25
    // End time as an integer, parsed in tv_sure's listener from tv_out's text with format code 8,
    // the same code used to format it.
    var i_time=0
    var buildId = 0
    var floorId = 0
    // 1 when the switch is on, 0 when it is off; showTime resets it to 0 together with the switch.
    var is_check = 0
    var isShow = false
    var selectType = 0//0->全部 1-》楼宇  2-》楼层
    var cList: ArrayList<MainCardBean>? = ArrayList()
    var deleteCard:MainCardBean ?= null
    var isDeleteCard = false
    var dialog:Dialog ?= null
    var end = ""
    var buildList: MutableList<CheckInFragment.TabHolder>? = ArrayList()
    var floorList: MutableList<CheckInFragment.TabHolder>? = ArrayList()
    var tabList: MutableList<String>? = ArrayList()
    // Gates idGet: card IDs are acted on only after tv_sure or a swipe-delete sets this, and
    // nfcFinish or cancelling the dialog clears it.
    var isNfcOptNeed = false
    // 0 while the building list is open, 1 while the floor list is open; showCategoryList,
    // showTabView and the tab click listener all branch on it.
    var tabType = 0
    var bName = ""
    var fName = ""
    var card_num=""
    var isCardRight = false
    // Switches the screen into add mode and sets the default end time to now plus 24 hours
    // (1000*60*60*24 ms). Both pickers are reset to their placeholder entries through initList.
    fun showTime() {
        iv_add.visibility = View.GONE
        ll_time.visibility = View.VISIBLE
        fl_nfc.visibility = View.GONE
        smartRefresh.visibility = View.GONE
        tv_tittle.text = "添加"
        is_check =0
        sw.isChecked = false
        end = Util.getFormatDate(System.currentTimeMillis()+1000*60*60*24,8)
        tv_out.text = end
        fl_to.setOnClickListener {
            end = tv_out.text.toString()
            Util.onHourMimuteTimePicker(this,tv_out,end)
        }
        initList()
        sw.setOnCheckedChangeListener { _, p1 ->
            is_check = if (p1)1 else 0
        }
        fl_building.setOnClickListener {
            tabType = 0
            // Tapping the same header again only closes the open list; otherwise the categories
            // are fetched and showCategoryList opens the list.
            if (isShow) {
                showTabView(false)
            } else {
                presenter2.parentCategoryList(uid!!,1,100)
            }
        }
        fl_floor.setOnClickListener {
            // The floor list is only offered once a specific building is chosen, because
            // showCategoryList filters floors by buildId.
            if (buildId==0){
                return@setOnClickListener
            }
            tabType = 1
            if (isShow) {
                showTabView(false)
            } else {
                presenter2.categoryList(uid!!,1,100)
            }
        }
        tv_sure.setOnClickListener {
            val et = tv_out.text.toString()
            i_time = Util.String2Integer(et, 8)
            iv_add.visibility = View.GONE
            tv_tittle.visibility = View.GONE
            smartRefresh.visibility = View.GONE
            ll_time.visibility = View.GONE
            fl_nfc.visibility = View.VISIBLE
            Glide.with(this).asGif().load(R.mipmap.gif_card2).into(iv_card)
            // Set last so that only card taps after confirming the time start the add sequence in
            // idGet.
            isNfcOptNeed = true
        }
    }

    // Moves the popup so its top sits 110dp above the tapped header. Example: with the header at
    // screen y 800px and 2x density, the popup's y becomes 800 - 220 = 580.
    fun showTabView(isShow:Boolean){
        this.isShow = isShow
        if (!isShow){
            fl_groupList.visibility = View.GONE
        }else{
            fl_groupList.visibility = View.VISIBLE
            val location = IntArray(2)
            when(tabType){
                0-> {
                    fl_building.getLocationOnScreen(location)
                }
                1-> {
                    fl_floor.getLocationOnScreen(location)
                }
            }
            fl_groupList.y = (location[1]-AndroidSizeUtil.dp2px(this,110f)).toFloat()
        }
    }

    fun initList() {
        initBuildList()
        initFloorList()
    }

    // Both lists always start with a placeholder at id 0, so position 0 means "no specific
    // building/floor" in the tab click logic.
    fun initBuildList(){
        buildList!!.clear()
        buildList!!.add(CheckInFragment.TabHolder("全部楼栋", 0))
    }

    fun initFloorList(){
        floorList!!.clear()
        floorList!!.add(CheckInFragment.TabHolder("全部楼层", 0))
    }

    override fun initView() {
        val naviView = findViewById<View>(R.id.naviView)
        extendView(naviView)
        presenter.attachView(this)
        presenter2.attachView(this)
        presenter3.attachView(this)
        tv_tittle.text = "总卡"
        iv_back.setOnClickListener {
            finish()
        }
        iv_add.setOnClickListener {
            showTime()
        }
        uid = UserPreference.getInt(UserPreference.USERID,0)
        initSmart()
        initRecycler()
        setListener(object : NfcListener{
            override fun readNum(number: String) {
            }

            // When deleting, the tag must match the swiped card's card_num before the key is
            // requested. When adding, the ID becomes card_num and the external-card check runs
            // next.
            override fun idGet(id: String) {
                if (isNfcOptNeed){
                    if (isDeleteCard){
                        if (id == deleteCard!!.card_num){
                            presenter.getCardKey(uid!!)
                        }else {
                            Toast.makeText(this@CpuCardActivity,"卡名不匹配",Toast.LENGTH_SHORT).show()
                        }
                    }else{
                        card_num = id
                        presenter3.isOut(uid!!,card_num)
                    }
                }
            }

            // Chooses the server step by the isDeleteCard flag. isDeleteCard is cleared before
            // m1Delete so a later write is treated as an add.
            override fun nfcFinish() {
                if (isDeleteCard){
                    isDeleteCard = false
                    presenter.m1Delete(uid!!,deleteCard!!.id)
                }else{
                    iv_add.visibility = View.VISIBLE
                    smartRefresh.visibility = View.VISIBLE
                    tv_tittle.visibility = View.VISIBLE
                    iv_back.visibility = View.VISIBLE
                    ll_time.visibility = View.GONE
                    fl_nfc.visibility = View.GONE
                    presenter.m1Notify(uid!!,card_num)
                }
                isNfcOptNeed = false
            }

            override fun nfcOn() {
            }

            override fun onEncode(isFinish: Boolean) {
            }

            override fun onError(code: Int) {
            }

        })
        getCardList()
    }

    // NFC is set up again each time the screen resumes.
    override fun onResume() {
        super.onResume()
        initNfc()
    }

    private fun getCardList(){
        presenter.m1List(uid!!,page,pageSize)
    }
    // Rebuilds either buildList or floorList from the result and copies its names into tabList,
    // the same list object the TabAdapter holds. Floors are kept only when their parent_id equals
    // buildId, unless buildId is 0.
    override fun showCategoryList(list: List<Category>) {
        if (tabType==0){
            initBuildList()
            for (category in list) {
                buildList!!.add(CheckInFragment.TabHolder(category.name, category.room_category_id))
            }
            tabList!!.clear()
            for (building in buildList!!) {
                tabList!!.add(building.tabName)
            }
        }else{
            initFloorList()
            for (category in list) {
                if (buildId==0){
                    floorList!!.add(CheckInFragment.TabHolder(category.name, category.room_category_id))
                }else{
                    if (category.parent_id != null&&category.parent_id==buildId){
                        floorList!!.add(CheckInFragment.TabHolder(category.name, category.room_category_id))
                    }
                }
            }
            tabList!!.clear()
            for (floor in floorList!!) {
                tabList!!.add(floor.tabName)
            }
        }
        notifyAdapter()
    }

    // The adapter is created once and bound to tabList by reference, so later calls only need
    // notifyDataSetChanged after tabList is refilled.
    private fun notifyAdapter(){
        if (tabAdapter == null) {
            tabAdapter = TabAdapter(this, tabList!!)
            tabAdapter!!.setListener(object : TabAdapter.TabClickListener {
                override fun onClick(position: Int) {
                    when(tabType){
                        0->{
                            // A specific building resets the floor to its placeholder, because the
                            // previous floor may belong to another building.
                            buildId = buildList!![position].tabId
                            bName = buildList!![position].tabName
                            tv_building.text = bName
                            if (position!=0){
                                selectType = 1
                                tv_floor.text = floorList!![0].tabName
                                floorId = floorList!![0].tabId
                            }else{
                                // Choosing the building placeholder gives 2 when a floor is still
                                // set, otherwise 0.
                                selectType = if (floorId==0){
                                    0
                                }else {
                                    2
                                }
                            }
                        }
                        1->{
                            floorId = floorList!![position].tabId
                            fName = floorList!![position].tabName
                            tv_floor.text = fName
                            // A specific floor gives 2. The floor placeholder falls back to 1 if a
                            // building is set, else 0.
                            selectType = if (position!=0){
                                2
                            }else {
                                if (buildId==0){
                                    0
                                }else {
                                    1
                                }
                            }
                        }
                    }
                    showTabView(false)
                }
            })
            tab_recycler.adapter = tabAdapter!!
            tab_recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        } else {
            tabAdapter!!.notifyDataSetChanged()
        }
        showTabView(true)
    }

    override fun showRoomList(list: BaseList<RoomBean>) {
        TODO("Not yet implemented")
    }

    override fun showRoom(room: RoomBean) {
        TODO("Not yet implemented")
    }

    override fun addSuccess() {
        TODO("Not yet implemented")
    }

    // Writes the returned section and sync data to the card with the returned key; the nfcFinish
    // callback then takes over.
    override fun showCardData(data: NfcBean) {
        val list = ArrayList<NfcWriteBean>()
        list.add(NfcWriteBean(data.section,data.syncdata))
        writeData(data.key,list)
    }

    override fun deleteSuccess() {
        dialog?.dismiss()
        page = 1
        cList!!.clear()
        presenter.m1List(uid!!,page,pageSize)
    }

    override fun notifySuccess() {
        Toast.makeText(this,"添加成功",Toast.LENGTH_SHORT).show()
        page = 1
        cList!!.clear()
        presenter.m1List(uid!!,page,pageSize)
    }

    // Used on delete: writes defaultNumber into section 52 with the key from getCardKey.
    override fun showKey(key: String) {
        val list = ArrayList<NfcWriteBean>()
        list.add(NfcWriteBean(52,defaultNumber))
        writeData(key,list)
    }

    override fun showCardList(list: BaseList<MainCardBean>) {
        // Paging: on the last page, a non-empty first page or any later page marks "no more data",
        // while an empty first page disables load-more. Pages that are not the last re-enable
        // load-more.
        if (list.current_page>=list.last_page){
            if (page==1){
                if (list.data.isNotEmpty()){
                    smartRefresh.setNoMoreData(true)
                }else{
                    smartRefresh.setEnableLoadMore(false)
                }
            }else{
                smartRefresh.setNoMoreData(true)
            }
        }else{
            smartRefresh.setEnableLoadMore(true)
        }
        cList!!.addAll(list.data)
        if (adapter == null) {
            // The adapter holds cList itself, so the clear-and-addAll reloads elsewhere show up
            // after notifyDataSetChanged.
            adapter = CpuCardAdapter(this, cList!!)
            recyclerView.adapter = adapter!!
            recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

            return
        }
        adapter!!.notifyDataSetChanged()
    }

    // "1" marks an external card and stops the add. Otherwise the category and name follow
    // selectType, and the type is sent as selectType+1. Example: building 7 "A" with no floor
    // gives selectType 1, so m1Add gets category 7, type 2, name "A".
    override fun cardType(isOut: String) {
        if (isOut == "1"){
            Toast.makeText(this,"外部卡",Toast.LENGTH_SHORT).show()
        }else{
            val roomCategoryId = when(selectType){
                0->0
                1->buildId
                else->floorId
            }
            val roomName = when(selectType){
                0->"全部"
                1->bName
                else->bName+fName
            }
            presenter.m1Add(uid!!,card_num,selectType+1,i_time,roomCategoryId,is_check,roomName)
        }
    }

    override fun showOrder(order: Int) {
        TODO("Not yet implemented")
    }

    override fun handleData(bean: NfcBean) {
    }

    override fun writeData(bean: NfcBean, order: Int) {
    }

    // Shows the message as a toast after the base class has handled the error.
    override fun showError(msg: String) {
        super.showError(msg)
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
    }

    // Any success message reloads the list from page 1.
    override fun showSuccess(msg: String) {
        page = 1
        cList!!.clear()
        getCardList()
    }

    fun initSmart() {
        smartRefresh.setRefreshHeader(MyClassicsHeader(this))
        smartRefresh.setPrimaryColorsId(R.color.white)
        smartRefresh.setEnableLoadMore(true)
        smartRefresh.setRefreshFooter(MyClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale))
        // Clearing and notifying before the fetch empties the list at once; the refresh animation
        // is ended after 1000 ms whether or not the data has arrived.
        smartRefresh.setOnRefreshListener {
            page = 1
            cList!!.clear()
            adapter?.notifyDataSetChanged()
            getCardList()
            it.finishRefresh(1000)
        }
        // The page number is raised before the fetch, and showCardList appends that page's data to
        // cList.
        smartRefresh.setOnLoadMoreListener{
            page ++
            getCardList()
            it.finishLoadMore()
        }
    }

    fun initRecycler(){
        recyclerView.setSwipeMenuCreator { swipeLeftMenu, swipeRightMenu, viewType ->
            val width = AndroidSizeUtil.dp2px(this,80f)
            swipeRightMenu.addMenuItem(SwipeMenuItem(this).setBackground(R.color.red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(18)
                    .setWidth(width)
                    .setHeight(AndroidSizeUtil.dp2px(this,82f))
            )
        }
        // The swiped position indexes cList directly. NFC is re-initialised and both flags are set
        // so that the next tag is checked against this card.
        recyclerView.setSwipeMenuItemClickListener { menuBridge ->
            menuBridge.closeMenu()
            val position = menuBridge.adapterPosition
            deleteCard = cList!![position]
            initNfc()
            isDeleteCard = true
            isNfcOptNeed = true
            showNfcDialog()
        }
    }
    // The dialog is built on first use and reused afterwards. Cancel clears both NFC flags, so
    // later taps are ignored until a new delete or add starts.
    fun showNfcDialog(){
        if (dialog == null) {
            dialog = Dialog(this, R.style.TransparentDialog)
            @SuppressLint("InflateParams") val dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_nfc, null)
            dialogView.tv_cancel.setOnClickListener {
                isDeleteCard = false
                isNfcOptNeed = false
                dialog!!.dismiss()
            }
            dialog!!.setContentView(dialogView)
            dialog!!.show()
            return
        }
        dialog!!.show()
    }
}
