/*
 * Base fragment that inflates the layout from getLayoutId and runs initView once the view exists.
 * It then calls lazyLoad a single time, as soon as both the view is ready and the visible hint is
 * true, whichever of these comes last. It also has helpers for formatting seconds, starting
 * activities, and showing or hiding the soft keyboard. Loading dialogs and finishing activities
 * are passed on to the host, which must be a BaseActivity or the cast throws. A nested
 * BroadcastReceiver turns Bluetooth adapter state broadcasts into BlueListener callbacks.
 */
package com.aldara.hotel.base

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

import com.aldara.hotel.utils.AndroidSizeUtil

abstract class BaseFragment: Fragment(){
    /**
     * Set in onViewCreated; together with hasLoadData it gates lazyLoad so it runs only once per
     * fragment instance.
     */
    private var isViewPrepare = false
    private var hasLoadData = false

    /**
     * Reading this lateinit before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var listener :BluetoothListenerReceiver.BlueListener;
var  receiver: BluetoothListenerReceiver?=null;
    /**
     * 获取布局文件
     */
     abstract fun getLayoutId():Int

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view=  inflater.inflate(getLayoutId(), null);




        return view
    }
    /**
     * 描述：秒数转换为时间字符串
     */
    protected fun getTime(time:Int):String {

        // Shadows the parameter so whole hours and then whole minutes can be taken off in turn.
        var time=time;
        // 小时
        val hour = time / 60 / 60

        time -= hour * 60 * 60

        // 分钟
        val min = time / 60

        time -= min * 60

        // 秒
        val sec = time


        // Each part is padded to two digits only when below 10, so 100 hours or more prints
        // unpadded.
        var h="";
        var m="";
        var s="";


        if (hour < 10){
            h = "0" + hour;
        }else{
            h = hour.toString();
        }

        if (min < 10){
            m = "0" + min;
        }else{
            m =    min.toString();
        }

        if (sec < 10){
            s = "0" + sec;
        }else{
            s = sec.toString();
        }

        // The hour part is left out when it is zero: 3725 gives 1 h, 2 min, 5 s, so "01:02:05",
        // while 75 gives "01:15".
        if(hour>0){
            return "$h:$m:$s"
        }else{
            return "$m:$s"
        }


    }
    /**
     * 描述：初始化各控件
     *
     */
    abstract fun initView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before the lazy-load check below, or a fragment that is already visible
        // would never load.
        isViewPrepare = true
        initView()
        lazyLoadDAtaIfPrepared()
    }


    /**
     * May be called before the view exists, which is why the shared check also requires
     * isViewPrepare.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoadDAtaIfPrepared();
        }
    }

    private fun lazyLoadDAtaIfPrepared() {
        // The visible hint defaults to true, so a fragment outside a pager loads straight after
        // onViewCreated.
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad();
            hasLoadData = true;
        }
    }

    /**
     * 描述：懒加载
     */
    fun lazyLoad(){

    }



    /**
     * 描述：跳转带值
     */
    protected  fun goPage(clazz: Class<*>, bundle: Bundle){

        val intent = Intent(context,clazz);

        intent.putExtras(bundle);

        startActivity(intent)

    }


    /**
     * 描述：跳转不带值
     */
    protected  fun goPage(clazz: Class<*>){

        val intent = Intent(context,clazz);

        startActivity(intent)

    }



    /**
     * 显示软键盘
     */
    fun showKeyboard(view: View) {
        val inputMethodManager: InputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Focus is requested first so the input method attaches to this view.
        view.requestFocus()
        inputMethodManager.showSoftInput(view, 0)
    }
    /**
     * 隐藏软键盘
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager: InputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Needs the view's window token, so the view must be attached to a window.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun exploreView(naviView :View) {

        // The cast needs the view to already have layout params; its height is then set to the
        // status bar height.
        val layoutParams = naviView.layoutParams as ViewGroup.LayoutParams
        layoutParams.height = AndroidSizeUtil.getStatusBarHeight(activity)
        naviView.layoutParams = layoutParams
    }


    /**
     * 描述：loading
     *
     */
    fun  showLoading(){
        (requireActivity() as BaseActivity).showProgressDialog(""); ;
    }

    /**
     * 描述：关闭loading
     *
     */
    fun  closeLoading(){
        (requireActivity() as BaseActivity).cancelProgressDialog();
    }


    /**
     * 描述：关闭所有Activity
     *
     */
    fun  finishAllActivity(){
        (requireActivity() as BaseActivity).finishAllActivity(); ;
    }


    class BluetoothListenerReceiver(var listener: BlueListener) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            intent?.let {
                when (intent.action) {
                    //  蓝牙状态
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {

                        // If the extra is missing, it defaults to 0, which matches none of the
                        // four states, so no callback fires.
                        val state = intent.getIntExtra(
                            BluetoothAdapter.EXTRA_STATE,
                            0
                        )
                        when (state) {
                            //关闭时 需要做的事情
                            BluetoothAdapter.STATE_OFF ->
                                listener.onClosed()
                            //正在关闭时
                            BluetoothAdapter.STATE_TURNING_OFF ->
                                listener.onClosing()
                            //打开时
                            BluetoothAdapter.STATE_ON ->
                                listener.onOpened()
                            //正在打开时
                            BluetoothAdapter.STATE_TURNING_ON ->
                                listener.onOpening()
                        }
                    }
                    else -> {

                    }
                }
            }


        }

        /**
         * Each callback matches one adapter state: on, off, turning on or turning off.
         */
        interface BlueListener {
            fun onOpened()
            fun onClosed()
            fun onOpening()
            fun onClosing()
        }


    }





}
