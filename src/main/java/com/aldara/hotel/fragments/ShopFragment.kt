/*
 * A tab that only inflates fragment_shop. initView sets nothing up, and getInstance returns a new
 * instance with an empty argument Bundle.
 */
package com.aldara.hotel.fragments

import android.os.Bundle

import com.aldara.hotel.R
import com.aldara.hotel.base.BaseFragment

class ShopFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop
    }

    override fun initView() {

    }

    companion object {
        fun getInstance(): ShopFragment {
            val fragment = ShopFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
