/*
 * Shows the app's about screen and fills it in two steps. initView sets up the toolbar, a white
 * status bar, the back button, the logo and the version label, and then starts a request for the
 * about text. getVersionName reads the installed version from the package manager. The response
 * either fills the company text view or, on failure, switches the screen to a timeout or error
 * page through the load service.
 */
package com.evnevan.superfarm.activity.about

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.glide.GlideApp
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.R
import com.evnevan.superfarm.extension.dp2px
import com.evnevan.superfarm.extension.localString
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

class AboutActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar_about)
        initToolbar(toolbar)
        StatusBarUtil2.darkMode(this, Color.WHITE, 1f)

        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }

        val ivLogo = findViewById<ImageView>(R.id.view_logo)
        // Glide centre-crops the logo and rounds its corners by 10dp, converted to pixels by
        // dp2px.
        GlideApp.with(this).load(R.drawable.ic_app_logo)
            .transform(CenterCrop(), RoundedCorners(dp2px(10f)))
            .into(ivLogo)

        // 版本
        val tvVersion = findViewById<TextView>(R.id.tv_app_version)
        val version = getVersionName()

        tvVersion.localString(R.string.string_version, version)

        getAboutUs()
    }

    /**
     * Starts from an empty string and keeps it unless the package info returns a non-empty version
     * name, so the label never receives null.
     */
    private fun getVersionName(): String {
        var version = ""
        try {
            val pm: PackageManager = packageManager
            val pi: PackageInfo = pm.getPackageInfo(packageName, 0)
            var tempVersion = pi.versionName
            if (tempVersion.isNotEmpty()) {
                version = tempVersion
            }
        } catch (e: Exception) {}
        return version
    }

    /**
     * Builds the ApiServer client from the shared Retrofit instance and subscribes once per call;
     * simpleTransform is given this activity before the observer is attached.
     */
    private fun getAboutUs() {
        val apiService = ApiRetrofit.retrofit.create(ApiServer::class.java)

        apiService.aboutUs()
            .simpleTransform(this)
            .subscribe(object: RxHttpObserver<String>(this) {
                override fun onSuccess(t: String?) {
                    // A null body is ignored, so the company text keeps whatever the layout set.
                    t?.let {
                        findViewById<TextView>(R.id.tv_about_company).text = t
                    }
                }

                override fun onError(msg: String) {
                    // An error whose message contains the string_network resource text is treated
                    // as a timeout, and any other message gets the generic error page.
                    if (msg.contains(getString(R.string.string_network))){
                        loadService.showCallback(TimeoutCallback::class.java)
                    }else{
                        loadService.showCallback(ErrorCallback::class.java)
                    }
                }
            })
    }

    /**
     * Registers this activity with the default LoadSir only on first access, which in this class
     * happens inside onError, so successful loads never register it.
     */
    private val loadService: LoadService<Any> by lazy {
        LoadSir.getDefault().register(this@AboutActivity)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }
}
