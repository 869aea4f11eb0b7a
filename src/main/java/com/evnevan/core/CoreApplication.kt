/*
 * Starts app-wide services when the process starts. It stores the application context in a
 * companion property that code without a Context can read, initializes LitePal, and registers
 * LoadSir's status pages with the loading page as the default.
 */
package com.evnevan.core

import android.app.Application
import android.content.Context
import com.evnevan.core.callback.CustomCallback
import com.evnevan.core.callback.EmptyCallback
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.callback.TimeoutCallback
import com.kingja.loadsir.core.LoadSir
import kotlin.properties.Delegates
import org.litepal.LitePal

class CoreApplication: Application() {
    companion object {
        /**
         * The notNull delegate throws IllegalStateException if this is read before onCreate
         * assigns it.
         */
        var context: Context by Delegates.notNull()
    }
    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        LitePal.initialize(this)
        LoadSir.beginBuilder()
            .addCallback(ErrorCallback())//添加各种状态页
            .addCallback(EmptyCallback())
            .addCallback(LoadingCallback())
            .addCallback(TimeoutCallback())
            .addCallback(CustomCallback())
            .setDefaultCallback(LoadingCallback::class.java)//设置默认状态页
            .commit()
    }
}
