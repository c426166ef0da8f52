/*
 * View and Presenter contracts for price templates. They cover a paged list, one template's
 * details, and adding or deleting a template. They also cover attaching a template to a lock.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.TemplateBean

interface TemplateView {
    interface View: IBaseView {
        /**
         * Declared to throw InterruptedException, which Java callers must handle.
         */
        @Throws(InterruptedException::class)
        fun addSuccess()
        fun attachSuccess()
        fun deleteSuccess()
        fun showList(list: BaseList<TemplateBean>)
        fun showInfo(bean: TemplateBean)
    }

    interface Presenter: IPresenter<View> {
        fun templateList(uid: Int, page: Int, pageSize: Int)
        fun templateInfo(uid: Int, template_id: Int)
        /**
         * All prices, including deposit, are passed as Strings rather than numbers.
         */
        fun addTemplate(uid: Int, template_id: Int, name: String, usual_price: String, weekend_price: String, date_price: String, deposit: String)
        fun templateDelete(uid: Int, template_id: Int)
        fun attachTemplate(uid: Int, template_id: Int, lock_id: Int)
    }
}
