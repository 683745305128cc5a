/*
 * Runs the first three init stages synchronously in onCreate, then defers initLater until the main
 * thread's message queue first goes idle.
 */
package cn.briletia.gumpert.xio

import android.os.Looper

import app.init.MainAppInitializer

import cn.briletia.gumpert.common.base.BaseApplication

/**
 * The app's Application: runs MainAppInitializer's stages in the order BaseAppInitializer
 * describes.
 */
class XioApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        MainAppInitializer.initBase(this)
        MainAppInitializer.initMain(this)
        MainAppInitializer.initWithContext()
        Looper.myQueue().addIdleHandler {
            MainAppInitializer.initLater(this)
            // Returning false removes the idle handler, so initLater runs only once.
            false
        }
    }
}
