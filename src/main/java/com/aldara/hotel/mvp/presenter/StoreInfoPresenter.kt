/*
 * Declares an empty presenter class with no members or behaviour.
 */
package com.aldara.hotel.mvp.presenter

class StoreInfoPresenter {
}
