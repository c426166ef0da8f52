/*
 * Contravariant in V, so a presenter typed for IBaseView accepts any subtype view.
 */
package com.aldara.hotel.base

interface IPresenter<in V : IBaseView> {

    fun attachView(mRootVIew: V)

    fun detachView()

}
