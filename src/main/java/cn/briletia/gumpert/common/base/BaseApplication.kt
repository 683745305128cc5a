package cn.briletia.gumpert.common.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

import cn.briletia.gumpert.common.event.AppNeedClipboard

import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Application base: holds the process-wide application instance and the clipboard-read state of
 * the main page.
 */
open class BaseApplication : Application() {

    /**
     * Started minus stopped activities; 0 means no activity is visible.
     */
    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        // Set before the callbacks are registered and before a subclass's onCreate continues, so
        // initializers can rely on it.
        CONTEXT = this
        registerActivityLifecycleCallbacks(ForegroundCallbacks())
    }

    /**
     * Counts started activities; when the app comes back to the foreground the clipboard is to be
     * read again, which AppNeedClipboard tells the main page.
     */
    private inner class ForegroundCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            startedActivities++
            if (startedActivities == 1 && clipboardState == 2) {
                LiveEventBus.get(AppNeedClipboard::class.java).post(AppNeedClipboard())
            }
        }

        override fun onActivityStopped(activity: Activity) {
            // A recreated activity stops before its new instance starts, so a rotation can also
            // drop the count to 0 and trigger a read.
            startedActivities--
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        /**
         * The application; set in onCreate, before any initializer runs.
         */
        lateinit var CONTEXT: Application
            /**
             * Only this class sets it; reading it before onCreate throws
             * UninitializedPropertyAccessException.
             */
            private set

        /**
         * The same instance typed as BaseApplication. The getter is renamed on the JVM so it does
         * not clash with getInstance() below.
         */
        val instance: BaseApplication
            @JvmName("instanceValue")
            get() = CONTEXT as BaseApplication

        /**
         * This getter and the three below all return the same instance.
         */
        fun getInstance(): BaseApplication = instance

        fun currentApplication(): BaseApplication = instance

        fun getApplication(): BaseApplication = instance

        fun getAppContext(): BaseApplication = instance

        /**
         * 1: the main page should read the clipboard; 2: it was already read.
         */
        var clipboardState = 1
    }
}
