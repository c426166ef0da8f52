/*
 * Base class for the app's activities. It sets up the window, records itself in the app-wide
 * activity collection and inflates the subclass layout, then hands the launch intent and view
 * setup to the subclass. It also provides helpers for navigation, the soft keyboard, Bluetooth and
 * location prompts, a shared loading dialog and TabLayout indicator width. Other helpers upload
 * errors through the presenter and force sign-out. It applies the stored language on every resume.
 * Screen size and AutoSize density are refreshed on resume, restart, configuration change and
 * every getResources call, so getSizeInDp always sees the current orientation.
 */
package com.aldara.hotel.base

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.aldara.hotel.MyApp
import com.aldara.hotel.R
import com.aldara.hotel.activities.LoginActivity
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.utils.AndroidSizeUtil
import com.aldara.hotel.utils.ImmersionBar
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.android.material.tabs.TabLayout
import com.yanzhenjie.permission.AndPermission
import java.util.Locale
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.internal.CustomAdapt
import me.jessyan.autosize.utils.ScreenUtils

/**
 * Activity基类
 */
abstract class BaseActivity : AppCompatActivity(), BaseErrorView.View, CustomAdapt {
    /**
     * Called from onCreate only when the intent is non-null, after setContentView and before
     * initView, so views exist but are not yet initialized.
     */
    abstract fun initIntentData(intent: Intent)

    /**
     * Copies the activity's current resource configuration into the override and then restores
     * only the override's uiMode. For example, a night-mode override keeps night uiMode but takes
     * locale and sizes from resources.configuration. That read goes through the overridden
     * getResources, so screen size and density are refreshed first.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        //沿用当前资源配置，仅保留原有的uiMode
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    var hintContnet: TextView? = null
    /**
     * Used with !! by showProgressMessage but never assigned here, so a subclass must set it
     * before that call.
     */
    var loadImage: ImageView? = null

    /**
     * Built lazily and reused by initProgressDialog; null until the first showProgressDialog or
     * initProgressDialog call.
     */
    private var progressDialog: Dialog? = null
    private var progressView: View? = null

    abstract fun getLayoutId(): Int

    abstract fun initView()
    /**
     * Lazy, and attached to this activity again on every showError call.
     */
    val mPresenter: BaseErrorPresenter by lazy { BaseErrorPresenter() }

    /**
     * Read by the loading dialog's back-key listener. showProgressDialog resets it to true, so a
     * caller wanting a back-proof dialog must set it to false after calling showProgressDialog.
     */
    var isLoadingDialogBackCancelable = true

    /**
     * Resizes the given view to the status bar height. The view must already carry layout params,
     * because the platform value is assigned to a non-null type.
     */
    fun extendView(naviView: View) {
        val layoutParams: ViewGroup.LayoutParams = naviView.layoutParams
        layoutParams.height = AndroidSizeUtil.getStatusBarHeight(this)
        LogUtil.i("window", "height = " + AndroidSizeUtil.getStatusBarHeight(this))
        naviView.layoutParams = layoutParams
    }

    /**
     * 检查GPS是否打开
     * @return
     */
    fun checkGPSIsOpen(): Boolean {
        // Reflects only the GPS provider, so network-based location being on still returns false.
        val locationManager: LocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 通过GPS卫星定位
        val gps: Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        return gps
    }

