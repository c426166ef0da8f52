/*
 * Covers templates through RetrofitManager.service: add, read one, list, delete and attach. Each
 * method passes uid and data straight through and returns the raw String with ioToMain() composed
 * on.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class TemplateModel {
    fun addTemplate(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addTemplate(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun templateInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.templateInfo(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun templateList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.templateList(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun templateDelete(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.templateDelete(uid, data).compose(SchedulerUtils.ioToMain())
    }

    /**
     * What gets attached is described only by uid and data, and this layer neither builds nor
     * checks it.
     */
    fun attachTemplate(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.attachTemplate(uid, data).compose(SchedulerUtils.ioToMain())
    }
}
