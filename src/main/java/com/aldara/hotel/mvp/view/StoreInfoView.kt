/*
 * Declares StoreInfoView as an empty interface with no members.
 */
package com.aldara.hotel.mvp.view

interface StoreInfoView
