package cn.briletia.gumpert.common.base

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * Staged start-up hook. The Application calls, in this order: initBase, initMain,
 * initWithContext (all in onCreate, after BaseApplication.CONTEXT is set), then initLater once the
 * main looper is first idle.
 */
abstract class BaseAppInitializer {

    open fun initBase(application: BaseApplication) {
    }

    open fun initMain(application: BaseApplication) {
    }

    open fun initWithContext() {
    }

    open fun initLater(application: BaseApplication) {
    }

    /**
     * True when this process is the app's main process (its name equals the package name). If the
     * name cannot be found the process is taken as the main one.
     */
    fun isMainProcess(application: Application): Boolean {
        var processName: String? = null
        // Application.getProcessName exists only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName()
        }
        if (processName.isNullOrEmpty()) {
            // Fallback: find this pid among running processes; this can yield nothing.
            val manager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            processName = manager?.runningAppProcesses
                ?.firstOrNull { it.pid == Process.myPid() }
                ?.processName
        }
        // An unknown name counts as main, so main-only setup is never skipped because the lookup
        // failed; it may then run in other processes too.
        return processName.isNullOrEmpty() || processName == application.packageName
    }
}
