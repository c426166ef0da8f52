/*
 * Declares face management at two levels: faceList by uid and lockFaceList by lock_id, each with
 * its own note update. It also covers uploading, assigning through emFace, and deleting by id or
 * by bean. Both lists arrive through the single showFaceList callback.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.FaceBean

interface FaceView{
    interface View: IBaseView{
        fun showFaceList(list:BaseList<FaceBean>)
    }

    interface Presenter: IPresenter<View>{
        fun faceList(uid:Int,page:Int,pageSize:Int)
        fun lockFaceList(uid:Int,lock_id:Int,page:Int,pageSize:Int)
        /**
         * emFace takes isLocal as an Int flag and its start_time and end_time as Strings.
         */
        fun emFace(uid:Int,lock_id:Int,isLocal:Int,
                   face_id:Int,note:String,start_time:String,end_time:String)
        fun uploadFace(uid:Int,faceImg:String,note:String)
        fun updateFaceNote(uid:Int,face_id:Int,note:String)
        fun updateLockFaceNote(uid:Int,face_id:Int,note:String)
        fun deleteFace(uid:Int,id:Int)
        /**
         * deleteEmFace takes a whole FaceBean rather than an id, unlike deleteFace.
         */
        fun deleteEmFace(uid:Int,bean: FaceBean)
    }
}
