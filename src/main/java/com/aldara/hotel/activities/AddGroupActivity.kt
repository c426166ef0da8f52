/*
 * A form that creates or renames a building, floor or room. initIntentData reads the level and
 * related ids from extras. initView attaches the presenter, reads the user id and uses the "way"
 * extra to choose the title and colours. The confirm button checks the name and sends it to
 * CategoryPresenter as either a category add or a room add. The presenter replies through
 * showError, which shows a toast, or through showSuccess or addSuccess, which close the screen.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.RoomBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.CategoryPresenter
import com.aldara.hotel.mvp.view.CategoryView
import com.aldara.hotel.utils.Util

class AddGroupActivity :BaseActivity(),CategoryView.View {
    override fun getLayoutId(): Int {
       return R.layout.activity_add_group
    }

    //种类 0楼栋，1楼层，2房间
    private var type_update=0
    /**
     * Goes to addRoomCategory as the parent, and is 0 when the extra is missing.
     */
    private var parentId: Int?=0
    var floor_id=0
    /**
     * Set only from getIntExtra, which returns a non-null Int, so the !! at the room add holds
     * once initIntentData has run.
     */
    var room_id: Int?=0
    var originalName: String?=""
    //用户id
    var uid=0
    //锁id
    var lock_id: Int?=0
    var endTime=0
    var startTime=0
    /**
     * lazy creates the presenter on first use, which is the attachView call in initView.
     */
    val presenter: CategoryPresenter by lazy {
        CategoryPresenter()
    }
    //分类房间Id
    var room_category_id: Int?=0
    var type: String? =""
    private var manage_id: Int?=-1
    override fun initIntentData(intent: Intent) {
        // A missing "type" extra defaults to 0, so the screen acts as the building level.
        type_update=intent.getIntExtra("type",0)
        parentId=intent.getIntExtra("parent",0)
        floor_id=intent.getIntExtra("floor",0)
        room_id=intent.getIntExtra("room",0)
        originalName=intent.getStringExtra("name")
        lock_id=intent.getIntExtra("lock",0)
        startTime=intent.getIntExtra("s",0)
        endTime=intent.getIntExtra("e",0)
    }

    override fun initView() {
        val nav=findViewById<View>(R.id.naviView)
        extendView(nav!!)

        //绑定View 和Presenter
        presenter.attachView(this)
        // A stored value of 0 makes the confirm handler skip the request without showing a
        // message.
        uid= UserPreference.getInt(UserPreference.USERID,0)
        room_category_id=intent.getIntExtra("id",0)
        // Any value other than "insert" or "update", including null, keeps the layout's default
        // title and background.
        type= intent.getStringExtra("way")
        if(type=="insert"){
            val tvTittle=findViewById<TextView>(R.id.tv_tittle)
            tvTittle.text=getAddText()
            val root:LinearLayout=findViewById<LinearLayout>(R.id.root)
            root.setBackgroundResource(R.drawable.shape_rect_gradient_blue)
            val tvSure=findViewById<TextView>(R.id.tv_sure)
            tvSure.setBackgroundResource(R.drawable.shpe_corner_gradient_blue)
        }else if(type=="update"){
            val tvTittle=findViewById<TextView>(R.id.tv_tittle)
            tvTittle.text=getUpdateText()
            val etGroupName=findViewById<EditText>(R.id.et_group_name)
            etGroupName.setText(originalName,TextView.BufferType.EDITABLE)
            val root:LinearLayout=findViewById<LinearLayout>(R.id.root)
            root.setBackgroundResource(R.drawable.shape_rect_red_to_pink)
            val tvSure=findViewById<TextView>(R.id.tv_sure)
            tvSure.setBackgroundResource(R.drawable.shape_red_to_pink)
        }

        //返回
        val rlBack=findViewById<RelativeLayout>(R.id.rl_back)
        rlBack.setOnClickListener {
            finish()
        }
        //确定
        val tvSure=findViewById<TextView>(R.id.tv_sure)
        tvSure.setOnClickListener {
            val etGroupName=findViewById<EditText>(R.id.et_group_name)
            val groupName=etGroupName.text.toString()
            if(!Util.isEmpty(groupName)){
                val etGroupName=findViewById<EditText>(R.id.et_group_name)
                closeKeyBord(etGroupName,this)
                val length = groupName.length
                //输入的长度为2~10个字符
                if(length in 2..10){
                    if(uid!=0){
                        // For example, type 1 calls addRoomCategory with room_category_id and
                        // parentId, and type 2 calls addRoom with the room, floor, time and lock
                        // values.
                        if(type_update!=2){
                            presenter.addRoomCategory(uid,room_category_id!!,groupName,parentId!!)
                        }else{
                            // This uses the startTime and endTime values from the intent, which default to 0
                            // when the extras are absent.
                            presenter.addRoom(uid,groupName,room_id!!,floor_id,startTime,endTime,lock_id!!)
                        }
                    }
                }else{
                    val toast = Toast.makeText(this, "请将分组名称长度控制在2到10", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }else{
                val toast = Toast.makeText(this, "请输入分组名称", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }


    /**
     * Titles for insert mode; any level outside 0–2 gets the room title.
     */
    fun getAddText():String{
        return when(type_update){
            0->{
                "新建楼栋"
            }
            1->{
                "新建楼层"
            }
            2->{
                "新建房间"
            }
            else->{
                "新建房间"
            }
        }
    }
    /**
     * Titles for update mode, with the same fallback to the room title.
     */
    fun getUpdateText():String{
        return when(type_update){
            0->{
                "修改楼栋"
            }
            1->{
                "修改楼层"
            }
            2->{
                "修改房间"
            }
            else->{
                "修改房间"
            }
        }
    }

    override fun showError(msg: String) {
        super.showError(msg)
        // The presenter's message is shown as is, after the base class has handled it.
        val toast = Toast.makeText(this@AddGroupActivity, msg, Toast.LENGTH_SHORT)
        toast.show()

    }

    override fun showSuccess(msg: String) {
        // The screen closes on success, and it also closes on addSuccess.
        finish()
    }

    override fun showCategoryList(list: List<Category>) {
        TODO("Not yet implemented")
    }

    override fun showRoom(room: RoomBean) {
    }

    override fun showRoomList(list: BaseList<RoomBean>) {
        TODO("Not yet implemented")
    }

    override fun addSuccess() {
        finish()
    }

    override fun deleteSuccess() {
        TODO("Not yet implemented")
    }


}
