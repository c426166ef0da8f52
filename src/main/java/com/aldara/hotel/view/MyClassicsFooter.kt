package com.aldara.hotel.view

import android.content.Context
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

/**
 * Replaces the ClassicsFooter state texts with Chinese strings.
 */
class MyClassicsFooter(var mContext: Context) : ClassicsFooter(mContext) {
    init {
        //设置 加载完成 状态时 显示的文字内容
        mTextFinish = "加载完成"
        //设置 上拉加载 状态时 显示的文字内容
        mTextPulling = "上滑加载更多"
        //设置 释放立即加载 状态时 显示的文字内容
        mTextRelease = "释放立即加载"
        //设置 正在加载 状态时 显示的文字内容
        mTextLoading = "正在加载..."
        //设置 正在刷新 状态时 显示的文字内容
        mTextRefreshing = "正在加载..."
        //设置 加载失败 状态时 显示的文字内容
        mTextFailed = "加载失败"
        //设置 全部加载结束 状态时 显示的文字内容
        mTextNothing = "没有更多数据了！"
    }
}
