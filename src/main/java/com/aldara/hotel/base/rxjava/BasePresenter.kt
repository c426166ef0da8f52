/*
 * Base for presenters that hold one attached view and the Disposables of their requests.
 * attachView must come before any request, and checkViewAttached throws if it has not been called.
 * detachView nulls the view and clears the CompositeDisposable. Clearing disposes every added
 * subscription but keeps the container usable, so the presenter can be attached again.
 */
package com.aldara.hotel.base.rxjava

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.base.rxjava.exception.ExceptionHandler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds the attached view and the requests started for it; detaching drops the view and
 * disposes the requests still running.
 */
open class BasePresenter<V : IBaseView> : IPresenter<V> {

    var mRootVIew: V? = null
        private set

    private val compositeDisposable = CompositeDisposable()

    override fun attachView(mRootVIew: V) {
        this.mRootVIew = mRootVIew
    }

    override fun detachView() {
        mRootVIew = null
        compositeDisposable.clear()
    }

    fun checkViewAttached() {
        if (mRootVIew == null) throw MvpViewNotAttachedException()
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun throwException(e: Throwable): String = ExceptionHandler.handleException(e)

    /**
     * The JvmName separates this extension from the member throwException(Throwable); both would
     * otherwise compile to the same JVM signature.
     */
    @JvmName("throwExceptionOf")
    fun Throwable.throwException(): String = ExceptionHandler.handleException(this)

    class MvpViewNotAttachedException :
        RuntimeException("Please call IPresenter.attachView(IBaseView) before requesting data to the IPresenter")
}