    /**
     * 没有设置定位权限的对话框
     */
    fun showAskLocationDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("提示").setMessage("云智慧酒店开锁需要打开蓝牙和定位")
            .setNegativeButton("取消") { dialog, which ->
                dialog?.dismiss()
            }
            .setPositiveButton("去设置") { dialog, which ->
                dialog?.dismiss()
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // Request code 1 is the same one setBleOn uses, so onActivityResult cannot tell
                // these two results apart by code.
                startActivityForResult(intent, 1)
            }.setCancelable(false).show()
    }

    /**
     * Order matters: the title feature is requested and the status bar styled before
     * setContentView, and intent data is read before initView runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Paired with the removal in onDestroy; finishAllActivity walks this collection.
        MyApp.instance!!.activityCollection!!.add(this)
        initState()
        setContentView(getLayoutId())
        intent?.let { initIntentData(it) }
        initView()
    }

    /**
     * Type 0 means permissions are missing and opens app details settings. Type 1 means Bluetooth
     * unlock failed and opens Bluetooth settings. Type 4 means remote unlock failed and only
     * closes. Any other value, such as 2, shows the Bluetooth-off text and asks to enable
     * Bluetooth.
     */
    open fun showPriDialog(type: Int) {
        val dialog = AlertDialog.Builder(this, R.style.TransparentDialog).create()
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.dialog_layout_retry, null)
        val flSure = view.findViewById<TextView>(R.id.fl_sure)
        val flCancel = view.findViewById<TextView>(R.id.fl_cancel)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        flSure.text = when (type) {
            0 -> {
                "确定"
            }
            1 -> {
                "重启蓝牙"
            }
            4 -> {
                "确定"
            }
            else -> {
                "确定"
            }
        }

        tvTitle.text = when (type) {
            0 -> {
                "权限获取失败"
            }
            1 -> {
                "蓝牙开锁失败"
            }
            4 -> {
                "远程开锁失败"
            }
            else -> {
                "蓝牙未开启"
            }
        }
        tvContent.text = when (type) {
            0 -> "请先允许“蓝牙”、“定位”、“查找附近设备权限”后重试。"
            1 -> "请确保您在门锁附近2米范围内，或重启蓝牙后重试。"
            4 -> "开锁失败，请稍后重试"
            else -> "云智慧锁需要打开蓝牙才能连接门锁"
        }
        flCancel.setOnClickListener {
            dialog.dismiss()
        }


        flSure.setOnClickListener {
            when (type) {
                0 -> {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    val uri = Uri.fromParts("package", packageName, null);
                    intent.data = uri;
                    startActivity(intent);
                }
                1 -> {
                    val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                    startActivity(intent)
                }
                4 -> {
                    dialog.dismiss()
                }
                else -> {
                    // From API 31 Bluetooth access needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT;
                    // below that, fine location is checked instead. If the check fails, the tap
                    // only closes the dialog.
                    if (Build.VERSION.SDK_INT < 31) {
                        if (AndPermission.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            setBleOn()
                        }
                    } else {
                        if (AndPermission.hasPermission(
                                this, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
                            )
                        ) {
                            setBleOn()
                        }
                    }
                }
            }
            // Runs for every type after the branch, so the dialog closes even after opening
            // settings.
            dialog.dismiss()
        }



        dialog.setView(view);
        dialog.show()
    }

    /**
     * Any exception from launching the enable request, such as no handler being available, is only
     * printed.
     */
    fun setBleOn() {
        try {
            startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Light status bar text, not fullscreen, not fitting system windows; called before
     * setContentView.
     */
    private fun initState() {
        ImmersionBar.with(this).statusBarDarkFont(false, 0.0f).fitsSystemWindows(false).keyboardEnable(false)
            .fullScreen(false).init()
    }

    /**
     * 从当前页面跳转
     */
    protected fun goPage(cls: Class<*>, bundle: Bundle) {
        val intent = Intent(this, cls)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * 从当前页面跳转
     */
    protected fun goPageForResult(cls: Class<*>, bundle: Bundle, requestCode: Int) {
        val intent = Intent(this, cls)
        intent.putExtras(bundle)
        startActivityForResult(intent, requestCode)
    }

    /**
     * 传递class参数跳转
     */
    fun goPage(cls: Class<*>) {
        val intent = Intent(this, cls)
        startActivity(intent)
    }

    /**
     * Requests the keyboard for the field and then force-toggles it. The system service comes from
     * the given context, not from this activity.
     */
    fun openKeyBord(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(mEditText, InputMethodManager.RESULT_SHOWN)
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    fun closeKeyBord(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }


    /**
     * Posted so it runs after layout, when tab widths are known. It reaches TabLayout's private
     * slidingTabIndicator and each tab's textView through reflection; a missing field is printed
     * and later tabs are left unchanged. Each tab gets zero padding, a width equal to its text and
     * the given margin on both sides. For example, 120px text with margin 20 makes a 120px tab in
     * a 160px slot.
     */
    fun setIndicatorWidth(tabLayout: TabLayout, margin: Int) {
        tabLayout.post {
            try {
                //拿到tabLayout的slidingTabIndicator属性
                val mTabStripField =
                    tabLayout.javaClass.getDeclaredField("slidingTabIndicator")
                mTabStripField.isAccessible = true
                val mTabStrip = mTabStripField[tabLayout] as LinearLayout
                val childCount = mTabStrip.childCount
                for (i in 0 until childCount) {
                    val tabView = mTabStrip.getChildAt(i)

                    //拿到tabView的textView属性
                    val mTextViewField = tabView.javaClass.getDeclaredField("textView")
                    mTextViewField.isAccessible = true
                    val mTextView = mTextViewField[tabView] as TextView

                    tabView.setPadding(0, 0, 0, 0)

                    //字多宽线就多宽，所以测量mTextView的宽度
                    var width = mTextView.width
                    // A zero width means the text is not laid out yet; measure(0, 0) is
                    // unspecified on both axes and yields its natural width.
                    if (width == 0) {
                        mTextView.measure(0, 0)
                        width = mTextView.measuredWidth
                    }

                    //用margin设置tab左右间距
                    val params = tabView.layoutParams as LinearLayout.LayoutParams
                    params.width = width
                    params.leftMargin = margin
                    params.rightMargin = margin
                    tabView.layoutParams = params
                    tabView.invalidate()
                }
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Does nothing once the dialog exists. Otherwise it builds a non-cancelable dialog with a
     * static image that starts rotating each time the dialog is shown.
     */
    open fun initProgressDialog() {
        if (progressDialog == null) {
            val loadingView = LayoutInflater.from(this).inflate(R.layout.dialog_laoding, null)//loading的xml文件转为view
            val loadingImage: ImageView? = loadingView.findViewById<ImageView>(R.id.iv_load)
            val llLoadingLayout = loadingView.findViewById<FrameLayout>(R.id.fl_bg)

            // loadingImage!! throws if the layout has no iv_load view.
            Glide.with(this).load(R.drawable.loading_static).into(loadingImage!!)

            progressDialog = Dialog(this, R.style.TransparentDialog)
            progressDialog!!.setContentView(loadingView)//loading的xml文件转为dialog
            progressDialog!!.setCancelable(false)
            progressDialog!!.setOnShowListener {
                val rotateAnimation: Animation = AnimationUtils.loadAnimation(this, R.anim.rotate) //xml实现的旋转动画
                loadingImage.startAnimation(rotateAnimation) //旋转动画在show()之后开始
            }
            //当点击返回时loadingdialog也退出
            progressDialog!!.setOnKeyListener { p0, keyCode, event ->
                if (KeyEvent.KEYCODE_BACK == keyCode && event.action == KeyEvent.ACTION_DOWN) {
                    // Back dismisses the dialog only while isLoadingDialogBackCancelable is true.
                    // Returning false leaves the key event unconsumed.
                    if (isLoadingDialogBackCancelable) {
                        progressDialog!!.dismiss()
                    }
                }
                // Always returns false, so the key event stays unconsumed whether or not the
                // dialog was dismissed.
                false
            }
        }
    }

    /**
     * Does not create the dialog, so initProgressDialog must have run first.
     */
    open fun showProgressMessage(prohint: String) {
        progressDialog!!.show()
        Glide.with(this).asGif().load(R.drawable.loading).into(loadImage!!)
    }

    /**
     * 显示对话框
     */
    open fun showProgressDialog(conent: String) {
        // Resets the back-cancel flag and builds the dialog if needed before showing it.
        isLoadingDialogBackCancelable = true
        initProgressDialog()
        progressDialog!!.show()
    }

    /**
     * 取消对话框
     */
    open fun cancelProgressDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        MyApp.instance!!.activityCollection!!.remove(this)
    }

    /**
     * Finishes every registered activity, this one included.
     */
    fun finishAllActivity() {
        for (activity in MyApp.instance!!.activityCollection!!) {
            activity.finish()
        }
    }

    /**
     * 重写错误提示，DES_KEY不为空时上传错误信息
     */
    override fun showError(msg: String) {
        // Only logs and may upload; nothing is shown to the user here. A missing user id is sent
        // as 0.
        LogUtil.i("api", "base~~~~~~~~")
        mPresenter.attachView(this)
        val userId = UserPreference.getInt(UserPreference.USERID, 0)
        val des = UserPreference.getString(UserPreference.DES_KEY, "")
        if (!Util.isEmpty(des!!)) {
            mPresenter.upLoad(userId, msg)
        }
    }


    /**
     * Preferences are cleared before the activities finish. The login screen is started from this
     * finishing activity, so it is the only screen left.
     */
    override fun lastLogin() {
        val toast = Toast.makeText(this, "已登录其他设备", Toast.LENGTH_SHORT)
        toast.show()
        UserPreference.deleteSharePreferences()
        finishAllActivity()
        goPage(LoginActivity::class.java)
    }

    /**
     * Each call builds a new dialog. onGet runs only after the button tap closes it; a Dialog is
     * cancelable by default, so back dismisses it without calling onGet.
     */
    fun showLocDialog(getter: PermissonGetter) {
        var dialog: Dialog = Dialog(this, R.style.TransparentDialog)
        val view: View = LayoutInflater.from(this).inflate(R.layout.dialog_loc_hint, null)
        val mText = view.findViewById<TextView>(R.id.fl_cancel)
        mText.setOnClickListener {
            dialog.dismiss()
            getter.onGet()
        }

        dialog.setContentView(view)
        dialog.show()

    }

    fun showADialog(getter: PermissonGetter) {
        var dialog: Dialog = Dialog(this, R.style.TransparentDialog)
        val view: View = LayoutInflater.from(this).inflate(R.layout.dialog_ad_hint, null)
        val mText = view.findViewById<TextView>(R.id.fl_cancel)
        mText.setOnClickListener {
            dialog.dismiss()
            getter.onGet()
        }

        dialog.setContentView(view)
        dialog.show()

    }

    /**
     * Same layout as showLocDialog with its body text replaced.
     */
    fun showLocDialog2(getter: PermissonGetter) {
        var dialog: Dialog = Dialog(this, R.style.TransparentDialog)
        val view: View = LayoutInflater.from(this).inflate(R.layout.dialog_loc_hint, null)
        val mText = view.findViewById<TextView>(R.id.fl_cancel)
        val content = view.findViewById<TextView>(R.id.tv_content)
        content.text = "云智慧锁需要定位权限获取当前wifi名称，拒绝后请手动填写"
        mText.setOnClickListener {
            dialog.dismiss()
            getter.onGet()
        }

        dialog.setContentView(view)
        dialog.show()

    }

    fun showCarDialog(getter: PermissonGetter) {
        var dialog: Dialog = Dialog(this, R.style.TransparentDialog)
        val view: View = LayoutInflater.from(this).inflate(R.layout.dialog_car_hint, null)
        val mText = view.findViewById<TextView>(R.id.fl_cancel)
        mText.setOnClickListener {
            dialog.dismiss()
            getter.onGet()

        }

        dialog.setContentView(view)
        dialog.show()

    }

    fun showSavDialog(getter: PermissonGetter) {
        var dialog: Dialog = Dialog(this, R.style.TransparentDialog)
        val view: View = LayoutInflater.from(this).inflate(R.layout.dialog_sav_hint, null)
        val mText = view.findViewById<TextView>(R.id.fl_cancel)
        mText.setOnClickListener {
            dialog.dismiss()
            getter.onGet()

        }

        dialog.setContentView(view)
        dialog.show()

    }

    /**
     * Callback invoked after the user acknowledges one of the hint dialogs.
     */
    interface PermissonGetter {
        fun onGet()
    }

    override fun onResume() {
        super.onResume()

        // Each supported code maps to one Locale, for example ru-RU maps to Locale("ru", "RU"). An
        // empty or unknown code leaves the current locale unchanged.
        val language = UserPreference.getString(UserPreference.LANGUAGE, "")
        if (language == "zh-CN") {
            setLocale(Locale.SIMPLIFIED_CHINESE)
        }
        if (language == "en") {
            setLocale(Locale.ENGLISH)
        }
        if (language == "ja") {
            setLocale(Locale.JAPANESE)
        }
        if (language == "de") {
            setLocale(Locale.GERMAN)
        }

        if (language == "ru-RU") {
            setLocale(Locale("ru", "RU"))
        }
        if (language == "es") {
            //西班牙
            setLocale(Locale("es"))
        }
        if (language == "fr") {
            //法语
            setLocale(Locale.FRENCH)
        }
        if (language == "th") {
            //泰语
            setLocale(Locale("th"))
        }
        if (language == "pt") {
            //葡萄牙
            setLocale(Locale("pt"))
        }
        if (language == "ko") {
            //韩语
            setLocale(Locale.KOREAN)
        }
        if (language == "vi") {
            //越南
            setLocale(Locale("vi"))
        }
        if (language == "it") {
            //意大利
            setLocale(Locale.ITALIAN)
        }
        if (language == "ml") {
            //马拉雅拉姆语
            setLocale(Locale("ml"))
        }

        if (language == "ar") {
            //阿拉伯
            setLocale(Locale("ar"))
        }
        // Screen size must be stored before the density conversion so getSizeInDp chooses by the
        // current orientation.
        setScreenWidthHeight()
        AutoSize.autoConvertDensityOfCustomAdapt(this, this)
    }

    /**
     * Returning false makes AutoSize scale by the size from getSizeInDp instead of by width.
     */
    override fun isBaseOnWidth(): Boolean {
        return false
    }


    override fun getSizeInDp(): Float {
        // In landscape the physical height is the short side, so the design width is used. For
        // example, at 1920x1080 the design width is returned, and at 1080x1920 the design height.
        if (AutoSizeConfig.getInstance().getScreenWidth() > AutoSizeConfig.getInstance().getScreenHeight())
            return AutoSizeConfig.getInstance().getDesignWidthInDp().toFloat()
        return AutoSizeConfig.getInstance().getDesignHeightInDp().toFloat()
    }


    fun setLocale(locale: Locale) {
        val metrics = getResources().displayMetrics
        val configuration: android.content.res.Configuration = getResources().getConfiguration()
        // Configuration is updated only when the locale differs, so repeated resumes with the same
        // language skip updateConfiguration.
        if (configuration.locale != locale) {
            configuration.locale = locale
            getResources().updateConfiguration(configuration, metrics)

            val locale: Locale =  configuration.locale
            val language : String = Util.getLocaleLanguage(locale)
            Log.i("api","this language = "+language)

        }

    }

    /**
     * Rotation changes the screen size, so it is stored again and density recomputed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setScreenWidthHeight();
        AutoSize.autoConvertDensityOfCustomAdapt(this, this);
    }

    override fun onRestart() {
        // Returning to a stopped activity may find a different orientation, so size and density
        // are refreshed.
        super.onRestart()
        setScreenWidthHeight();
        AutoSize.autoConvertDensityOfCustomAdapt(this, this);
    }

    /**
     * Every resource lookup restores this activity's density, including those from setLocale and
     * applyOverrideConfiguration. A conversion failure is printed and the resources are still
     * returned.
     */
    override fun getResources(): Resources {
        setScreenWidthHeight();
        try {
            AutoSizeCompat.autoConvertDensityOfCustomAdapt(super.getResources(), this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return super.getResources()
    }

    private fun setScreenWidthHeight() {
        // Uses the application context; index 0 is read as width and index 1 as height, then
        // stored in the shared AutoSizeConfig.
        val screenSize: IntArray = ScreenUtils.getScreenSize(getApplicationContext())
        val width: Int = screenSize.get(0)
        val height: Int = screenSize.get(1)
        AutoSizeConfig.getInstance()
            .setScreenWidth(width).setScreenHeight(height)
    }


}
